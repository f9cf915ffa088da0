/*
 * Fetches one vender's KA money statistics from a server endpoint and keeps the parsed result for
 * the caller. The caller sets the vender id first. The base request then asks getUrl, getMethod
 * and getBody to build the call and passes the reply to onResponse, which fills statistics for
 * getStatistics.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.settlemodel.KAMoneyStatistics;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class KaStatisticByVenderIdRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());

    /**
     * Appended as is to the query string in getUrl; if setVenderId is not called first, the URL
     * ends in "venderId=null".
     */
    Integer venderId;
    /**
     * Starts as an empty object, so getStatistics does not return null before a reply arrives.
     */
    KAMoneyStatistics statistics = new KAMoneyStatistics();

    public KaStatisticByVenderIdRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("KaStatisticByVenderIdRequest URL = " + AppConstants.getBaseUrl(4) +
                "vender/statistics/ka?venderId=" + venderId);
        return AppConstants.getBaseUrl(4) +
                "vender/statistics/ka?venderId=" + venderId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = null;
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("KaStatisticByVenderIdRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        // Only code 200 replaces statistics; any other code keeps the previous object and stores
        // resultMessage as errorMessage and as the cache key.
        if (errorCode == 200) {
            if (response.optString("data") != null) {
                statistics = JsonUtil.fromJson2(response.optString("data"), KAMoneyStatistics.class);
            }
        } else {
            errorMessage = response.optString("resultMessage");
            setCacheKey(errorMessage);
        }

    }

    public KAMoneyStatistics getStatistics() {
        return statistics;
    }

    public void setVenderId(Integer id) {
        this.venderId = id;
    }
}
