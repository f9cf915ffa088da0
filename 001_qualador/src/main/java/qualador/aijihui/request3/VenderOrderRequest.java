/*
 * Loads a single vendor order's details by order number, placing the number in the URL path and
 * sending an empty body. In onResponse, a 200 reply's data field is parsed by GsonProvider into a
 * VenderOrder, which getOrder returns afterwards.
 */
package qualador.aijihui.request3;

import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 订单详情查询请求。
 */
public class VenderOrderRequest extends BaseRequest {

    private Logger log = Logger.getLogger(this.getClass());
    private String orderNo = null;

    /**
     * Stays null until a successful reply is parsed, and keeps its last value if a later reply
     * fails.
     */
    VenderOrder order = null;

    public VenderOrderRequest(ConfigCallback configCallback) {
        super(configCallback);

    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public VenderOrder getOrder() {
        return order;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("VenderOrderRequest URL = " + AppConstants.getServerUrl(4) + "venderorder/order/" + orderNo);
        // Must follow setOrderNo, because the number is appended unescaped as the final path
        // segment.
        return AppConstants.getServerUrl(4) + "venderorder/order/" + orderNo;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        log.debug("VenderOrderRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            String dataString = response.optString("data");
            if (dataString != null) {
                // The data field's JSON must match the VenderOrder fields that Gson maps.
                this.order = GsonProvider.fromJson(dataString, VenderOrder.class);
            }
        } else {
            cacheKey = response.optString("resultMessage");
            // Non-200 replies store resultMessage through setCacheKey.
            setCacheKey(cacheKey);
        }
    }

}
