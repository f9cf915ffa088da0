/*
 * Logs a vendor in by posting an account and password, then parses the reply into a Vender. A
 * caller sets the account and password before the request runs, and getBody reads them. onResponse
 * stores the response code, then either the parsed Vender or the server's message. A network
 * failure goes through handleError instead, which overwrites the code with a fixed value.
 */
package qualador.aijihui.request;

import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.android.volley.VolleyError;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderLoginRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    private String account;
    private String password;
    /**
     * Stays null until a reply with code 200 is parsed, so getVender returns null after a failed
     * login or before any reply.
     */
    private Vender vender = null;

    public VenderLoginRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        // 1 equals the value of Volley's Request.Method.POST.
        return 1;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("venderAccount", account);
            jsonRequest.put("venderPwd", password);
            // venderCategory is always the fixed value 2; org.json's put removes a key whose value
            // is null, so an unset account or password is left out of the body.
            jsonRequest.put("venderCategory", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    @Override
    public String getUrl() {
        logger.debug("LoginNewRequest login URL = " + AppConstants.getBaseUrl(4) + "vender/login");
        return AppConstants.getBaseUrl(4) + "vender/login";
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("LoginNewRequest onRequestResponse response = " + response.toString());
        // optInt returns 0 when code is missing or not numeric, so such a reply takes the error
        // branch.
        int responseCode = response.optInt("code");
        this.setCode(responseCode);
        if (responseCode == 200) {
            vender = GsonProvider.fromJson(response.optString("data"), Vender.class);
        } else {
            this.setErrorMessage(response.optString("resultMessage"));
        }
    }

    @Override
    public void handleError(VolleyError error) {
        super.handleError(error);
        // Setting the fixed code after the superclass call makes it the value left on the request.
        this.setCode(100002);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Vender getVender() {
        return vender;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
