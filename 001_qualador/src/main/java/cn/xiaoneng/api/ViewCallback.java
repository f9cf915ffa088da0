package cn.xiaoneng.api;

/**
 * Callbacks toward the chat UI. In this code onUpdate receives "0" with a tapped menu title, and
 * onNotify receives the current session's sessionId with mode 1.
 */
public interface ViewCallback {
    /**
     * @param state 动作类别
     */
    public void onViewState(int state);

    /**
     * 显示提示信息
     *
     * @param notification 要显示给客户的系统通知
     * @param mode
     */
    public void onNotify(String notification, int mode);

    /**
     * 更新界面相应信息
     *
     * @param updateInfo 要显示给客户的更新信息
     * @param msgText    消息内容
     */
    public void onUpdate(String updateInfo, String msgText);

    /**
     * 更新界面相应信息，带附属码
     *
     * @param updateInfo 要显示给客户的更新信息
     * @param msgText    消息内容
     * @param code       附属内容
     */
    public void onUpdateWithCode(String updateInfo, String msgText, int code);

    /**
     * 更新界面相应信息
     *
     * @param updateInfo 要显示给客户的更新信息
     * @param type
     * @param info
     */
    public void onUpdateDetail(String updateInfo, String type, String info, int time);
}
