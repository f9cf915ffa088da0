/*
 * Fetches the SKUs of one product, with the id in the query string, into a list that every reply
 * clears first. With code 0 and a data array, Gson turns data into SKU objects that are added to
 * the list; any other code stores the reply's "reason" as the error message.
 */
package com.qualador.ajhlib.request;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.model.SKU;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class SkuRequest extends BaseRequest {
    private Logger log = Logger.getLogger(getClass());

    /**
     * With no product id set, -1 goes into the query string.
     */
    private int productId = -1;
    private ArrayList<SKU> skus = new ArrayList<>();

    public SkuRequest(ConfigCallback callback) {
        super(callback);
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public ArrayList<SKU> getSkus() {
        return skus;
    }


    @Override
    public void onResponse(JSONObject response) {
        log.debug("onRequestResponse response = " + response.toString());

        // Clearing first means a failed reply leaves getSkus empty rather than holding the
        // previous results; getSkus returns this live list.
        skus.clear();
        if (response != null) {
            if (code == 0) {
                if (response.optJSONArray("data") != null) {
                    // data is re-read as a string so Gson can map it to SKU objects; a non-array
                    // data adds nothing.
                    List<SKU> skuList = JsonUtil.getGson().fromJson(response.optString("data"), new TypeToken<List<SKU>>() {
                    }.getType());
                    if (skuList != null) {
                        skus.addAll(skuList);
                    }

                }
            } else {
                setErrorMessage(response.optString("reason"));
            }
        }

    }

    @Override
    public String getUrl() {
        return BaseConfig.getServerUrl(4) + "sku/product?productId=" + productId;
    }

    @Override
    public JSONObject getBody() {
        return null;
    }
}
