/*
 * Requests a vendor's business information with a GET whose query carries venderId, and keeps the
 * raw data string from the reply. onResponse stores the server code. On 200 it keeps the data text
 * in result; otherwise it passes the resultMessage to setErrorMessage.
 */
package qualador.aijihui.request2;

import qualador.aijihui.extendmodel.authbookmodel.BusinessInfo;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.callback.ConfigCallback;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 获取授权书
 */

public class GetAuthBookRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    BusinessInfo businessInfo = null;

    /**
     * Holds data as raw text without parsing. It stays null before a 200 reply, and optString
     * makes it an empty string when a 200 reply has no data key.
     */
    String result = null;
    Integer venderId = null;

    public GetAuthBookRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        logger.debug("GetAuthBookRequest URL = " + AppConstants.getBaseUrl(4) + "vender/busiinfo?venderId=" + venderId);
        // An unset venderId is concatenated as the text null.
        return AppConstants.getBaseUrl(4) + "vender/busiinfo?venderId=" + venderId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        logger.debug("GetAuthBookRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("GetAuthBookRequest onRequestResponse = " + response.toString());
        this.setCode(100001);
        // A local int holds the code here; a missing code reads as 0 and takes the else branch.
        int responseCode = response.optInt("code");
        this.setCode(responseCode);
        if (responseCode == 200) {
            result = response.optString("data");
            logger.debug("GetAuthBookRequest onRequestResponse list = " + response.optString("data"));
        } else {
            this.setErrorMessage(response.optString("resultMessage"));
        }
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public String getResult() {
        return result;
    }
}
