/*
 * Fetches the top-level region list with a GET that takes no parameters and decodes it into
 * AjhRegion objects. getBody returns null. onResponse records the server code, then replaces
 * regions on 200 or stores the resultMessage otherwise. The list starts empty, so getRegions
 * returns an empty list rather than null before a reply arrives.
 */
package qualador.aijihui.request2;

import qualador.aijihui.extendmodel.common.AjhRegion;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 获取省列表，不需要参数
 */
public class AjhProvincesRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    private List<AjhRegion> regions = new ArrayList<>();

    public AjhProvincesRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        logger.debug("AjhProvincesRequest URL = " + AppConstants.getBaseUrl(4) + "2.0/allinpay-provinces");
        return AppConstants.getBaseUrl(4) + "2.0/allinpay-provinces";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        logger.debug("AjhProvincesRequest getJsonRequest = " + jsonRequest.toString());
        // Null means no request body; the empty object exists only for the log line.
        return null;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("AjhProvincesRequest onRequestResponse = " + response.toString());
        // The placeholder is overwritten at once by the server code; a missing code reads as 0 and
        // goes to the else branch.
        this.setCode(100001);
        this.errorCode = response.optInt("code");
        this.setCode(errorCode);
        if (errorCode.intValue() == 200) {
            // If data is missing, optString gives an empty string, and the decoded list may then
            // be null.
            regions = GsonProvider.getGson().fromJson(response.optString("data"), new TypeToken<List<AjhRegion>>() {
            }.getType());
        } else {
            this.cacheKey = response.optString("resultMessage");
            this.setCacheKey(cacheKey);
        }
    }

    public List<AjhRegion> getRegions() {
        return regions;
    }
}
