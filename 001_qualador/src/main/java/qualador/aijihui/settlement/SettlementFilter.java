/*
 * Lists settlement filter choices with labels. ALL takes code 4, between settled at 3 and
 * cancelled at 5.
 */
package qualador.aijihui.settlement;

public enum SettlementFilter {
    DAI_JIE_SUAN("待结算", 1),
    JIE_SUAN_ZHONG("结算中", 2),
    YI_JIE_SUAN("已结算", 3),
    ALL("全部状态", 4),
    CANCEL("已取消", 5);

    private Integer code = 0;
    private String label = null;

    SettlementFilter(String label, Integer code) {
        this.code = code;
        this.label = label;
    }

    public Integer getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
