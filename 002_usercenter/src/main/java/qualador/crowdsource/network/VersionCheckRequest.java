/*
 * Asks the version endpoint under getServerUrl(1) whether the app upgradeType, at version
 * versionCode, has an update. Both setters must be called before execute, because getUrl reads
 * them. onResponse stores the status as the code. On success it also stores the need_update flag
 * and the download URL, which the callback reads through the getters.
 */
package qualador.crowdsource.network;

import qualador.aijihui.util.AppConstants;
import qualador.crowdsource.callback.RequestCallback;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 版本检测请求：向版本接口询问某个应用（appId为AppPlatform的值）是否有新版本
 */
public class VersionCheckRequest extends ApiResponse {
    private Logger logger = Logger.getLogger(getClass());
    private Integer upgradeType = null;
    private String versionCode = null;
    private Boolean needUpdate = false;
    private String downloadUrl = null;

    public VersionCheckRequest(RequestCallback callback) {
        super(callback);
    }

    public void setUpgradeType(Integer upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public Boolean getNeedUpdate() {
        return needUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // Example: upgradeType 5 and versionCode "2.1" give base +
        // "app/version?appId=5&version=2.1". The values are concatenated as they are, with no
        // encoding.
        String url = AppConstants.getServerUrl(1) + "app/version?appId=" + upgradeType + "&version=" + versionCode;
        logger.debug("VersionCheckRequest URL = " + url);
        return url;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("VersionCheckRequest onRequestResponse = " + response.toString());
        // Success is status 0; without a data object needUpdate stays false.
        int status = response.optInt("status");
        setCode(status);
        if (status == 0) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                // optBoolean gives false and optString an empty string for a missing key, so a
                // data object without url yields an empty downloadUrl rather than null.
                needUpdate = data.optBoolean("need_update");
                downloadUrl = data.optString("url");
            }
        }
    }
}
