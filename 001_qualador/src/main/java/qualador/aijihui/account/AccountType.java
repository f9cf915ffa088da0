/*
 * Gives personal accounts the code 1 and firm accounts the code 2.
 */
package qualador.aijihui.account;

/**
 * 账号类型  枚举
 */
public enum AccountType {
    PERSONAL(1), FIRM(2);
    private int code = 0;

    private AccountType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
