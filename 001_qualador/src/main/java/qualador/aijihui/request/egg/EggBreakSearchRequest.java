/*
 * Posts a filtered, paged search of a vendor's golden-egg records and keeps one page of
 * SmashGoldenEgg plus the total count. Setters fill the filters before the request runs: vendor
 * id, order number (through setSearchKey), seller mobile, smashed flag, page index and page size.
 * getBody turns these into JSON and adds a price-level list only when one is present. onResponse
 * sets the code, then fills totalCount and results on 200 or stores the resultMessage on failure.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EggBreakSearchRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    private String orderNo;
    private String sellerMobile;
    private List<Integer> priceLevels;
    private Boolean isSmashed;
    private Integer pageIndex;
    private Integer pageSize;

    private Integer venderId;
    private List<SmashGoldenEgg> results = new ArrayList<>();
    private Integer totalCount = 0;
    /**
     * A flag with its own getter and setter; unlike isSmashed, getBody does not send it.
     */
    private Boolean smashed = false;

    public EggBreakSearchRequest(ConfigCallback callback) {
        super(callback);
    }

    public Boolean getSmashed() {
        return smashed;
    }

    public void setSmashed(Boolean smashed) {
        this.smashed = smashed;
    }

    @Override
    public int getMethod() {
        return 1;
    }


    @Override
    public String getUrl() {
        logger.debug("EggBreakRecordListSearchRequest URL = " + AppConstants.getBaseUrl(4) + "vender/goldeneggs/search");
        return AppConstants.getBaseUrl(4) + "vender/goldeneggs/search";
    }

    @Override
    public JSONObject getBody() {
        // Null filters are left out of the body, since org.json's put removes a key given null, so
        // an unset filter is simply absent.
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("orderNo", orderNo);
            jsonRequest.put("sellerMobile", sellerMobile);
            jsonRequest.put("isSmashed", isSmashed);
            jsonRequest.put("pageIndex", pageIndex);
            jsonRequest.put("pageSize", pageSize);

            // Gson serializes the list to JSON text, which is reparsed into a JSONArray so it
            // nests as an array rather than a quoted string. For levels 1 and 3 the body gains
            // "priceLevelList":[1,3]; a null or empty list adds nothing.
            if (priceLevels != null && priceLevels.size() > 0) {
                String prices = JsonUtil.getGson().toJson(priceLevels);
                jsonRequest.put("priceLevelList", new JSONArray(prices) );
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("EggBreakRecordListSearchRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("EggBreakRecordListSearchRequest onRequestResponse = " + response.toString());
        // The placeholder code is overwritten at once by the server's code; a missing code reads
        // as 0 and takes the else branch.
        this.setCode(100001);
        this.errorCode = response.optInt("code");
        this.setCode(errorCode);
        if (errorCode.intValue() == 200) {
            String result = response.optString("data");
            // totalCount keeps its earlier value when the reply is not 200, and becomes 0 when a
            // 200 reply has no totalCount key.
            totalCount = response.optInt("totalCount");
            if (result != null) {
                // Each success replaces the whole list. An absent data key gives an empty string,
                // which can leave results null instead of empty.
                results = JsonUtil.getGson().fromJson(response.optString("data"), new TypeToken<List<SmashGoldenEgg>>() {
                }.getType());
            }
        } else {
            this.cacheKey = response.optString("resultMessage");
            this.setCacheKey(cacheKey);
        }
    }

    /**
     * Fills orderNo, which getBody sends under the orderNo key.
     */
    public void setSearchKey(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSellerMobile(String sellerMobile) {
        this.sellerMobile = sellerMobile;
    }

    public void setIsSmashed(Boolean isSmashed) {
        this.isSmashed = isSmashed;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public List<SmashGoldenEgg> getResults() {
        return results;
    }
}
