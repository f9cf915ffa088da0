/*
 * Lists the inspection-result filter choices. Success and mismatch share codes 1 and 2 with
 * InspectionOutcome, special exemption and special top-up add 3 and 4, and ALL is 100.
 */
package qualador.aijihui.constant.state;

/**
 * 筛选器 > 验货结果
 */
public enum InspectionResultFilter {
    INSEPCTION_SUCCESS("验货成功", 1),
    INSPECTION_FAIL("验货差异", 2),
    HUO_MIAN("特殊豁免", 3),
    BU_KUAN("特殊补款", 4),
    ALL("全部", 100);

    private Integer code = 0;
    private String label = null;


    InspectionResultFilter(String label, Integer code) {
        this.code = code;
        this.label = label;
    }

    public Integer getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }
}
