/*
 * Asks the server whether a newer app build exists and exposes the answer through getNeedUpdate
 * and getUpdateUrl. setVersion must be called before the URL is built, since getUrl puts it in the
 * query; onResponse then fills the result fields from the reply.
 */
package qualador.aijihui.update;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class AppVersionRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(getClass());
    private String version = null;
    private Integer versionCode = null;
    private Boolean needUpdate = false;
    private String updateUrl = null;
    private String readme = null;

    public AppVersionRequest(ConfigCallback callback) {
        super(callback);
    }

    public void setVersion(String version) {
        this.version = version;
    }
    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }
    public Boolean getNeedUpdate() {
        return needUpdate;
    }
    public String getUpdateUrl() {
        return updateUrl;
    }

    @Override
    public int getMethod() {
        return 0;
    }
    @Override
    public String getUrl() {
        logger.debug("AppVersionRequest URL = " + AppConstants.getServerUrl(1) + "app/version?appId=21" + "&version=" + version);
        // version is appended without encoding; if setVersion was never called, the query carries
        // the text "null".
        return AppConstants.getServerUrl(1) + "app/version?appId=21" + "&version=" + version;
    }
    @Override
    public void onResponse(JSONObject response) {
        logger.debug("AppVersionRequest onRequestResponse = " + response.toString());
        setCode(100001);
        // optInt gives 0 when status is missing or not numeric, and 0 takes the branch below.
        int status = response.optInt("status");
        setCode(status);
        if (status == 0) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                // optBoolean gives false for a missing key and optString an empty string, so
                // updateUrl is empty rather than null when no url is sent.
                needUpdate = data.optBoolean("need_update");
                updateUrl = data.optString("url");
                readme = data.optString("readme");
            }
        }
    }
}
