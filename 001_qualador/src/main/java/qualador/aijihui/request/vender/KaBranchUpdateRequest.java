/*
 * Builds the request that updates an existing KA branch company and reads back the resulting
 * vender. Setters fill the fields; getBody sends every field that is set, with vendorId as
 * venderId naming the record. onResponse stores the reply code, then either the parsed Vender or
 * the server's resultMessage. The body has no password and is logged whole.
 */
package qualador.aijihui.request.vender;

import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.GsonProvider;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改KA分公司信息request
 */
public class KaBranchUpdateRequest extends BaseRequest {
    /**
     * Only vendorId, mobile, contact and mail have setters here. name, account, regionId,
     * detailAddress and the bank fields can only be filled from this package and otherwise stay
     * null.
     */
    Integer vendorId; //供应商ID
    String name; //企业名称
    String account; //账号
    String mobile; //手机号
    Integer regionId; //地域编号
    String detailAddress; //具体地址
    String contact; //联系人
    String mail; //邮箱
    String bankAccountHolder; //银行账户
    String bankAccount; //银行账号
    Integer bankId; //银行ID
    String bankProvince; //开户省
    String bankCity; //开户市
    /**
     * Stays null until a reply with code 200 is parsed.
     */
    Vender vender;

    private Logger logger = Logger.getLogger(getClass());

    public KaBranchUpdateRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        logger.debug("UpdateKABranchRequest URL = " + AppConstants.getBaseUrl(4) + "vender/branchcompany/ka/update");
        return AppConstants.getBaseUrl(4) + "vender/branchcompany/ka/update";
    }

    @Override
    public JSONObject getBody() {
        // put drops the key when the value is null, so any field left unset is missing from the
        // body rather than sent empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("venderId", this.vendorId);
            jsonObject.put("venderName", this.name);
            jsonObject.put("venderAccount", this.account);
            jsonObject.put("venderMobile", this.mobile);
            jsonObject.put("venderRegionId", this.regionId);
            jsonObject.put("detailAddress", this.detailAddress);
            jsonObject.put("contact", this.contact);
            jsonObject.put("mail", this.mail);
            jsonObject.put("bankAccountHolder", this.bankAccountHolder);
            jsonObject.put("bankAccount", this.bankAccount);
            jsonObject.put("bankId", this.bankId);
            jsonObject.put("bankProvince", this.bankProvince);
            jsonObject.put("bankCity", this.bankCity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged in full, bank account fields included.
        logger.debug("UpdateKABranchRequest getJsonRequest = " + jsonObject.toString());
        return jsonObject;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        logger.debug("UpdateKABranchRequest onRequestResponse = " + jsonObject.toString());
        setCode(100001);
        // optInt yields 0 when code is missing or not a number, so such a reply is treated as a
        // failure.
        int code = jsonObject.optInt("code");
        setCode(code);
        if (code == 200) {
            // data is read as a string, empty when absent, and parsed into Vender with Gson.
            vender = GsonProvider.fromJson(jsonObject.optString("data"), Vender.class);
            logger.debug("UpdateKABranchRequest onRequestResponse list = " + jsonObject.optString("data"));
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

    /**
     * Writes mobile, which getBody sends as venderMobile.
     */
    public void setVenderMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
