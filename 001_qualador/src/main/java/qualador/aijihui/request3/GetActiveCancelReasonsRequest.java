/*
 * Fetches the active cancel reasons for vender orders and holds them in a single list that is
 * cleared and refilled but never replaced, so the reference from getCancelReasons stays current
 * across calls. Both reset and onResponse empty the list. A code 200 reply appends the parsed
 * reasons, and any other code keeps the resultMessage through cacheKey.
 */
package qualador.aijihui.request3;

import qualador.aijihui.model.VenderOrderCancelReason;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;
import qualador.aijihui.util.ToastUtil;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GetActiveCancelReasonsRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    
	// response parameters
	private List<VenderOrderCancelReason> cancelReasons = new ArrayList<VenderOrderCancelReason>();
	
	public GetActiveCancelReasonsRequest(ConfigCallback configCallback) {
        super(configCallback);
    }
	
	@Override
	public void reset(){
		// The base state is reset first, then the list is emptied so results from an earlier use
		// do not linger.
		super.reset();
		cancelReasons.clear();		
	}	
	
	public List<VenderOrderCancelReason> getCancelReasons() {
		return cancelReasons;
	}
	

	@Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "vender/cancelreason/getallactive";
        logger.debug("URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public void onResponse(JSONObject result) {
    	logger.debug("onRequestResponse = " + result.toString());
		setCode(100001);
		errorCode = result.optInt("code");                          
		setCode(errorCode);                        
		// The list is emptied before the code check, so a failed reply leaves no stale reasons
		// behind.
		cancelReasons.clear();
		if (errorCode == 200) {				
			// The TypeToken carries the element type, so Gson builds VenderOrderCancelReason
			// objects instead of generic maps.
			List<VenderOrderCancelReason> cancelReasonsList = GsonProvider.getGson().fromJson(result.optString("data"), 
					new TypeToken<List<VenderOrderCancelReason>>(){}.getType());
			if(!ToastUtil.isEmpty(cancelReasonsList)){
				cancelReasons.addAll(cancelReasonsList);
			}
		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}


}
