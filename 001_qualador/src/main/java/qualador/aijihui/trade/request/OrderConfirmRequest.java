/*
 * Sends an order number to the order/confirm endpoint and records only the reply code. A 200
 * reply's "data" is logged but not kept. Any other code stores "resultMessage" through
 * setCacheKey. Callers set the number with setOrderNo, and reset clears it to null.
 */
package qualador.aijihui.trade.request;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.BaseConfig;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    private String orderNo = null;

    public OrderConfirmRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public void reset() {
        // Unlike some other requests here, this reset does not call super.reset, so only orderNo
        // is cleared.
        orderNo = null;
    }

    public void setOrderNo(final String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        logger.debug("URL = " + BaseConfig.getServerUrl(4) + "order/confirm");
        return BaseConfig.getServerUrl(4) + "order/confirm";
    }

    @Override
    public JSONObject getBody() {
        JSONObject getJsonRequest = new JSONObject();
        try {
            // A null orderNo removes the key, so the body then goes out as an empty object.
            getJsonRequest.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logger.debug("getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;

    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("onRequestResponse response = " + response.toString());

        if (response != null) {
            setCode(100001);
            // A reply with no "code" reads as 0 through optInt and takes the failure branch.
            errorCode = response.optInt("code");
            setCode(errorCode);

            if (errorCode == 200) {
                String data = response.optString("data");
                logger.debug("Dat string = " + data);

            } else {
                setCacheKey(response.optString("resultMessage"));
            }
        }
    }
}
