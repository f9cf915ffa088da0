/*
 * Lists withdrawal states with codes 1 to 4 and labels equal to their names. fromCode turns a
 * stored code into a state.
 */
package qualador.aijihui.settlement;

/**
 * 提现 状态 枚举
 */
public enum WithdrawStatus {
    待提现(1, "待提现"), 提现中(2, "提现中"), 提现成功(3, "提现成功"), 提现失败(4, "提现失败");

    private int code = 0;
    private String label = null;

    private WithdrawStatus(int code, String label) {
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
     * Codes 1 to 4 map directly. Any other value, such as 0 or 5, yields 提现失败, so an unknown code
     * reads as a failed withdrawal.
     */
    public static WithdrawStatus fromCode(int code) {
        WithdrawStatus withdrawStatus = 提现失败;
        switch (code) {
            case 1:
                withdrawStatus = 待提现;
                break;
            case 2:
                withdrawStatus = 提现中;
                break;
            case 3:
                withdrawStatus = 提现成功;
                break;
            case 4:
                withdrawStatus = 提现失败;
                break;
            default:
                withdrawStatus = 提现失败;
                break;
        }

        return withdrawStatus;
    }

}
