/*
 * Sends an invoice confirmation carrying the express number, id and name, the vender id and the
 * order numbers, all collected through setters and written into the JSON body. On code 200 the
 * boolean in data goes to success. Other codes keep the resultMessage through cacheKey.
 */
package qualador.aijihui.request3;

import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceConfirmRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    
    // request parameters
	String expressNo = null;
	Integer venderId = null;
	Integer expressId = null;
	String expressName;
	/**
	 * Only orderNos is checked explicitly: null skips it, and an empty list sends [].
	 */
	List<String> orderNos;
	
	
	// response parameters
	boolean success;
	
	public InvoiceConfirmRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

	@Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "venderorder/invoice/confirm";
        logger.debug("InvoiceConfirmRequest URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();

		try {
			if(orderNos != null){
        		String orderNosString = GsonProvider.getGson().toJson(orderNos);
        		JSONArray orderNosArray = new JSONArray(orderNosString);
        		// The list is serialised with Gson and reparsed, so the body holds a JSON array
        		// such as ["A1","B2"].
        		jsonRequest.put("orderNos", orderNosArray);    			
    		}
			// These fields are put unconditionally, but org.json's put drops any that are null, so
			// unset ones are absent from the body.
			jsonRequest.put("expressNo", expressNo);
    		jsonRequest.put("venderId", venderId);
    		jsonRequest.put("expressId", expressId);
    		jsonRequest.put("expressName", expressName);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("InvoiceConfirmRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
		logger.debug("InvoiceConfirmRequest onRequestResponse = " + result.toString());
		setCode(100001);
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (errorCode == 200) {
			// Reads as false when data is missing or not a boolean.
			this.success = result.optBoolean("data");
		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}

	/**
	 * The setters only store values; they must all run before getBody is called, since getBody
	 * reads the fields at that point.
	 */
	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public void setVenderId(Integer venderId) {
		this.venderId = venderId;
	}

	public void setExpressId(Integer expressId) {
		this.expressId = expressId;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public void setOrderNos(List<String> orderNos) {
		this.orderNos = orderNos;
	}


}
