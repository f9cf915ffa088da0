package qualador.aijihui.activity.deliverymanager.event;

/**
 * 关闭对话框
 */
public class FinishDialogEvent {
}
