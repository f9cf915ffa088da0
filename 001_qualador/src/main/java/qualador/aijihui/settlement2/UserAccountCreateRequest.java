/*
 * Sends a new bank account for a vendor. The setters fill the account fields, getBody maps them to
 * JSON keys, and onResponse parses the created account on success for getUserAccount to return.
 * Unset fields are left out of the body, because org.json removes a key whose value is null.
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

public class UserAccountCreateRequest extends BaseRequest {


    Integer venderId;
    Integer accountType;
    String bankAccount;
    String bankAccountHolder;
    Integer accountProperty;
    Integer bankId;
    String bankProvince;
    String bankCity;
    VenderUserAccount userAccount;
    private Logger log = Logger.getLogger(getClass());

    public UserAccountCreateRequest(ConfigCallback requestCallBack) {
        super(requestCallBack);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("UseraccountCreateRequest URL = " + AppConstants.getServerUrl(4) + "vender/useraccount/create");
        return AppConstants.getServerUrl(4) + "vender/useraccount/create";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("bankAccountHolder", bankAccountHolder);
            jsonRequest.put("bankAccount", bankAccount);
            jsonRequest.put("bankId", bankId);
            // venderId ties the new account to a vendor. The update request has no such key and
            // names the account by id instead.
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("accountType", accountType);
            jsonRequest.put("accountProperty", accountProperty);
            jsonRequest.put("bankProvince", bankProvince);
            jsonRequest.put("bankCity", bankCity);
        } catch (JSONException e) {
            // A JSONException stops filling the body, and the partly built object is still logged
            // and returned.
            e.printStackTrace();
        }
        log.debug("UseraccountCreateRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        log.debug("UseraccountCreateRequest onRequestResponse = " + jsonResponse.toString());

        // 100001 is set first and then replaced by the response code, which optInt reads as 0 when
        // absent.
        setCode(100001);
        int code = jsonResponse.optInt("code");

        setCode(code);

        // On 200 the data text is parsed into userAccount and logged. Otherwise resultMessage
        // becomes the error message, and userAccount keeps its earlier value, which is null on a
        // fresh request.
        if (code == 200) {
            userAccount = GsonProvider.fromJson(jsonResponse.optString("data"), VenderUserAccount.class);

            log.debug("UseraccountCreateRequest onRequestResponse list = " + jsonResponse.optString("data"));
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

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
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
