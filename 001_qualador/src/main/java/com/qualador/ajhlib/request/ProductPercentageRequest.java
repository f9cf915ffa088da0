/*
 * GETs per-product percentage data. On a reply with code 0, it reads the product name, a
 * manufacturer, and the "ppnThreshold" and "ppvPercentage" objects of its data into ordered maps
 * returned by the getters. A transport error reported to handleError only sets a fixed failure
 * code.
 */
package com.qualador.ajhlib.request;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.model.Manufactor;
import com.qualador.ajhlib.model.ProductProperty;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class ProductPercentageRequest extends BaseRequest {
	private String productId;
	private boolean enabled = true;
	private Logger log = Logger.getLogger(getClass());

	private Manufactor manufactor = null;
	List<ProductProperty> propertyList = null;
	List<ProductProperty> extraPropertyList = null;
	private String productName;
	private LinkedHashMap<String, Double> ppvPercentage;
	private LinkedHashMap<String, Double> ppnThreshold;

	public ProductPercentageRequest(ConfigCallback callback) {
		super(callback);
	}

	public String getProductName(){
		return productName;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public LinkedHashMap<String,Double> getPpvPercentage(){
		return ppvPercentage;
	}

	public LinkedHashMap<String,Double> getPpnThreshold(){
		return ppnThreshold;
	}

	// GET
	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getUrl() {
		log.debug("URL = " + BaseConfig.getServerUrl(4) + "priceproperty/percentage/product?id=" + productId);
		return BaseConfig.getServerUrl(4) + "priceproperty/percentage/product?id=" + productId;
	}

	@Override
	public JSONObject getBody() {
		return null;
	}


	@Override
	public void onResponse(JSONObject response) {
	    log.debug("onRequestResponse");

		propertyList = new ArrayList<ProductProperty>();
		extraPropertyList = new ArrayList<ProductProperty>();
    	// The inherited code must be 0 before any of the data is read, so a non-zero code leaves
    	// name, manufacturer and maps as they were.
    	int errCode = code;
        
        if (response != null) {
	        if (errCode == 0) {
	        	JSONObject dataJson = response.optJSONObject("data");
	        	log.debug("onRequestResponse dataJson = " + dataJson);
				productName = dataJson.optString("productName");
				String mfJson = dataJson.optString("manufactor");
				// Gson parses the nested object's string form. optString returns an empty string
				// when the field is absent, and Gson gives null for that, so manufactor may be
				// null.
				manufactor = JsonUtil.getGson().fromJson(mfJson, Manufactor.class);
				if (manufactor != null) {
					log.debug("mManufactor id = " + manufactor.getId() + ", name = " + manufactor.getName());
				}

				//process the threshold
				JSONObject ppnJson = dataJson.optJSONObject("ppnThreshold");
				// Each map is rebuilt on every successful reply, in the iteration order of the
				// JSON object's keys. Empty keys are skipped, and optDouble stores NaN for a value
				// that is not numeric.
				ppnThreshold = new LinkedHashMap<>();
				if (ppnJson != null){
					Iterator it = ppnJson.keys();
					while(it.hasNext()){
						String key = it.next().toString();
						if(!TextUtils.isEmpty(key)){
							ppnThreshold.put(key,ppnJson.optDouble(key));
						}

					}
				}


				//process the percentage
				JSONObject ppvJson = dataJson.optJSONObject("ppvPercentage");
				// Filled the same way as the threshold map: a missing "ppvPercentage" object
				// leaves an empty map, not null.
				ppvPercentage = new LinkedHashMap<>();
				if(ppvJson != null){
					Iterator it = ppvJson.keys();
					while(it.hasNext()){
						String key = it.next().toString();
						if(!TextUtils.isEmpty(key)){
							ppvPercentage.put(key,ppvJson.optDouble(key));
						}
					}
				}
	        }
        }
	}
  
	@Override
	public void handleError(VolleyError err) {
	    log.debug("onRequestErrorResponse err = " + err);
	    // Only the code is recorded; the maps keep what the last successful reply produced, or
	    // null if there was none.
	    setCode(100002);
	}
}
