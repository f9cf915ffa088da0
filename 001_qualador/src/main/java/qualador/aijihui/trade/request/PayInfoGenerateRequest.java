/*
 * Asks the server to generate payment info for an order and keeps the returned url and payCode.
 * Callers set orderNo, the body carries it, and onResponse fills url and payCode from the reply's
 * "data" object. getUrl2 and getPayCode return these values, while getUrl returns the endpoint
 * address. Both reset and each new reply clear the two values first.
 */
package qualador.aijihui.trade.request;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.BaseConfig;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoGenerateRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    private String orderNo = null;
    private String url;
    private String payCode;

    public PayInfoGenerateRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public void reset() {
        super.reset();
        url = null;
        payCode = null;
    }

    /**
     * Returns the payment url from the last reply, whereas getUrl returns the request endpoint.
     */
    public String getUrl2() {
        return url;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setOrderNo(final String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public JSONObject getBody() {
        JSONObject getJsonRequest = new JSONObject();
        try {
            // A null orderNo drops the key, so the body is then empty.
            getJsonRequest.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logger.debug("getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public String getUrl() {
        logger.debug("URL = " + BaseConfig.getServerUrl(4) + "order/payinfo/generate");
        return BaseConfig.getServerUrl(4) + "order/payinfo/generate";
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("onRequestResponse response = " + response.toString());

        url = null;
        payCode = null;

        if (response != null) {
            // Success here is judged by the inherited code field being 0, not by a code read from
            // this reply. On failure the "reason" text goes to setErrorMessage.
            if (code == 0) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // optString gives an empty string, not null, for a missing key, so a data
                    // object without "url" leaves url empty.
                    url = data.optString("url");
                    payCode = data.optString("payCode");
                }
            } else {
                setErrorMessage(response.optString("reason"));
            }
        }
    }
}
