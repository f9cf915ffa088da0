package cn.xiaoneng.api;

/**
 * 消息回调接口
 */

public interface SdkCallback {
    /**
     * @param status 状态值
     */
    void onStatusChanged(int status);


    /**
     * 会话状态更新
     */
    void onSessionUpdated(int newState, int sessionStatus, String settingId, String customId, String uid, String sessionTitle, String token, String extraInfo);

    /**
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onErrorMessage(int errCode, String errMsg);


    /**
     * 返回会话信息
     *
     * @param settingId
     * @param customId
     */
    void onVisitorInfo(String settingId, String customId);


    /**
     * 返回评价数据
     */
    void onEvaluation(String settingId, String customId, String visitorId, String sessionTile, int flag);


    /**
     * 连接状态变化通知
     */
    void onConnectionChanged(boolean state, String settingId, String customId, String visitorId, String sessionTitle, long apiClientApctime);
}
