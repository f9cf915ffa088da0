/*
 * Gives each message category an integer code from 1 to 5, in declaration order.
 */
package qualador.aijihui.message;

public enum MessageCategory {
    账户(1), 订单(2), 发货单(3), 结算单(4), 爱学习(5);

    private int code = 0;

    private MessageCategory(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
