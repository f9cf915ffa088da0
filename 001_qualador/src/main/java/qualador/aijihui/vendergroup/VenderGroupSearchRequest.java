/*
 * Searches vender groups page by page with optional filters, and keeps the matching groups plus
 * the server's total count. Setters fill the name, status list, vender id and paging fields.
 * getBody turns them into one JSON object, and onResponse replaces groups and totalCount from a
 * 200 reply. The loaded flag changes only through setLoaded, so the caller manages it.
 */
package qualador.aijihui.vendergroup;

import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.util.AppConstants;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderGroupSearchRequest extends BaseRequest {

    private Logger log = Logger.getLogger(this.getClass());

    String venderGroupName;
    List<Integer> statusList;
    Integer personInCharge;
    /**
     * Only totalCount gets an initial value here. pageIndex and pageSize start null, and
     * totalCount stays 0 until a 200 reply sets it.
     */
    Integer pageIndex, pageSize, totalCount = 0;
    /**
     * cityId has no setter in this class, so it is null unless it is assigned from within the
     * package, and it is then left out of the body.
     */
    Integer venderId, cityId;
    Boolean loaded = false;

    List<VenderGroup> groups = new ArrayList<>();

    public Boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(Boolean loaded) {
        this.loaded = loaded;
    }

    public VenderGroupSearchRequest(ConfigCallback responseCombine) {
        super(responseCombine);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("VenderGroupSearchRequest URL = " + AppConstants.getBaseUrl(4) + "vender/vendergroup/search");
        return AppConstants.getBaseUrl(4) + "vender/vendergroup/search";
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // org.json drops keys whose value is null, so each filter left unset is absent from
            // the body instead of being sent as null.
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("venderGroupName", venderGroupName);
            jsonRequest.put("cityId", cityId);
            jsonRequest.put("personInCharge", personInCharge);
            jsonRequest.put("pageIndex", pageIndex);
            jsonRequest.put("pageSize", pageSize);
            // The list is serialised with Gson and read back as a JSONArray so that it nests as an
            // array. For statuses 1 and 3 the body gains "statusList":[1,3]. A null or empty list
            // adds no key.
            if (statusList != null && statusList.size() > 0) {
                String listStr = JsonUtil.getGson().toJson(statusList);
                JSONArray jsonArray = new JSONArray(listStr);
                jsonRequest.put("statusList", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("VenderGroupSearchRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderGroupSearchRequest onRequestResponse = " + response.toString());
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            String data = response.optString("data");
            // totalCount sits beside data at the top level of the reply, and optInt gives 0 when
            // it is absent.
            totalCount = response.optInt("totalCount");
            if (data != null)
                groups = JsonUtil.getGson().fromJson(response.optString("data"), new TypeToken<List<VenderGroup>>() {
                }.getType());
        } else {
            // On failure, groups and totalCount keep their earlier values and resultMessage is
            // stored as the cache key.
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

    public List<VenderGroup> getGroups() {
        return groups;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setVenderGroupName(String venderGroupName) {
        this.venderGroupName = venderGroupName;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getTotalCount() {
        return totalCount;
    }
}
