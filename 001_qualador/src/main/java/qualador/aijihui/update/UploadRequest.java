/*
 * Targets the server's common/upload path and, once a response arrives, keeps the string under
 * data as the uploaded file's URL.
 */
package qualador.aijihui.update;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class UploadRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(getClass());
    private String uploadedUrl = null;

    public UploadRequest(ConfigCallback callback) {
        super(callback);
    }

    public String getUploadedUrl() {
        return uploadedUrl;
    }

    @Override
    public String getUrl() {
        return AppConstants.getServerUrl(4) + "common/upload";
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("response = " + response);
        // Cleared first so a reused request does not keep the URL from an earlier call when this
        // reply is not a success.
        uploadedUrl = null;
        if (code == 0) {
            // The null fallback means a missing data key leaves uploadedUrl null rather than an
            // empty string.
            uploadedUrl = response.optString("data", null);
        }
    }
}
