/*
 * Codes the cashback states in progress, succeeded and failed as 1, 2 and 3.
 */
package qualador.aijihui.settlement;

/**
 * 返现 状态 枚举
 */
public enum CashbackStatus {
    返现中(1), 返现成功(2), 返现失败(3);

    private int code=0;

    private CashbackStatus(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
