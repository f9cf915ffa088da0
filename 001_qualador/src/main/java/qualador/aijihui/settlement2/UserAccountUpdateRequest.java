/*
 * Sends changes to an existing vendor bank account, identified through setUserAccountId, and
 * parses the updated account returned on success. It follows the create request step for step, but
 * sends the account id and no vendor id. Setters fill the fields, getBody builds the JSON, and
 * onResponse stores the result for getUserAccount.
 */
package qualador.aijihui.settlement2;

import qualador.aijihui.extendmodel.vender.VenderUserAccount;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountUpdateRequest extends BaseRequest {

    Integer accountType;
    String bankAccount;
    String bankAccountHolder;
    Integer bankId;
    Integer userAccountId;
    Integer accountProperty;
    String bankProvince;
    String bankCity;
    VenderUserAccount userAccount;
    private Logger log = Logger.getLogger(getClass());

    public UserAccountUpdateRequest(ConfigCallback requestCallBack) {
        super(requestCallBack);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("UseraccountUpdateRequest URL = " + AppConstants.getServerUrl(4) + "vender/useraccount/update");
        return AppConstants.getServerUrl(4) + "vender/useraccount/update";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("bankAccountHolder", bankAccountHolder);
            jsonRequest.put("bankAccount", bankAccount);
            jsonRequest.put("bankId", bankId);
            jsonRequest.put("accountType", accountType);
            jsonRequest.put("accountProperty", accountProperty);
            // The account to change is sent under the key id. If setUserAccountId was never
            // called, that key is removed, because org.json drops null values, and the body names
            // no account.
            jsonRequest.put("id", userAccountId);
            jsonRequest.put("bankProvince", bankProvince);
            jsonRequest.put("bankCity", bankCity);
        } catch (JSONException e) {
            // A JSONException stops filling the body, and the partly built object is still logged
            // and returned.
            e.printStackTrace();
        }
        log.debug("UseraccountUpdateRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {

        log.debug("UseraccountUpdateRequest onRequestResponse = " + jsonResponse.toString());

        // 100001 is set first and then replaced by the response code, which optInt reads as 0 when
        // absent.
        setCode(100001);
        int code = jsonResponse.optInt("code");

        setCode(code);
        // On 200 the data text is parsed into userAccount. Otherwise resultMessage becomes the
        // error message, and userAccount keeps whatever an earlier response left there.
        if (code == 200) {
            userAccount = GsonProvider.fromJson(jsonResponse.optString("data"), VenderUserAccount.class);
            log.debug("UseraccountUpdateRequest onRequestResponse list = " + jsonResponse.optString("data"));
        } else {
            setErrorMessage(jsonResponse.optString("resultMessage"));
        }
    }

    public VenderUserAccount getUserAccount() {
        return userAccount;
    }


    /**
     * setBankAccountHolder sets the account holder name, which is sent as bankAccountHolder.
     */
    public void setBankAccountHolder(String bankAccountHolder) {
        this.bankAccountHolder = bankAccountHolder;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public void setUserAccountId(Integer userAccountId) {
        this.userAccountId = userAccountId;
    }

    public void setAccountProperty(Integer accountProperty) {
        this.accountProperty = accountProperty;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }
}
