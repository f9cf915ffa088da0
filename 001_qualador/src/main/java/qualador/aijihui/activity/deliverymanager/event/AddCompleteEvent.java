/*
 * Carries one invoice number, set in the constructor and never changed, to whoever receives the
 * event through getInvoiceNo.
 */
package qualador.aijihui.activity.deliverymanager.event;

/**
 * 订单已加入发货单：posted after orders were appended to an existing invoice, carrying that
 * invoice's number.
 */
public class AddCompleteEvent {
    private String invoiceNo;

    public AddCompleteEvent(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }
}
