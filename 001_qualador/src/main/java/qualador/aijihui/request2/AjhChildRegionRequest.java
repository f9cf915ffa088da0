/*
 * Reads the children of one region id into a list of AjhRegion, using a GET whose path carries the
 * id. The caller sets regionId first, and getUrl places it in the path. getBody returns null.
 * onResponse sets the code, then either replaces the list with the decoded data or stores the
 * resultMessage.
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
 * 获取市、县列表，根据父亲的Id
 */
public class AjhChildRegionRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    private List<AjhRegion> regions = new ArrayList<>();
    /**
     * Defaults to 0 when setRegionId is not called, and 0 then appears in the path.
     */
    private int regionId;

    public AjhChildRegionRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        logger.debug("AjhChildRegionRequest URL = " + AppConstants.getBaseUrl(4) + "2.0/allinpay-divisions/");
        // For regionId 5 the URL ends in "/5/children"; the debug line above logs only the prefix.
        return AppConstants.getBaseUrl(4) + "2.0/allinpay-divisions/" + regionId + "/children";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        logger.debug("AjhChildRegionRequest getJsonRequest = " + jsonRequest.toString());
        // Null means no body is handed back; the JSON object only feeds the log line.
        return null;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("AjhChildRegionRequest onRequestResponse = " + response.toString());
        this.setCode(100001);
        this.errorCode = response.optInt("code");
        this.setCode(errorCode);
        if (errorCode.intValue() == 200) {
            // Each 200 reply replaces the list wholesale, and the TypeToken keeps the AjhRegion
            // element type for Gson.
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

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getRegionId() {
        return regionId;
    }
}
