/*
 * Sends a POST that updates an app inspection record, with a JSON body carrying the uuid and trade
 * number given through the setters beforehand. The reply's "code" becomes the request code, and
 * when that code is not 200 the reply's "resultMessage" is stored through setCacheKey.
 */
package com.qualador.ajhlib.request;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.util.BaseConfig;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInspectionUpdateRequest extends BaseRequest {
	private Logger log = Logger.getLogger(getClass());
	private String uuid;
	private String tradeNo;


	public AppInspectionUpdateRequest(ConfigCallback callback) {
		super(callback);
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setTradeNo(String tradeNo){
		this.tradeNo = tradeNo;
	}

	// POST
	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public String getUrl() {
		log.debug("GetProductIdRequest URL = " + BaseConfig.getServerUrl(4) + "inspection/appinspection/update");
		return BaseConfig.getServerUrl(4) + "inspection/appinspection/update";
	}

	@Override
	public JSONObject getBody() {
		JSONObject getJsonRequest = new JSONObject();
		try {
			// Both setters must run before getBody: putting a null value removes the key from a
			// JSONObject, so an unset uuid or tradeNo is simply absent from the body.
			getJsonRequest.put("uuid", uuid);
			getJsonRequest.put("tradeNo",tradeNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log.debug("getJsonRequest = " + getJsonRequest.toString());
		return getJsonRequest;
	}

	@Override
	public void onResponse(JSONObject response) {
		log.debug("InquiryProductRequest onRequestResponse response = " + response.toString());

		if (response != null ) {
			// The first setCode is overwritten at once by the reply's code. optInt yields 0 when
			// "code" is missing or not numeric, so such a reply ends with code 0 and, being
			// non-200, has its resultMessage stored.
			setCode(100001);
			errorCode = response.optInt("code");
			setCode(errorCode.intValue());
			if(errorCode.intValue() != 200){
				setCacheKey(response.optString("resultMessage"));
			}
		}
	}


}
