/*
 * Fetches one vender with its detail, qualification, user account and group sections switched on
 * in the query string. The caller sets venderId before the URL is read, and the body sent is an
 * empty object. onResponse parses data into a Vender that getVender returns. The loaded flag is
 * changed only through its setter, so the caller keeps it.
 */
package qualador.aijihui.vender;

import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class VenderDetailRequest extends BaseRequest {

    private Logger log = Logger.getLogger(this.getClass());

    Integer venderId;
    Vender vender = null;
    Boolean loaded = false;


    public VenderDetailRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("VenderDetailRequest URL = " + AppConstants.getBaseUrl(4) + "vender" + venderId + "?includeDetail=true&includeQualification=true&includeUserAccount=true&includeVenderGroup=true");
        // A null venderId is concatenated as the text null, so setVenderId must be called before
        // this runs.
        return AppConstants.getBaseUrl(4) + "vender/" + venderId + "?includeDetail=true&includeQualification=true&includeUserAccount=true&includeVenderGroup=true";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        log.debug("VenderDetailRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderDetailRequest onRequestResponse = " + response.toString());
        setCode(100001);
        // The code is stored in the inherited errorCode as well as through setCode. On failure the
        // server's resultMessage goes to setCacheKey, and vender keeps its earlier value, which is
        // null on a new instance.
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            vender = GsonProvider.fromJson(response.optString("data"), Vender.class);
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public Vender getVender() {
        return vender;
    }

    public Boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(Boolean loaded) {
        this.loaded = loaded;
    }
}
