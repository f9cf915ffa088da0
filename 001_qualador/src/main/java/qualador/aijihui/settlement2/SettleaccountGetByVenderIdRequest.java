/*
 * Retrieves the settlement account of one vender and holds it for the caller. After setVenderId,
 * getUrl puts the id in the path and getBody sends an empty JSON object. onResponse then parses
 * the reply's "data" into a VenderSettleAccount, which getSettleAccount returns.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.settlemodel.VenderSettleAccount;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class SettleaccountGetByVenderIdRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());

    Integer venderId;
    /**
     * Starts as an empty account, so getSettleAccount does not hand back null before the first
     * reply; a reply without code 200 leaves it unchanged.
     */
    VenderSettleAccount settleAccount = new VenderSettleAccount();

    public SettleaccountGetByVenderIdRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    public VenderSettleAccount getSettleAccount() {
        return settleAccount;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("SettleaccountGetByVenderIdRequest URL = " + AppConstants.getBaseUrl(4) +
                "settleaccount/account/" + venderId);
        return AppConstants.getBaseUrl(4) +
                "settleaccount/account/" + venderId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        log.debug("SettleaccountGetByVenderIdRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("SettleaccountGetByVenderIdRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        // Only code 200 overwrites the account; other codes record resultMessage as errorMessage
        // and as the cache key.
        if (errorCode == 200) {
            if (response.optString("data") != null) {
                settleAccount = JsonUtil.fromJson2(response.optString("data"), VenderSettleAccount.class);
            }
        } else {
            errorMessage = response.optString("resultMessage");
            setCacheKey(errorMessage);
        }
    }

    public void setVenderId(Integer id) {
        this.venderId = id;
    }
}
