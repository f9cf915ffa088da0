/*
 * Removes orders from an existing invoice. invoiceNo, venderId and the order numbers are set
 * before sending, and getBody packs them into JSON. On code 200 onResponse stores the server's
 * boolean in success. Other codes leave success alone and keep the resultMessage through cacheKey.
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

public class InvoiceDeleteOrdersRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    
    // request parameters
	String invoiceNo = null;
	/**
	 * Null omits orderNos; an empty list is sent as [].
	 */
	List<String> orderNos = null;
	Integer venderId = null;
	
	// response parameters
	boolean success;
	

	public InvoiceDeleteOrdersRequest(ConfigCallback configCallback) {
        super(configCallback);
    }
	
	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public void setOrderNos(List<String> orderNos) {
		this.orderNos = orderNos;
	}

	public void setVenderId(Integer venderId) {
		this.venderId = venderId;
	}


	@Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        final String requestUrl = AppConstants.getBaseUrl(4)
                                  + "venderorder/invoice/deleteorders";
        logger.debug("InvoiceDeleteOrdersRequest URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();

		try {
			// put drops null values, so an unset invoiceNo or venderId is absent from the body.
			jsonRequest.put("invoiceNo", invoiceNo);
    		jsonRequest.put("venderId", venderId);
    		if(orderNos != null){
        		// The Gson output is reparsed into a JSONArray so the numbers nest as an array,
        		// e.g. ["A1","B2"].
        		String orderNosString = GsonProvider.getGson().toJson(orderNos);
        		JSONArray orderNosArray = new JSONArray(orderNosString);
        		jsonRequest.put("orderNos", orderNosArray);    			
    		}

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.logger.debug("InvoiceDeleteOrdersRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
		logger.debug("InvoiceDeleteOrdersRequest onRequestResponse = " + result.toString());
		setCode(100001);
		// optInt gives 0 for a missing code, which lands in the error branch.
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (errorCode == 200) {
			// optBoolean gives false when data is absent or not a boolean.
			this.success = result.optBoolean("data");
		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}


}
