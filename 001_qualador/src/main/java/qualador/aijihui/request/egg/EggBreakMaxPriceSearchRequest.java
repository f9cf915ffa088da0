/*
 * Posts a paged search of golden-egg records to the max-price search path and turns the reply into
 * a list of SmashGoldenEgg. Callers set the smashed filter and the paging values before sending,
 * and getBody packs these together with orderNo and sellerMobile. onResponse stores the response
 * code, totalCount and the parsed list, or the server's resultMessage on failure. results starts
 * as an empty list, so getResults has something to return before a reply.
 */
package qualador.aijihui.request.egg;

import qualador.aijihui.extendmodel.breakegg.SmashGoldenEgg;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class EggBreakMaxPriceSearchRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    private String orderNo;
    private String sellerMobile;
    /**
     * This is the filter sent to the server; it is distinct from the smashed field below, which
     * getBody does not send.
     */
    private Boolean isSmashed;
    private Integer pageIndex;
    private Integer pageSize;

    private List<SmashGoldenEgg> results = new ArrayList<>();
    private Integer totalCount = 0;
    private Boolean smashed = false;

    public EggBreakMaxPriceSearchRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 1;
    }


    @Override
    public String getUrl() {
        logger.debug("EggBreakRecordListSearchRequest URL = " + AppConstants.getBaseUrl(4) + "vender/goldeneggs/maxprice/search");
        return AppConstants.getBaseUrl(4) + "vender/goldeneggs/maxprice/search";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        // Any field still null is left out of the body, because org.json's put removes a key whose
        // value is null.
        try {
            jsonRequest.put("orderNo", orderNo);
            jsonRequest.put("sellerMobile", sellerMobile);
            jsonRequest.put("isSmashed", isSmashed);
            jsonRequest.put("pageIndex", pageIndex);
            jsonRequest.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("EggBreakRecordListSearchRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("EggBreakRecordListSearchRequest onRequestResponse = " + response.toString());
        // The placeholder code is replaced at once by the server's code; optInt gives 0 for a
        // missing code, and 0 lands in the else branch.
        this.setCode(100001);
        this.errorCode = response.optInt("code");
        this.setCode(errorCode);
        if (errorCode.intValue() == 200) {
            String result = response.optString("data");
            // totalCount is read only on success and becomes 0 when the key is absent.
            totalCount = response.optInt("totalCount");
            if (result != null) {
                // The TypeToken lets Gson build SmashGoldenEgg elements. If data is missing,
                // optString yields an empty string, and results may become null instead of the
                // empty list.
                results = JsonUtil.getGson().fromJson(response.optString("data"), new TypeToken<List<SmashGoldenEgg>>() {
                }.getType());
            }
        } else {
            // On failure the server's resultMessage is stored through the inherited cacheKey field
            // and its setter.
            this.cacheKey = response.optString("resultMessage");
            this.setCacheKey(cacheKey);
        }
    }

    public List<SmashGoldenEgg> getResults() {
        return results;
    }

    public void setIsSmashed(Boolean isSmashed) {
        this.isSmashed = isSmashed;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

}
