/*
 * Posts a request for order statistics, sending any of mobile, identity number, duration, product
 * id and imei. getBody sends only the fields that are set. On code 200 onResponse reads
 * maxOrderCount and userOrderCount from the data object; otherwise it keeps the resultMessage
 * through cacheKey. reset clears four of the request fields so the object can be reused.
 */
package qualador.aijihui.request3;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatisticRequest extends BaseRequest {
	private Logger logger = Logger.getLogger(this.getClass());
	
	// request parameters
	private String userMobile = null;
	private String userIdentityNo = null;
	private Integer duration = null;
	private Integer productId;
	private String imei;
	
	// response parameters
	private int maxOrderCount;
	/**
	 * Both counts start at 0 and change only when a 200 reply carries a data object.
	 */
	private int userOrderCount;
		
	public OrderStatisticRequest(ConfigCallback configCallback) {
        super(configCallback);
    }
	
	@Override
	public void reset(){
		super.reset();
		
		// imei is not cleared here, nor are the two counts, so they carry into the next use until
		// set again.
		this.userMobile = null;				
		this.userIdentityNo = null;				
		this.duration = null;
		this.productId = null;
	}	
	
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "rc/ajh/orderstatistic";
        logger.debug("URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();

		try {
			// Each parameter is optional and is added only when non-null; for example, setting
			// only userMobile and productId gives a body with just those two keys.
			if(this.userMobile != null){
				jsonRequest.put("userMobile", this.userMobile);
			}
    		
    		if(this.userIdentityNo != null){
    			jsonRequest.put("userIdentityNo", this.userIdentityNo);
    		}
    				
    		if(this.duration != null){
    			jsonRequest.put("duration", this.duration);
    		}
    		
    		if(this.productId != null){
    			jsonRequest.put("productId", this.productId);
    		}
    		
    		if(this.imei != null){
    			jsonRequest.put("imei", this.imei);
    		}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
    	logger.debug("onRequestResponse = " + result.toString());
		setCode(100001);
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (errorCode == 200) {		
			JSONObject data = result.optJSONObject("data");
			// Without a data object the counts keep their previous values; a missing key inside it
			// reads as 0.
			if(data != null){
				this.maxOrderCount = data.optInt("maxOrderCount", 0);
				this.userOrderCount = data.optInt("userOrderCount", 0);
			}
		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public void setUserIdentityNo(String userIdentityNo) {
		this.userIdentityNo = userIdentityNo;
	}

	public int getMaxOrderCount() {
		return maxOrderCount;
	}

	public int getUserOrderCount() {
		return userOrderCount;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}


}
