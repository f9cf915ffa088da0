/*
 * Orders inspection steps by code from 0 to 4, each with a label equal to its constant name.
 * fromCode resolves a stored code to a step.
 */
package qualador.aijihui.constant.state;

/**
 * 订单步骤
 */
public enum InspectionStep {
    位置(0, "位置"),
    重新验货(1, "重新验货"),
    特殊豁免(2, "特殊豁免"),
    确认交易(3, "确认交易"),
    验货成功(4, "验货成功");
    private int code = 0;
    private String label;

    InspectionStep(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Each code from 0 to 4 returns the matching step. Any other code, such as -1 or 5, returns
     * 位置, the same constant as code 0.
     */
    public static InspectionStep fromCode(int code) {
        InspectionStep inspectionStep = 位置;
        switch (code) {
            case 0:
                inspectionStep = 位置;
                break;
            case 1:
                inspectionStep = 重新验货;
                break;
            case 2:
                inspectionStep = 特殊豁免;
                break;
            case 3:
                inspectionStep = 确认交易;
                break;
            case 4:
                inspectionStep = 验货成功;
                break;
            default:
                inspectionStep = 位置;
                break;
        }
        return inspectionStep;
    }
}
