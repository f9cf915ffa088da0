/*
 * Builds the body that creates one recycle trade for a single quoted phone and reads back the
 * trade number and total price. Callers set the customer, seller, identity, quote key and IMEI
 * through the setters. When no vender is held, getBody loads one from DataManager and uses it for
 * the region, the extraParam data and the item's merchantOrderNo. onResponse clears tradeNo and
 * sumPrice before filling them from a 200 reply, so the getters only show values from the latest
 * reply. reset clears paymentType, so a reused request falls back to cash payment.
 */
package qualador.aijihui.trade.request;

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

public class AjhRecycleTradeCreateRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * No setter exists for this field. getBody loads it from DataManager on first use and then
     * keeps it for later calls.
     */
    private Vender vender = null;
    private String mobile;
    private String contact;
    /**
     * Defaults to 1. When it equals ExchangeType.OLD_TO_NEW's code, the new phone's brand, model
     * and order number are also sent in extraParam.
     */
    private int venderOrderType = 1;
    private Integer agentId = null;
    private Integer paymentType = null;
    private String newPhoneBrandAndModel;
    private String newPhoneOrderNo;
    private String sellerName;
    private String sellerMobile;
    private Integer identityType;
    private String identityNo;

    private DeliverAddress deliverAddress = null;
    private String inquiryKey; //报价key
    private String imei; // 手机串号
    private String tradeNo = null; //订单号
    private Integer sumPrice = null; //金额


    public AjhRecycleTradeCreateRequest(ConfigCallback callback) {
        super(callback);
    }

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
        logger.debug("AjhRecycleTradeCreateRequest URL = "+AppConstants.getServerUrl(4) + "recycletrade/ajh");
        return AppConstants.getServerUrl(4) + "recycletrade/ajh";
    }

    @Override
    public JSONObject getBody() {
        JSONObject getJsonRequest = new JSONObject();

        try {
            // The vender is fetched once and cached in the field, so later calls on this object
            // reuse it instead of asking DataManager again.
            if (vender == null) {
                vender = DataManager.getInstance().getVender();
            }
            // Null strings here remove their keys, because JSONObject.put with null drops the
            // mapping, so an unset mobile or contact is simply absent.
            getJsonRequest.put("mobile", mobile);
            getJsonRequest.put("contact", contact);

            // merchantId 70 and the later handlerType 3 are constants sent with every request, and
            // no setter changes them.
            getJsonRequest.put("merchantId", 70);

            if (agentId != null) {
                getJsonRequest.put("agentId", agentId);
            }
            // Without a vender, the body has no regionId and both extraParam and the item lack
            // their vender fields, but the request is still built.
            if (vender != null) {
                getJsonRequest.put("regionId", vender.getVenderRegionId());
            }
            getJsonRequest.put("pickUpType", DeliveryType.DELIVER.getCode());
            // A null paymentType, which is the state after reset, is replaced by
            // PaymentType.CASH's value, so "paymentType" is always present in the body.
            if (paymentType != null) {
                getJsonRequest.put("paymentType", paymentType);
            }
            else {
                getJsonRequest.put("paymentType", PaymentType.CASH.getValue());
            }
            getJsonRequest.put("handlerType", 3);

            getJsonRequest.put("identityType", identityType);
            getJsonRequest.put("identityNo", identityNo);

            // extraParam is always sent, as an empty object when there is no vender.
            JSONObject orderCallbackData = new JSONObject();
            if (vender != null) {
                orderCallbackData.put("vendorId", vender.getVenderId());
                orderCallbackData.put("venderOrderType", venderOrderType);
                orderCallbackData.put("sellerName", sellerName);
                orderCallbackData.put("sellerMobile", sellerMobile);
                if (venderOrderType == ExchangeType.OLD_TO_NEW.getCode()) {
                    orderCallbackData.put("newPhoneBrandAndModel", newPhoneBrandAndModel);
                    orderCallbackData.put("newPhoneOrderNo", newPhoneOrderNo);
                }
            }

            getJsonRequest.put("extraParam", orderCallbackData);

            // The items array always holds exactly one entry, built in the block below from
            // inquiryKey and imei.
            JSONArray items = new JSONArray();
            {
                JSONObject item = new JSONObject();
                item.put("inquiryKey", inquiryKey);
                item.put("imei", imei);
                if (vender != null) {
                    // merchantOrderNo takes the vender id, the same value sent as vendorId in
                    // extraParam.
                    item.put("merchantOrderNo", vender.getVenderId());
                }
                items.put(item);
            }
            getJsonRequest.put("items", items);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        logger.debug("getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("CreateTradeRequest onRequestResponse response = " + response.toString());

        // Both values are cleared before parsing, so a non-200 reply never leaves values from an
        // earlier call.
        tradeNo = null;
        sumPrice = null;

        setCode(100001);
        // A missing "code" reads as 0 and takes the failure branch, leaving tradeNo and sumPrice
        // null.
        errorCode = response.optInt("code");
        setCode(errorCode);

        if (errorCode == 200) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                logger.debug("CreateTradeRequest onRequestResponse");
                tradeNo = null;
                // optInt gives 0 when sumPrice is missing, so a 200 reply with data but no
                // sumPrice yields 0, not null.
                sumPrice = data.optInt("sumPrice");
                JSONArray array = data.optJSONArray("tradeItems");
                // Only the first trade item's tradeNo is kept, and with no items tradeNo stays
                // null. optString gives an empty string if that item lacks tradeNo.
                if (array != null && array.length() > 0) {
                    try {
                        tradeNo = array.getJSONObject(0).optString("tradeNo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // On a non-200 code the server's resultMessage text is stored through setCacheKey for
            // the caller to read.
            cacheKey = response.optString("resultMessage");
            setCacheKey(cacheKey);
        }
    }

    /**
     * This sets the customer mobile sent in the body.
     */
    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setInquiryKey(String inquiryKey) {
        this.inquiryKey = inquiryKey;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTradeNo() { return tradeNo; }

    public Integer getSumPrice() { return sumPrice; }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setVenderOrderType(int venderOrderType) {
        this.venderOrderType = venderOrderType;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void setNewPhoneBrandAndModel(String newPhoneBrandAndModel) {
        this.newPhoneBrandAndModel = newPhoneBrandAndModel;
    }

    public void setNewPhoneOrderNo(String newPhoneOrderNo) {
        this.newPhoneOrderNo = newPhoneOrderNo;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setSellerMobile(String sellerMobile) {
        this.sellerMobile = sellerMobile;
    }
}
