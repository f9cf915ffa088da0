/*
 * Asks the server to change a vender's mobile number. setVenderId and setMobile fill fields that
 * getBody writes into a JSON object, and getUrl points at a fixed endpoint. onResponse turns the
 * boolean data of a 200 reply into the value isSuccess reports, while non-200 replies record
 * resultMessage through setErrorMessage.
 */
package qualador.aijihui.request2;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMobileRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());
    Integer venderId;
    String newMobile;
    /**
     * The three operator fields have no setters in this class, so they stay null unless code in
     * the same package assigns them.
     */
    String operatorKey;
    Integer operatorType;
    String operatorName;
    boolean success;

    public ModifyMobileRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setMobile(String newMobile) {
        this.newMobile = newMobile;
    }

    public Integer getVenderId() {
        return venderId;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public JSONObject getBody() {
        JSONObject body = new JSONObject();
        // JSONObject.put with a null value removes the key, so any unset field is left out of the
        // body rather than sent as null.
        try {
            body.put("venderId", venderId);
            // The setter is named setMobile, but the value is sent under venderMobileNew.
            body.put("venderMobileNew", newMobile);
            body.put("operatorKey", operatorKey);
            body.put("operatorType", operatorType);
            body.put("operatorName", operatorName);
        } catch (JSONException e) {
            // A put failure is only printed; the body built so far is still returned.
            e.printStackTrace();
        }
        log.debug("ModifyMobileRequest getJsonRequest = " + body.toString());
        return body;
    }

    @Override
    public String getUrl() {
        log.debug("ModifyMobileRequest URL = " + AppConstants.getServerUrl(4) + "vender/modifymobile");
        return AppConstants.getServerUrl(4) + "vender/modifymobile";
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("onRequestResponse response = " + response.toString());
        setCode(100001);
        int code = response.optInt("code");
        setCode(code);
        if (code == 200) {
            // optBoolean gives false when data is missing or is neither a boolean nor the text
            // true. A non-200 reply leaves success unchanged.
            success = response.optBoolean("data");
            log.debug("ModifyMobileRequest onRequestResponse list = " + response.optString("data"));
        } else {
            setErrorMessage(response.optString("resultMessage"));
        }
    }
}
