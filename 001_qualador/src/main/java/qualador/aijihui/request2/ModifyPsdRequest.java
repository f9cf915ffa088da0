/*
 * Sends a password change for a vender account. The three setters fill the fields that getBody
 * turns into JSON, and getUrl names a fixed endpoint. isSuccess reports the data boolean of a 200
 * reply; other replies store resultMessage through setErrorMessage and leave success unchanged.
 */
package qualador.aijihui.request2;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes a vender's password with method code 1. venderAccount is set through setVenderAccount, and the
 * old and new passwords through their setters.
 */
public class ModifyPsdRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());
    String venderAccount;
    String  venderPwd;
    String newPwd;
    /**
     * The operator fields have no setters here and stay null unless code in the same package
     * assigns them.
     */
    String operatorKey;
    Integer operatorType;
    String operatorName;
    boolean success;

    public ModifyPsdRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setVenderAccount(String venderAccount) {
        this.venderAccount = venderAccount;
    }

    public void setVenderPwd(String venderPwd) {
        this.venderPwd = venderPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }


    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public JSONObject getBody() {
        JSONObject body = new JSONObject();
        // JSONObject.put with a null value removes the key, so a password that was never set is
        // simply absent from the body.
        try {
            body.put("venderAccount", venderAccount);
            body.put("venderPwd", venderPwd);
            // newPwd is sent as venderPwdNew, beside the current password under venderPwd.
            body.put("venderPwdNew", newPwd);
            body.put("operatorKey", operatorKey);
            body.put("operatorType", operatorType);
            body.put("operatorName", operatorName);
        } catch (JSONException e) {
            // A put failure is only printed; the partly built body is still returned.
            e.printStackTrace();
        }
        // the body carries passwords, so only its field names are logged
        log.debug("ModifyPsdRequest getJsonRequest = " + body.names());
        return body;
    }

    @Override
    public String getUrl() {
        log.debug("ModifyPsdRequest URL = " + AppConstants.getServerUrl(4) + "vender/modifypwd");
        return AppConstants.getServerUrl(4) + "vender/modifypwd";
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("onRequestResponse response = " + response.toString());
        setCode(100001);
        int code = response.optInt("code");
        setCode(code);
        if (code == 200) {
            // optBoolean yields false when data is missing or is neither a boolean nor the text
            // true.
            success = response.optBoolean("data");
            log.debug("ModifyPsdRequest onRequestResponse list = " + response.optString("data"));
        } else {
            setErrorMessage(response.optString("resultMessage"));
        }
    }
}
