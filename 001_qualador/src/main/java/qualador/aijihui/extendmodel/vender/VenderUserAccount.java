/*
 * Describes one bank-card account of a merchant as read by Gson: ids, two type codes, bank id,
 * card number and holder name. There are getters only, so the values come from the parsed JSON
 * alone.
 */
package qualador.aijihui.extendmodel.vender;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商户的银行卡账户，Vender.getUserAccounts() 的元素。
 * Every field may be null for an account whose finance info is incomplete; callers check bankId,
 * bankAccount and bankAccountHolder before use.
 */
public class VenderUserAccount implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("venderId")
    private Integer venderId;

    // 账户类型（公司 / 个人，constant.AccountType）
    @Expose
    @SerializedName("accountType")
    private Integer accountType;

    // 账户性质：1 个人，2 公司（account.AccountType）；null 时提现按个人处理
    @Expose
    @SerializedName("accountProperty")
    private Integer accountProperty;

    // 开户银行id（Bank.getId()）
    @Expose
    @SerializedName("bankId")
    private Integer bankId;

    // 银行卡号
    @Expose
    @SerializedName("bankAccount")
    private String bankAccount;

    // 开户人
    @Expose
    @SerializedName("bankAccountHolder")
    private String bankAccountHolder;

    public Integer getId() {
        return id;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public Integer getAccountType() {
        return accountType;
    }

    /**
     * Returns null when the key is absent. The method applies no default, so any fallback is the
     * caller's choice.
     */
    public Integer getAccountProperty() {
        return accountProperty;
    }

    /**
     * Compare with equals when matching a bank, since this boxed Integer may be null or a distinct
     * object holding the same number.
     */
    public Integer getBankId() {
        return bankId;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankAccountHolder() {
        return bankAccountHolder;
    }
}
