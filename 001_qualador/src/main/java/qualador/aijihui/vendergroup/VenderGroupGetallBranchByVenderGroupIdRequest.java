/*
 * Lists the branch venders under one vender group as SimpleVender entries. The group id must be
 * set before getUrl runs, since it goes into the query string and the body sent is an empty
 * object. On code 200 onResponse swaps the branch list for the parsed data array. Other codes
 * leave the list unchanged and store resultMessage through setCacheKey.
 */
package qualador.aijihui.vendergroup;

import qualador.aijihui.extendmodel.vender.SimpleVender;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class VenderGroupGetallBranchByVenderGroupIdRequest extends BaseRequest {
    private Logger log = Logger.getLogger(this.getClass());

    Integer venderGroupId;
    /**
     * Holds an empty list until a 200 response arrives, so getBranches returns a list rather than
     * null before any reply.
     */
    List<SimpleVender> branches = new ArrayList<SimpleVender>();

    public VenderGroupGetallBranchByVenderGroupIdRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("VenderGroupGetallBranchByVenderGroupIdRequest URL = " + AppConstants.getBaseUrl(4) + "vender/vendergroup/getallbranch?venderGroupId=" + venderGroupId);
        // With venderGroupId 12 the URL ends in getallbranch?venderGroupId=12. If the id is unset,
        // it ends in venderGroupId=null.
        return AppConstants.getBaseUrl(4) + "vender/vendergroup/getallbranch?venderGroupId=" + venderGroupId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        log.debug("VenderGroupGetallBranchByVenderGroupIdRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderGroupGetallBranchByVenderGroupIdRequest onRequestResponse = " + response.toString());
        setCode(100001);
        // optInt gives 0 for a missing code, which takes the error branch just as any code other
        // than 200 does.
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            if (response.optString("data") != null)
                branches = JsonUtil.getGson().fromJson(response.optString("data"), new TypeToken<List<SimpleVender>>() {
                }.getType());
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

    public void setVenderGroupId(Integer venderGroupId) {
        this.venderGroupId = venderGroupId;
    }

    public List<SimpleVender> getBranches() {
        return branches;
    }
}
