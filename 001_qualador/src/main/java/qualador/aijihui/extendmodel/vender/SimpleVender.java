/*
 * Holds a merchant summary for list rows as read by Gson: id, account, name, mobile and status
 * code, with getters only.
 */
package qualador.aijihui.extendmodel.vender;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商户摘要：子账号列表、门店账号列表的列表项。
 * venderStatus uses the AccountAuditStatus codes and is compared with equals, so it stays boxed.
 */
public class SimpleVender implements Serializable {

    @Expose
    @SerializedName("venderId")
    private Integer venderId;

    @Expose
    @SerializedName("venderAccount")
    private String venderAccount;

    @Expose
    @SerializedName("venderName")
    private String venderName;

    @Expose
    @SerializedName("venderMobile")
    private String venderMobile;

    // 账号状态（AccountAuditStatus）
    @Expose
    @SerializedName("venderStatus")
    private Integer venderStatus;

    public Integer getVenderId() {
        return venderId;
    }

    public String getVenderAccount() {
        return venderAccount;
    }

    public String getVenderName() {
        return venderName;
    }

    public String getVenderMobile() {
        return venderMobile;
    }

    /**
     * May be null when the key is absent, and calling equals on a null Integer throws. Put the
     * known code first, as in Integer.valueOf(code).equals(getVenderStatus()), so a null status
     * compares false.
     */
    public Integer getVenderStatus() {
        return venderStatus;
    }
}
