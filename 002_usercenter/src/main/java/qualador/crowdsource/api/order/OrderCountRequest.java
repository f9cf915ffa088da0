/*
 * Counts orders in four statuses by sending the same order-search request once per entry in
 * STATUSES and keeping only each reply's totalCount. executeRequest resets the index and the map.
 * getBody searches for the status at statusIndex, and onResponse records its count when the code
 * is 200. onFinished then advances the index and sends again until the last status or the first
 * failure. The callback is reached once, through ApiResponse.onFinished, and then reads
 * getStatusInfoMap.
 */
package qualador.crowdsource.api.order;

import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.util.AppConstants;
import qualador.crowdsource.callback.RequestCallback;
import qualador.crowdsource.network.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单数量请求：用订单搜索接口依次查询待拣货、待发货、待调价、待退货的订单总数，
 * 结果以订单状态的key为键放入statusInfoMap
 */
public class OrderCountRequest extends ApiResponse {
    /**
     * The order of this array fixes the order of the searches, and statusIndex indexes into it.
     */
    private static final String[] STATUSES = {
            OrderStatus.WAIT_FOR_PICKING.getKey(),
            OrderStatus.WAIT_FOR_SENDING.getKey(),
            OrderStatus.WAIT_FOR_ADJUSTING.getKey(),
            OrderStatus.WAIT_FOR_RETURNING.getKey()
    };

    private Logger log = Logger.getLogger(getClass());
    private Integer venderId = null;
    /**
     * The position of the current search. getBody, onResponse and onFinished must all see the same
     * value within one round.
     */
    private int statusIndex = 0;
    private Map<String, Integer> statusInfoMap = new HashMap<String, Integer>();

    public OrderCountRequest(RequestCallback callback) {
        super(callback);
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public Map<String, Integer> getStatusInfoMap() {
        return statusInfoMap;
    }

    @Override
    public void executeRequest() {
        statusIndex = 0;
        // A new map is created rather than clearing the old one, so a map handed out earlier keeps
        // its contents.
        statusInfoMap = new HashMap<String, Integer>();
        super.executeRequest();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("OrderCountRequest URL = " + AppConstants.getServerUrl(4) + "venderorder/order/search");
        return AppConstants.getServerUrl(4) + "venderorder/order/search";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("venderId", venderId);
            // The status is sent as a one-element array holding the current status key.
            jsonRequest.put("status", new JSONArray().put(STATUSES[statusIndex]));
            // Only totalCount is read, not the rows.
            jsonRequest.put("pageIndex", 0);
            jsonRequest.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("OrderCountRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("OrderCountRequest onRequestResponse = " + response.toString());
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            // optInt gives 0 when totalCount is absent, so a reply without that field counts as no
            // orders.
            statusInfoMap.put(STATUSES[statusIndex], response.optInt("totalCount"));
        }
    }

    /**
     * One search per status; the callback is told once, after the last one or the first failure.
     */
    @Override
    protected void onFinished() {
        // Example: the searches at indexes 0, 1 and 2 each succeed and step on; at index 3 the
        // else branch tells the callback, with four counts in the map. A non-200 code at index 1
        // tells the callback at once, with only the first count in the map.
        if (getCode() == 200 && statusIndex < STATUSES.length - 1) {
            statusIndex++;
            execute();
        } else {
            super.onFinished();
        }
    }
}
