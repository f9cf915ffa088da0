/*
 * Builds the price inquiry POST for a product. The body sends the selected property value ids and,
 * when the caller supplied app-detected units, splits the selection into app, threshold and manual
 * groups; otherwise it sends threshold units read from stored configuration. With no product id
 * set, the request goes to the inquiry-gap endpoint instead of inquiry. A successful reply yields
 * a top price and a key, read through getTopPrice and getKey. reset clears the inquiry inputs and
 * the stored results so the object can be reused for another inquiry.
 */
package com.qualador.ajhlib.request;

import android.text.TextUtils;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.model.ProductProperty;
import com.qualador.ajhlib.util.AppUtils;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryProductRequest extends BaseRequest {
	private Logger log = Logger.getLogger(getClass());
	private String productId;

	// used to save local cache ids
	private String propertyValueIds;
	private String extensionPropertyValueIds;
	private boolean thresholdEnabled = true;
		
	private String appUnits;
	private String thresholdUnits;
	private boolean useCachedUnits = false;
	
	/**
	 * Stays -1 until a reply with code 0 carries a data object; optInt then gives data's topPrice,
	 * or 0 if that field is absent.
	 */
	private int topPrice = -1;
	private String key = null;
    private Integer agentId = null;
    private Integer merchantId = null;

	public InquiryProductRequest(ConfigCallback callback) {
		super(callback);
	}

	@Override
	public void reset(){
		super.reset();
        productId = null;
        propertyValueIds = null;
        extensionPropertyValueIds = null;
        appUnits = null;
        thresholdUnits = null;
        topPrice = -1;
        key = null;
		agentId = null;
		merchantId = null;
    }

	public String getKey() {
		return key;
	}

	public int getTopPrice() { return topPrice; }

	public void setProductId(int productId) {
		// The id is kept as a string. Once it is set, getUrl uses the inquiry endpoint rather than
		// inquiry-gap.
		this.productId = "" + productId;
	}

	public void setPropertyValueIds(String propertyValueIds) {
		this.propertyValueIds = propertyValueIds;
	}

	public void setAppUnits(String appUnits) {
		this.appUnits = appUnits;
	}

	public void setThresholdUnits(String thresholdUnits) {
		this.thresholdUnits = thresholdUnits;
	}

	// POST
	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public String getUrl() {
		if (productId != null) {
			log.debug("InquiryProductRequest URL = " + BaseConfig.getServerUrl(4) + "inquiry");
			return BaseConfig.getServerUrl(4) + "inquiry";
		} else {
			log.debug("InquiryProductRequest URL = " + BaseConfig.getServerUrl(4) + "inspection/inquiry-gap");
			return BaseConfig.getServerUrl(4) + "inspection/inquiry-gap";
		}
	}

	@Override
	public JSONObject getBody() {
		JSONObject getJsonRequest = new JSONObject();

		// App units supplied by the caller switch the body to the app/threshold/manual split.
		// Without them, the threshold ids come from the stored hidden property list.
		boolean isAppInquiryKeySetByCaller = (appUnits != null);

		try {
			getJsonRequest.put("productId", productId);
			if (merchantId != null){
				getJsonRequest.put("merchantId", merchantId);
			}
			if (agentId != null){
				getJsonRequest.put("agentId", agentId);
			}

			log.debug("isAppInquiryKeySetByCaller = " + isAppInquiryKeySetByCaller);

			// Load the original product property list
			List<ProductProperty> originPropertyList = null;
			// The stored original property list feeds the logging helpers and refreshSelection. A
			// missing or empty entry leaves it null.
			String originPropertyListJson = BaseConfig.getString2("origin_product_property_list", null);
			if (!TextUtils.isEmpty(originPropertyListJson)) {
				originPropertyList =
						JsonUtil.getGson().fromJson(originPropertyListJson, new TypeToken<List<ProductProperty>>(){}.getType());
			}
			AppUtils.logPropertyList(originPropertyList);

			String strThresholdUnits = null;

			if (isAppInquiryKeySetByCaller) {
				log.debug("mStrAppInquiryUnits = " + appUnits);
				log.debug("mStrThresholdInquiryUnits = " + thresholdUnits);
			} else {
				if (thresholdEnabled) {
					// In case using saved threshold value
					String hiddenProductPropertyJson = BaseConfig.getString2("threshold_hidden_product_property_list", null);
					if (!TextUtils.isEmpty(hiddenProductPropertyJson)) {
						List<ProductProperty> listProductProperty =
								JsonUtil.getGson().fromJson(hiddenProductPropertyJson, new TypeToken<List<ProductProperty>>(){}.getType());
						log.debug("listProductProperty = " + listProductProperty);
						// The order matters: the threshold ids are joined first, then the cached
						// selection is split, refreshed against them and rejoined. This way
						// propertyValueIds, which is sent below, already reflects the stored
						// threshold.
						strThresholdUnits = AppUtils.joinSelectedIds(listProductProperty);

						// Refresh cached inquiry items
						List<Integer> cachedInquiry = AppUtils.splitToIntList(propertyValueIds);
						AppUtils.refreshSelection(strThresholdUnits, cachedInquiry, originPropertyList);
						propertyValueIds = AppUtils.joinIntegers(cachedInquiry);
					}
				}
			}

			log.debug("Dump inquiry units");
			AppUtils.logInquiryIds(propertyValueIds, originPropertyList);

			// Both id strings go out as JSON arrays built by splitToJsonArray, and unlike appUnits
			// they are not sent as raw strings.
			getJsonRequest.put("pricePropertyValueIds", AppUtils.splitToJsonArray(propertyValueIds));

			getJsonRequest.put("extensionPricePropertyValueIds", AppUtils.splitToJsonArray(extensionPropertyValueIds));

			if (appUnits != null) {
				// appUnits is sent as the raw comma string, while the manual ids below go out as a
				// JSON array.
				getJsonRequest.put("idPricePropertyValuesByApp", appUnits);

				// Manual selected units = all selected units - app detected units - threshold units
				List<Integer> cachedInquiry = AppUtils.splitToIntList(propertyValueIds);
				List<Integer> appUnitList = AppUtils.splitToIntList(appUnits);
				cachedInquiry = AppUtils.excludeValues(cachedInquiry, appUnitList);

				// log app units
				log.debug("Dump App units");
				AppUtils.logInquiryIds(appUnits, originPropertyList);

				List<Integer> thresholdUnitList = AppUtils.splitToIntList(thresholdUnits);
				cachedInquiry = AppUtils.excludeValues(cachedInquiry, thresholdUnitList);

				// log threshold units
				log.debug("Dump Threshold units");
				AppUtils.logInquiryIds(thresholdUnits, originPropertyList);

				getJsonRequest.put("idPricePropertyValuesByManual", AppUtils.toJsonArray(cachedInquiry));

				// log rest manual units
				log.debug("Dump Manual units");
				AppUtils.logInquiryItems(cachedInquiry, originPropertyList);
			} else {
				if (thresholdEnabled) {
					// strThresholdUnits is still null here when no hidden property list was
					// stored, and it is null whenever app units were supplied.
					getJsonRequest.put("threshold_inquiry_units", AppUtils.splitToJsonArray(strThresholdUnits));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log.debug("getJsonRequest = " + getJsonRequest.toString());

		return getJsonRequest;
	}
	

	@Override
	public void onResponse(JSONObject response) {
		log.debug("InquiryProductRequest onRequestResponse response = " + response.toString());

	    // The inherited code must be 0 for data to be read; otherwise topPrice and key keep their
	    // earlier values, which are -1 and null after reset.
	    int errCode = code;
        if (response != null && errCode == 0) {
        	JSONObject json = response.optJSONObject("data");
        	if (json != null) {
				topPrice = json.optInt("topPrice");
				// optString gives an empty string, not null, when data has no key.
				key = json.optString("key");
        		log.debug("InquiryProductRequest onRequestResponse mIntNewPrice = " + topPrice);
        	}
        }  
	}
    /**
     * agentId and merchantId are added to the body only when non-null, so leaving them unset omits
     * them entirely.
     */
    public void setAgentId(Integer id){
        agentId = id;
    }
    public void setMerchantId(Integer id){
        merchantId = id;
    }
}
