/*
 * Maps the two account levels, main account and sub-account, to the codes 1 and 2.
 */
package qualador.aijihui.account;

/**
 * 账号层次  枚举
 */
public enum AccountHierarchy {
    总账号(1),子账号(2);

    private int code=0;

    AccountHierarchy(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
