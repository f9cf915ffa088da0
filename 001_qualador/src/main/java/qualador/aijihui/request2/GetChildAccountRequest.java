/*
 * Fetches a vendor's branch list with a GET that carries venderId in the query, and decodes it
 * into SimpleVender objects. setVenderId must run before the URL is built. getBody returns an
 * empty object. onResponse records the code, then either replaces branches or stores the
 * resultMessage through cacheKey.
 */
package qualador.aijihui.request2;

import qualador.aijihui.extendmodel.vender.SimpleVender;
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
 * 获取该商家下的所有子帐户
 */

public class GetChildAccountRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    Integer venderId;
    /**
     * Starts empty; each 200 reply replaces it, and a missing data key can leave it null.
     */
    List<SimpleVender> branches = new ArrayList<>();


    public GetChildAccountRequest(ConfigCallback callback) {
        super(callback);
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public List<SimpleVender> getBranches() {
        return branches;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        logger.debug("GetChildAccountRequest URL = " + AppConstants.getBaseUrl(4) + "vender/sv/getallbranch?venderId=" + venderId);
        // A null venderId ends up as the literal text null in the query.
        return AppConstants.getBaseUrl(4) + "vender/sv/getallbranch?venderId=" + venderId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        logger.debug("GetChildAccountRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("GetChildAccountRequest onRequestResponse = " + response.toString());
        this.setCode(100001);
        // The placeholder code is overwritten by the server value; 0 stands for a missing code and
        // takes the else branch.
        this.errorCode = response.optInt("code");
        this.setCode(errorCode);
        if (errorCode.intValue() == 200) {
            branches = GsonProvider.getGson().fromJson(response.optString("data"), new TypeToken<List<SimpleVender>>() {
            }.getType());
        } else {
            this.cacheKey = response.optString("resultMessage");
            this.setCacheKey(cacheKey);
        }
    }
}
