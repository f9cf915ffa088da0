/*
 * Pages through lost-order records for a vender, returning a summary and a detail list. The caller
 * sets venderId, type, page and prePageCount, and getUrl puts all four in the query string.
 * getBody returns null, so the object it builds is only written to the log. onResponse expects
 * data to be an object holding a detail array and a collect object.
 */
package qualador.aijihui.vendergroup;

import qualador.aijihui.extendmodel.common.Pagination;
import qualador.aijihui.extendmodel.vendergroup.VenderGroupLostOrderCollect;
import qualador.aijihui.extendmodel.vendergroup.VenderGroupLostOrderDetail;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderGroupLostOrderRequest extends BaseRequest {
    private Logger log = Logger.getLogger(this.getClass());
    /**
     * page, prePageCount, venderId and type are ints that default to 0, so an unset value is sent
     * as 0 rather than left out.
     */
    private int page;

    public void setPrePageCount(int prePageCount) {
        this.prePageCount = prePageCount;
    }

    private int prePageCount;
    private int venderId;
    private int type;
    private VenderGroupLostOrderCollect collect = null;
    private List<VenderGroupLostOrderDetail> details = null;
    private Pagination pagination = null;

    /**
     * This flag is changed only by setCompleted; onResponse never reads or writes it.
     */
    private boolean completed;

    public VenderGroupLostOrderRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        log.debug("VenderGroupLostOrderRequest URL = " + AppConstants.getBaseUrl(4) + "2.0/order/lost_order?vender_id=" + venderId + "&type=" + type + "&page=" + page + "&pre_page_count=" + prePageCount);
        // Example: venderId 7, type 1, page 2 and prePageCount 20 give a URL ending in
        // lost_order?vender_id=7&type=1&page=2&pre_page_count=20.
        return AppConstants.getBaseUrl(4) + "2.0/order/lost_order?vender_id=" + venderId + "&type=" + type + "&page=" + page + "&pre_page_count=" + prePageCount;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("vender_id", venderId);
            jsonRequest.put("type", type);
            jsonRequest.put("page", page);
            jsonRequest.put("pre_page_count", prePageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("VenderGroupLostOrderRequest getJsonRequest = " + jsonRequest.toString());
        // The request carries its parameters in the URL alone, and the JSON built above is dropped
        // after logging.
        return null;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderGroupLostOrderRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            // optJSONObject returns null when data is missing or is not an object. In that case
            // details and collect keep their earlier values, which are null on a new instance.
            JSONObject dataObj = response.optJSONObject("data");
            if (dataObj != null) {
                // detail is parsed as a list of VenderGroupLostOrderDetail and collect as one
                // VenderGroupLostOrderCollect, each from its own JSON text.
                details = GsonProvider.getGson().fromJson(dataObj.optString("detail"), new TypeToken<List<VenderGroupLostOrderDetail>>() {
                }.getType());
                collect = GsonProvider.fromJson(dataObj.optString("collect"), VenderGroupLostOrderCollect.class);
            }

        } else {
            // Here resultMessage goes straight to setCacheKey without being stored in the cacheKey
            // field.
            setCacheKey(response.optString("resultMessage"));
        }
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public VenderGroupLostOrderCollect getCollect() {
        return collect;
    }

    public List<VenderGroupLostOrderDetail> getDetails() {
        return details;
    }


    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

}
