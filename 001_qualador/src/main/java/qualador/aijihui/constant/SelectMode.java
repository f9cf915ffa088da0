/*
 * Single or multiple selection, coded 1 and 2 and read through getValue.
 */
package qualador.aijihui.constant;

/**
 * 选择模式
 */
public enum SelectMode {

    SINGLE(1),MULTI(2);

    private SelectMode(int value) {
        this.value = value;
    }

    private int value =0;
    public int getValue() {
        return value;
    }
}
