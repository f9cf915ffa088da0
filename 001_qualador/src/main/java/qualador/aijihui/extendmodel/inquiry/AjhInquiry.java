/*
 * Groups two Inquiry records, inquiry and reinquiry, with an order price, two fees and a red
 * packet amount. It has no logic. Every field is package-private, so code in the same package can
 * bypass the accessors.
 */
package qualador.aijihui.extendmodel.inquiry;

import java.io.Serializable;
import java.math.BigDecimal;

public class AjhInquiry implements Serializable {
    Inquiry inquiry;
    Inquiry reinquiry;
    Integer venderOrderPrice;
    Integer performanceFee;
    Integer kaFee;
    /**
     * The only BigDecimal amount; the other three amounts are Integer, so combining them in
     * arithmetic needs an explicit conversion.
     */
    BigDecimal redPacketAmount;

    public Inquiry getInquiry() {
        return inquiry;
    }

    public void setInquiry(Inquiry inquiry) {
        this.inquiry = inquiry;
    }

    public Inquiry getReinquiry() {
        return reinquiry;
    }

    public void setReinquiry(Inquiry reinquiry) {
        this.reinquiry = reinquiry;
    }

    public Integer getVenderOrderPrice() {
        return venderOrderPrice;
    }

    public void setVenderOrderPrice(Integer venderOrderPrice) {
        this.venderOrderPrice = venderOrderPrice;
    }

    public Integer getKaFee() {
        return kaFee;
    }

    public void setKaFee(Integer kaFee) {
        this.kaFee = kaFee;
    }

    public Integer getPerformanceFee() {
        return performanceFee;
    }

    public void setPerformanceFee(Integer performanceFee) {
        this.performanceFee = performanceFee;
    }

    public BigDecimal getRedPacketAmount() {
        return redPacketAmount;
    }

    public void setRedPacketAmount(BigDecimal redPacketAmount) {
        this.redPacketAmount = redPacketAmount;
    }
}
