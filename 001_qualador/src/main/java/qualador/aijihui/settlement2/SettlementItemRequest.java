/*
 * Searches settlement items by order, status, vendor, invoice and date range, one page at a time.
 * It keeps the item list and total count from the last response. Setters fill the filter fields,
 * getBody turns them into a JSON body, and onResponse replaces items and totalCount for getItems
 * and getTotalCount to read. handleError marks a failed call with its own code after the base
 * handling.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.venderorder.VenderSettlementItem;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.android.volley.VolleyError;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementItemRequest extends BaseRequest {

    /**
     * Package-private filters. agentId, venderType, headVenderId, branchVenderId and
     * agentVenderIds have no setters in this class, so they stay null unless assigned elsewhere in
     * the package.
     */
    String orderNo;
    Integer status;
    Integer agentId;
    Integer venderId;
    String beginDate;
    String endDate;
    String invoiceNo;
    Integer venderType;
    Integer headVenderId;
    Integer branchVenderId;
    List<Integer> agentVenderIds;
    Integer pageIndex;
    Integer pageSize;

    private Logger log = Logger.getLogger(getClass());

    /**
     * hasMore starts false and onResponse never changes it; only setHasMore does.
     */
    Boolean hasMore = false;
    List<VenderSettlementItem> items = new ArrayList<VenderSettlementItem>();
    Integer totalCount = 0;

    public SettlementItemRequest(ConfigCallback requestCallBack) {
        super(requestCallBack);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    /**
     * setBeginDate stores the start of the range. getBody sends it only when setEndDate has also been
     * given a value.
     */
    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setPageIndex(Integer pageIndex) {this.pageIndex = pageIndex;}

    public void setPageSize(Integer pageSize) {this.pageSize = pageSize;}

    public Boolean getHasMore() {return hasMore;}

    public void setHasMore(Boolean hasMore) {this.hasMore = hasMore;}

    public Integer getTotalCount() {return totalCount;}

    public void setTotalCount(Integer totalCount) {this.totalCount = totalCount;}

    public List<VenderSettlementItem> getItems() {return items;}

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // Null values remove the key under org.json, so unset filters are simply absent from
            // the body.
            jsonRequest.put("orderNo", orderNo);
            jsonRequest.put("status", status);
            jsonRequest.put("agentId", agentId);
            jsonRequest.put("venderId", venderId);

            // If either date is missing, both keys are removed, so a lone begin or end date is
            // dropped. With begin A and end B, the range becomes "A 00:00:00" to "B 23:59:59".
            // When both strings match exactly, day A runs from 00:00:00 to 23:59:59. The equality
            // test uses the untrimmed strings, while the values sent are trimmed.
            if (beginDate == null || endDate == null) {
                jsonRequest.put("beginDate", null);
                jsonRequest.put("endDate", null);
            } else if (!beginDate.equals(endDate)) {
                jsonRequest.put("beginDate", beginDate.trim() + " 00:00:00");
                jsonRequest.put("endDate", endDate.trim() + " 23:59:59");
            } else {
                jsonRequest.put("beginDate", beginDate.trim() + " 00:00:00");
                jsonRequest.put("endDate", beginDate.trim() + " 23:59:59");
            }

            jsonRequest.put("invoiceNo", invoiceNo);
            jsonRequest.put("venderType", venderType);
            jsonRequest.put("headVenderId", headVenderId);

            jsonRequest.put("branchVenderId", branchVenderId);
            jsonRequest.put("agentVenderIds", agentVenderIds);
            jsonRequest.put("pageIndex", pageIndex);
            jsonRequest.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("SettlementItemRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public String getUrl() {
        log.debug("SettlementItemRequest URL = " + AppConstants.getServerUrl(4) + "vender/settlementitem/search");
        return AppConstants.getServerUrl(4) + "vender/settlementitem/search";
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        log.debug("SettlementItemRequest onRequestResponse response = " + jsonResponse.toString());
        int code = jsonResponse.optInt("code");

        setCode(code);
        if (code == 200) {
            // optInt yields 0 when totalCount is missing, which still passes the non-negative
            // check, so data is parsed. A negative count leaves the items from the previous
            // response.
            totalCount = jsonResponse.optInt("totalCount");
            setTotalCount(totalCount);
            if (totalCount >= 0) {
                List<VenderSettlementItem> articles = GsonProvider.getGson().fromJson(jsonResponse.optString("data"), new TypeToken<List<VenderSettlementItem>>() {
                }.getType());
                // items is replaced, not appended to, so earlier pages are not kept in this
                // request.
                items = articles;
            }
        } else {
            // On any code other than 200, the server's resultMessage becomes the error message and
            // items keeps its previous contents.
            setErrorMessage(jsonResponse.optString("resultMessage"));
        }
    }

    @Override
    public void handleError(VolleyError error) {
        // The base handling runs first and 100002 is set after it, so that is the code left on the
        // request when the call fails.
        super.handleError(error);
        setCode(100002);
    }
}
