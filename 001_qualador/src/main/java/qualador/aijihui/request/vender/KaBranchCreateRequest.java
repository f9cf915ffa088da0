/*
 * Builds the request that creates a KA branch-company account under a parent vender and reads back
 * the created vender. Setters fill the fields. getBody sends them, with the parent id as
 * venderParentId and the group id as venderGroupId, and logs a copy without the password.
 * onResponse stores the reply code and either parses data into vender, read through getVender, or
 * stores resultMessage as the error message.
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
 * 创建ka分公司账号
 */
public class KaBranchCreateRequest extends BaseRequest {
    Integer groupId; //企业账号ID(集团账号内部编号)
    String name; //企业名称
    String account; //账号
    String mobile; //手机号
    Integer regionId; //地域编号
    Integer cityId; //城市编号
    String detailAddress; //具体地址
    /**
     * Held as plain text. mail, password and the bank fields have no setter here, so only code in
     * this package can fill them.
     */
    String password; //密码明文
    String contact; //联系人
    String mail; //邮箱
    String bankAccountHolder; //银行账户
    String bankAccount; //银行账号
    Integer bankId; //银行ID
    Integer venderGroupId; //集团账号ID
    String bankProvince; //开户省
    String bankCity; //开户市
    /**
     * Null until a reply with code 200 has been parsed in onResponse.
     */
    Vender vender;

    private Logger logger = Logger.getLogger(getClass());

    public KaBranchCreateRequest(ConfigCallback callback) {
        super(callback);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        logger.debug("CreateKABranchRequest URL = " + AppConstants.getBaseUrl(4) + "vender/branchcompany/ka/create");
        return AppConstants.getBaseUrl(4) + "vender/branchcompany/ka/create";
    }

    @Override
    public JSONObject getBody() {
        // Fields still null are dropped by put, so they do not appear in the body at all.
        JSONObject jsonObject = new JSONObject();
        try {
            // groupId comes from setParentId and is sent as venderParentId; venderGroupId comes from
            // setGroupId and is sent as venderGroupId.
            jsonObject.put("venderParentId", this.groupId);
            jsonObject.put("venderName", this.name);
            jsonObject.put("venderAccount", this.account);
            jsonObject.put("venderMobile", this.mobile);
            jsonObject.put("venderRegionId", this.regionId);
            jsonObject.put("detailAddress", this.detailAddress);
            jsonObject.put("contact", this.contact);
            jsonObject.put("mail", this.mail);
            jsonObject.put("password", this.password);
            jsonObject.put("bankAccountHolder", this.bankAccountHolder);
            jsonObject.put("bankAccount", this.bankAccount);
            jsonObject.put("bankId", this.bankId);
            jsonObject.put("venderCityId", this.cityId);
            jsonObject.put("venderGroupId", this.venderGroupId);
            jsonObject.put("bankProvince", this.bankProvince);
            jsonObject.put("bankCity", this.bankCity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the logged copy leaves out the password
        JSONObject logged = new JSONObject();
        try {
            // The copy is made by serialising and reparsing, so removing password from it leaves
            // the body that is sent untouched. If the reparse fails, the empty object created
            // above is logged.
            logged = new JSONObject(jsonObject.toString());
            logged.remove("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("CreateKABranchRequest getJsonRequest = " + logged.toString());
        return jsonObject;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        logger.debug("CreateKABranchRequest onRequestResponse = " + jsonObject.toString());
        setCode(100001);
        // A missing or non-numeric code reads as 0, which takes the error branch.
        int code = jsonObject.optInt("code");
        setCode(code);
        if (code == 200) {
            // data is read as a string, empty when absent, and handed to Gson for parsing into
            // Vender.
            vender = GsonProvider.fromJson(jsonObject.optString("data"), Vender.class);
            logger.debug("CreateKABranchRequest onRequestResponse list = " + jsonObject.optString("data"));
        } else {
            this.setErrorMessage(jsonObject.optString("resultMessage"));
        }
    }

    /**
     * This writes venderGroupId, not groupId; the parent id goes through setParentId.
     */
    public void setGroupId(Integer groupId) {
        this.venderGroupId = groupId;
    }

    public Vender getVender() {
        return vender;
    }

    /**
     * Writes groupId, which getBody sends as venderParentId.
     */
    public void setParentId(Integer parentId) {
        this.groupId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }
}
