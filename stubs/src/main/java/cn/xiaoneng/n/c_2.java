// Stand-in for the customer-service chat SDK's chat facade (scrambled name): hands the chat on to SdkFactory's ChatManager.
package cn.xiaoneng.n;

import android.content.Context;

import cn.xiaoneng.api.SdkFactory;
import cn.xiaoneng.core.ChatParams;
import cn.xiaoneng.core.SessionOptions;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    /** startChat(context, settingId, groupName, clientInfo, itemFlag, params): 0 when the chat window opened, else 602/604 */
    public int a(Context context, String settingId, String groupName, String clientInfo, String itemFlag,
                 cn.xiaoneng.e.c_2 params) {
        ChatParams chatParams = null;
        if (params != null) {
            chatParams = new ChatParams();
            chatParams.options = new SessionOptions();
            chatParams.options.displayMode = params.a.a;
            chatParams.options.alignMode = params.a.b;
            chatParams.options.switchFlag = params.a.c;
            chatParams.options.templateId = params.a.l;
        }
        return SdkFactory.getSdk().startChatWithParams(context, settingId, groupName, clientInfo, itemFlag, chatParams);
    }
}
