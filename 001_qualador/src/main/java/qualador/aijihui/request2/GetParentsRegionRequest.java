/*
 * Looks up the parent chain of a child region. setChildId supplies the id placed in the URL, and
 * the body is an empty JSON object. onResponse parses the returned data into the list exposed by
 * getParents, and records failures on the inherited code and cache key.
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

public class GetParentsRegionRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());

    /**
     * Empty until a 200 response replaces it wholesale with the parsed list; getParents returns
     * this same list, not a copy.
     */
    List<Region> parents = new ArrayList<>();
    Integer childId;
    Integer parentRegionId = null;
    Boolean enabled = false;

    public GetParentsRegionRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    public List<Region> getParents() {
        return parents;
    }

    public void setChildId(Integer childId) {
        this.childId = childId;
    }

    public Integer getParentRegionId() {
        return parentRegionId;
    }

    public void setParentRegionId(Integer parentRegionId) {
        this.parentRegionId = parentRegionId;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("GetParentsRegionRequest URL = " + AppConstants.getServerUrl(4) + "region/getparents");
        // childId is the only input that reaches the URL; if it is null, the path ends in the text
        // null.
        return AppConstants.getServerUrl(4) + "region/getparents/"+childId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject body = new JSONObject();
        log.debug("GetParentsRegionRequest getJsonRequest = " + body.toString());
        return body;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("GetParentsRegionRequest onRequestResponse = " + response.toString());
        setCode(100001);
        // Writes the inherited errorCode field and then passes it to setCode. A missing or
        // non-numeric code reads as 0 and takes the else branch.
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            Type type = new TypeToken<List<Region>>() {}.getType();
            parents =  GsonProvider.getGson().fromJson(response.optString("data"), type);
            log.debug("GetParentsRegionRequest onRequestResponse list = " + response.optString("data"));
        } else {
            // On failure the server's resultMessage goes into the inherited cacheKey field and
            // through setCacheKey, so a caller wanting that message reads it from the cache key,
            // not from an error message.
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }
}
