/*
 * Order states, each with a display label and an integer code. The codes are not contiguous: none
 * is 10, and ALL uses 100 as a choice outside the real states.
 */
package qualador.aijihui.constant;

/**
 * 订单的状态
 */
public enum OrderStatus {

    DAI_JIAN_HUO("待拣货", 1),
    DAI_FA_HUO("待发货", 2),
    DAI_SHOU_HUO("待收货", 3),
    DAI_YAN_HUO("待验货", 4),
    DAI_TIAO_JIA("验货失败", 5),
    DAI_TUI_HUO("待退货", 6),
    SUCCESS("交易完成", 7),
    FAIL("订单取消",8),
    YI_FA_HUO("已发货", 9),
    WAIT_FOR_USER_CONFIRMING("待用户确认", 11),
    WAIT_FOR_ONDOOR("待上门取件",12),
    /**
     * 100 stays clear of every status code above, so it cannot match a real order state.
     */
    ALL("全部",100);

    private OrderStatus(String label, Integer value) {
        this.value = value;
        this.label = label;
    }

    private Integer value = 0;
    private String label = null;

    public Integer getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
