/*
 * Codes the two rebate kinds, item amount and commission, as 1 and 2.
 */
package qualador.aijihui.settlement;

/**
 * 返利类型  枚举
 */
public enum CommissionType {
    物品金额(1), 提成(2);
    private int code = 0;

    private CommissionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
