package cn.xiaoneng.api;

import android.content.Context;

import cn.xiaoneng.core.ChatParams;

import java.util.List;

/**
 * 聊天接口
 */
public interface ChatSdk {
    /**
     * 启动沟通引擎
     *
     * @param context
     * @param uid
     * @param uname
     * @return
     */
    public int startChat(Context context, String uid, String uname);

    /***
     *
     * @param context   用户上下文，如activity
     * @param uid
     * @param name
     * @param clientInfo
     * @param chatParams  定制参数，可以为null
     * @return
     */
    public int startChatWithParams(Context context, String uid, String name, String clientInfo, String itemFlag, ChatParams chatParams);

    /**
     * 启动SDK接口
     *
     * @param context
     * @param uid
     * @param uname
     * @param chatMode
     * @param initModel
     * @return
     */
    public int startChatWithMode(Context context, String uid, String uname, int chatMode, int initModel);


    /**
     * 发送消息
     * @param settingId
     * @param message
     * @param messageType
     * @return
     */
    public int sendMessage(String settingId, String message, int messageType);


    /***
     * 检查SDK状态
     * @param isForce
     * @return 错误码，0表示正常
     */
    public int checkSdkStatus(boolean isForce);

    /***
     * 定制功能项
     * @param itemList   传入定制项列表，为null时使用默认列表
     * @param context  用户上下文、如activity
     */
    public void buildFunctionMenu(List<FunctionItem> itemList, Context context);
}
