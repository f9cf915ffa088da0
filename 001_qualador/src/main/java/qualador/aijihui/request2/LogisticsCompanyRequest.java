/*
 * Loads every logistics company from a fixed endpoint with an empty body. onResponse parses the
 * data string of a 200 response into LogisticsCompany objects, which getCompanies returns. Any
 * other code leaves the list as it was and records resultMessage through the inherited cacheKey
 * field and setCacheKey.
 */
package qualador.aijihui.request2;

import qualador.aijihui.extendmodel.common.LogisticsCompany;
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

public class LogisticsCompanyRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());
    /**
     * Package-visible and empty until the first 200 response replaces it; getCompanies returns
     * this same list, not a copy.
     */
    List<LogisticsCompany> companies = new ArrayList<>();

    public LogisticsCompanyRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    public List<LogisticsCompany> getCompanies() {
        return companies;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("LogisticsCompanyRequest URL = " + AppConstants.getServerUrl(4) + "logisticscompany/all");
        return AppConstants.getServerUrl(4) + "logisticscompany/all";
    }

    @Override
    public JSONObject getBody() {
        JSONObject body = new JSONObject();
        log.debug("LogisticsCompanyRequest getJsonRequest = " + body.toString());
        return body;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("LogisticsCompanyRequest onRequestResponse = " + response.toString());
        setCode(100001);
        // The value passed to setCode just above is overwritten here by the server's code; optInt
        // yields 0 when code is missing.
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            // The anonymous TypeToken subclass carries the generic element type through to Gson.
            Type type = new TypeToken<List<LogisticsCompany>>() {}.getType();
            companies =  GsonProvider.getGson().fromJson(response.optString("data"), type);
            log.debug("LogisticsCompanyRequest onRequestResponse list = " + response.optString("data"));
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }
}
