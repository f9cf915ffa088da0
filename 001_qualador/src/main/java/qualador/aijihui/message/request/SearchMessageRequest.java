/*
 * Runs a paged search over vender messages and keeps the returned page and total count. Callers
 * fill the filter fields through the setters, and getBody copies them into a JSON body. onResponse
 * fills messageInfos and totalCount, which getMessageInfos and getTotalCount read afterwards. Only
 * venderId, statusList, pageIndex and pageSize have setters here, so the other filter fields keep
 * their defaults unless code in the same package sets them. A failed transport call goes to
 * handleError, which sets code 100002.
 */
package qualador.aijihui.message.request;

import qualador.aijihui.extendmodel.message.VenderMessageInfo;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.android.volley.VolleyError;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMessageRequest extends BaseRequest {

    private Logger logger = Logger.getLogger(getClass());

    Integer venderId;
    Integer venderParentId;
    List<Integer> statusList;
    Integer messageType;
    Integer venderType;
    Integer pageIndex;
    Integer pageSize;
    List<Integer> messageCategoryList;
    Boolean onlyUnread = false;

    /**
     * Starts empty and is reset to a new empty list when a 200 reply reports no results.
     * getMessageInfos returns null only when Gson returns null for the "data" text.
     */
    List<VenderMessageInfo> messageInfos = new ArrayList<>();
    Integer totalCount = 0;



    public SearchMessageRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public JSONObject getBody() {
        JSONObject getJsonRequest = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset Integer filters are left
            // out of the body rather than sent as null.
            getJsonRequest.put("venderId", venderId);
            getJsonRequest.put("venderParentId", venderParentId);
            getJsonRequest.put("messageType", messageType);
            getJsonRequest.put("venderType", venderType);
            getJsonRequest.put("pageIndex", pageIndex);
            getJsonRequest.put("pageSize", pageSize);

            // A null statusList sends no "statusList" key. A list such as [0,1] goes through Gson
            // text and is reparsed into a real JSON array.
            if (statusList != null) {
                String statusListToChar = GsonProvider.getGson().toJson(statusList);
                JSONArray statusIdJson = new JSONArray(statusListToChar);
                getJsonRequest.put("statusList", statusIdJson);
            }

            // The category list is rebuilt on every call and holds only 1, so the body always
            // carries messageCategoryList [1], whatever was stored before.
            messageCategoryList = new ArrayList<>();
            messageCategoryList.add(1);

            if (messageCategoryList != null) {
                String messageCategoryListToChar = GsonProvider.getGson().toJson(messageCategoryList);
                JSONArray messageCategoryListJson = new JSONArray(messageCategoryListToChar);
                getJsonRequest.put("messageCategoryList", messageCategoryListJson);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("SearchMessageRequest getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public String getUrl() {

        logger.debug("SearchMessageRequest login URL = " + AppConstants.getServerUrl(4) + "vender/messageinfo/search");

        return AppConstants.getServerUrl(4) + "vender/messageinfo/search";
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("SearchMessageRequest onRequestResponse response = " + response.toString());
        // A reply with no "code" reads as 0 through optInt and takes the failure branch.
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            // optInt gives 0 when "totalCount" is absent, which leads to the empty-list branch.
            // For example, {"code":200} leaves totalCount at 0 and messageInfos empty.
            totalCount = response.optInt("totalCount");
            setTotalCount(totalCount);
            if(totalCount > 0) {
                String data = response.optString("data");

                messageInfos = GsonProvider.getGson().fromJson(data,
                        new TypeToken<List<VenderMessageInfo>>() {
                        }.getType());
            }else {
                messageInfos = new ArrayList<>();
            }
        } else {
            // On a non-200 code, messageInfos and totalCount keep the values from the previous
            // reply, because only the 200 branch changes them.
            setCacheKey(response.optString("resultMessage"));
        }
    }

    @Override
    public void handleError(VolleyError error) {
        super.handleError(error);
        setCode(100002);
    }

    public List<VenderMessageInfo> getMessageInfos() {
        return messageInfos;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Boolean getOnlyUnread() {
        return onlyUnread;
    }

    public void setOnlyUnread(Boolean onlyUnread) {
        this.onlyUnread = onlyUnread;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }
}
