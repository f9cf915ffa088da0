/*
 * Searches shipment invoices for a vendor, with an optional invoice number, status list and
 * paging, and keeps the returned page of invoices and the total match count. Callers set the
 * filters, the framework sends the body built by getBody and passes the reply to onResponse.
 * onResponse sets totalCount and replaces the invoice list. setStatusList, setKeyword and
 * getInvoiceList forward to the main setters and getters, so callers can use either name.
 */
package qualador.aijihui.request3;

import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出货单搜索请求。
 */
public class VenderOrderInvoiceSearchRequest extends BaseRequest {

    private Logger log = Logger.getLogger(this.getClass());
    Integer venderId;
    String returnExpressNo;
    String invoiceNo;
    List<String> statuses;
    Integer venderType;
    Integer headVenderId;
    Integer branchVenderId;
    Integer pageIndex;
    Integer pageSize;

    /**
     * -1 until the first reply arrives; afterwards it is whatever totalCount the reply carried, or
     * 0 if the field is missing.
     */
    private int totalCount = -1;

    private boolean hasMore = false;

    /**
     * Starts empty and is replaced, never appended to, by each successful reply, so callers that
     * page through results must merge pages themselves.
     */
    private List<VenderInvoice> invoices = new ArrayList<VenderInvoice>();

    public VenderOrderInvoiceSearchRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setStatuses(List<String> statuses) {
        this.statuses = statuses;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public void setRefresh(boolean refresh) { setHasMore(refresh); }

    public boolean isRefresh() { return isHasMore(); }

    public void setStatusList(List<String> statuses) { setStatuses(statuses); }

    public void setKeyword(String invoiceNo) { setInvoiceNo(invoiceNo); }

    public List<VenderInvoice> getInvoiceList() { return getInvoices(); }

    /**
     * 设置检索的出货单编号。
     *
     * @param invoiceNo
     */
    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * 返回查询结果中的出货单信息列表。
     *
     * @return
     */
    public List<VenderInvoice> getInvoices() {
        return this.invoices;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("VenderOrderInvoiceSearchRequest URL = " + AppConstants.getServerUrl(4) + "venderorder/invoice/search");
        return AppConstants.getServerUrl(4) + "venderorder/invoice/search";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // Null filters are dropped from the JSON by org.json, so only the fields that were set
            // reach the server.
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("returnExpressNo", returnExpressNo);
            // When invoiceNo is null, putting null removes the key rather than sending a JSON
            // null.
            if (invoiceNo != null) {
                jsonRequest.put("invoiceNo", invoiceNo);
            } else {
                jsonRequest.put("invoiceNo", null);
            }
            jsonRequest.put("venderType", venderType);
            jsonRequest.put("headVenderId", headVenderId);
            jsonRequest.put("branchVenderId", branchVenderId);
            jsonRequest.put("pageIndex", pageIndex);
            jsonRequest.put("pageSize", pageSize);
            // 状态列表经Gson序列化后转为JSONArray传递
            if (statuses != null) {
                // Gson turns the list into JSON text, for example ["1","2"], which is parsed back
                // into a JSONArray under the key status; an empty but non-null list is still sent
                // as [].
                String value = GsonProvider.getGson().toJson(statuses);
                jsonRequest.put("status", new JSONArray(value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        log.debug("VenderOrderInvoiceSearchRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderInvoiceSearchRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        // Read before the code check, so an error reply also overwrites totalCount, normally with
        // 0.
        this.totalCount = response.optInt("totalCount");
        if (errorCode == 200) {
            // The data array is parsed only when at least one match exists; a count of 0 yields a
            // fresh empty list even if data is present.
            if (totalCount > 0) {
                this.invoices =
                        GsonProvider.getGson().fromJson(response.optString("data"), new TypeToken<List<VenderInvoice>>() {
                        }.getType());
            } else {
                this.invoices = new ArrayList<VenderInvoice>();
            }
        } else {
            // On error the previous invoice list is kept and the server message is stored through
            // setCacheKey.
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

}
