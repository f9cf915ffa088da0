package qualador.aijihui.activity.deliverymanager.event;

/**
 * 刷新待发货list
 */
public class RefreshDaiFaHuoEvent {
}
