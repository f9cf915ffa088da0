/*
 * Gives rebate status codes: pending 1, settled 2 and cancelled 3. Settled is 2 here but 3 in
 * SettlementProgress.
 */
package qualador.aijihui.settlement;

/**
 * 返利单状态
 */
public enum SettlementStatus {
    DAI_JIE_SUAN("待结算", 1),
    YI_JIE_SUAN("已结算", 2),
    YI_QU_XIAO("已取消", 3);

    private String label = null;
    private Integer code = null;

    SettlementStatus(String label, Integer code) {
        this.code = code;
        this.label = label;
    }

    public Integer getCode() {
        return this.code;
    }

}
