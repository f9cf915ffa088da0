/*
 * Bundles a vender's fund, bonus and order totals as BigDecimal amounts plus one Integer value,
 * filled through setters and read through getters with no arithmetic or checks of its own. The
 * fields have package access, so code in this package can read or write them directly without
 * going through the accessors. They carry no Gson annotations, so any JSON mapping uses the field
 * names as keys, and a Gson built to require @Expose leaves all of them out. Every field starts as
 * null.
 */
package qualador.aijihui.extendmodel.settlemodel;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field makes earlier serialized copies unreadable.
 */
public class KAMoneyStatistics implements Serializable{
    /*可用资金额度*/
    BigDecimal availableFund;
    /**
     * A boxed Integer that stays null until setInspectToleratePercent runs, so unboxing it before
     * then throws NullPointerException.
     */
    Integer inspectToleratePercent;
    /*冻结的资金*/
    BigDecimal frozenFund;
    /*已提现金额*/
    BigDecimal withdrawnFund;
    /*KA总提成金额*/
    BigDecimal kaTotalBonus;
    /*KA昨日预测提成金额*/
    BigDecimal kaPredictBonus;
    /*上门验货的人的账面提成*/
    BigDecimal clerkTotalBonus;
    /*已成交订单额度*/
    BigDecimal dealedTotalOrderPrice;
    /*下单成功未成交总额*/
    BigDecimal dealingTotalOrderPrice;
    /*验货失败的总差价*/
    BigDecimal validateFailOrderPriceGap;
    /*验货成功的总金额*/
    BigDecimal validateSuccessTotalOrderPrice;
    /*验货失败的挽回金额*/
    BigDecimal validateFailChargeBack;

    /**
     * BigDecimal.equals also compares scale, so 1.0 and 1.00 are unequal under equals while
     * compareTo returns 0; compare these amounts with compareTo.
     */
    public BigDecimal getAvailableFund() {
        return availableFund;
    }

    public void setAvailableFund(BigDecimal availableFund) {
        this.availableFund = availableFund;
    }

    public BigDecimal getFrozenFund() {
        return frozenFund;
    }

    public void setFrozenFund(BigDecimal frozenFund) {
        this.frozenFund = frozenFund;
    }

    public BigDecimal getWithdrawnFund() {
        return withdrawnFund;
    }

    public void setWithdrawnFund(BigDecimal withdrawnFund) {
        this.withdrawnFund = withdrawnFund;
    }

    public BigDecimal getKaTotalBonus() {
        return kaTotalBonus;
    }

    public void setKaTotalBonus(BigDecimal kaTotalBonus) {
        this.kaTotalBonus = kaTotalBonus;
    }

    public BigDecimal getClerkTotalBonus() {
        return clerkTotalBonus;
    }

    public void setClerkTotalBonus(BigDecimal clerkTotalBonus) {
        this.clerkTotalBonus = clerkTotalBonus;
    }

    public BigDecimal getDealedTotalOrderPrice() {
        return dealedTotalOrderPrice;
    }

    public void setDealedTotalOrderPrice(BigDecimal dealedTotalOrderPrice) {
        this.dealedTotalOrderPrice = dealedTotalOrderPrice;
    }

    public BigDecimal getDealingTotalOrderPrice() {
        return dealingTotalOrderPrice;
    }

    public void setDealingTotalOrderPrice(BigDecimal dealingTotalOrderPrice) {
        this.dealingTotalOrderPrice = dealingTotalOrderPrice;
    }

    public BigDecimal getKaPredictBonus() {
        return kaPredictBonus;
    }

    public void setKaPredictBonus(BigDecimal kaPredictBonus) {
        this.kaPredictBonus = kaPredictBonus;
    }

    public BigDecimal getValidateFailOrderPriceGap() {
        return validateFailOrderPriceGap;
    }

    public void setValidateFailOrderPriceGap(BigDecimal validateFailOrderPriceGap) {
        this.validateFailOrderPriceGap = validateFailOrderPriceGap;
    }

    public BigDecimal getValidateSuccessTotalOrderPrice() {
        return validateSuccessTotalOrderPrice;
    }

    public void setValidateSuccessTotalOrderPrice(BigDecimal validateSuccessTotalOrderPrice) {
        this.validateSuccessTotalOrderPrice = validateSuccessTotalOrderPrice;
    }

    public BigDecimal getValidateFailChargeBack() {
        return validateFailChargeBack;
    }

    public void setValidateFailChargeBack(BigDecimal validateFailChargeBack) {
        this.validateFailChargeBack = validateFailChargeBack;
    }

    /**
     * Returns the stored Integer unchanged; callers doing arithmetic with it must handle null
     * first.
     */
    public Integer getInspectToleratePercent() {
        return inspectToleratePercent;
    }

    public void setInspectToleratePercent(Integer inspectToleratePercent) {
        this.inspectToleratePercent = inspectToleratePercent;
    }
}
