/*
 * Holds six private fields about an item's source order, with plain getters and setters and no
 * checks. The source user, order id and order number are strings, while sourceId and
 * sourceOrderStatus are Integer.
 */
package qualador.aijihui.extendmodel.inquiry;

import java.io.Serializable;

public class RecycleTradeItemCooperationInfo implements Serializable {
    private String sourceUserId;

    private Integer sourceId;

    private Boolean isVoucherPaid;

    private String sourceOrderId;

    private Integer sourceOrderStatus;

    private String sourceOrderNo;

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Keeps the is prefix of the field in its name. It returns Boolean, so a value never set is
     * null and unboxing it into boolean throws NullPointerException.
     */
    public Boolean getIsVoucherPaid() {
        return isVoucherPaid;
    }

    public void setIsVoucherPaid(Boolean isVoucherPaid) {
        this.isVoucherPaid = isVoucherPaid;
    }

    public String getSourceOrderId() {
        return sourceOrderId;
    }

    public void setSourceOrderId(String sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    public Integer getSourceOrderStatus() {
        return sourceOrderStatus;
    }

    public void setSourceOrderStatus(Integer sourceOrderStatus) {
        this.sourceOrderStatus = sourceOrderStatus;
    }

    public String getSourceOrderNo() {
        return sourceOrderNo;
    }

    public void setSourceOrderNo(String sourceOrderNo) {
        this.sourceOrderNo = sourceOrderNo;
    }
}
