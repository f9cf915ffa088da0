/*
 * Lists the account-status choices of a filter, with ALL at code 4. Pending review is 1 here but
 * -1 in AccountAuditStatus, so the two sets of codes do not line up.
 */
package qualador.aijihui.account;

/**
 * 过滤器 > 账号状态
 */
public enum AccountStatusFilter {
    DAI_SHEN_HE("待审核", 1),
    QI_YONG_ZHONG("启用中", 2),
    YI_TING_YONG("已停用", 3),
    ALL("全部状态", 4);

    private Integer code = 0;
    private String label = null;

    AccountStatusFilter(String label, Integer code) {
        this.code = code;
        this.label = label;
    }

    public Integer getCode() {
        return this.code;
    }

}
