/*
 * Retrieves all active vender qualification options. It uses method code 1 with an empty JSON body
 * against a fixed URL. onResponse parses the data of a 200 reply into VenderQualificationOption
 * objects returned by getOptions; other codes store resultMessage through setErrorMessage and keep
 * the previous list.
 */
package qualador.aijihui.request2;

import qualador.aijihui.extendmodel.venderorder.VenderQualificationOption;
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

public class QualificationOptionGetAllActiveRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());
    /**
     * Empty until a 200 response replaces it; getOptions hands out this list itself, not a copy.
     */
    List<VenderQualificationOption> options = new ArrayList<>();

    public QualificationOptionGetAllActiveRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    public List<VenderQualificationOption> getOptions() {
        return options;
    }

    @Override
    public int getMethod() {
        // Returns 1, unlike the region and company lookups, which return 0, even though no body
        // fields are sent.
        return 1;
    }

    @Override
    public JSONObject getBody() {
        JSONObject body = new JSONObject();
        log.debug("QualificationOptionGetAllActiveRequest getJsonRequest = " + body.toString());
        return body;
    }

    @Override
    public String getUrl() {
        log.debug("QualificationOptionGetAllActiveRequest URL = " + AppConstants.getServerUrl(4) + "vender/qualificationoption/getallactive");
        return AppConstants.getServerUrl(4) + "vender/qualificationoption/getallactive";
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("onRequestResponse response = " + response.toString());
        setCode(100001);
        // optInt maps a missing code to 0, which is not 200 and so goes to the error branch.
        int code = response.optInt("code");
        setCode(code);
        if (code == 200) {
            // The TypeToken keeps the element type so Gson builds VenderQualificationOption
            // objects rather than generic maps.
            Type type = new TypeToken<List<VenderQualificationOption>>() {}.getType();
            options =  GsonProvider.getGson().fromJson(response.optString("data"), type);
            log.debug("QualificationOptionGetAllActiveRequest onRequestResponse list = " + response.optString("data"));
        } else {
            setErrorMessage(response.optString("resultMessage"));
        }
    }
}
