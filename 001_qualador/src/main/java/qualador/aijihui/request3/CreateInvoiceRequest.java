/*
 * Asks the server to create an invoice for a vender from a list of order numbers and parses the
 * created invoice from the reply. venderId and orderNos are set before sending, and getBody turns
 * them into JSON. On code 200 onResponse turns the data string into a VenderInvoice, which
 * getInvoice returns. Any other code keeps the server's resultMessage through cacheKey.
 */
package qualador.aijihui.request3;

import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateInvoiceRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
	
    // request parameters
	Integer venderId = null;
	
	/**
	 * Null leaves orderNos out of the body; an empty list is sent as [].
	 */
	List<String> orderNos = null;
	
	// response parameters
	VenderInvoice invoice = null;
	
	public CreateInvoiceRequest(ConfigCallback configCallback) {
        super(configCallback);
    }
	
    public void setVenderId(Integer venderId) {
		this.venderId = venderId;
	}
    
	public void setOrderNos(List<String> orderNos) {
		this.orderNos = orderNos;
	}
	

	public VenderInvoice getInvoice() {
		return invoice;
	}

	@Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "venderorder/invoice/create";
        logger.debug("CreateInvoiceRequest URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();

		try {
			jsonRequest.put("venderId", venderId);
    		if(orderNos != null){
        		// The Gson output is reparsed into a JSONArray so the order numbers nest as a real
        		// array, e.g. ["A1","B2"], rather than as one quoted string.
        		String orderNosString = GsonProvider.getGson().toJson(orderNos);
        		JSONArray orderNosArray = new JSONArray(orderNosString);
        		jsonRequest.put("orderNos", orderNosArray);    			
    		}

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("CreateInvoiceRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
    	logger.debug("CreateInvoiceRequest onRequestResponse = " + result.toString());
		// A placeholder code is set first and then replaced by the reply's code two lines later.
		setCode(100001);
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (errorCode == 200) {
			logger.debug("Create invoice success");
			
			String dataString = result.optString("data");
			if(dataString != null){
				// invoice changes only here, so an error reply leaves getInvoice returning
				// whatever an earlier success stored.
				invoice = GsonProvider.fromJson(dataString, VenderInvoice.class);	
			}
						
		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}


}
