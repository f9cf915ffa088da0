/*
 * Fetches the top-level regions, which need no input: the URL is fixed and the body is empty.
 * onResponse stores the data of a 200 response as a Region list for getRegions. On any other code
 * it keeps the previous list and stores resultMessage through the inherited cacheKey field.
 */
package qualador.aijihui.request2;

import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GetRootsRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());
    /**
     * Stays the initial empty list until a 200 response replaces it.
     */
    private List<Region> regions = new ArrayList<>();

    public GetRootsRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    public List<Region> getRegions() {
        return regions;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("GetRootsRequest URL = " + AppConstants.getServerUrl(4) + "region/getroots");
        return AppConstants.getServerUrl(4) + "region/getroots";
    }

    @Override
    public JSONObject getBody() {
        JSONObject body = new JSONObject();
        log.debug("GetRootsRequest getJsonRequest = " + body.toString());
        return body;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("GetRootsRequest onRequestResponse = " + response.toString());
        setCode(100001);
        // Code handling matches the parent-region request: a missing code reads as 0, and only 200
        // parses the data.
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            // Gson needs the TypeToken to keep the List<Region> element type, which erasure would
            // otherwise lose.
            Type type = new TypeToken<List<Region>>() {}.getType();
            regions =  GsonProvider.getGson().fromJson(response.optString("data"), type);
            log.debug("GetRootsRequest onRequestResponse list = " + response.optString("data"));
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }
}
