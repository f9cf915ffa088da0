/*
 * Sends a vendor's refusal of an order adjustment, identified by vendor id and order number, and
 * stores the boolean the server returns in result. venderId and orderNo are package-private fields
 * with no setters, so they can only be filled from within this package before the body is built.
 */
package qualador.aijihui.request3;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不同意商户调单请求。
 */
public class VenderOrderRefuseAdjustRequest extends BaseRequest {
    private Logger log = Logger.getLogger(this.getClass());
    Integer venderId;
    String orderNo;
    /**
     * Only a 200 reply changes it, taking data through optBoolean, which yields false for a
     * missing or non-boolean value.
     */
    boolean result = false;

    public VenderOrderRefuseAdjustRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("VenderOrderRefuseAdjustRequest URL = " + AppConstants.getServerUrl(4) + "venderorder/order/refuseadjust");
        return AppConstants.getServerUrl(4) + "venderorder/order/refuseadjust";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        log.debug("VenderOrderRefuseAdjustRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderRefuseAdjustRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            result = response.optBoolean("data");
        } else {
            // The error message is kept through setCacheKey, and result keeps its prior value.
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

}
