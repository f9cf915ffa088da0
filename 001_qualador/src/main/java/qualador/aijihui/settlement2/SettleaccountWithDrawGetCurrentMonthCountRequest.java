/*
 * Posts a vender id and a withdrawal type to the current-month free-count endpoint and keeps the
 * integer it returns. getBody puts both values into the JSON body, the URL is fixed, and
 * onResponse stores the reply's "data" as freeCount for getFreeCount.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SettleaccountWithDrawGetCurrentMonthCountRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());

    /**
     * Defaults to 0 and stays 0 after an error reply, so this value alone cannot tell a failed
     * call from a zero count; the stored code tells them apart.
     */
    Integer freeCount = 0;
    /**
     * Both start at 0 rather than null, so they are sent in the body even when the setters are
     * never called; they drop out only if a setter passes null.
     */
    Integer venderId = 0;
    Integer withdrawType = 0;

    public SettleaccountWithDrawGetCurrentMonthCountRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("SettleaccountWithDrawGetCurrentMonthCountRequest URL = " + AppConstants.getBaseUrl(4) +
                "settleaccount/withdraw/getcurrentmonthfreecount");
        return AppConstants.getBaseUrl(4) +
                "settleaccount/withdraw/getcurrentmonthfreecount";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("withdrawType", withdrawType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("SettleaccountWithDrawGetCurrentMonthCountRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("SettleaccountWithDrawGetCurrentMonthCountRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            // optInt gives 0 when "data" is missing or not numeric, and it parses a numeric string
            // such as "3" into 3.
            freeCount = response.optInt("data");
        } else {
            errorMessage = response.optString("resultMessage");

            setCacheKey(errorMessage);
        }
    }

    public Integer getFreeCount() {
        return freeCount;
    }

    public void setVenderId(Integer id) {
        this.venderId = id;
    }

    public void setWithdrawType(Integer withdrawType) {
        this.withdrawType = withdrawType;
    }
}
