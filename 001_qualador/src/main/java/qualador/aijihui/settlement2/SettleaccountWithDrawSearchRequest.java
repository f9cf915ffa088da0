/*
 * Posts a search for withdrawal records and keeps the matching list with its total count. Filters
 * come from a PagingCriteria that the caller can replace through setCriteria. getBody copies its
 * vender, parent vender, date range and withdrawal status into the body, and onResponse turns
 * "data" into VenderWithdrawRecord objects. The hasMore flag is only set and read by the caller;
 * onResponse leaves it alone.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.settlemodel.VenderWithdrawRecord;
import qualador.aijihui.requestmodel.common.PagingCriteria;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SettleaccountWithDrawSearchRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());

    Integer venderIdFilter;
    Integer statusFilter;
    List<VenderWithdrawRecord> withdrawRecords = new ArrayList<>();

    PagingCriteria criteria;
    Integer totalCount = 0;
    Boolean hasMore = false;
    public SettleaccountWithDrawSearchRequest(ConfigCallback configCallback) {
        super(configCallback);
        // Created here so getBody has a criteria object even if setCriteria is never called; the
        // defaults of a new PagingCriteria then decide which filters are sent.
        criteria = new PagingCriteria();
    }

    public void setCriteria(PagingCriteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("SettleaccountWithDrawSearchRequest URL = " + AppConstants.getBaseUrl(4) +
                "settleaccount/withdraw/search");
        return AppConstants.getBaseUrl(4) +
                "settleaccount/withdraw/search";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();

        try {
            // The body is built only from criteria; if criteria is null, after setCriteria(null),
            // an empty JSON object is posted.
            if (criteria != null) {
                jsonRequest.put("venderId", criteria.getVenderId());
                jsonRequest.put("createDtBegin", criteria.getCreateDtBegin());
                jsonRequest.put("createDtEnd", criteria.getCreateDtEnd());
                jsonRequest.put("parentVenderId", criteria.getParentVenderId());
                jsonRequest.put("withdrawStatus", criteria.getWithdrawStatus());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("SettleaccountWithDrawSearchRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("SettleaccountWithDrawSearchRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            String data = response.optString("data");
            totalCount = response.optInt("totalCount");
            // The list is parsed only when totalCount is above 0. A reply with totalCount 0, or
            // with no "totalCount" key (optInt gives 0), yields a fresh empty list even if "data"
            // holds entries.
            if (data != null && totalCount > 0) {
                // The TypeToken keeps the List<VenderWithdrawRecord> element type for Gson.
                Type type = new TypeToken<List<VenderWithdrawRecord>>() {
                }.getType();
                withdrawRecords = JsonUtil.getGson().fromJson(response.optString("data"), type);
            } else {
                withdrawRecords = new ArrayList<>();
            }

        } else {
            // On error the previous list and count remain, and resultMessage is stored as
            // errorMessage and as the cache key.
            errorMessage = response.optString("resultMessage");
            setCacheKey(errorMessage);
        }
    }

    public List<VenderWithdrawRecord> getWithdrawRecords() {
        return withdrawRecords;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setVenderIdFilter(Integer venderIdFilter) {
        this.venderIdFilter = venderIdFilter;
    }

    public void setStatusFilter(Integer statusFilter) {
        this.statusFilter = statusFilter;
    }
    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }
    public Boolean getHasMore() {
        return hasMore;
    }
}
