/*
 * Posts a paged, filtered search for a vender's settlement invoices and keeps the page returned.
 * Callers set status, vender, date range and paging through the setters, and getBody turns the two
 * dates into a full-day time range. onResponse stores the total count and the invoice list parsed
 * with GsonProvider, and handleError marks Volley errors with its own code. hasMore is held for
 * the caller and not touched by onResponse.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.venderorder.VenderSettlementInvoice;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.android.volley.VolleyError;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementInvoiceRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());

    String beginDate,
            endDate,
            invoiceNo;
    /**
     * Boxed so unset values stay null. agentId, invoiceNo, venderType, headVenderId,
     * branchVenderId and agentVenderIds have no setter in this class, so unless code in the same
     * package assigns them, they are null and org.json's put leaves them out of the body.
     */
    Integer status,
            agentId,
            venderId,
            venderType,
            headVenderId,
            branchVenderId,
            pageIndex,
            pageSize;
    List<Integer> agentVenderIds;
    Boolean hasMore = false;
    List<VenderSettlementInvoice> invoices = new ArrayList<>();
    Integer totalCount = 0;

    public SettlementInvoiceRequest(ConfigCallback configCallback) {
        super(configCallback);
    }


    public List<VenderSettlementInvoice> getInvoices() {
        return invoices;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }


    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * setBeginDate stores the begin date; pair it with setEndDate, since a range is sent only when
     * both are set.
     */
    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("status", status);
            jsonRequest.put("agentId", agentId);
            jsonRequest.put("invoiceNo", invoiceNo);
            jsonRequest.put("venderType", venderType);
            jsonRequest.put("headVenderId", headVenderId);
            jsonRequest.put("branchVenderId", branchVenderId);
            jsonRequest.put("agentVenderIds", agentVenderIds);
            jsonRequest.put("pageIndex", pageIndex);
            jsonRequest.put("pageSize", pageSize);
            jsonRequest.put("venderId", venderId);
            // Dates are sent only as a pair; if either is missing, both keys are put as null,
            // which leaves them out of the body.
            if (beginDate != null && endDate != null) {
                if (!beginDate.equals(endDate)) {
                    // Example: beginDate "A" and endDate "B" give "A 00:00:00" and "B 23:59:59",
                    // covering both end days in full; trim removes stray spaces before the time is
                    // appended.
                    jsonRequest.put("beginDate", beginDate.trim() + " 00:00:00");
                    jsonRequest.put("endDate", endDate.trim() + " 23:59:59");
                } else {
                    // Single day: the whole day of the begin date
                    jsonRequest.put("beginDate", beginDate.trim() + " 00:00:00");
                    jsonRequest.put("endDate", beginDate.trim() + " 23:59:59");
                }
            } else {
                jsonRequest.put("beginDate", null);
                jsonRequest.put("endDate", null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("SettlementInvoiceRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public String getUrl() {
        log.debug("SettlementInvoiceRequest login URL = " + AppConstants.getBaseUrl(4) + "vender/settlementinvoice/search");
        return AppConstants.getBaseUrl(4) + "vender/settlementinvoice/search";
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("SettlementInvoiceRequest onRequestResponse response = " + response.toString());
        // Unlike the other requests here, this handler does not first set code 100001 and does not
        // fill errorMessage; only the cache key gets resultMessage.
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            totalCount = response.optInt("totalCount");
            setTotalCount(totalCount);
            // optInt yields 0 when "totalCount" is missing, so the list is parsed for any count of
            // 0 or more and skipped only for a negative count.
            if (totalCount >= 0) {
                Type type = new TypeToken<List<VenderSettlementInvoice>>() {
                }.getType();
                invoices = GsonProvider.getGson().fromJson(response.optString("data"), type);
            }
        } else {
            setCacheKey(response.optString("resultMessage"));
        }
    }

    /**
     * Lets the base class handle the Volley error first, then sets the code to 100002 after it.
     */
    @Override
    public void handleError(VolleyError error) {
        super.handleError(error);
        setCode(100002);
    }
}
