/*
 * Carries the same four account states and codes as AccountAuditStatus, but without labels.
 */
package qualador.aijihui.accountstatus;

/**
 * 账号状态
 */
public enum AccountState {
    启用中(1), 已停用(2), 待审核(-1), 审核失败(-2);
    private int code = 0;

    private AccountState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
