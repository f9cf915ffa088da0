/*
 * Marks a notification unread with code 1 and read with code 2.
 */
package qualador.aijihui.message;

/**
 * 系统通知  阅读状态 枚举
 */
public enum ReadStatus {
    未读(1), 已读(2);

    private int code = 0;

    private ReadStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
