/*
 * Base for JSON web-service calls over Volley. A subclass supplies the URL, and optionally the
 * method and body, and parses the reply in onResponse. This class signs the URL, adds the token
 * and queues the request, or answers from mock assets. handleResponse or handleErrorResponse then
 * turns the outcome into a numeric code and message, reports failures to the application's tracker
 * and hands this same object to the ConfigCallback. Because results live in fields of the object,
 * executing it again overwrites them.
 */
package com.qualador.ajhlib.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.mock.MockService;
import com.qualador.ajhlib.model.ReLoginEvent;
import com.qualador.ajhlib.model.TimeAuthFailedEvent;
import com.qualador.ajhlib.util.AppUtils;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.FileUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * base request class for requesting webservice volley
 */
public abstract class BaseRequest {
    /**
     * A weak reference, so a pending request does not keep its callback alive; once the callback
     * has been collected, no result is delivered.
     */
    protected WeakReference<ConfigCallback> listener;

    /**
     * The serial returned by the last execute call; Integer.MIN_VALUE before the first one.
     */
    private int cacheResult = Integer.MIN_VALUE;

    private boolean cacheEnabled = true;

    protected String cacheKey = null;
    /**
     * 0 or 200 means success; 1000xx values are set locally, other values come from the server.
     * The field starts at 0, and reset sets it to 100001.
     */
    protected int code;
    protected Integer errorCode = null;
    protected String errorMessage = null;
    private Object tag;
    private String requestTag = null;
    private String lastUrl = null;
    private JsonHeaderRequest request;
    /**
     * Server time minus local time in milliseconds. It is shared by all requests, updated from the
     * Date header on a 901 reply and passed in when signing URLs.
     */
    private static long timeOffset = 0;

    // 1: no cache, 2: answer from cache before the request, 3: load cache on error
    private int cachePolicy = 1;
    private String cacheFile = null;
    /**
     * Set when policy 2 has already answered from the cache, so handleResponse does not notify the
     * listener a second time.
     */
    private boolean cacheHit = false;
    private long cacheExpiry = -1;
    /**
     * Taken from the application at construction; used to broadcast session expiry.
     */
    protected Context context = BaseApplication.getContext();

    private static Logger logger = Logger.getLogger(BaseRequest.class);

    private RequestQueue requestQueue;

    /**
     * @param listener 请求回调接口
     */
    protected BaseRequest(ConfigCallback listener) {
        super();
        this.listener = new WeakReference<>(listener);
        requestQueue = BaseApplication.getRequestQueue();
        this.request = null;
    }

    public void reset() {
        cachePolicy = 1;
        cacheFile = null;
        cacheHit = false;
        cacheExpiry = -1;
        // A nonzero code here keeps isSuccess false until a reply sets a new code.
        code = 100001;
        request = null;
    }

    /**
     * Returns the HTTP method
     */
    public int getMethod() {
        // 0 is Volley's GET. A subclass returning 1 (POST) also gets its body included in failure
        // reports.
        return 0;
    }

    /**
     * Return POST body
     */
    public JSONObject getBody() {
        return null;
    }

    /**
     * Error handling if you do not want to use the buildin error handling, you
     * can overwrite this method and set the error code and error message;
     *
     * @param err
     */
    public void handleError(VolleyError err) {
        logger.debug("onRequestErrorResponse err = " + err);
        // NoConnectionError is a NetworkError subclass, so it yields 100005. Only the last branch
        // records a message; the other branches leave the earlier errorMessage in place.
        if (err instanceof TimeoutError) {
            setCode(100003);
        } else if (err instanceof ServerError) {
            setCode(100004);
        } else if (err instanceof com.android.volley.NetworkError) {
            setCode(100005);
        } else {
            logger.debug("onRequestErrorResponse err = " + err);
            setCode(100002);
            errorMessage = err.toString();
        }
    }

    /**
     * return request url
     *
     * @return request url of current request
     */
    public abstract String getUrl();

    /**
     * Handling the response data.
     */
    public abstract void onResponse(JSONObject data);

    /**
     * Loading cached content is not supported here.
     */
    private boolean loadCache(String content) {
        // Both callers wrap this call in try/catch, which ends with cacheHit false.
        throw new RuntimeException("Please handle cache yourself ");
    }

    /**
     * Saving the response to the cache is not supported here.
     */
    private void saveCache(JSONObject rsp) {
        throw new RuntimeException("Please save cache yourself ");
    }

    public int execute() {
        // Passing true allows the single retry after a 901 reply.
        return executeAsync(true);
    }

    public void executeRequest() {
        execute();
    }

    public int executeAsync(final boolean useCache) {
        try {
            // Mock data short-circuits the network: the reply is handled, and the listener called,
            // before this method returns, and nothing is queued.
            MockService mockService = MockService.getInstance();
            if (mockService != null) {
                // getClass().toString() gives "class " plus the full subclass name; MockService
                // uses its last segment as the key.
                String mockData = mockService.getMockData(this.getClass().toString());
                if (!TextUtils.isEmpty(mockData)) {
                    handleResponse(new JSONObject(mockData));
                    cacheResult = AppUtils.nextSerial();
                    return cacheResult;
                }
            }

            // Under policy 2, an unexpired cache file answers at once with code 0, and the network
            // request below still runs.
            if (cachePolicy == 2) {
                if (FileUtil.isCacheExpired(cacheFile, cacheExpiry)) {
                    logger.debug("Cache file " + cacheFile + " is expired!");
                    cacheHit = false;
                } else {
                    String content = FileUtil.readFileText(cacheFile, null);
                    if (!TextUtils.isEmpty(content)) {
                        cacheHit = loadCache(content);
                        if (cacheHit && cachePolicy == 2) {
                            setCode(0);
                            if (listener != null && listener.get() != null) {
                                logger.debug("Call OnRequestResponse because of hit cache");
                                listener.get().onResult(this);
                            }
                        }
                    } else {
                        cacheHit = false;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cacheHit = false;
        }

        // Signing happens on every attempt, so a retry after 901 uses the updated timeOffset.
        String targetUrl = getUrl();
        // URLs on server 1 get the legacy signature; all others get signed parameters that include
        // the time offset.
        if (targetUrl.startsWith(BaseConfig.getServerUrl(1))) {
            targetUrl = AppUtils.appendLegacySignature(targetUrl);
        } else {
            targetUrl = AppUtils.appendSignedParams(targetUrl, timeOffset);
        }

        // append token to url
        if (!TextUtils.isEmpty(BaseConfig.getToken())) {
            // E.g. ".../product?productId=7" gets "&token=...", while a URL without a query gets
            // "?token=...".
            if (targetUrl.contains("?")) {
                targetUrl += "&token=" + BaseConfig.getToken();
            } else {
                targetUrl += "?token=" + BaseConfig.getToken();
            }
        }
        logger.debug("executeAsync url = " + (TextUtils.isEmpty(BaseConfig.getToken())
                ? targetUrl : targetUrl.replace(BaseConfig.getToken(), "***")));
        request = new JsonHeaderRequest(getMethod(), targetUrl,
                getBody(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject rsp) {
                // useCache only controls this retry. The first attempt passes true and the retry
                // passes false, so there is at most one retry and a second 901 goes through
                // handleResponse.
                if (useCache && shouldRetry(rsp)) {
                    logger.debug("Retry for 901");
                    executeAsync(false);
                } else {
                    handleResponse(rsp);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                handleErrorResponse(err);
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders()
                    throws com.android.volley.AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                logger.debug("PHPSESSID = " + (TextUtils.isEmpty(BaseConfig.getToken()) ? "" : "***"));
                return headers;
            }
        };
        // A 30-second timeout, no Volley-level retries and a backoff multiplier of 1.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 0, 1f));
        if (tag != null) {
            request.setTag(tag);
        }
        // Add the request to the queue.
        requestQueue.add(request);
        // Each call returns a new serial from AppUtils.nextSerial, which getCacheResult also
        // reports.
        cacheResult = AppUtils.nextSerial();
        return cacheResult;
    }

    /**
     * On code 901 takes the server time from the Date header as time offset and asks for a retry.
     */
    private boolean shouldRetry(JSONObject rsp) {
        if (rsp != null) {
            int code = rsp.optInt("code", 0);
            // request is the latest queued request, whose headers JsonHeaderRequest stored while
            // parsing; without a Date header there is no retry.
            if (code == 901 && request.headers != null) {
                String date = request.headers.get("Date");
                if (!TextUtils.isEmpty(date)) {
                    logger.debug("Date is " + date);
                    // HTTP date format read in GMT with the US locale, so day and month names
                    // parse whatever the device locale is.
                    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    try {
                        Date serverDate = format.parse(date);
                        // E.g. a server clock 3000 ms ahead gives +3000, which later signatures
                        // use.
                        timeOffset = serverDate.getTime() - System.currentTimeMillis();
                        logger.debug("Time offset is " + timeOffset);
                        return true;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    private void handleResponse(JSONObject response) {
        // status is read first: 0 means success, and any other value takes its message from
        // reason.
        int code = response.optInt("status", Integer.MIN_VALUE);

        if (code != Integer.MIN_VALUE) {
            setCode(code);
            if (code != 0) {
                setErrorMessage(response.optString("reason"));
            }
        }

        // A code field, when present, overrides status: 200 becomes 0, and other values are kept
        // with resultMessage as the message. A reply with neither field keeps the previous code.
        code = response.optInt("code", Integer.MIN_VALUE);

        if (code != Integer.MIN_VALUE) {
            if (code == 200) {
                setCode(0);
            } else {
                setCode(code);
                // A 901 arrives here only when the retry was already used or the Date header was
                // missing or unparseable.
                if (code == 602) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ReLoginEvent());
                } else if (code == 901) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TimeAuthFailedEvent());
                }

                if (code != 0) {
                    setErrorMessage(response.optString("resultMessage"));
                }

                if (code == 602) {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_SESSION_EXPIRED");
                    context.sendBroadcast(intent);
                }
            }
        }

        try {
            // Subclass parsing runs after the code is set, so it can check getCode(); any
            // exception it throws turns the code into 100008.
            onResponse(response);
        } catch (Exception ex) {
            // 以完成错误处理也即API调用成功但数据解析失败
            setCode(100008);
        }

        // Only failures are reported to the tracker, as text with the time, code, reason, URL and,
        // for POST, the body.
        if (getCode() == 0 || getCode() == 200) {
            if (cachePolicy != 1) {
                try {
                    saveCache(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            org.piwik.sdk.g_2 tracker = BaseApplication.getTracker();
            if (tracker != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("Time: ").append(AppUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                builder.append(", Code: ").append(getCode());
                builder.append(", Reason: ").append(getErrorMessage());
                builder.append(", Url: ").append(getUrl());
                if (getMethod() == 1) {
                    builder.append(", Body: ").append(getBody());
                }

                org.piwik.sdk.e_2.a_2 event = (org.piwik.sdk.e_2.a_2) org.piwik.sdk.e_2.a()
                        .a("API Service", "API Call Failed")
                        .a(builder.toString())
                        .a(Float.valueOf(1f));

                event.a(tracker);
                tracker.c();

            }
        }
        if (listener != null && listener.get() != null) {
            // Under policy 2 the listener already ran for the cache hit, so it is not called
            // again.
            if (cachePolicy == 2 && cacheHit) {
                logger.debug("Cache hit early and success, does not call OnRequestResponse");
            } else {
                listener.get().onResult(this);
            }
        }
    }

    private void handleErrorResponse(VolleyError err) {
        // handleError may be overridden; the code it sets is what the cache step and the tracker
        // report use.
        handleError(err);

        try {
            // Policy 3 turns to the cache file after a network error, and a hit changes the code
            // to 0 before the listener runs.
            if (cachePolicy == 3) {
                if (FileUtil.isCacheExpired(cacheFile, cacheExpiry)) {
                    logger.debug("Cache file " + cacheFile + " is expired!");
                    cacheHit = false;
                } else {
                    String content = FileUtil.readFileText(cacheFile, null);
                    if (TextUtils.isEmpty(content)) {
                        cacheHit = loadCache(content);
                        if (cacheHit) {
                            logger.debug("Change error code to success, because hit cache");
                            setCode(0);
                        }
                    } else {
                        cacheHit = false;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cacheHit = false;
        }

        org.piwik.sdk.g_2 tracker = BaseApplication.getTracker();
        if (tracker != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("Time: ").append(AppUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            builder.append(", Code: ").append(getCode());
            builder.append(", Reason: ").append(getErrorMessage());
            builder.append(", Url: ").append(getUrl());
            builder.append(", Volley Error: ").append(err.toString());
            if (getMethod() == 1) {
                builder.append(", Body: ").append(getBody());
            }

            org.piwik.sdk.e_2.a_2 event = (org.piwik.sdk.e_2.a_2) org.piwik.sdk.e_2.a()
                    .a("API Service", "API Call Failed")
                    .a(builder.toString())
                    .a(Float.valueOf(1f));
            event.a(tracker);
            tracker.c();

        }

        // Unlike the success path, an error notifies a live listener even after a cache hit.
        if (listener != null && listener.get() != null) {
            listener.get().onResult(this);
        }
    }

    public void cancel() {
        // There is nothing to cancel before execute or after reset.
        if (request != null)
            request.cancel();
    }

    public int getCacheResult() {
        return cacheResult;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getMessage() {
        // Returns the same value as getErrorMessage.
        return errorMessage;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        // Both 0 and 200 count as success, the same test handleResponse uses before saving the
        // cache.
        return code == 0 || code == 200;
    }
}
