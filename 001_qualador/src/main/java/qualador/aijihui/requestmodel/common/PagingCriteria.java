/*
 * Holds filter values for a listing query as boxed integers and date strings, with plain accessors
 * and no paging logic of its own.
 */
package qualador.aijihui.requestmodel.common;

public class PagingCriteria {
    /**
     * These are boxed and package-private, so each stays null until set and classes in this
     * package can reach them directly.
     */
    Integer venderId;
    Integer parentVenderId;
    Integer withdrawStatus;
    /**
     * Dates are kept as raw strings, so nothing here checks their format or that begin comes
     * before end.
     */
    String createDtBegin;
    String createDtEnd;

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public Integer getParentVenderId() {
        return parentVenderId;
    }

    public void setParentVenderId(Integer parentVenderId) {
        this.parentVenderId = parentVenderId;
    }

    public Integer getWithdrawStatus() {
        return withdrawStatus;
    }

    public void setWithdrawStatus(Integer withdrawStatus) {
        this.withdrawStatus = withdrawStatus;
    }

    public String getCreateDtBegin() {
        return createDtBegin;
    }

    public void setCreateDtBegin(String createDtBegin) {
        this.createDtBegin = createDtBegin;
    }

    public String getCreateDtEnd() {
        return createDtEnd;
    }

    public void setCreateDtEnd(String createDtEnd) {
        this.createDtEnd = createDtEnd;
    }
}
