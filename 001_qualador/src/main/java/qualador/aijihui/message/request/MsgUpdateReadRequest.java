/*
 * Marks a batch of vender messages as read by sending their ids to the update/read endpoint.
 * Callers set the ids with setIds before the request runs, and getBody serialises them. onResponse
 * stores the boolean "data" of a 200 reply in updateResult, or stores "resultMessage" through
 * setCacheKey for other codes. A transport failure goes to handleError, which sets code 100002
 * after the base handling.
 */
package qualador.aijihui.message.request;

import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.android.volley.VolleyError;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgUpdateReadRequest extends BaseRequest {

    private Logger logger = Logger.getLogger(this.getClass());

    String message;
    List<Integer> ids;
    /**
     * Stays null until a 200 reply arrives, so null means no successful reply has been seen.
     */
    Boolean updateResult;

    public MsgUpdateReadRequest(ConfigCallback callback) {
        super(callback);
        message = null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public JSONObject getBody() {
        JSONObject getJsonRequest = new JSONObject();
        try {
            // With ids left null the body is an empty object and no "ids" key is sent, while an
            // empty list still sends [].
            if (ids != null) {
                // Gson writes the list as JSON text such as [3,7], which JSONArray reparses so the
                // value goes into the body as an array rather than a string.
                String idsToChar = GsonProvider.getGson().toJson(ids);
                JSONArray idJson = new JSONArray(idsToChar);
                getJsonRequest.put("ids", idJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("MsgUpdateReadRequest getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public String getUrl() {
        logger.debug("MsgUpdateReadRequest login URL = " + AppConstants.getServerUrl(4) + "vender/messageinfo/update/read");

        return AppConstants.getServerUrl(4) + "vender/messageinfo/update/read";
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("MsgUpdateReadRequest onRequestResponse response = " + response.toString());
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {

            // optBoolean gives false when "data" is absent or not a boolean, so updateResult is
            // false rather than null after any 200 reply.
            Boolean data = response.optBoolean("data");
            updateResult = data;

        } else {
            setCacheKey(response.optString("resultMessage"));
        }

    }

    @Override
    public void handleError(VolleyError error) {
        super.handleError(error);
        // Runs after super.handleError, so this code replaces whatever code the base class may
        // have set.
        setCode(100002);
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }


    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    public Boolean getUpdateResult() {
        return updateResult;
    }
}
