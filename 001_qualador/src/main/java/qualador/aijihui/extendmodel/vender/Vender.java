/*
 * Holds a merchant account as Gson reads it from JSON, with nested detail, qualification, store
 * group and bank-card list objects. The class and all its nested types are Serializable, so the
 * whole graph can be written into an Intent extra or a Bundle. A nested type that is not
 * Serializable would make that write fail at runtime. Only venderRegionId and userAccounts have
 * setters, so after parsing they are the only fields that can be changed in place.
 */
package qualador.aijihui.extendmodel.vender;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.extendmodel.venderorder.VenderQualification;

import java.io.Serializable;
import java.util.List;

/**
 * 商户（账号）。登录、详情、注册和修改接口返回的商户信息。
 * Gson model; the whole object travels in Intent extras as "vender", so every nested type is
 * Serializable too. venderType is 1 for a main account (总账号) and 2 for a sub account (子账号);
 * venderStatus uses the AccountAuditStatus codes (1 active, 2 disabled, -1 pending, -2 rejected).
 */
public class Vender implements Serializable {

    /**
     * Boxed, so a missing id stays null. Compare two ids with equals, because == on Integer
     * objects compares references outside the -128..127 cache.
     */
    @Expose
    @SerializedName("venderId")
    private Integer venderId;

    // 登录账号
    @Expose
    @SerializedName("venderAccount")
    private String venderAccount;

    // 商户名称
    @Expose
    @SerializedName("venderName")
    private String venderName;

    /**
     * Password hash as stored by the server; WithDrawActivity compares it with
     * ToastUtil.encryptPassword(input), never with the plain text.
     */
    @Expose
    @SerializedName("venderPwd")
    private String venderPwd;

    @Expose
    @SerializedName("venderMobile")
    private String venderMobile;

    // 账号类型：1 总账号，2 子账号（AccountHierarchy）
    @Expose
    @SerializedName("venderType")
    private Integer venderType;

    // 账号状态（AccountAuditStatus）
    @Expose
    @SerializedName("venderStatus")
    private Integer venderStatus;

    /**
     * One of only two fields with a setter; changing it alters this object alone, not the server's
     * record.
     */
    @Expose
    @SerializedName("venderRegionId")
    private Integer venderRegionId;

    // 代理商id
    @Expose
    @SerializedName("venderAgent")
    private Integer venderAgent;

    // Session token handed to AppConstants.setVenderToken after registration.
    @Expose
    @SerializedName("venderToken")
    private String venderToken;

    // 联系人
    @Expose
    @SerializedName("contact")
    private String contact;

    @Expose
    @SerializedName("appChannel")
    private String appChannel;

    // Null for an account whose details were never filled in; callers check it.
    @Expose
    @SerializedName("venderDetail")
    private VenderDetail venderDetail;

    // 资质信息
    @Expose
    @SerializedName("venderQualification")
    private VenderQualification venderQualification;

    // 所属门店（子账号）
    @Expose
    @SerializedName("venderGroup")
    private VenderGroup venderGroup;

    // Bank-card accounts; callers read only the first entry.
    @Expose
    @SerializedName("userAccounts")
    private List<VenderUserAccount> userAccounts;

    public Integer getVenderId() {
        return venderId;
    }

    public String getVenderAccount() {
        return venderAccount;
    }

    public String getVenderName() {
        return venderName;
    }

    public String getVenderPwd() {
        return venderPwd;
    }

    public String getVenderMobile() {
        return venderMobile;
    }

    /**
     * Null when the key is absent, so test for null before comparing with an int, as in
     * getVenderType() == 1, which unboxes and would throw.
     */
    public Integer getVenderType() {
        return venderType;
    }

    public Integer getVenderStatus() {
        return venderStatus;
    }

    public Integer getVenderRegionId() {
        return venderRegionId;
    }

    public void setVenderRegionId(Integer venderRegionId) {
        this.venderRegionId = venderRegionId;
    }

    public Integer getVenderAgent() {
        return venderAgent;
    }

    public String getVenderToken() {
        return venderToken;
    }

    public String getContact() {
        return contact;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public VenderDetail getVenderDetail() {
        return venderDetail;
    }

    public VenderQualification getVenderQualification() {
        return venderQualification;
    }

    public VenderGroup getVenderGroup() {
        return venderGroup;
    }

    /**
     * Returns the list Gson built, not a copy, so edits made through it change this object. It is
     * null when the JSON lacks the key, and it may be empty.
     */
    public List<VenderUserAccount> getUserAccounts() {
        return userAccounts;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show up
     * here too.
     */
    public void setUserAccounts(List<VenderUserAccount> userAccounts) {
        this.userAccounts = userAccounts;
    }
}
