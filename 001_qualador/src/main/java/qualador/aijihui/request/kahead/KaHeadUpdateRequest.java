/*
 * Builds the request that updates an existing KA head company and reads back the resulting vender.
 * Setters fill the fields, and getBody maps them to the keys the update address takes, with
 * vendorId sent as venderId to name the record. onResponse stores the reply code, then either the
 * parsed Vender or the server's resultMessage. Unlike the create request, the body has no password
 * and is logged in full.
 */
package qualador.aijihui.request.kahead;

import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改KA总公司信息request
 */
public class KaHeadUpdateRequest extends BaseRequest {

    /**
     * These fields are package-visible. venderAccount, level, agent, certificationImg,
     * accountProperty, businessMode, contactDuty, bankProvince and bankCity have no setter in this
     * class, so only code in the same package can fill them; otherwise they stay null.
     */
    Integer vendorId; //供应商ID
    String venderName; //企业账号
    String venderMobile; //手机号
    Integer regionId;//地域编号
    String detailAddress; //具体地址
    String contact; //联系人
    String mail; //邮箱
    Integer venderType; //	供应商类型（资质类型）
    String certificationNo; //营业执照
    String legalPerson; //法人代表
    Integer level; //客户级别
    Integer agent; //代理商
    String bankAccountHolder; //银行账户
    String bankAccount; //银行账号
    Integer bankId; //银行ID
    String venderAccount;//集团账号
    /**
     * Filled only by onResponse on a 200 reply and null before that.
     */
    Vender vender;
    Integer cityId; //城市ID
    Integer accountProperty; //账户性质
    String legalPersonMobile; //法人手机号
    String certificationImg; //营业执照图片
    Integer businessMode; //业务模式
    String contactDuty; //联系人职务
    String bankProvince; //开户省
    String bankCity; //开户市

    private Logger logger = Logger.getLogger(getClass());

    public KaHeadUpdateRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        logger.debug("UpdateKAHeadRequest URL = " + AppConstants.getBaseUrl(4) + "vender/headcompany/ka/update");
        return AppConstants.getBaseUrl(4) + "vender/headcompany/ka/update";
    }

    @Override
    public JSONObject getBody() {
        // put with a null value removes the key, so fields that were never set are left out of the
        // body.
        JSONObject jsonObject = new JSONObject();
        try {
            // vendorId is sent as venderId and is the only field in the body that names which
            // company is updated.
            jsonObject.put("venderId", this.vendorId);
            jsonObject.put("venderName", this.venderName);
            jsonObject.put("venderAccount", this.venderAccount);
            jsonObject.put("venderMobile", this.venderMobile);
            jsonObject.put("venderRegionId", this.regionId);
            jsonObject.put("detailAddress", this.detailAddress);
            jsonObject.put("contact", this.contact);
            jsonObject.put("mail", this.mail);
            jsonObject.put("legalPerson", this.legalPerson);
            jsonObject.put("certificationNo", this.certificationNo);
            // venderType is filled by setCertificationType and sent under qualificationType.
            jsonObject.put("qualificationType", this.venderType);
            jsonObject.put("certificationImg", this.certificationImg);
            jsonObject.put("contactDuty", this.contactDuty);
            jsonObject.put("venderAgent", this.agent);
            // The customer level goes out as level here, while the create request sends it as
            // venderLevel.
            jsonObject.put("level", this.level);
            jsonObject.put("venderCityId", this.cityId);
            jsonObject.put("bankAccountHolder", this.bankAccountHolder);
            jsonObject.put("bankAccount", this.bankAccount);
            jsonObject.put("bankId", this.bankId);
            jsonObject.put("accountProperty", this.accountProperty);
            jsonObject.put("businessMode", this.businessMode);
            jsonObject.put("legalPersonMobile", this.legalPersonMobile);
            jsonObject.put("bankProvince", this.bankProvince);
            jsonObject.put("bankCity", this.bankCity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole body, bank account fields included, goes to the debug log as is.
        logger.debug("UpdateKAHeadRequest getJsonRequest = " + jsonObject.toString());
        return jsonObject;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        logger.debug("UpdateKAHeadRequest onRequestResponse = " + jsonObject.toString());
        setCode(100001);
        // optInt gives 0 for a missing or non-numeric code, so such a reply takes the error branch
        // and stores resultMessage.
        int code = jsonObject.optInt("code");
        setCode(code);
        if (code == 200) {
            // optString gives an empty string when data is absent, and that string is what Gson is
            // asked to parse.
            vender = GsonProvider.fromJson(jsonObject.optString("data"), Vender.class);
            logger.debug("UpdateKAHeadRequest onRequestResponse list = " + jsonObject.optString("data"));
        } else {
            this.setErrorMessage(jsonObject.optString("resultMessage"));
        }
    }

    public Vender getVender() {
        return vender;
    }

    public void setVendorId(Integer vendorId) {
        this.vendorId = vendorId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    /**
     * Writes venderName, which getBody sends under venderName.
     */
    public void setCompanyName(String venderName) {
        this.venderName = venderName;
    }

    public void setVenderMobile(String venderMobile) {
        this.venderMobile = venderMobile;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * Fills venderType, which goes out as qualificationType.
     */
    public void setCertificationType(Integer venderType) {
        this.venderType = venderType;
    }

    public void setCertificationNo(String certificationNo) {
        this.certificationNo = certificationNo;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public void setBankAccountHolder(String bankAccountHolder) {
        this.bankAccountHolder = bankAccountHolder;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    public void setLegalPersonMobile(String legalPersonMobile) {
        this.legalPersonMobile = legalPersonMobile;
    }
}
