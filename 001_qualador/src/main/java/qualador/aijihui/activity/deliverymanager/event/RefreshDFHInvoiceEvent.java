package qualador.aijihui.activity.deliverymanager.event;

/**
 * 刷新 获取待发货list
 */
public class RefreshDFHInvoiceEvent {
}
