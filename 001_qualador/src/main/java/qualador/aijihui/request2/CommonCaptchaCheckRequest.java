/*
 * Posts a captcha code with its identifier and project id for checking, and records the server's
 * verdict. The caller sets captchaCode, identifier and projectId before sending, and getBody packs
 * them with a fixed timeLimit of 3. onResponse sets the code and, on 200, reads data as a boolean
 * into valid. On failure the resultMessage goes through the cacheKey field to setErrorMessage.
 */
package qualador.aijihui.request2;

import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.callback.ConfigCallback;
import qualador.aijihui.util.AppConstants;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonCaptchaCheckRequest extends BaseRequest {

    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Null until a 200 reply arrives, so getValid can return null, true or false.
     */
    Boolean valid;
    private String identifier;
    private String projectId;
    private String token = null;
    private String captchaCode;
    private Integer limit = null;

    public CommonCaptchaCheckRequest(ConfigCallback callback) {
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
            // The captcha text goes under the key code, the same key name the reply uses for its
            // status; put drops any of these fields that are null.
            jsonRequest.put("code", captchaCode);
            jsonRequest.put("identifier", identifier);
            jsonRequest.put("timeLimit", 3);
            jsonRequest.put("projectId", projectId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("CommonCaptchaCheckRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public String getUrl() {
        logger.debug("CommonCaptchaCheckRequest URL = " + AppConstants.getBaseUrl(4) + "common/captcha/check");
        return AppConstants.getBaseUrl(4) + "common/captcha/check";
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("CommonCaptchaCheckRequest onRequestResponse response = " + response.toString());
        this.setCode(100001);
        this.errorCode = response.optInt("code");
        this.setCode(errorCode);
        if (errorCode.intValue() == 200) {
            // optBoolean gives false when data is missing or is not a boolean, so such a reply
            // leaves valid false.
            valid = response.optBoolean("data");
        } else {
            // The message passes through the inherited cacheKey field before reaching
            // setErrorMessage, so cacheKey also ends up holding it.
            this.cacheKey = response.optString("resultMessage");
            this.setErrorMessage(cacheKey);
        }
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Boolean getValid() {
        return valid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
