/*
 * Adds orders to an existing invoice. Callers set invoiceNo, venderId and the order numbers,
 * getBody packs them into JSON, and on code 200 onResponse records the server's boolean answer in
 * success. Any other code leaves success unchanged and keeps the resultMessage through cacheKey.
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

public class InvoiceAppendOrdersRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    
    // request parameters
	String invoiceNo = null;
	/**
	 * Null omits orderNos from the body; an empty list is sent as [].
	 */
	List<String> orderNos = null;
	Integer venderId = null;
		
	// response parameters
	boolean success;
	
	public InvoiceAppendOrdersRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getInvoiceNo() {
		return invoiceNo;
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
                                  + "venderorder/invoice/appendorders";
        logger.debug("InvoiceAppendOrdersRequest URL = " + requestUrl);
        return requestUrl;
    }

    @Override
    public JSONObject getBody() {
		JSONObject jsonRequest = new JSONObject();

		try {
			// A null invoiceNo or venderId is dropped by put rather than sent as JSON null.
			jsonRequest.put("invoiceNo", invoiceNo);
    		jsonRequest.put("venderId", venderId);
    		if(orderNos != null){
        		// Round-tripping through Gson turns the List into a JSONArray, e.g. ["A1","B2"],
        		// so it nests as an array.
        		String orderNosString = GsonProvider.getGson().toJson(orderNos);
        		JSONArray orderNosArray = new JSONArray(orderNosString);
        		jsonRequest.put("orderNos", orderNosArray);    			
    		}
    		
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.logger.debug("InvoiceAppendOrdersRequest getJsonRequest = " + jsonRequest.toString());
		
		return jsonRequest;        
    }

    @Override
    public void onResponse(JSONObject result) {
		logger.debug("InvoiceAppendOrdersRequest onRequestResponse = " + result.toString());
		setCode(100001);
		errorCode = result.optInt("code");                          
		setCode(errorCode);                                    			
		if (errorCode == 200) {
			// optBoolean yields false for missing or non-boolean data, so success stays false
			// unless the server says true.
			this.success = result.optBoolean("data");
		} else {
			cacheKey = result.optString("resultMessage");
			setCacheKey(cacheKey);
		}
	}	





}
