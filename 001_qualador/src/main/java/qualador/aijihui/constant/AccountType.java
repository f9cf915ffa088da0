/*
 * Maps the account kinds company (1) and personal (2) to integer codes through getValue.
 */
package qualador.aijihui.constant;

/**
 * 账号类型：公司或个人
 */
public enum AccountType {
    公司(1),
    个人(2);

    private AccountType(int value) {
        this.value = value;
    }

    /**
     * The 0 initializer runs before the constructor body, which then overwrites it.
     */
    private int value = 0;

    public int getValue() {
        return value;
    }
}
