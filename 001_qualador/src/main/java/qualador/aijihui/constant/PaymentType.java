/*
 * Payment methods as integer codes. Each code is a different power of two, for example EXCHANGE
 * 1<<11 = 2048, so no two share a bit.
 */
package qualador.aijihui.constant;

/**
 * 支付方式
 */
public enum PaymentType {

    CASH(1),BANKCARD(32),VOUCHER(1<<10),YHDPAYMENT(1<<12),EXCHANGE(1<<11),WECHAT(1<<13),WALLET(1<<14);

    private PaymentType(Integer value) {
        this.value = value;
    }

    private Integer value = 0;

    public Integer getValue() {
        return value;
    }
}
