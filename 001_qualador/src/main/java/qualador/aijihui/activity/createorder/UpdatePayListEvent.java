package qualador.aijihui.activity.createorder;

/**
 * 更新支付列表的事件
 */
public class UpdatePayListEvent {
}
