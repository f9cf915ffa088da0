/*
 * Fetches the app names for a product id and reduces them to AppProperty objects, one per distinct
 * name prefix before the first dot. onResponse runs after BaseRequest has set the result code.
 * getAppProperties then returns the list, or null if the code was nonzero or the reply carried no
 * data.
 */
package com.qualador.ajhlib.request;

import android.text.TextUtils;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.model.AppProperty;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class AppPropertyRequest extends BaseRequest {

    private Logger logger = Logger.getLogger(getClass());

    private List<AppProperty> appProperties = null;
    private String productId;

    /**
     * @param listener 请求回调接口
     */
    public AppPropertyRequest(ConfigCallback listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        logger.debug("GetAppKeysForProductRequest URL = " + BaseConfig.getServerUrl(4) + "inspection/apm/appnamecode/product?productId=" + productId);

        return BaseConfig.getServerUrl(4) + "inspection/apm/appnamecode/product?productId=" + productId;
    }

    public void setProductId(int productId) {
        // Stored as text only so it can be concatenated into the URL.
        this.productId = "" + productId;
    }

    /**
     * A linear scan, so removing duplicates from n names costs up to n squared comparisons.
     */
    private boolean containsJsonKey(List<AppProperty> list, String key) {
        boolean isExist = false;
        for (AppProperty appProperty : list) {
            if (appProperty.getJsonKey().equals(key)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public void onResponse(JSONObject rsp) {
        logger.debug("GetAppKeysForProductRequest onRequestResponse = " + rsp.toString());

        int code = getCode();
        if (rsp != null && code == 0) {
            // With a null fallback, a missing data field counts as empty and the list stays null.
            String data = rsp.optString("data", null);
            if (!TextUtils.isEmpty(data)) {

                List<String> appNames = JsonUtil.getGson().fromJson(rsp.optString("data"), new TypeToken<List<String>>() {
                }.getType());
                if (appNames != null) {
                    appProperties = new ArrayList<AppProperty>();

                    for (String s : appNames) {
                        // Only the part before the first dot is kept, and repeats are dropped in
                        // first-seen order, e.g. ["a.x", "a.y", "b"] yields keys a and b. A name
                        // made only of dots splits into an empty array, which the length check
                        // skips.
                        String[] keys = s.split("\\.");
                        if (keys != null && keys.length > 0 && !containsJsonKey(appProperties, keys[0])) {
                            AppProperty appProperty = new AppProperty();
                            appProperty.setJsonKey(keys[0]);
                            appProperties.add(appProperty);
                        }
                    }
                }
            }
        }
    }

    public List<AppProperty> getAppProperties() {
        return this.appProperties;
    }
}
