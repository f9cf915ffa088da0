/*
 * Searches products by manufacturer, keyword, category ids and paging, posting them as JSON, and
 * keeps the matching products in a list. On code 200 onResponse replaces that list with the parsed
 * data, falling back to an empty list. Any other code leaves the list as it was and stores the
 * resultMessage through cacheKey.
 */
package qualador.aijihui.request3;

import qualador.aijihui.extendmodel.inquiry.Product;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchRequest extends BaseRequest {
	private Logger logger = Logger.getLogger(this.getClass());

	// request parameters
	Integer manufacturerId;
	String keyword;
	/**
	 * Page number and size are sent as given; null leaves either one out of the body.
	 */
	Integer page;
	Integer pageSize;
	
	/**
	 * Null omits categoryIds; a list such as [3, 7] is sent as a JSON array.
	 */
	List<Integer> categoryIds;
	
	// response parameters
	List<Product> products = new ArrayList<Product>();
	
	public ProductSearchRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

	public void setCategoryIds(List<Integer> categoryIds) {
		this.categoryIds = categoryIds;
	}

	/**
	 * Stores into manufacturerId, which getBody sends under the key manufacturerId.
	 */
	public void setBrandId(Integer manufacturerId) {
		this.manufacturerId = manufacturerId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public List<Product> getProducts() {
		return products;
	}

	@Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // The log line shows only the base URL; the product/search path is appended after it.
        logger.debug("ProductSearchRequest URL = " + AppConstants.getBaseUrl(4));
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "product/search";
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();

		try {
    		// put drops null values, so unset search fields are absent rather than null.
    		jsonRequest.put("manufacturerId", manufacturerId);
    		jsonRequest.put("keyword", keyword);
    		jsonRequest.put("page", page);
    		jsonRequest.put("pageSize", pageSize);
    		
    		if(categoryIds != null){
        		String catIdsString = GsonProvider.getGson().toJson(categoryIds);
        		// Reparsing the Gson output gives a real JSONArray nested in the body.
        		JSONArray catIdsArray = new JSONArray(catIdsString);
        		jsonRequest.put("categoryIds", catIdsArray);    			
    		}

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("ProductSearchRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
    	logger.debug("ProductSearchRequest onRequestResponse = " + result.toString());
		setCode(100001);
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (errorCode == 200) {				
			if(result.optString("data") != null){
				products = GsonProvider.getGson().fromJson(result.optString("data"), 
						new TypeToken<List<Product>>(){}.getType());
				// Gson returns null for empty data; the empty list keeps getProducts from
				// returning null.
				if(products == null){
					products = new ArrayList<Product>();
				}

			}

		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}


}
