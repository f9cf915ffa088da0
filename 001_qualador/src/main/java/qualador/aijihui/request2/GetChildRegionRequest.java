/*
 * Fetches the regions directly under one parent region. The caller sets parentId, the base request
 * reads getMethod, getUrl and getBody, and onResponse fills the list that getRegions hands back.
 * The request body is always an empty JSON object, so the parent id travels only in the URL path.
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

public class GetChildRegionRequest extends BaseRequest {

    private Logger log = Logger.getLogger(getClass());
    /**
     * Starts as an empty list. Each 200 response replaces it rather than appending to it, and
     * before any response or after a non-200 one it stays as it was.
     */
    private List<Region> regions = new ArrayList<>();
    private Integer parentId;

    public GetChildRegionRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getParentId() {
        return parentId;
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
        log.debug("GetChildRegionRequest URL = " + AppConstants.getServerUrl(4) + "region/getchilds");
        // parentId is appended as the last path segment, so it must be set before this runs; a
        // null id puts the text null in the path. The debug line above leaves this segment out.
        return AppConstants.getServerUrl(4) + "region/getchilds/"+parentId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject body = new JSONObject();
        log.debug("GetChildRegionRequest getJsonRequest = " + body.toString());
        return body;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("GetChildRegionRequest onRequestResponse = " + response.toString());
        setCode(100001);
        // optInt gives 0 when code is absent or not numeric, and 0 falls to the error branch.
        int code = response.optInt("code");
        setCode(code);
        if (code == 200) {
            Type type = new TypeToken<List<Region>>() {}.getType();
            // The data field is read as a string and parsed by Gson into Region objects; for
            // example, a data array of two objects yields a two-element list.
            regions =  GsonProvider.getGson().fromJson(response.optString("data"), type);
            log.debug("GetChildRegionRequest onRequestResponse list = " + response.optString("data"));
        } else {
            setErrorMessage(response.optString("resultMessage"));
        }
    }
}
