/*
 * Fetches one golden egg by order number and keeps the parsed SmashGoldenEgg. The order number
 * travels in the URL's query string. getBody builds and logs a JSON copy of it but returns null.
 * onResponse sets the code, then parses data into egg on 200 or stores the resultMessage
 * otherwise.
 */
package qualador.aijihui.request.egg;

import qualador.aijihui.extendmodel.breakegg.SmashGoldenEgg;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.callback.ConfigCallback;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class EggInfoByOrderNoRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    private String orderNo;
    private SmashGoldenEgg egg;

    public EggInfoByOrderNoRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        // 0 equals the value of Volley's Request.Method.GET.
        return 0;
    }

    @Override
    public String getUrl() {
        logger.debug("EggInfoByOrderNoRequest URL = " + AppConstants.getBaseUrl(4) + "vender/goldeneggs/getbyorderno?orderNo=" + orderNo);
        // If orderNo was never set, concatenation writes the text null into the query.
        return AppConstants.getBaseUrl(4) + "vender/goldeneggs/getbyorderno?orderNo=" + orderNo;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("EggInfoByOrderNoRequest getJsonRequest = " + jsonRequest.toString());
        // The object built above only reaches the log; the method returns null, so nothing from it
        // is handed back as a body.
        return null;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("EggInfoByOrderNoRequest onRequestResponse = " + response.toString());
        this.setCode(100001);
        this.errorCode = response.optInt("code");
        this.setCode(errorCode);
        if (errorCode.intValue() == 200) {
            // egg stays null until a 200 reply arrives and is replaced on each later success.
            egg = GsonProvider.fromJson(response.optString("data"), SmashGoldenEgg.class);
        } else {
            this.cacheKey = response.optString("resultMessage");
            this.setCacheKey(cacheKey);
        }
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public SmashGoldenEgg getEgg() {
        return egg;
    }

}
