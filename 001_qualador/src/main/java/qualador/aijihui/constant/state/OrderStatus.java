/*
 * Lists order states, each with a key equal to its constant name, a position from 1 to 12 and a
 * display label. Only the key and the label have getters.
 */
package qualador.aijihui.constant.state;

/**
 * 订单状态
 */
public enum OrderStatus {

    /**
     * Positions follow declaration order, so ordinal() + 1 equals position. For example,
     * WAIT_FOR_PAYING has ordinal 8 and position 9.
     */
    WAIT_FOR_PICKING("WAIT_FOR_PICKING", 1, "待拣货"),
    WAIT_FOR_SENDING("WAIT_FOR_SENDING", 2, "待发货"),
    WAIT_FOR_RECEIVING("WAIT_FOR_RECEIVING", 3, "待收货"),
    WAIT_FOR_CHECKING("WAIT_FOR_CHECKING", 4, "待验货"),
    WAIT_FOR_ADJUSTING("WAIT_FOR_ADJUSTING", 5, "验货失败"),
    WAIT_FOR_RETURNING("WAIT_FOR_RETURNING", 6, "待退货"),
    FAIL("FAIL", 7, "订单取消"),
    SUCCESS("SUCCESS", 8, "交易成功"),
    WAIT_FOR_PAYING("WAIT_FOR_PAYING", 9, "待支付"),
    PAYING("PAYING", 10, "支付中"),
    WAIT_FOR_USER_CONFIRMING("WAIT_FOR_USER_CONFIRMING", 11, "待用户确认"),
    WAIT_FOR_ONDOOR("WAIT_FOR_ONDOOR", 12, "待上门取件");

    private String key;
    private Integer position;
    private String label;

    OrderStatus(String key, Integer position, String label) {
        this.label = label;
        this.key = key;
        this.position = position;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }


}
