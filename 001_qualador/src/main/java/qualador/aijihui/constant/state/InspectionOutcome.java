/*
 * Lists inspection results with codes and labels: 1 for success, 2 for a mismatch, and ALL at code
 * 100.
 */
package qualador.aijihui.constant.state;

/**
 * 验货结果
 */
public enum InspectionOutcome {
    YANHUO_SUCCESS(1, "验货成功"),
    YANHUO_FAIL(2, "验货差异"),
    ALL(100, "全部");

    private int code = 0;
    private String label = null;

    private InspectionOutcome(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
