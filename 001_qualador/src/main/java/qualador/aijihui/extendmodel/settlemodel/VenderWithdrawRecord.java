/*
 * Describes one withdrawal as read by Gson: serial number, amount, handling charge, status code,
 * bank and account, creation time string and an error text. Every field is a boxed or reference
 * type, so a key missing from the JSON leaves null rather than zero. Amounts use BigDecimal so
 * their decimal digits stay exact.
 */
package qualador.aijihui.extendmodel.settlemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 提现记录。withdrawSerialNumber identifies a record (DataManager merges pages on it);
 * withdrawStatus uses the WithdrawStatus codes.
 */
public class VenderWithdrawRecord implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    // 流水号
    @Expose
    @SerializedName("withdrawSerialNumber")
    private String withdrawSerialNumber;

    // 提现金额
    @Expose
    @SerializedName("withdrawAmount")
    private BigDecimal withdrawAmount;

    // 手续费
    @Expose
    @SerializedName("handingCharge")
    private BigDecimal handingCharge;

    // 提现状态（WithdrawStatus）
    @Expose
    @SerializedName("withdrawStatus")
    private Integer withdrawStatus;

    /**
     * Numeric bank id; it is paired with the account string below to identify the card the
     * withdrawal went to.
     */
    @Expose
    @SerializedName("bankId")
    private Integer bankId;

    @Expose
    @SerializedName("bankAccount")
    private String bankAccount;

    // Raw date string from the server.
    @Expose
    @SerializedName("createDt")
    private String createDt;

    // 失败原因，only set for a failed withdrawal
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;

    public Integer getId() {
        return id;
    }

    public String getWithdrawSerialNumber() {
        return withdrawSerialNumber;
    }

    public BigDecimal getWithdrawAmount() {
        return withdrawAmount;
    }

    public BigDecimal getHandingCharge() {
        return handingCharge;
    }

    /**
     * Unboxing a null status into an int or a switch throws NullPointerException, so test for null
     * first.
     */
    public Integer getWithdrawStatus() {
        return withdrawStatus;
    }

    public Integer getBankId() {
        return bankId;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    /**
     * Returned unparsed; any date parsing or formatting is left to the caller.
     */
    public String getCreateDt() {
        return createDt;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
