/*
 * Builds the request that creates a KA head-company account and reads back the vender the server
 * returns. Callers fill the fields through the setters. getMethod, getUrl and getBody then supply
 * the method code, the address and the JSON body, and onResponse takes the parsed reply.
 * onResponse stores the reply code. On code 200 it parses data into vender for getVender; on any
 * other code it stores resultMessage as the error message. getVender returns null until a 200
 * reply has been handled.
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
 * 创建ka总公司账号
 */
public class KaHeadCreateRequest extends BaseRequest {
    /**
     * Each field stays null until its setter runs. getBody sends some fields under other keys:
     * regionId as venderRegionId, groupNum as venderGroupNum and cityId as venderCityId.
     */
    private String venderName; //企业账号名称
    private String venderAccount; //企业账号（登录）
    private Integer qualificationType; //资质类型
    private String venderMobile; //手机号
    private Integer regionId; //地域ID
    private String detailAddress; //具体地址
    private String contact; //联系人
    private String mail; //邮箱
    private Integer venderLevel;//客户级别
    private String certificationNo; //营业执照
    private Integer groupNum; //集团账号
    private String authorizationCode; //授权码
    private String contactDuty; //联系人职务
    private String legalPerson; //法人代表
    private String legalPersonMobile; //法人手机号
    private Integer accountProperty; //账户性质
    private Integer cityId; //城市ID
    private String password; //登陆密码
    private Integer businessMode; //	业务模式
    private String bankProvince; //开户省
    private String bankCity; //开户市
    private String bankAccountHolder; //银行账户
    private String bankAccount; //银行账号
    private Integer bankId; //银行ID

    /**
     * Written only by onResponse on a 200 reply and read through getVender; it is package-visible,
     * so code in this package can also reach it.
     */
    Vender vender;

    private Logger logger = Logger.getLogger(getClass());

    public KaHeadCreateRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // The same address is built twice, once for the log and once for the return value, so a
        // change to the path has to be made on both lines.
        logger.debug("CreateKAHeadRequest URL = " + AppConstants.getBaseUrl(4) + "vender/headcompany/ka/create");
        return AppConstants.getBaseUrl(4) + "vender/headcompany/ka/create";
    }

    @Override
    public JSONObject getBody() {
        // org.json's put removes the key when the value is null, so every field that was never set
        // is left out of the body instead of being sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("venderName", this.venderName);
            jsonObject.put("venderAccount", this.venderAccount);
            jsonObject.put("qualificationType", this.qualificationType);
            jsonObject.put("venderMobile", this.venderMobile);
            jsonObject.put("venderRegionId", this.regionId);
            jsonObject.put("detailAddress", this.detailAddress);
            jsonObject.put("contact", this.contact);
            jsonObject.put("certificationNo", this.certificationNo);
            jsonObject.put("mail", this.mail);
            jsonObject.put("venderLevel", this.venderLevel);
            jsonObject.put("venderGroupNum", this.groupNum);
            jsonObject.put("authorizationCode", this.authorizationCode);
            jsonObject.put("legalPerson", this.legalPerson);
            jsonObject.put("bankAccountHolder", this.bankAccountHolder);
            jsonObject.put("bankAccount", this.bankAccount);
            jsonObject.put("bankId", this.bankId);
            jsonObject.put("venderCityId", this.cityId);
            jsonObject.put("password", this.password);
            jsonObject.put("contactDuty", this.contactDuty);
            jsonObject.put("accountProperty", this.accountProperty);
            jsonObject.put("businessMode", this.businessMode);
            jsonObject.put("legalPersonMobile", this.legalPersonMobile);
            jsonObject.put("bankProvince", this.bankProvince);
            jsonObject.put("bankCity", this.bankCity);

        } catch (JSONException e) {
            // A failed put is only printed, and the object built up to that point is still logged
            // and returned.
            e.printStackTrace();
        }
        // the logged copy leaves out the password
        JSONObject logged = new JSONObject();
        try {
            // Going through toString and parsing again gives a separate object, so removing
            // password here leaves the body that is sent untouched. If that parse fails, the log
            // shows the empty object created just above.
            logged = new JSONObject(jsonObject.toString());
            logged.remove("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("CreateKAHeadRequest getJsonRequest = " + logged.toString());
        // The returned body still holds the password; only the logged copy drops it.
        return jsonObject;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        logger.debug("CreateKAHeadRequest onRequestResponse = " + jsonObject.toString());
        // The stored code ends up as whatever the reply carries. optInt gives 0 when code is
        // missing or not a number, and such a reply falls to the error branch.
        setCode(100001);
        int code = jsonObject.optInt("code");
        setCode(code);
        if (code == 200) {
            // data is read as a string and handed to Gson for parsing into Vender; optString gives
            // an empty string when data is missing.
            vender = GsonProvider.fromJson(jsonObject.optString("data"), Vender.class);
            logger.debug("CreateKAHeadRequest onRequestResponse list = " + jsonObject.optString("data"));
        } else {
            // On a failed reply vender keeps its previous value, and the message is an empty
            // string when resultMessage is absent.
            this.setErrorMessage(jsonObject.optString("resultMessage"));
        }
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

    /**
     * Stored in groupNum and sent as venderGroupNum.
     */
    public void setGroupNum(Integer groupNum) {
        this.groupNum = groupNum;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public Vender getVender() {
        return vender;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    public void setVenderAccount(String venderAccount) {
        this.venderAccount = venderAccount;
    }

    public void setVenderMobile(String venderMobile) {
        this.venderMobile = venderMobile;
    }

    /**
     * Sent under the key venderRegionId, not regionId.
     */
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

    public void setQualificationType(Integer qualificationType) {
        this.qualificationType = qualificationType;
    }

    public void setVenderLevel(Integer venderLevel) {
        this.venderLevel = venderLevel;
    }

    public void setCertificationNo(String certificationNo) {
        this.certificationNo = certificationNo;
    }

    public void setContactDuty(String contactDuty) {
        this.contactDuty = contactDuty;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    /**
     * The password is held as plain text in this object and sent as given; the debug log in
     * getBody is the only place it is left out.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccountProperty(Integer accountProperty) {
        this.accountProperty = accountProperty;
    }

    public void setBusinessMode(Integer businessMode) {
        this.businessMode = businessMode;
    }

    public void setLegalPersonMobile(String legalPersonMobile) {
        this.legalPersonMobile = legalPersonMobile;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }
}
