/*
 * Searches vendor orders with paging, filtered by vendor and vendor hierarchy, order number or
 * mobile, invoice and return express numbers, settlement and validation state, a date range and a
 * status list. getBody turns the fields set on the request into the JSON filter. It adds optional
 * keys only when their value is set and expands plain dates into whole-day time bounds. onResponse
 * then stores the total match count and replaces the order list with the returned page.
 */
package qualador.aijihui.request3;

import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import android.text.TextUtils;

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
 * 订单搜索请求。
 */
public class VenderOrderSearchRequest extends BaseRequest {

    private Logger log = Logger.getLogger(this.getClass());
    private String invoiceNo;

    public boolean isAdjusted() {
        return adjusted;
    }

    public void setAdjusted(boolean adjusted) {
        this.adjusted = adjusted;
    }

    private String startTime;
    private String endTime;
    private Integer venderId = null;

    private List<String> statuses;
    private String orderNo;
    private String mobile;
    private Integer venderType = null;
    private Integer headVenderId = null;
    private Integer branchVenderId = null;
    private Integer pageIndex;
    private Integer pageSize;
    private String returnExpressNo;
    private Integer settlementStatus;
    private Integer validateResult;
    private Boolean completed = false;
    private Boolean replenished = null;
    private Boolean remitted = null;
    /**
     * -1 until the first reply; afterwards the reply's totalCount, or 0 when the field is missing.
     */
    private int totalCount = -1;
    private boolean adjusted = false;
    private Integer venderGroupId = null;
    /**
     * Replaced wholesale by each successful reply, never appended to, so merging pages is up to
     * the caller.
     */
    private List<VenderOrder> orders = new ArrayList<VenderOrder>();

    public VenderOrderSearchRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("VenderOrderSearchRequest URL = " + AppConstants.getServerUrl(4) + "venderorder/order/search");
        return AppConstants.getServerUrl(4) + "venderorder/order/search";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // Null Integer and String values are dropped from the JSON by org.json, so unset
            // filters such as venderType or settlementStatus never reach the server.
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("invoiceNo", invoiceNo);
            if (orderNo != null) {
                jsonRequest.put("orderNo", orderNo);
            }
            if (mobile != null) {
                jsonRequest.put("mobile", mobile);
            }
            jsonRequest.put("venderType", venderType);
            jsonRequest.put("headVenderId", headVenderId);
            jsonRequest.put("branchVenderId", branchVenderId);
            jsonRequest.put("venderGroupId", venderGroupId);
            jsonRequest.put("returnExpressNo", returnExpressNo);
            jsonRequest.put("settlementStatus", settlementStatus);

            if (validateResult != null) {
                jsonRequest.put("validateResult", validateResult);
            }

            // The Boolean filters go out under the keys isReplenished and isRemitted, and only
            // when set to true or false; null leaves them out.
            if (replenished != null) {
                jsonRequest.put("isReplenished", replenished);
            }

            if (remitted != null) {
                jsonRequest.put("isRemitted", remitted);
            }

            // Dates are expected without a time of day: with start D1 and end D2 the body gets "D1
            // 00:00:00" and "D2 23:59:59", covering both days in full.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                if (!startTime.equals(endTime)) {
                    jsonRequest.put("startTime", startTime.trim() + " 00:00:00");
                    jsonRequest.put("endTime", endTime.trim() + " 23:59:59");
                } else {
                    // When both dates are equal, the single day is sent as a range from its first
                    // to its last second.
                    jsonRequest.put("startTime", startTime.trim() + " 00:00:00");
                    jsonRequest.put("endTime", startTime.trim() + " 23:59:59");
                }


            } else {
                // If either date is empty or null, both bounds are removed, so a one-sided range
                // is never sent.
                jsonRequest.put("startTime", null);
                jsonRequest.put("endTime", null);
            }

            jsonRequest.put("pageIndex", pageIndex);
            jsonRequest.put("pageSize", pageSize);
            // 状态列表经Gson序列化后转为JSONArray传递
            if (statuses != null && statuses.size() > 0) {
                // An empty status list is skipped entirely; otherwise Gson renders it as JSON text
                // such as ["1","2"], which is parsed back into a JSONArray under the key status.
                String value = GsonProvider.getGson().toJson(statuses);
                jsonRequest.put("status", new JSONArray(value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        log.debug("VenderOrderSearchRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderSearchRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        // Read before the code check, so an error reply also overwrites totalCount.
        this.totalCount = response.optInt("totalCount");
        if (errorCode == 200) {
            // Data is parsed into the list only when the count is positive; a count of 0 gives a
            // fresh empty list.
            if (totalCount > 0) {
                this.orders =
                        GsonProvider.getGson().fromJson(response.optString("data"), new TypeToken<List<VenderOrder>>() {
                        }.getType());
            } else {
                this.orders = new ArrayList<VenderOrder>();
            }
        } else {
            // On failure the previous orders stay in place and the server message is stored
            // through setCacheKey.
            this.cacheKey = response.optString("resultMessage");
            setCacheKey(this.cacheKey);
        }
    }

    /**
     * 设置检索的出货单编号。
     *
     * @param invoiceNo
     */
    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setStatuses(List<String> statuses) {
        this.statuses = statuses;
    }

    /**
     * Returns the same list object that was set, so changes the caller makes to it show up in the
     * next body.
     */
    public List<String> getStatuses() {
        return this.statuses;
    }

    // The lists search by mobile or by order number: setting one drops the other's earlier keyword.
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        this.mobile = null;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        this.orderNo = null;
    }

    public void setVenderType(Integer venderType) {
        this.venderType = venderType;
    }

    public void setHeadVenderId(Integer headVenderId) {
        this.headVenderId = headVenderId;
    }

    public void setBranchVenderId(Integer branchVenderId) {
        this.branchVenderId = branchVenderId;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public List<VenderOrder> getOrders() {
        return orders;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setVenderGroupId(Integer venderGroupId) {
        this.venderGroupId = venderGroupId;
    }

    public void setValidateResult(Integer validateResult) {
        this.validateResult = validateResult;
    }

    public void setReplenished(Boolean replenished) {
        this.replenished = replenished;
    }

    public void setRemitted(Boolean remitted) {
        this.remitted = remitted;
    }

}
