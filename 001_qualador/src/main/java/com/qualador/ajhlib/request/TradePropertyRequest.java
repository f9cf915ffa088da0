/*
 * Loads price properties either for a product, by GET on the product endpoint, or for a trade, by
 * POST to the trade-properties endpoint. The choice depends on whether productId is set. On a
 * reply with code 0, the data array is parsed into ProductProperty objects, sorted with
 * ProductPropertyComparator, marked with setProductProperty(1) and collected into the property
 * list. Any other code stores the reply's "reason" as the error message, and a transport error
 * sets a fixed failure code.
 */
package com.qualador.ajhlib.request;

import com.android.volley.VolleyError;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.model.Manufactor;
import com.qualador.ajhlib.model.ProductProperty;
import com.qualador.ajhlib.model.ProductPropertyComparator;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class TradePropertyRequest extends BaseRequest {
	private Logger log = Logger.getLogger(getClass());
	private String productId;
	private Integer tradeId;
	private boolean includeExtensions = true; 
	private boolean returnManufactor = false; 
	
	private Manufactor manufactor = null;
	List<ProductProperty> propertyList = null;
	List<ProductProperty> extraPropertyList = null;
	List<ProductProperty> hiddenPropertyList = null;
	LinkedHashMap<String, String> propertyMap = null;
	
	public TradePropertyRequest(ConfigCallback callback) {
		super(callback);
	}

	public List<ProductProperty> getPropertyList() { return propertyList; }

	public LinkedHashMap<String, String> getPropertyMap() { return propertyMap; }


	/**
	 * A non-null productId, set here or through setProductId(String), selects product mode for method, URL
	 * and body. Leave it null to query by tradeId.
	 */
	public void setProductId(int productId) {
		this.productId = "" + productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setTradeId(Integer tradeId) {
		this.tradeId = tradeId;
	}
	
	public Manufactor getManufactor() { return manufactor; }

	// GET for a product, POST for a trade
	@Override
	public int getMethod() {
		// These are Volley's Request.Method values, where 0 is GET and 1 is POST.
		return (productId != null) ? 0 : 1;
	}

	@Override
	public String getUrl() {
		if (productId != null) {
			log.debug("GetTradePropertyRequest URL = " + BaseConfig.getServerUrl(4) + "priceproperty/product?id=" + productId);
			return BaseConfig.getServerUrl(4) + "priceproperty/product?id=" + productId;
		} else {
			log.debug("GetTradePropertyRequest URL = " + BaseConfig.getServerUrl(4) + "inspection/trade-properties");
			return BaseConfig.getServerUrl(4) + "inspection/trade-properties";
		}
	}

	@Override
	public JSONObject getBody() {
		JSONObject getJsonRequest = new JSONObject();
		try {
			// With both ids null the trade branch runs, and a null tradeId leaves id_trade out of
			// the body, since putting null removes the key.
			if (productId != null) {
				// Product property API, only need to add an extra parameter id_product
				getJsonRequest.put("id_product", productId);
			} else {
				// TradeProperty API, need to add an extra parameter id_trade
				getJsonRequest.put("id_trade", tradeId);
			}
			// Both flags are sent as true in both modes.
			getJsonRequest.put("includeExtensionProperties", true);
			getJsonRequest.put("return_manufactor", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log.debug("getJsonRequest = " + getJsonRequest.toString());
		return getJsonRequest;
	}


	@Override
	public void onResponse(JSONObject response) {
	    log.debug("onRequestResponse");

		// The lists are recreated for every reply, so after a failed reply propertyList is empty
		// rather than null or the previous results.
		propertyList = new ArrayList<ProductProperty>();
		extraPropertyList = new ArrayList<ProductProperty>();
		hiddenPropertyList = new ArrayList<ProductProperty>();
    	int errCode = code;
        
        if (response != null) {
	        if (errCode == 0) {
	        	String dataJson = response.optString("data");
	        	log.debug("onRequestResponse dataJson = " + dataJson);

		        // optString gives an empty string when data is absent; Gson returns null for it
		        // and nothing is added.
		        List<ProductProperty> listProductProperty =
		        		JsonUtil.getGson().fromJson(dataJson, new TypeToken<List<ProductProperty>>(){}.getType());

				if (listProductProperty != null) {
					log.debug("onRequestResponse product property count = " + listProductProperty.size());
				}

		        if (listProductProperty != null) {
					// Sorting happens in place before marking, so propertyList follows the
					// comparator's order.
					Collections.sort(listProductProperty, new ProductPropertyComparator());

					for (ProductProperty pp: listProductProperty) {
						pp.setProductProperty(1);
						log.debug("pp = " + pp);
						propertyList.add(pp);
					}
		        }
	        } else {
	            setErrorMessage(response.optString("reason"));
	        }
        }
	}
  
	@Override
	public void handleError(VolleyError err) {
	    log.debug("onRequestErrorResponse err = " + err);
		// Only the code is recorded; propertyList keeps whatever the last reply left in it.
		setCode(100002);
	}
}
