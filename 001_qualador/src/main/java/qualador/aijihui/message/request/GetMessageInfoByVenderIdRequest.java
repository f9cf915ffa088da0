/*
 * Builds a request that fetches the message-info list for one vender id. getUrl puts venderId into
 * the query string, getBody sends an empty JSON object, and onResponse turns the reply into a
 * list. On code 200 Gson parses the "data" string into VenderMessageInfo objects. On any other
 * code the "resultMessage" text is stored through setCacheKey.
 */
package qualador.aijihui.message.request;

import qualador.aijihui.extendmodel.message.VenderMessageInfo;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GetMessageInfoByVenderIdRequest extends BaseRequest {

    private Logger logger = Logger.getLogger(getClass());

    Integer venderId;
    Vender vender = null;
    /**
     * Starts empty, and a 200 reply replaces it with Gson's parse of "data". If "data" is missing,
     * optString gives an empty string, for which Gson returns null.
     */
    List<VenderMessageInfo> messageInfos = new ArrayList<>();

    public GetMessageInfoByVenderIdRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // venderId is concatenated as is, so an unset id yields the literal query text
        // venderId=null.
        logger.debug("GetMessageInfoByVenderIdRequest URL = " + AppConstants.getServerUrl(4) + "vender/messageinfo/getbyvenderid?venderId=" + venderId);
        return AppConstants.getServerUrl(4) + "vender/messageinfo/getbyvenderid?venderId=" + venderId;
    }

    @Override
    public JSONObject getBody() {
        JSONObject getJsonRequest = new JSONObject();

        logger.debug("GetMessageInfoByVenderIdRequest getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("GetMessageInfoByVenderIdRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            String data = response.optString("data");

            messageInfos = GsonProvider.getGson().fromJson(data,
                    new TypeToken<List<VenderMessageInfo>>() {
                    }.getType());
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }
}
