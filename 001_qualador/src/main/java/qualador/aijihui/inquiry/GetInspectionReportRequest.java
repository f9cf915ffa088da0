/*
 * Fetches the inspection report for one trade number through a query-string URL, and on success
 * parses the data field into an InspectionReport that getReport returns.
 */
package qualador.aijihui.inquiry;

import qualador.aijihui.extendmodel.inquiry.InspectionReport;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GetInspectionReportRequest extends BaseRequest {

    private Logger log = Logger.getLogger(getClass());
    private String tradeNo = null;
    private InspectionReport report = null;

    public GetInspectionReportRequest(ConfigCallback requestCallBack) {
        super(requestCallBack);
    }

    /**
     * setTradeNo sets the trade number. Call it before getUrl, otherwise the URL ends in
     * "tradeNo=null".
     */
    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public InspectionReport getReport() {
        return report;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("GetInspectionReportRequest URL = " + AppConstants.getServerUrl(4) + "inspection/report?tradeNo=" + tradeNo);
        // The trade number is appended as it is, with no URL encoding.
        return AppConstants.getServerUrl(4) + "inspection/report?tradeNo=" + tradeNo;
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        log.debug("GetInspectionReportRequest onRequestResponse = " + jsonResponse.toString());

        // 100001 is set first and then replaced by the response code, which optInt reads as 0 when
        // absent.
        setCode(100001);
        errorCode = jsonResponse.optInt("code");

        setCode(errorCode);
        // On code 200 the report is parsed. Otherwise the server's resultMessage is stored through
        // setCacheKey, and report keeps its earlier value.
        if (errorCode == 200) {
            report = GsonProvider.fromJson(jsonResponse.optString("data"), InspectionReport.class);
        } else {
            cacheKey = jsonResponse.optString("resultMessage");
            setCacheKey(cacheKey);
        }

    }
}
