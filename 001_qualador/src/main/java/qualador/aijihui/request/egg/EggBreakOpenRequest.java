/*
 * Asks the server to open the golden egg for one order number and keeps the egg it returns. The
 * order number goes in the URL query, so setOrderNo must run before the URL is built. The posted
 * body is an empty JSON object. onResponse records the code, then keeps a parsed SmashGoldenEgg on
 * 200 or stores the resultMessage otherwise.
 */
package qualador.aijihui.request.egg;

import qualador.aijihui.extendmodel.breakegg.SmashGoldenEgg;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.callback.ConfigCallback;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class EggBreakOpenRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    private String orderNo;
    private SmashGoldenEgg egg;
    /**
     * Holds the value passed to setIndex and read back by getCount; getBody and getUrl do not send
     * it.
     */
    private int count;


    public EggBreakOpenRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        logger.debug("EggBreakOpenRequest URL = " + AppConstants.getBaseUrl(4) + "vender/goldeneggs/open?orderNo=" + orderNo);
        // orderNo is appended as it is; if it was never set, string concatenation writes the text
        // null into the query.
        return AppConstants.getBaseUrl(4) + "vender/goldeneggs/open?orderNo=" + orderNo;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        logger.debug("EggBreakOpenRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("EggBreakOpenRequest onRequestResponse = " + response.toString());
        // The placeholder code is overwritten right away by the server's code; a missing code
        // reads as 0 and takes the else branch.
        this.setCode(100001);
        this.errorCode = response.optInt("code");
        this.setCode(errorCode);
        if (errorCode.intValue() == 200) {
            // egg stays null unless a 200 reply is parsed, and each later success replaces it.
            egg = GsonProvider.fromJson(response.optString("data"), SmashGoldenEgg.class);
        } else {
            this.cacheKey = response.optString("resultMessage");
            this.setCacheKey(cacheKey);
        }
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getCount() {
        return count;
    }

    public void setIndex(int count) {
        this.count = count;
    }

    public SmashGoldenEgg getEgg() {
        return egg;
    }

}
