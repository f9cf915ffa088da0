/*
 * getValue returns the stored code, not the ordinal: SALE has ordinal 0 but value 1.
 */
package qualador.aijihui.constant;

/**
 * 服务类型。目前类型有:维修(2)，销售(1)
 */
public enum ServiceType {

    SALE(1),REPAIR(2);

    private ServiceType(int value) {
        this.value = value;
    }

    private int value =0;
    public int getValue() {
        return value;
    }
}
