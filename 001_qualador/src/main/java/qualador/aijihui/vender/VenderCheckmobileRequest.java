/*
 * Asks the server whether a mobile number is already registered and keeps the answer as the
 * success flag. The caller sets the number, the base request sends the body built by getBody to
 * the fixed check URL, and onResponse stores the boolean from data. So isSuccess reports that the
 * number exists, not that the call worked.
 */
package qualador.aijihui.vender;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderCheckmobileRequest extends BaseRequest {

    private Logger log = Logger.getLogger(this.getClass());

    Integer venderId;
    String mobile;
    boolean exists;

    @Override
    public boolean isSuccess(){
        return exists;
    }

    public VenderCheckmobileRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("VenderCheckmobileRequest URL = " + AppConstants.getBaseUrl(4) + "vender/checkmobile");
        return AppConstants.getBaseUrl(4) + "vender/checkmobile";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // venderId is added only when it is set, so a plain check sends just the mobile key.
            if (venderId != null) {
                jsonRequest.put("venderId", venderId);
            }
            jsonRequest.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("VenderCheckmobileRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderCheckmobileRequest onRequestResponse = " + response.toString());
        setCode(100001);
        int code = response.optInt("code");
        setCode(code);
        if (code == 200) {
            exists = response.optBoolean("data");
            log.debug("VenderCheckmobileRequest onRequestResponse list = " + response.optString("data"));
        } else {
            // Clearing the flag on any non-200 code, including a missing code read as 0, keeps a
            // reused instance from reporting an earlier true.
            exists = false;
            setErrorMessage(response.optString("resultMessage"));
        }
    }

}
