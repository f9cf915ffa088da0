/*
 * Sends one status value for a list of vender ids in a single request and reads back a boolean
 * result. setStatus and setVendorIds fill the body. onResponse stores the reply code and, on 200,
 * the boolean in data, which getResult returns.
 */
package qualador.aijihui.request.vender;

import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量审核Request
 */
public class VenderResetStatusRequest extends BaseRequest {

    private Logger logger = Logger.getLogger(getClass());
    /**
     * Starts false and changes only on a 200 reply, so getResult gives false before any reply and
     * keeps the last value after a failed one.
     */
    Boolean result = false;

    List<Integer> vendorIds;
    Integer status;

    public VenderResetStatusRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        logger.debug("VenderResetStatusRequest URL = " + AppConstants.getBaseUrl(4) + "vender/resetstatus");
        return AppConstants.getBaseUrl(4) + "vender/resetstatus";

    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("venderStatus", this.status);
            // With no list set, venderIds is left out of the body. An empty list is sent as an
            // empty array.
            if (null != vendorIds) {
                // Gson turns the list into JSON text, which is parsed into a JSONArray. For
                // example, ids 3 and 7 become [3,7] under venderIds.
                String param = GsonProvider.getGson().toJson(vendorIds);
                jsonObject.put("venderIds", new JSONArray(param));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("VenderResetStatusRequest getJsonRequest = " + jsonObject.toString());
        return jsonObject;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        logger.debug("VenderResetStatusRequest onRequestResponse = " + jsonObject.toString());
        setCode(100001);
        int code = jsonObject.optInt("code");
        setCode(code);
        if (code == 200) {
            // optBoolean gives false when data is missing or cannot be read as a boolean.
            result = jsonObject.optBoolean("data");
            logger.debug("VenderResetStatusRequest onRequestResponse list = " + jsonObject.optString("data"));
        } else {
            this.setErrorMessage(jsonObject.optString("resultMessage"));
        }
    }

    public void setVendorIds(List<Integer> vendorIds) {
        this.vendorIds = vendorIds;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getResult() {
        return result;
    }
}
