/*
 * GETs a stored app test report, by trade number when one is set and otherwise by uuid. On a reply
 * with code 0 whose data holds an appTestReport string that parses as JSON, it records the product
 * id and trade number. It then appends the comma-separated "otherInquiryUnits",
 * "otherExtensionUnits" and "mappedProperty" ids to three lists, reads the IMEI from the report's
 * DeviceInfo, and marks the report loaded. The lists grow across replies until reset clears them,
 * so reset must run between queries.
 */
package com.qualador.ajhlib.request;

import android.text.TextUtils;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.util.BaseConfig;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class QueryAppTestReportRequest extends BaseRequest {
	private Logger log = Logger.getLogger(getClass());
	/**
	 * The getters hand out these live lists, so callers see later appends and clears.
	 */
	private ArrayList<Integer> inquiryUnits = new ArrayList<Integer>();
	private ArrayList<Integer> mappedProperties = new ArrayList<Integer>();
	private ArrayList<Integer> extensionUnits = new ArrayList<Integer>();
	private Integer productId = null;
	private String appTestReport = null;
	private String tradeNo = null;
	private String uuid = null;
	private String imei = null;
	private boolean reportLoaded = false;

    private long requestTime = 0;
	private long responseTime = 0;

	public QueryAppTestReportRequest(ConfigCallback callback) {
		super(callback);
	}

	@Override
	public void reset(){
		super.reset();
		inquiryUnits.clear();
		mappedProperties.clear();
		extensionUnits.clear();
        // reset leaves uuid, productId and appTestReport unchanged.
        tradeNo = null;
		imei = null;
		reportLoaded = false;
    }

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public ArrayList<Integer> getInquiryUnits(){ return inquiryUnits; }
	public String getImei() {return imei;}

	public ArrayList<Integer> getExtensionUnits(){ return extensionUnits; }
	public ArrayList<Integer> getMappedProperties() {return mappedProperties; }
	public boolean isReportLoaded(){ return reportLoaded; }
	public String getAppTestReport(){ return appTestReport; }
	/**
	 * A productId that was never loaded gives the string "null".
	 */
	public String getProductId() { return productId + ""; }

	public String getTradeNo() { return tradeNo; }

	// GET
	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public JSONObject getBody() {
		return null;
	}

	@Override
	public String getUrl() {
		String url = null;
		// A trade number takes priority over the uuid. onResponse replaces tradeNo with the
		// reply's value, so a later getUrl queries by that trade number.
		if (tradeNo != null) {
			log.debug("QueryAppTestReportRequest URL = " + BaseConfig.getServerUrl(4) + "inspection/appinspection/tradeno?tradeNo=" + tradeNo);
			url = BaseConfig.getServerUrl(4) + "inspection/appinspection/tradeno?tradeNo=" + tradeNo;
		} else {
			log.debug("QueryAppTestReportRequest URL = " + BaseConfig.getServerUrl(4) + "inspection/appinspection/uuid?uuid=" + uuid);
			url = BaseConfig.getServerUrl(4) + "inspection/appinspection/uuid?uuid=" + uuid;
		}
		return url;
	}

	@Override
	public void onResponse(JSONObject response) {
		log.debug("onRequestResponse response = " + response.toString());

		int errCode = code;

		reportLoaded = false;
		// Clearing tradeNo before checking the reply means a failed or non-zero-code reply leaves
		// it null, and the next getUrl falls back to the uuid.
		tradeNo = null;
		if (response != null && errCode == 0) {
			JSONObject data = response.optJSONObject("data");
			if (data != null) {
				// optInt yields 0 when idProduct is missing.
				productId = data.optInt("idProduct");
				tradeNo = data.optString("tradeNo");
				String strJson = data.optString("appTestReport");
				JSONObject json = null;
				try {
					// The report must parse as a JSON object. If it does not, including the empty
					// string optString returns when it is absent, json stays null and reportLoaded
					// stays false.
					json = new JSONObject(strJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (json != null) {
					String strItems = data.optString("otherInquiryUnits");
					if (!TextUtils.isEmpty(strItems)) {
						// Each piece is parsed on its own, and one that is not an integer is
						// skipped without stopping the rest: "1,x,3" adds 1 and 3, and " 5" with a
						// space is skipped.
						String[] strArrValues = strItems.split(",");
						if (strArrValues != null) {
							for (String strId: strArrValues) {
								try {
									int id = Integer.parseInt(strId);
									inquiryUnits.add(id);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					strItems = data.optString("otherExtensionUnits");
					if (!TextUtils.isEmpty(strItems)) {
						String[] strArrValues = strItems.split(",");
						if (strArrValues != null) {
							for (String strId: strArrValues) {
								try {
									int id = Integer.parseInt(strId);
									extensionUnits.add(id);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					strItems = data.optString("mappedProperty");
					if (!TextUtils.isEmpty(strItems)) {
						String[] strArrValues = strItems.split(",");
						if (strArrValues != null) {
							for (String strId : strArrValues) {
								try {
									int id = Integer.parseInt(strId);
									mappedProperties.add(id);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					// Get IMEI from appTestReport
					try {
						// The report is parsed again to reach DeviceInfo. imei keeps its previous
						// value when DeviceInfo is missing, and becomes an empty string when
						// DeviceInfo has no IMEI.
						appTestReport = data.optString("appTestReport");
						JSONObject jsonCheckReport = new JSONObject(appTestReport);
						if (jsonCheckReport != null) {
							JSONObject jsonDeviceInfo = jsonCheckReport.optJSONObject("DeviceInfo");
							if (jsonDeviceInfo != null) {
								imei = jsonDeviceInfo.optString("IMEI");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}


					log.debug("onRequestResponse mInquiryUnits = " + inquiryUnits);
					log.debug("onRequestResponse mExtensionUnits = " + extensionUnits);
					reportLoaded = true;
				} else {
					reportLoaded = false;
				}
			} else {
				reportLoaded = false;
			}
		}
	}
}
