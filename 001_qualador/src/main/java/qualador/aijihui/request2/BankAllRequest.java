/*
 * Loads the full bank list with a GET and decodes it into Bank objects. onResponse stores the
 * server code. On 200 it replaces banks with the decoded data and logs that data; otherwise it
 * passes the resultMessage to setErrorMessage.
 */
package qualador.aijihui.request2;

import qualador.aijihui.extendmodel.common.Bank;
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
 * 请求银行列表
 */

public class BankAllRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    /**
     * Starts empty, so getBanks returns a list before any reply; a success replaces it with a new
     * list.
     */
    List<Bank> banks = new ArrayList<>();
    /**
     * Kept with a getter and setter; neither getUrl nor getBody uses it.
     */
    Integer bankId = null;

    public BankAllRequest(ConfigCallback callback) {
        super(callback);
    }

    public List<Bank> getBanks() {
        return banks;
    }

    public Integer getBankId() {
        return bankId;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        logger.debug("BankAllRequest URL = " + AppConstants.getBaseUrl(4) + "bank/all");
        return AppConstants.getBaseUrl(4) + "bank/all";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();

        logger.debug("BankAllRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("BankAllRequest onRequestResponse = " + response.toString());
        this.setCode(100001);
        // A local int holds the code here rather than the inherited errorCode; optInt yields 0 for
        // a missing code, which takes the else branch.
        int responseCode = response.optInt("code");
        this.setCode(responseCode);
        if (responseCode == 200) {
            banks = GsonProvider.getGson().fromJson(response.optString("data"), new TypeToken<List<Bank>>() {
            }.getType());
            logger.debug("BankAllRequest onRequestResponse list = " + response.optString("data"));
        } else {
            this.setErrorMessage(response.optString("resultMessage"));
        }
    }

}
