/*
 * Creates a vender group from a VenderGroupCreateModel and returns the group the server sends
 * back. The caller must call setRequest before the body is built. getBody copies eleven model
 * fields into a JSON object, and onResponse parses data into the VenderGroup that getGroup
 * exposes. Without a model the body is an empty object.
 */
package qualador.aijihui.vendergroup;

import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.requestmodel.vendergroup.VenderGroupCreateModel;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderGroupCreateRequest extends BaseRequest {
    private Logger log = Logger.getLogger(this.getClass());

    /**
     * Supplies every field of the create body. If it is left null, getBody sends an empty object.
     */
    VenderGroupCreateModel request = null;
    VenderGroup group = null;

    public VenderGroupCreateRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("VenderGroupCreateRequest URL = " + AppConstants.getBaseUrl(4) + "vender/vendergroup/create");
        return AppConstants.getBaseUrl(4) + "vender/vendergroup/create";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // org.json drops a key whose value is null, so model fields left unset are missing
            // from the body rather than sent as null.
            if (request != null) {
                jsonRequest.put("groupName", request.getGroupName());
                jsonRequest.put("venderId", request.getVenderId());
                jsonRequest.put("regionId", request.getRegionId());
                jsonRequest.put("cityId", request.getCityId());
                jsonRequest.put("detailAddress", request.getDetailAddress());
                jsonRequest.put("ownerName", request.getOwnerName());
                jsonRequest.put("ownerMobile", request.getOwnerMobile());
                jsonRequest.put("allStaffCount", request.getAllStaffCount());
                jsonRequest.put("monthOrderCount", request.getMonthOrderCount());
                jsonRequest.put("venderGroupArea", request.getVenderGroupArea());
                jsonRequest.put("venderGroupCategory", request.getVenderGroupCategory());

            }
        } catch (JSONException e) {
            // A JSON error stops the filling early. Fields put before it remain, and the partial
            // object is still returned.
            e.printStackTrace();
        }
        log.debug("VenderGroupCreateRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderGroupCreateRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            // data holds the created group as JSON text. On a non-200 code, group keeps its
            // earlier value (null on a new instance) and resultMessage is handed to setCacheKey.
            String venderStr = response.optString("data");
            if (venderStr != null)
                group = GsonProvider.fromJson(venderStr, VenderGroup.class);
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

    public VenderGroup getGroup() {
        return group;
    }

    public void setRequest(VenderGroupCreateModel request) {
        this.request = request;
    }
}
