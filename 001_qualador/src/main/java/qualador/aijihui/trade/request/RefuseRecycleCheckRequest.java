/*
 * Asks the server whether a product, given a channel and a list of ppv ids, can be recycled, and
 * keeps the boolean answer. The setters fill the three inputs and getBody sends them. onResponse
 * stores a 200 reply's "data" in result, which getResult returns. Other codes store
 * "resultMessage" through setCacheKey. reset clears only the three inputs.
 */
package qualador.aijihui.trade.request;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefuseRecycleCheckRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    private Integer appChannelId; //渠道id
    private Integer productId;
    private List<Integer> ppvIds;
    /**
     * Starts false, so getResult reads false until a 200 reply arrives. reset does not touch it,
     * so the last answer survives a reset.
     */
    private Boolean result = false;

    public RefuseRecycleCheckRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public void reset() {
        appChannelId = null;
        productId =  null;
        ppvIds =  null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        logger.debug("URL = " + AppConstants.getServerUrl(4) + "vender/refuserecycle/isrecyclable");
        return AppConstants.getServerUrl(4) + "vender/refuserecycle/isrecyclable";
    }

    @Override
    public JSONObject getBody() {
        JSONObject getJsonRequest = new JSONObject();
        try {
            // Null inputs drop their keys, since JSONObject.put with null removes the mapping.
            getJsonRequest.put("appChannelId", appChannelId);
            getJsonRequest.put("productId", productId);
            if (ppvIds != null) {
                // Gson writes the list as JSON text such as [12,15], which is reparsed into a
                // JSONArray. A null list sends no ppvIds key.
                getJsonRequest.put("ppvIds", new JSONArray(JsonUtil.getGson().toJson(ppvIds)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logger.debug("getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("onRequestResponse = " + response.toString());

        setCode(100001);
        // A reply with no "code" reads as 0 and takes the failure branch, leaving result
        // unchanged.
        errorCode = response.optInt("code");
        setCode(errorCode);

        if (errorCode == 200) {
            // optBoolean yields false if "data" is missing or not a boolean, so such a reply
            // counts as not recyclable.
            result = response.optBoolean("data");
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

    public void setAppChannelId(Integer appChannelId) {
        this.appChannelId = appChannelId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setPpvIds(List<Integer> ppvIds) {
        this.ppvIds = ppvIds;
    }

    public Boolean getResult() {
        return result;
    }
}
