/*
 * Looks up the vender groups that belong to one vender. setVenderId must be called before getUrl,
 * because the id travels only in the query string while getBody sends an empty object. onResponse
 * parses the data array with the JsonUtil Gson instance into the list that getGroups returns.
 */
package qualador.aijihui.vendergroup;

import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class VenderGroupGetByVenderIdRequest extends BaseRequest {
    private Logger log = Logger.getLogger(this.getClass());

    Integer venderId;
    /**
     * Begins as an empty list, so callers can iterate over it before a successful reply or without
     * one.
     */
    List<VenderGroup> groups = new ArrayList<>();

    public VenderGroupGetByVenderIdRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }

    public List<VenderGroup> getGroups() {
        return groups;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("VenderGroupGetByVenderIdRequest URL = " + AppConstants.getBaseUrl(4) + "vender/vendergroup/getbyvender?venderId=" + venderId);
        // A null venderId becomes the text null in the query, for example
        // getbyvender?venderId=null.
        return AppConstants.getBaseUrl(4) + "vender/vendergroup/getbyvender?venderId=" + venderId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        log.debug("VenderGroupGetByVenderIdRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderGroupGetByVenderIdRequest onRequestResponse = " + response.toString());
        setCode(100001);
        // Only code 200 replaces groups. Any other code, including a missing code read as 0,
        // stores resultMessage as the cache key and leaves the old list in place.
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            if (response.optString("data") != null)
                groups = JsonUtil.getGson().fromJson(response.optString("data"), new TypeToken<List<VenderGroup>>() {
                }.getType());
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }
}
