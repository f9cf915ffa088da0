/*
 * Loads a single withdrawal record by its serial number. setSerialNo supplies the last path
 * segment and getBody sends an empty JSON object. onResponse parses "data" with JsonUtil.fromJson2
 * into a VenderWithdrawRecord, which getWithdrawRecord returns.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.settlemodel.VenderWithdrawRecord;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class SettleaccountWithDrawGetBySerialNoRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());
    String serialNo;
    /**
     * Null until a reply with code 200 is parsed, unlike the withdrawing query request, which
     * starts with an empty record; callers must check for null.
     */
    VenderWithdrawRecord withdrawRecord = null;
    /**
     * Taken from the reply's "totalCount" on success; optInt gives 0 when that key is absent.
     */
    Integer totalCount = 0;
    public SettleaccountWithDrawGetBySerialNoRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("SettleaccountWithDrawGetBySerialNoRequest URL = " + AppConstants.getBaseUrl(4) +
                "settleaccount/withdraw/getbyserialnumber/" + serialNo);
        return AppConstants.getBaseUrl(4) +
                "settleaccount/withdraw/getbyserialnumber/" + serialNo;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        log.debug("SettleaccountWithDrawGetBySerialNoRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("SettleaccountWithDrawGetBySerialNoRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        // Only code 200 parses a record; any other code leaves withdrawRecord as it was and stores
        // resultMessage as errorMessage and as the cache key.
        if (errorCode == 200) {
            String data = response.optString("data");
            totalCount = response.optInt("totalCount");
            if (data != null) {
                 withdrawRecord = JsonUtil.fromJson2(response.optString("data"), VenderWithdrawRecord.class);
            }

        } else {
            errorMessage = response.optString("resultMessage");
            setCacheKey(errorMessage);
        }
    }

    /**
     * setSerialNo just stores the serial number for getUrl; without it the path ends in "null".
     */
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public VenderWithdrawRecord getWithdrawRecord() {
        return withdrawRecord;
    }
}
