/*
 * Queries a withdrawal by serial number through the withdrawing query endpoint and keeps the
 * record returned. The serial number set by setSerialNo ends the URL path and an empty JSON body
 * is sent. onResponse parses "data" into withdrawRecord for getWithdrawRecord.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.settlemodel.VenderWithdrawRecord;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class SettleaccountWithDrawingQueryRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());

    String serialNo;
    VenderWithdrawRecord withdrawRecord;

    public SettleaccountWithDrawingQueryRequest(ConfigCallback configCallback) {
        super(configCallback);
        // Made here so getWithdrawRecord returns an object, not null, before any reply or after an
        // error reply.
        withdrawRecord = new VenderWithdrawRecord();
    }
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
    @Override
    public int getMethod() {
        // Returns 1, the same code the body-carrying search requests use, even though the body
        // here is an empty object.
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("SettleaccountWithDrawingQueryRequest URL = " + AppConstants.getBaseUrl(4) +
                "settleaccount/withdrawing/query/"+ serialNo);
        // If serialNo is unset, the path ends in "null".
        return AppConstants.getBaseUrl(4) +
                "settleaccount/withdrawing/query/"+ serialNo;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        log.debug("SettleaccountWithDrawingQueryRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("SettleaccountWithDrawingQueryRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        // Code 200 replaces the record with the parsed one; other codes keep it and store
        // resultMessage as errorMessage and as the cache key.
        if (errorCode == 200) {
            if (response.optString("data") != null) {
                withdrawRecord = JsonUtil.fromJson2(response.optString("data"), VenderWithdrawRecord.class);
            }
        } else {
            errorMessage = response.optString("resultMessage");
            setCacheKey(errorMessage);
        }
    }

    public VenderWithdrawRecord getWithdrawRecord() {
        return withdrawRecord;
    }
}
