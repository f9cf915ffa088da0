/*
 * Submits a withdrawal to a bank card and keeps the withdrawal record the server returns. The
 * caller fills a BankcardWithdraw and passes it to setBankcardWithdraw. getBody copies its vender,
 * type, amount and bank account fields into the JSON body posted to the withdraw URL, and
 * onResponse parses "data" into withdrawRecord.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.settlemodel.VenderWithdrawRecord;
import qualador.aijihui.requestmodel.income.BankcardWithdraw;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SettleaccountWithDrawRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());
    BankcardWithdraw bankcardWithdraw;
    VenderWithdrawRecord withdrawRecord;

    /**
     * Both objects are created here so getBody and onResponse have non-null values even if the
     * caller skips setBankcardWithdraw; the body then carries whatever defaults a new
     * BankcardWithdraw has.
     */
    public SettleaccountWithDrawRequest(ConfigCallback configCallback) {
        super(configCallback);
        withdrawRecord = new VenderWithdrawRecord();
        bankcardWithdraw = new BankcardWithdraw();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("SettleaccountWithDrawRequest URL = " + AppConstants.getBaseUrl(4) +
                "settleaccount/withdraw");
        return AppConstants.getBaseUrl(4) +
                "settleaccount/withdraw";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();

        try {
            // Covers setBankcardWithdraw(null); in that case an empty JSON object is posted.
            if (bankcardWithdraw != null) {
                // Each getter's value goes in as is; a null value leaves that key out of the body
                // under org.json's put rules.
                jsonRequest.put("venderId", bankcardWithdraw.getVenderId());
                jsonRequest.put("withdrawType", bankcardWithdraw.getWithdrawType());
                jsonRequest.put("withdrawAmount", bankcardWithdraw.getWithdrawAmount());
                jsonRequest.put("bankId", bankcardWithdraw.getBankId());
                jsonRequest.put("bankAccount", bankcardWithdraw.getBankAccount());
                jsonRequest.put("bankAccountHolder", bankcardWithdraw.getBankAccountHolder());
                jsonRequest.put("bankAccountProperty", bankcardWithdraw.getBankAccountProperty());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("SettleaccountWithDrawRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("SettleaccountWithDrawRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        // On code 200 the server's record replaces the one made in the constructor; otherwise
        // resultMessage is stored as errorMessage and as the cache key.
        if (errorCode == 200) {
            if (response.optString("data") != null) {
                withdrawRecord = JsonUtil.fromJson2(response.optString("data"), VenderWithdrawRecord.class);
            }
        } else {
            errorMessage = response.optString("resultMessage");
            setCacheKey(errorMessage);
        }
    }

    public void setBankcardWithdraw(BankcardWithdraw bankcardWithdraw) {
        this.bankcardWithdraw = bankcardWithdraw;
    }
}
