/*
 * Builds the body for creating a recycle trade and reads back the new trade's number and total
 * price. Callers fill the sender, contact and item fields through the setters. The request
 * framework inherited from BaseRequest then calls getUrl and getBody to send it and hands the
 * reply to onResponse, after which getTradeNo and getSumPrice hold the result. The vendor is
 * looked up from the DataManager singleton on the first getBody call and then kept in the field
 * for later calls.
 */
package qualador.aijihui.request3;

import qualador.aijihui.constant.PaymentType;
import qualador.aijihui.constant.state.ExchangeType;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.requestmodel.common.DeliverAddress;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.delivery.DeliveryType;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回收订单创建请求
 */
public class RecycleTradeCreateRequest extends BaseRequest {
    private Logger log = Logger.getLogger(this.getClass());
    /**
     * Filled lazily by getBody; while it stays null, regionId, every extraParam entry and
     * merchantOrderNo are left out of the body.
     */
    private Vender vender = null;
    /**
     * Sent as venderOrderType inside extraParam; when it equals the OLD_TO_NEW exchange code, the
     * new phone model and new phone order number are added as well.
     */
    private int venderOrderType = 1;// 默认值1
    private Integer agentId = null;
    private DeliverAddress deliverAddress = null;
    private String mobile;
    private String contact;
    private Integer paymentType = null;
    private String tradeNo = null;
    private Integer sumPrice = null;
    // 寄件人的身份证信息。
    private Integer identityType;
    private String identityNo;
    private String inquiryKey;// 报价key
    private String imei;
    private String sellerName;
    private String newPhoneBrandAndModel;
    private String newPhoneOrderNo;

    public RecycleTradeCreateRequest(ConfigCallback configCallback) {
        super(configCallback);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setInquiryKey(String inquiryKey) {
        this.inquiryKey = inquiryKey;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public Integer getSumPrice() {
        return sumPrice;
    }

    /**
     * Clears paymentType on top of the base state, so the next body built falls back to the cash
     * payment type.
     */
    @Override
    public void reset() {
        super.reset();
        paymentType = null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        log.debug("RecycleTradeCreateRequest URL = " + AppConstants.getServerUrl(4) + "recycletrade");
        return AppConstants.getServerUrl(4) + "recycletrade";
    }

    @Override
    public JSONObject getBody() {
        // Under org.json, putting a null value leaves the key out, so unset String or Integer
        // fields such as mobile or identityNo are absent from the body rather than sent as null.
        JSONObject jsonRequest = new JSONObject();
        try {
            // Fetched only when no vendor is held yet; once found it is reused by every later
            // getBody call on this instance.
            if (vender == null) {
                vender = DataManager.getInstance().getVender();
            }
            jsonRequest.put("mobile", mobile);
            jsonRequest.put("contact", contact);
            jsonRequest.put("merchantId", 70);
            if (agentId != null) {
                jsonRequest.put("agentId", agentId);
            }
            if (vender != null) {
                jsonRequest.put("regionId", vender.getVenderRegionId());
            }
            jsonRequest.put("pickUpType", DeliveryType.DELIVER.getCode());
            // 用户没有选择支付方式，默认为现金支付
            if (paymentType != null) {
                jsonRequest.put("paymentType", paymentType);
            } else {
                jsonRequest.put("paymentType", PaymentType.CASH.getValue());
            }
            jsonRequest.put("handlerType", 3);

            // 寄件人身份证信息
            jsonRequest.put("identityType", identityType);
            jsonRequest.put("identityNo", identityNo);

            // extraParam is always put, as an empty object when no vendor is known.
            JSONObject extraParam = new JSONObject();
            if (vender != null) {
                extraParam.put("vendorId", vender.getVenderId());
                extraParam.put("venderOrderType", venderOrderType);
                extraParam.put("sellerName", sellerName);

                if (venderOrderType == ExchangeType.OLD_TO_NEW.getCode()) {
                    // 以旧换新订单时，加上新机型号以及新机订单号
                    extraParam.put("newPhoneBrandAndModel", newPhoneBrandAndModel);
                    extraParam.put("newPhoneOrderNo", newPhoneOrderNo);

                }
            }
            jsonRequest.put("extraParam", extraParam);

            // The trade carries exactly one item, built from the quotation key and IMEI set on
            // this request.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("inquiryKey", inquiryKey);
            jsonObject.put("imei", imei);
            if (vender != null) {
                jsonObject.put("merchantOrderNo", vender.getVenderId());
            }
            jsonArray.put(jsonObject);

            jsonRequest.put("items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        log.debug("getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("CreateTradeRequest onRequestResponse response = " + response.toString());
        // Both results are cleared first, so a failed or incomplete reply leaves them null instead
        // of showing a previous trade.
        tradeNo = null;
        sumPrice = null;
        setCode(100001);
        errorCode = response.optInt("code");
        setCode(errorCode);
        if (errorCode == 200) {
            JSONObject dataObj = response.optJSONObject("data");
            if (dataObj != null) {
                log.debug("CreateTradeRequest onRequestResponse");
                tradeNo = null;
                // optInt yields 0 when sumPrice is missing from data.
                sumPrice = dataObj.optInt("sumPrice");
                JSONArray jsonArray = dataObj.optJSONArray("tradeItems");
                // Only the first trade item's number is read; any further items are ignored.
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = jsonArray.getJSONObject(0);
                        tradeNo = jsonObj.optString("tradeNo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // On a non-200 code the server's resultMessage is stored through setCacheKey, and
            // tradeNo and sumPrice stay null.
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

}
