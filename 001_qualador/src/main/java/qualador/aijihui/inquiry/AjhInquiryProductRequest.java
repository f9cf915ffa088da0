/*
 * Builds the body of a product price inquiry from stored property ids, and parses the server's
 * inquiry result. Callers set ids and options through the setters; then getMethod, getUrl and
 * getBody describe the call, and onResponse fills the inquiry that getInquiry returns. getUrl
 * picks its path from whether productId is set. getBody takes an appeal path when
 * idPricePropertyValuesByApp is non-null and a threshold path otherwise. It also reads two
 * property lists saved in BaseConfig and can rewrite propertyValueIds, so it changes state as well
 * as reading it.
 */
package qualador.aijihui.inquiry;

import qualador.aijihui.extendmodel.inquiry.AjhInquiry;

import android.text.TextUtils;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.JsonUtil;
import com.qualador.ajhlib.model.ProductProperty;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AjhInquiryProductRequest extends BaseRequest {

    private Logger log = Logger.getLogger(getClass());
    private String productId;
    private String propertyValueIds;
    private String extensionPropertyValueIds;
    private String idPricePropertyValuesByApp;
    private String idPricePropertyValuesByManual;
    /**
     * Defaults to true and has no setter here, so getBody takes the threshold path on every
     * request that is not an appeal.
     */
    private boolean useThreshold = true;
    private boolean enabled = false;
    private int selectedIndex = -1;
    private String sourceTag = null;
    private Integer agentId = null;
    private Integer merchantId = null;
    private String imei = null;
    private String remark = null;
    // Response
    private AjhInquiry inquiry = null;

    public AjhInquiryProductRequest(ConfigCallback requestCallBack) {
        super(requestCallBack);
    }

    @Override
    public void reset() {
        // Clears the inquiry inputs after the base reset. imei, remark, useThreshold and the
        // parsed inquiry keep their values, so a reused request needs those set again.
        super.reset();
        productId = null;
        propertyValueIds = null;
        extensionPropertyValueIds = null;
        idPricePropertyValuesByApp = null;
        idPricePropertyValuesByManual = null;
        selectedIndex = -1;
        sourceTag = null;
        agentId = null;
        merchantId = null;
    }

    public void setProductId(int productId) {
        // Concatenation turns the number into its decimal text, so 42 is stored as "42", the same
        // form the String overload takes.
        this.productId = productId + "";
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPropertyValueIds(String propertyValueIds) {
        this.propertyValueIds = propertyValueIds;
    }

    public void setExtensionPropertyValueIds(String extensionPropertyValueIds) {
        this.extensionPropertyValueIds = extensionPropertyValueIds;
    }

    public void setIdPricePropertyValuesByApp(String idPricePropertyValuesByApp) {
        this.idPricePropertyValuesByApp = idPricePropertyValuesByApp;
    }

    public void setIdPricePropertyValuesByManual(String idPricePropertyValuesByManual) {
        this.idPricePropertyValuesByManual = idPricePropertyValuesByManual;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        String serverUrl = null;
        // A null productId, as after reset, sends the request to the inquiry-gap path instead of
        // inquiry/ajh. Both paths share the base from BaseConfig.getServerUrl(4).
        if (productId != null) {
            log.debug("AjhInquiryProductRequest URL = " + BaseConfig.getServerUrl(4) + "inquiry/ajh");
            serverUrl = BaseConfig.getServerUrl(4) + "inquiry/ajh";

        } else {
            log.debug("AjhInquiryProductRequest URL = " + BaseConfig.getServerUrl(4) + "inspection/inquiry-gap");
            serverUrl = BaseConfig.getServerUrl(4) + "inspection/inquiry-gap";
        }
        return serverUrl;
    }

    @Override
    public JSONObject getBody() {
        JSONObject jsonRequest = new JSONObject();
        // Appeal mode depends only on whether the app exclusion string was set, so even an empty
        // string counts as an appeal.
        boolean isAppeal = (idPricePropertyValuesByApp != null);

        try {
            // With org.json a null value removes the key, so productId, imei and remark are left
            // out of the body when unset rather than sent as null.
            jsonRequest.put("productId", productId);

            if (merchantId != null) {
                jsonRequest.put("merchantId", merchantId);
            }
            if (agentId != null) {
                jsonRequest.put("agentId", agentId);
            }
            jsonRequest.put("imei", imei);
            jsonRequest.put("remark", remark);
            // 所有规格属性列表
            List<ProductProperty> originProductProperties = null;
            // The full property list saved under origin_product_property_list feeds only the log
            // and selection helpers. When the stored text is missing or empty, the list stays
            // null.
            String originPropertyListString = BaseConfig.getString2("origin_product_property_list", null);
            if (!TextUtils.isEmpty(originPropertyListString)) {
                originProductProperties = JsonUtil.getGson().fromJson(originPropertyListString, new TypeToken<List<ProductProperty>>(){}.getType());
            }
            AppUtils.logPropertyList(originProductProperties);

            // 阈值询价规格属性列表
            String thresholdHiddenPropertyIds = null;
            // 只有非申诉才需要阈值询价
            if (!isAppeal) {
                // 开启阈值询价
                if (useThreshold) {
                    String thresholdHiddenPropertyListString = BaseConfig.getString2("threshold_hidden_product_property_list", null);
                    if (!TextUtils.isEmpty(thresholdHiddenPropertyListString)) {
                        List<ProductProperty> thresholdHiddenPropertyList = JsonUtil.getGson().fromJson(thresholdHiddenPropertyListString, new TypeToken<List<ProductProperty>>(){}.getType());
                        // The selected ids of the hidden threshold list are joined into one
                        // string. propertyValueIds is then split, passed to refreshSelection with
                        // those ids and the full list, and joined back into the field. Because the
                        // field itself is overwritten, a second getBody call starts from ids that
                        // were already refreshed.
                        thresholdHiddenPropertyIds = AppUtils.joinSelectedIds(thresholdHiddenPropertyList);

                        List<Integer> pricePropertyValueIds = AppUtils.splitToIntList(propertyValueIds);
                        AppUtils.refreshSelection(thresholdHiddenPropertyIds, pricePropertyValueIds, originProductProperties);
                        propertyValueIds = AppUtils.joinIntegers(pricePropertyValueIds);
                    }
                }
            }
            AppUtils.logInquiryIds(propertyValueIds, originProductProperties);
            // 询价项ids
            JSONArray pricePropertyValueIds = AppUtils.splitToJsonArray(propertyValueIds);
            jsonRequest.put("pricePropertyValueIds", pricePropertyValueIds);

            // 拓展询价项ids
            JSONArray extensionPricePropertyValueIds = AppUtils.splitToJsonArray(extensionPropertyValueIds);
            jsonRequest.put("extensionPricePropertyValueIds", extensionPricePropertyValueIds);
            // The app exclusions go out as the raw string. The idPricePropertyValuesByManual key
            // receives the selected ids left after excludeValues is applied first with the app
            // list and then with the manual list, not the manual ids themselves.
            if (isAppeal) {
                // 申诉：App 排除的询价项
                jsonRequest.put("idPricePropertyValuesByApp", idPricePropertyValuesByApp);
                // 申诉：从询价项中去掉 App 排除的
                List<Integer> selectedIds = AppUtils.splitToIntList(propertyValueIds);
                List<Integer> excludeByAppIds = AppUtils.splitToIntList(idPricePropertyValuesByApp);
                List<Integer> selectedIdsWithoutByAppIds = AppUtils.excludeValues(selectedIds, excludeByAppIds);

                AppUtils.logInquiryIds(idPricePropertyValuesByApp, originProductProperties);
                // 申诉：再去掉手动排除的
                List<Integer> appealExcludeByManualIds = AppUtils.splitToIntList(idPricePropertyValuesByManual);
                List<Integer> inquiryWithoutAllExclusions = AppUtils.excludeValues(selectedIdsWithoutByAppIds, appealExcludeByManualIds);

                AppUtils.logInquiryIds(idPricePropertyValuesByManual, originProductProperties);

                JSONArray inquiryWithoutJsonArray = AppUtils.toJsonArray(inquiryWithoutAllExclusions);
                jsonRequest.put("idPricePropertyValuesByManual", inquiryWithoutJsonArray);

                AppUtils.logInquiryItems(inquiryWithoutAllExclusions, originProductProperties);
            } else {
                if (useThreshold) {
                    // When the hidden list was missing or empty, thresholdHiddenPropertyIds is
                    // still null here, and that null is what splitToJsonArray receives.
                    JSONArray pricePropertyValueIdsWithoutThreshold = AppUtils.splitToJsonArray(thresholdHiddenPropertyIds);
                    jsonRequest.put("threshold_inquiry_units", pricePropertyValueIdsWithoutThreshold);
                }
            }

        } catch (JSONException e) {
            // A JSONException stops filling the body, and the partly built object is still logged
            // and returned.
            e.printStackTrace();
        }
        log.debug("getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        log.debug("AjhInquiryProductRequest onRequestResponse response = " + jsonResponse.toString());

        // The code is first set to 100001 and then replaced by the response code. optInt gives 0
        // when code is absent.
        setCode(100001);
        errorCode = jsonResponse.optInt("code");

        setCode(errorCode);
        // Only code 200 parses data into inquiry. On any other code, the value from an earlier
        // response stays in place.
        if (errorCode == 200) {
            String inquiryString = jsonResponse.optString("data");
            if (inquiryString != null) {
                inquiry = JsonUtil.fromJson2(inquiryString, AjhInquiry.class);
            }
        }
    }

    public AjhInquiry getInquiry() {
        return inquiry;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
