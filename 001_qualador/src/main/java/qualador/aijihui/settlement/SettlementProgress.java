/*
 * Tracks rebate settlement progress: pending 1, settling 2 and settled 3. These codes match the
 * first three SettlementFilter choices.
 */
package qualador.aijihui.settlement;

/**
 * 返利单进度
 */
public enum SettlementProgress {
    DAI_JIE_SUAN("待结算", 1),
    JIE_SUAN_ZHONG("结算中", 2),
    YI_JIE_SUAN("已结算", 3);

    private String label = null;
    private Integer code = null;

    SettlementProgress(String label, Integer code) {
        this.code = code;
        this.label = label;
    }

    public Integer getCode() {
        return this.code;
    }

}
