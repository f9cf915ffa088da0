/*
 * Asks the server whether an account name is already present and records the boolean answer. A
 * caller sets the account, the base request reads getMethod, getUrl and getBody to send it, and
 * onResponse later fills the flag that isSuccess reports. So isSuccess means the account exists,
 * not that the call went through.
 */
package qualador.aijihui.vender;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderCheckAccountRequest extends BaseRequest {

    private Logger log = Logger.getLogger(this.getClass());

    /**
     * Sent only when non-null. No setter appears here, so it stays null unless it is assigned from
     * within the package.
     */
    Integer venderId;
    String account;
    boolean exists;

    @Override
    public boolean isSuccess() {
        return exists;
    }

    public VenderCheckAccountRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("VenderCheckAccountRequest URL = " + AppConstants.getBaseUrl(4) + "vender/checkaccount");
        return AppConstants.getBaseUrl(4) + "vender/checkaccount";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            if (venderId != null) {
                jsonRequest.put("venderId", venderId);
            }
            jsonRequest.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("VenderCheckAccountRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderCheckAccountRequest onRequestResponse = " + response.toString());
        setCode(100001);
        // optInt yields 0 when code is absent, which falls into the error branch. There exists
        // keeps its prior value, which is false on a new instance.
        int code = response.optInt("code");
        setCode(code);
        if (code == 200) {
            exists = response.optBoolean("data");
            log.debug("VenderCheckAccountRequest onRequestResponse list = " + response.optString("data"));
        } else {
            setErrorMessage(response.optString("resultMessage"));
        }
    }

}
