/*
 * Looks up the bonus records tied to one order number and keeps them as a list. The caller sets
 * the order number, and the base request builds a path ending in it and sends an empty JSON body.
 * onResponse then turns the reply's "data" array into VenderBonusRecord objects, which
 * getBonusRecords returns.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.settlemodel.VenderBonusRecord;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class SettleaccountBonusGetByOrderNoRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());
    String orderNo;
    /**
     * Begins as an empty list, so a caller reading it before a reply, or after a failed one, gets
     * an empty list rather than null.
     */
    List<VenderBonusRecord> bonusRecords = new ArrayList<>();
    /**
     * Filled from the reply's "totalCount" on success; optInt yields 0 when the key is missing.
     */
    Integer totalCount = 0;
    public SettleaccountBonusGetByOrderNoRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("SettleaccountBonusGetByOrderNoRequest URL = " + AppConstants.getBaseUrl(4) +
                "settleaccount/bonus/getbyorderno/" + orderNo);
        return AppConstants.getBaseUrl(4) +
                "settleaccount/bonus/getbyorderno/" + orderNo;
    }

    @Override
    public JSONObject getBody() {

        JSONObject jsonRequest = new JSONObject();
       log.debug("SettleaccountBonusGetByOrderNoRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("SettleaccountBonusGetByOrderNoRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            String data = response.optString("data");
            totalCount = response.optInt("totalCount");
            if (data != null){
                // A TypeToken captures the generic List<VenderBonusRecord> type, which a plain
                // class literal cannot express, so Gson builds a list of records rather than raw
                // maps.
                Type type = new TypeToken<List<VenderBonusRecord>>() {
                }.getType();
                bonusRecords = JsonUtil.getGson().fromJson(response.optString("data"), type);
            } else {
                bonusRecords = new ArrayList<>();
            }

        } else {
            // On any code other than 200 the list is left as it was, and resultMessage goes to
            // both errorMessage and the cache key.
            errorMessage = response.optString("resultMessage");
            setCacheKey(errorMessage);
        }
    }

    /**
     * setOrderNo only stores the order number that getUrl appends; call it before sending, or the
     * path ends in "null".
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public List<VenderBonusRecord> getBonusRecords(){
        return  bonusRecords;
    }
}
