package qualador.aijihui.activity.deliverymanager.event;

/**
 * 刷新 获取待取货list
 */
public class RefreshDQHInvoiceEvent {
}
