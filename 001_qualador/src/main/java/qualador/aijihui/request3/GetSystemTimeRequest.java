/*
 * Asks the server for its current time, sending an empty body, and stores the answer as a Long.
 * Code 200 puts the data number in systemTime. Any other code keeps the previous value and saves
 * the resultMessage through cacheKey.
 */
package qualador.aijihui.request3;

import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GetSystemTimeRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    
	// response parameters
	Long systemTime;
	
	public GetSystemTimeRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

	/**
	 * Null until a successful reply has been handled.
	 */
	public Long getSystemTime() {
		return systemTime;
	}

	@Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "venderorder/getsystemtime";
        logger.debug("GetSystemTimeRequest URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();
		
		logger.debug("GetSystemTimeRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
    	logger.debug("GetSystemTimeRequest onRequestResponse = " + result.toString());
		setCode(100001);
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (errorCode == 200) {				
			// optLong gives 0 for missing or non-numeric data, so a 200 reply without a value
			// reads as 0 rather than null.
			this.systemTime = result.optLong("data");
		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}


}
