/*
 * Lists an order's logistics states. Each value string equals its constant name, so getValue() and
 * name() give the same text.
 */
package qualador.aijihui.constant.state;

/**
 * 订单对应物流状态
 */
public enum LogisticsStatus {
    WAITING_FOR_SENDING("WAITING_FOR_SENDING"), WAITING_FOR_ONDOOR("WAITING_FOR_ONDOOR"),
    DEALING("DEALING"), SUCCESS("SUCCESS"), FAIL("FAIL");

    private String value;

    public String getValue() {
        return value;
    }

    private LogisticsStatus(String value) {
        this.value = value;
    }

}
