/*
 * Looks up the price property unit for one order, passing orderNo in the query string and sending
 * an empty body. On code 200 the data string becomes pricePropertyUnit. Any other code keeps the
 * resultMessage through cacheKey and leaves the field as it was.
 */
package qualador.aijihui.request3;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class OrderPricePropertyUnitRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
	String orderNo = null;
	String pricePropertyUnit = null;

	
	public OrderPricePropertyUnitRequest(ConfigCallback configCallback) {
        super(configCallback);
    }	
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}	

	/**
	 * Null until a successful reply has been handled.
	 */
	public String getPricePropertyUnit() {
		return pricePropertyUnit;
	}

	@Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "order/pricepropertyunit?orderNo=" + this.orderNo;
        logger.debug("OrderPricePropertyUnitRequest URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();
		
		logger.debug("OrderPricePropertyUnitRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
    	logger.debug("OrderPricePropertyUnitRequest onRequestResponse = " + result.toString());
		setCode(100001);
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (errorCode == 200) {				
			// optString returns an empty string, not null, when data is absent.
			this.pricePropertyUnit = result.optString("data");
		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}


}
