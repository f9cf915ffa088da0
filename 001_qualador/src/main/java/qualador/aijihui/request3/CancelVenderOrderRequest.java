/*
 * Sends a cancel call for one vender order and reads back whether it was cancelled. Callers set
 * orderNo and venderId, and optionally cancelReason; the BaseRequest flow then reads getMethod,
 * getUrl and getBody and passes the reply to onResponse. On code 200 onResponse stores the data
 * flag in cancelled, and on any other code it keeps the server's resultMessage through cacheKey.
 */
package qualador.aijihui.request3;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelVenderOrderRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    
    // request parameters
	private Integer cancelReason = null;
	String orderNo = null;
	Integer venderId = null;
		
	// response parameters
	Boolean cancelled;

	
	public CancelVenderOrderRequest(ConfigCallback configCallback) {
        super(configCallback);
    }
	
    public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setVenderId(Integer venderId) {
		this.venderId = venderId;
	}

	public void setCancelReason(Integer cancelReason) {
		this.cancelReason = cancelReason;
	}

	@Override
    public int getMethod() {
        // Returns 1, the value used by every request in this package that builds body fields of
        // its own; the ones returning 0 add none.
        return 1;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "venderorder/order/cancel";
        logger.debug("CancelVenderOrderRequest URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();

		try {
			// org.json's put removes the key for a null value, so an unset orderNo or venderId is
			// absent from the body rather than sent as null.
			jsonRequest.put("orderNo", orderNo);
    		jsonRequest.put("venderId", venderId);
    		if(cancelReason != null){
    			jsonRequest.put("cancelReason", cancelReason);
    		}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("CancelVenderOrderRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
    	logger.debug("CancelVenderOrderRequest onRequestResponse = " + result.toString());
		setCode(100001);
		// optInt yields 0 for a missing or non-numeric code, so such a reply falls to the error
		// branch.
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (errorCode == 200) {				
			this.cancelled = result.optBoolean("data");
		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}


}
