/*
 * Collects a bank-card withdrawal request: merchant id, type code, amount, bank id, card number,
 * holder name and account nature code. Each value is set one at a time and read back through the
 * getters by the code that builds the request body. Every field is a boxed or reference type, so
 * anything not set reads as null.
 */
package qualador.aijihui.requestmodel.income;

import java.math.BigDecimal;

/**
 * Withdrawal to a bank card. SettleaccountWithDrawRequest writes each field under the key of
 * the same name; org.json drops null values, so unset fields are left out of the body.
 */
public class BankcardWithdraw {

    private Integer venderId;

    // The account type of the card (VenderUserAccount.accountType).
    private Integer withdrawType;
    /**
     * BigDecimal keeps the amount exact. Build it from a String, since new BigDecimal(0.1) carries
     * the binary error of the double.
     */
    private BigDecimal withdrawAmount;
    private Integer bankId;
    private String bankAccount;
    private String bankAccountHolder;

    // 1 个人, 2 公司 (account.AccountType)
    private Integer bankAccountProperty;

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public Integer getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(Integer withdrawType) {
        this.withdrawType = withdrawType;
    }

    public BigDecimal getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setWithdrawAmount(BigDecimal withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

    public Integer getBankId() {
        return bankId;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankAccountHolder() {
        return bankAccountHolder;
    }

    public void setBankAccountHolder(String bankAccountHolder) {
        this.bankAccountHolder = bankAccountHolder;
    }

    public Integer getBankAccountProperty() {
        return bankAccountProperty;
    }

    public void setBankAccountProperty(Integer bankAccountProperty) {
        this.bankAccountProperty = bankAccountProperty;
    }
}
