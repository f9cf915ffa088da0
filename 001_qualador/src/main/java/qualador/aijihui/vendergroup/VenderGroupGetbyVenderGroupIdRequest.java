/*
 * Fetches a single vender group by its id. The id set through setVenderGroupId is sent both in the
 * query string and as the venderGroupId key of the body. onResponse turns the data object into the
 * VenderGroup that getGroup returns. On failure group keeps its earlier value and resultMessage
 * goes to setCacheKey.
 */
package qualador.aijihui.vendergroup;

import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderGroupGetbyVenderGroupIdRequest extends BaseRequest {
    private Logger log = Logger.getLogger(this.getClass());

    Integer venderGroupId;
    /**
     * Stays null until a response with code 200 arrives and is parsed.
     */
    VenderGroup group = null;

    public VenderGroupGetbyVenderGroupIdRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }


    public VenderGroup getGroup() {
        return group;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("VenderGroupGetbyVenderGroupIdRequest URL = " + AppConstants.getBaseUrl(4) + "vender/vendergroup/getbyid?venderGroupId=" + venderGroupId);
        return AppConstants.getBaseUrl(4) + "vender/vendergroup/getbyid?venderGroupId=" + venderGroupId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // With a null id org.json leaves the key out, so the body is an empty object while the
            // URL carries the text null.
            jsonRequest.put("venderGroupId", venderGroupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("VenderGroupGetbyVenderGroupIdRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderGroupGetbyVenderGroupIdRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            // The data value is read as JSON text and parsed with GsonProvider into one
            // VenderGroup.
            String venderStr = response.optString("data");
            if (venderStr != null)
                group = GsonProvider.fromJson(venderStr, VenderGroup.class);
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

    public void setVenderGroupId(Integer venderGroupId) {
        this.venderGroupId = venderGroupId;
    }
}
