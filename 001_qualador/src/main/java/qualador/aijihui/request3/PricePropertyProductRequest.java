/*
 * Fetches the price properties of one product, passed as an id query parameter, with an empty
 * body. On code 200 the data string is parsed into a new list that replaces priceProperties. Other
 * codes keep the previous list and store the resultMessage through cacheKey.
 */
package qualador.aijihui.request3;

import qualador.aijihui.extendmodel.inquiry.PriceProperty;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class PricePropertyProductRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    
    // request parameters
	Integer productId;
	
	// response parameters
	List<PriceProperty> priceProperties = null;
	
	
	public PricePropertyProductRequest(ConfigCallback configCallback) {
        super(configCallback);
    }
	
	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	/**
	 * Null before the first successful reply, and also after one whose data is empty, since Gson
	 * then returns null.
	 */
	public List<PriceProperty> getPriceProperties() {
		return priceProperties;
	}

	@Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "priceproperty/product?id=" + this.productId;
        logger.debug("PricePropertyProductRequest URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();
		
		logger.debug("PricePropertyProductRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
    	logger.debug("PricePropertyProductRequest onRequestResponse = " + result.toString());
		setCode(100001);
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (errorCode == 200) {				
			// The TypeToken keeps the PriceProperty element type for Gson. The field is
			// reassigned, so lists handed out earlier are not updated.
			priceProperties = GsonProvider.getGson().fromJson(result.optString("data"), 
					new TypeToken<List<PriceProperty>>(){}.getType());			
		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}


}
