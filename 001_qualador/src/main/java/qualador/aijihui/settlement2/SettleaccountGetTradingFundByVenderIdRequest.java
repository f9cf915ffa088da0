/*
 * Asks the server for one vender's trading fund and keeps it as the raw string from the reply. The
 * vender id set by setVenderId goes into the path and the body is an empty JSON object. onResponse
 * stores "data" unparsed for getTradingFund.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.settlemodel.VenderSettleAccount;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class SettleaccountGetTradingFundByVenderIdRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());

    Integer venderId;
    VenderSettleAccount settleAccount = new VenderSettleAccount();
    /**
     * Stays null until a reply with code 200 arrives, so callers should expect null before that or
     * after an error reply.
     */
    String tradingFund = null;
    public SettleaccountGetTradingFundByVenderIdRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("SettleaccountGetTradingFundByVenderIdRequest URL = " + AppConstants.getBaseUrl(4) +
                "settleaccount/gettradingfund/" + venderId);
        return AppConstants.getBaseUrl(4) +
                "settleaccount/gettradingfund/" + venderId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        log.debug("SettleaccountGetTradingFundByVenderIdRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("SettleaccountGetTradingFundByVenderIdRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            // Kept as text: optString turns a numeric value into its string form and gives "" when
            // "data" is absent.
            tradingFund = response.optString("data");
        } else {
            errorMessage = response.optString("resultMessage");
            setCacheKey(errorMessage);
        }
    }

    public void setVenderId(Integer id) {
        this.venderId = id;
    }
    public String getTradingFund(){
        return tradingFund;
    }
}
