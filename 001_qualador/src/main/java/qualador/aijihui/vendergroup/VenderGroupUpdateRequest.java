/*
 * Sends an update for a vender group as a JSON body built from the values passed to the setters,
 * and on a 200 reply parses the returned group into a VenderGroup through GsonProvider. Setters
 * must run before getBody, which reads the fields at that moment; a field left null goes out as an
 * absent key, since JSONObject.put with a null value removes the key.
 */
package qualador.aijihui.vendergroup;

import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderGroupUpdateRequest extends BaseRequest {

    /**
     * Package-private, so code in the same package can assign these directly besides the setters
     * below.
     */
    Integer venderGroupId;
    String groupName;
    Integer venderId;
    Integer regionId;
    Integer cityId;
    String detailAddress;
    String ownerName;
    String ownerMobile;
    Integer allStaffCount;
    Integer monthOrderCount;
    Integer venderGroupArea;

    private Logger logger = Logger.getLogger(getClass());

    VenderGroup venderGroup = null;

    public VenderGroupUpdateRequest(ConfigCallback callback) {
        super(callback);
    }

    public VenderGroup getVenderGroup() {
        return venderGroup;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        logger.debug("VenderGroupUpdateRequest URL = " + AppConstants.getServerUrl(4) + "vender/vendergroup/update");
        return AppConstants.getServerUrl(4) + "vender/vendergroup/update";
    }

    @Override
    public JSONObject getBody() {
        JSONObject json = new JSONObject();
        // A JSONException from put is caught and printed, so the body is still returned with
        // whatever keys were added before the failure.
        try {
            json.put("venderGroupId", venderGroupId);
            json.put("groupName", groupName);
            json.put("venderId", venderId);
            json.put("regionId", regionId);
            json.put("cityId", cityId);
            json.put("detailAddress", detailAddress);
            json.put("ownerName", ownerName);
            json.put("ownerMobile", ownerMobile);
            json.put("allStaffCount", allStaffCount);
            json.put("monthOrderCount", monthOrderCount);
            json.put("venderGroupArea", venderGroupArea);
            json.put("venderGroupId", venderGroupId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("VenderGroupUpdateRequest getJsonRequest = " + json.toString());
        return json;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("VenderGroupUpdateRequest onRequestResponse = " + response.toString());
        setCode(100001);
        // Success is judged by the reply's code field, 200 here; optInt gives 0 when it is
        // missing, which takes the else branch.
        errorCode = Integer.valueOf(response.optInt("code"));
        setCode(errorCode);
        if (errorCode == 200) {
            // Read as text, so a JSON object under data arrives as its serialized string for
            // GsonProvider to parse.
            String data = response.optString("data");
            if (data != null) {
                venderGroup = GsonProvider.fromJson(data, VenderGroup.class);
            }
        } else {
            // On failure the server's resultMessage is stored in cacheKey and passed to
            // setCacheKey, which is where callers find the error text.
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }

    }

    /**
     * Each setter only stores its value; nothing is sent until getBody builds the JSON.
     */
    public void setVenderGroupId(Integer venderGroupId) {
        this.venderGroupId = venderGroupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }


    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setMonthOrderCount(Integer monthOrderCount) {
        this.monthOrderCount = monthOrderCount;
    }

    public void setVenderGroupArea(Integer venderGroupArea) {
        this.venderGroupArea = venderGroupArea;
    }
}
