/*
 * Submits a request for a disputed order to be rechecked, sending vendor id, order number and a
 * free-text remark. isResult reports whether the server accepted it. All three fields are set
 * before the body is built, and onResponse fills result or stores the error message.
 */
package qualador.aijihui.request3;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请异议复核请求。
 */
public class VenderOrderApplyRecheckRequest extends BaseRequest {
    private Logger log = Logger.getLogger(this.getClass());
    Integer venderId;
    String orderNo;
    String remark;
    /**
     * Starts false and is only overwritten by a 200 reply, so a failed call, or one whose data is
     * not true, reads as false from isResult.
     */
    boolean result = false;

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public VenderOrderApplyRecheckRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("VenderOrderApplyRecheckRequest URL = " + AppConstants.getServerUrl(4) + "venderorder/order/applyrecheck");
        return AppConstants.getServerUrl(4) + "venderorder/order/applyrecheck";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("orderNo", orderNo);
            // remark is optional; when setRemark was never called, org.json omits the key.
            jsonRequest.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        log.debug("VenderOrderApplyRecheckRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderApplyRecheckRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            result = response.optBoolean("data");
        } else {
            // On failure result keeps its previous value, and the server message is stored through
            // setCacheKey.
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

    public boolean isResult() {
        return result;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
