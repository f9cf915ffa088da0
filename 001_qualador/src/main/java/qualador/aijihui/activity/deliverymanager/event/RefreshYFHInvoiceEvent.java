package qualador.aijihui.activity.deliverymanager.event;

/**
 * 刷新 获取已发货list
 */
public class RefreshYFHInvoiceEvent {
}
