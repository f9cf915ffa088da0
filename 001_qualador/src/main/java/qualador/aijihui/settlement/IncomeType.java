/*
 * Codes the kinds of ledger entry: withdrawal 1, rebate 2, income 3 and inspection-failure
 * deduction 4.
 */
package qualador.aijihui.settlement;

/**
 * 收支单 类型  枚举
 */
public enum IncomeType {
    提现(1), 返利(2), 收入(3), 验货失败扣款(4);

    private int code = 0;

    private IncomeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
