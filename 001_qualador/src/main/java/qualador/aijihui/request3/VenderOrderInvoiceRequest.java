/*
 * Fetches one shipment invoice's details by its number, which is carried in the URL path while the
 * body stays empty. In onResponse, a 200 reply's data is parsed with GsonProvider into a
 * VenderInvoice, which getInvoice then returns.
 */
package qualador.aijihui.request3;

import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * 出货单详情查询请求。
 */
public class VenderOrderInvoiceRequest extends BaseRequest {

    private Logger log = Logger.getLogger(this.getClass());
    private String invoiceNo = null;

    /**
     * Holds the parsed invoice; it keeps its previous value when the server replies with an error
     * code.
     */
    VenderInvoice invoice = null;

    public VenderOrderInvoiceRequest(ConfigCallback configCallback) {
        super(configCallback);

    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public VenderInvoice getInvoice() {
        return invoice;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("VenderOrderInvoiceRequest URL = " + AppConstants.getServerUrl(4) + "venderorder/invoice/" + invoiceNo);
        // invoiceNo must be set before this is called, since it is appended directly as the last
        // path segment.
        return AppConstants.getServerUrl(4) + "venderorder/invoice/" + invoiceNo;
    }

    @Override
    public JSONObject getBody() {
        // Nothing goes in the body; the lookup key travels only in the URL.
        JSONObject jsonRequest = new JSONObject();
        log.debug("VenderOrderInvoiceRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderInvoiceRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            String dataString = response.optString("data");
            if (dataString != null) {
                // The data field is read as a string and handed to Gson, so its JSON shape must
                // match VenderInvoice.
                invoice = GsonProvider.fromJson(dataString, VenderInvoice.class);
            }
        } else {
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

}
