/*
 * Fetches the price-name ids mapped to one product, with the product id in the query string. The
 * reply's data, a JSON array of integers, is parsed into a list returned by getPriceNameIds.
 * Method and body are not overridden here, so they come from BaseRequest.
 */
package com.qualador.ajhlib.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.JsonUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class MappedPricePropertyRequest extends BaseRequest {
	private Logger log = Logger.getLogger(getClass());
	/**
	 * An int defaulting to 0, so the URL carries productId=0 if the setter is never called.
	 */
	private int productId;
	private List<Integer> priceNameIds = null;
	public MappedPricePropertyRequest(ConfigCallback callback) {
		super(callback);
	}

	@Override
	public String getUrl() {
		log.debug("GetMappedPricePropertyListForProductRequest URL = " + BaseConfig.getServerUrl(4) + "inspection/apm/pricenameid/product?productId=" + productId);
		return BaseConfig.getServerUrl(4) + "inspection/apm/pricenameid/product?productId=" + productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}


	@Override
	public void onResponse(JSONObject response) {
	    log.debug("onRequestResponse = " + response.toString());

	    int errCode = code;
	    if (response != null && errCode == 0) {
	    	// The list stays null unless the code is 0 and data is non-empty; a failed reply
	    	// leaves the earlier list in place.
	    	String data = response.optString("data", null);
	    	if (!TextUtils.isEmpty(data)) {
		        priceNameIds = JsonUtil.getGson().fromJson(data, new TypeToken<List<Integer>>(){}.getType());
	    	}
	    }
	}

	public List<Integer> getPriceNameIds() {
		return priceNameIds;
	}

}
