/*
 * Enumerates account audit states, each pairing a numeric code with a display label. Active and
 * stopped accounts take positive codes, while pending and failed review take negative ones.
 */
package qualador.aijihui.account;

/**
 * 账号审核状态  枚举
 */
public enum AccountAuditStatus {
    QI_YONG_ZHONG(1, "启用中"),
    YI_TING_YONG(2, "已停用"),
    DAI_SHEN_HE(-1, "待审核"),
    SHEN_HE_FAILED(-2, "审核失败");
    private int code = 0;
    private String label = null;

    AccountAuditStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
