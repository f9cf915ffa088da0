/*
 * Posts the request that starts a captcha, including an SMS section, and parses the Captcha the
 * server returns. A caller sets projectId, identifier, type and codeType before sending. getBody
 * stamps an expiry from the current clock, adds fixed time-limit and template values, and nests an
 * smsCaptcha object whose mobile is the same identifier. onResponse sets the code, then parses
 * data into captcha on 200 or passes the resultMessage to setErrorMessage.
 */
package qualador.aijihui.request2;

import qualador.aijihui.extendmodel.common.Captcha;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.callback.ConfigCallback;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将发送验证码需要的参数传递给服务端
 */

public class CommonCaptchaInvokeRequest extends BaseRequest {

    private Logger logger = Logger.getLogger(this.getClass());

    Captcha captcha;
    int type;
    String projectId;
    String identifier;
    Integer mode = 0;
    int codeLength = 6;
    Integer codeType;
    int retryCount;
    /**
     * Renders the expiry as date and time to the second, in the device's default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CommonCaptchaInvokeRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("projectId", projectId);
            jsonRequest.put("identifier", identifier);
            jsonRequest.put("type", type);
            // 过期时间为当前时间加一分钟
            jsonRequest.put("expireDt", dateFormat.format(System.currentTimeMillis() + 1 * 60 * 1000));
            jsonRequest.put("timeLimit", 10);
            JSONObject smsCaptchaOptions = new JSONObject();
            smsCaptchaOptions.put("smsTemplateId", 70);
            // The identifier string is sent a second time, as the SMS mobile.
            smsCaptchaOptions.put("mobile", identifier);

            jsonRequest.put("smsCaptcha", smsCaptchaOptions);
            // A null codeType is left out of the body, because put removes a key given null.
            jsonRequest.put("codeType", codeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logger.debug("CommonCaptchaInvokeRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public String getUrl() {
        logger.debug("CommonCaptchaInvokeRequest URL = " + AppConstants.getBaseUrl(4) + "common/captcha/invoke");
        return AppConstants.getBaseUrl(4) + "common/captcha/invoke";
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("CommonCaptchaInvokeRequest onRequestResponse response = " + response.toString());
        // The placeholder code is replaced at once by the server value; a missing code reads as 0
        // and takes the else branch.
        this.setCode(100001);
        this.errorCode = response.optInt("code");
        this.setCode(errorCode);
        if (errorCode.intValue() == 200) {
            // captcha stays null unless a 200 reply is parsed.
            captcha = GsonProvider.fromJson(response.optString("data"), Captcha.class);
        } else {
            this.cacheKey = response.optString("resultMessage");
            this.setErrorMessage(cacheKey);
        }
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Captcha getCaptcha() {
        return captcha;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCodeType(Integer codeType) {
        this.codeType = codeType;
    }
}
