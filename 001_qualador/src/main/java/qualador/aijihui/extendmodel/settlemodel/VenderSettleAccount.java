/*
 * Carries a merchant's settlement balances as read by Gson. Both amounts are BigDecimal, so the
 * decimal digits sent in the JSON are kept exactly.
 */
package qualador.aijihui.extendmodel.settlemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商户结算账户余额。Amounts are BigDecimal in the server's unit; IncomeActivity moves
 * the point left by 4 to show large values in 万元.
 */
public class VenderSettleAccount implements Serializable {

    @Expose
    @SerializedName("venderId")
    private Integer venderId;

    // 可提现金额
    @Expose
    @SerializedName("availableFund")
    private BigDecimal availableFund;

    // 冻结金额
    @Expose
    @SerializedName("totalFrozenFund")
    private BigDecimal totalFrozenFund;

    public Integer getVenderId() {
        return venderId;
    }

    /**
     * Null if the key is absent, and BigDecimal arithmetic on null throws. Compare amounts with
     * compareTo, because equals also weighs the scale: 1.0 and 1.00 are not equal.
     */
    public BigDecimal getAvailableFund() {
        return availableFund;
    }

    public BigDecimal getTotalFrozenFund() {
        return totalFrozenFund;
    }
}
