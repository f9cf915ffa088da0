/*
 * Lists processing states with codes 1 to 3 (unprocessed, in progress, done) and their labels.
 * fromCode converts a stored code back into a state.
 */
package qualador.aijihui.constant.state;

/**
 * 处理状态
 */
public enum ProcessingStatus {
    未处理(1, "未处理"),
    处理中(2, "处理中"),
    处理完成(3, "处理完成");
    private int code = 0;
    private String label;

    ProcessingStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Codes 1 to 3 map directly. Any other value, including 0, returns 未处理, so an unknown code
     * reads as unprocessed.
     */
    public static ProcessingStatus fromCode(int code) {
        ProcessingStatus processingStatus = 未处理;
        switch (code) {
            case 1:
                processingStatus = 未处理;
                break;
            case 2:
                processingStatus = 处理中;
                break;
            case 3:
                processingStatus = 处理完成;
                break;
            default:
                processingStatus = 未处理;
                break;

        }
        return processingStatus;
    }
}
