/*
 * Fetches every product category, sending an empty body, and keeps them in categories. On code 200
 * the data string is parsed into a new list that replaces the field. Other codes leave the old
 * list and, unlike most requests in this package, store no resultMessage.
 */
package qualador.aijihui.request3;

import qualador.aijihui.extendmodel.common.Category;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GetProductCategoryRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

	// response parameters
    private List<Category> categories = new ArrayList<Category>();
	
	public GetProductCategoryRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

	public List<Category> getCategories() {
		return categories;
	}

	@Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "category/all";
        logger.debug("GetProductCategoryRequest URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		// No parameters are sent; the body is always the empty object {}.
		JSONObject jsonRequest = new JSONObject();
		
		logger.debug("GetProductCategoryRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
    	logger.debug("GetProductCategoryRequest onRequestResponse response = " + result.toString());
		setCode(100001);
		// optInt reads a missing code as 0, which skips the success branch.
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (result != null && errorCode == 200) {	
			// The field is reassigned, not refilled, so a list fetched earlier through
			// getCategories keeps its old entries.
			categories = GsonProvider.getGson().fromJson(result.optString("data"), 
					new TypeToken<List<Category>>(){}.getType());
			
		}
	}


}
