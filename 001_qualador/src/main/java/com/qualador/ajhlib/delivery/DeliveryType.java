package com.qualador.ajhlib.delivery;

/**
 * Delivery types; the codes are bit flags.
 */
public enum DeliveryType {
    /**
     * Each code is a distinct power of two, so types can be ORed into a mask, e.g. DELIVER|METRO =
     * 5.
     */
    DELIVER(1),
    ONDOOR(2),
    METRO(4),
    STARTBUK(8),
    SHOP(16);

    private Integer code = 0;

    private DeliveryType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return this.code;
    }
}
