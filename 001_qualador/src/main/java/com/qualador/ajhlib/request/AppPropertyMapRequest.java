/*
 * Fetches the AppPropertyMap records for one product id. The caller sets the product id before
 * executing. BaseRequest builds the URL from getUrl, sets the result code from the reply and then
 * calls onResponse. onResponse fills the list that getAppPropertyMaps returns once the callback
 * has fired.
 */
package com.qualador.ajhlib.request;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.model.AppPropertyMap;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppPropertyMapRequest extends BaseRequest {

    private Logger logger = Logger.getLogger(getClass());

    private List<AppPropertyMap> appPropertyMaps = null;
    private String productId;

    /**
     * @param listener 请求回调接口
     */
    public AppPropertyMapRequest(ConfigCallback listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        logger.debug("GetAppKeysForProductRequest URL = " + BaseConfig.getServerUrl(4) + "inspection/pricename2appname/product?productId=" + productId);

        // productId is appended as is, without URL encoding; until setProductId is called the
        // query reads productId=null.
        return BaseConfig.getServerUrl(4) + "inspection/pricename2appname/product?productId=" + productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public void onResponse(JSONObject rsp) {
        logger.debug("onRequestResponse = " + rsp.toString());
        int code = getCode();
        // getCode() already holds the code BaseRequest derived from the reply's status or code
        // field, because onResponse runs after that step.
        if (rsp != null && code == 0) {
            // The list stays null when the code is nonzero. It becomes empty when the call
            // succeeded but data is not a JSON array; otherwise Gson parses the array from its
            // string form.
            appPropertyMaps = new ArrayList<AppPropertyMap>();
            JSONArray data = rsp.optJSONArray("data");
            if (data != null) {
                List<AppPropertyMap> list = JsonUtil.getGson().fromJson(rsp.optString("data"), new TypeToken<List<AppPropertyMap>>() {
                }.getType());
                if (list != null) {
                    appPropertyMaps.addAll(list);
                }
            }
        }
    }

    public List<AppPropertyMap> getAppPropertyMaps() {
        return this.appPropertyMaps;
    }
}
