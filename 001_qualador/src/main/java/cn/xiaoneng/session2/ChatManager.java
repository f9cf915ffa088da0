/*
 * Acts as the process-wide ChatSdk implementation. startChatWithMode initializes ChatInitializer
 * and ChatCore and records the chat mode and setting id, and the startChatWith... overloads then
 * funnel into openChatSession. openChatSession asks ChatCore for a session key, maps that key to a
 * cached ChatSession and usually launches the chat window. One session is tracked as current
 * together with the activity showing it, which is how ChatSession events reach the screen.
 * buildFunctionMenu builds or completes the function item list and installs it in MenuManager with
 * a handler that acts on the current session's state, and statuses go out through the
 * ManagerHolder callbacks.
 */
package cn.xiaoneng.session2;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.ShowAlbumActivity;
import cn.xiaoneng.activity.ShowCameraActivity;
import cn.xiaoneng.activity.ValuationActivity;
import cn.xiaoneng.api.ChatSdk;
import cn.xiaoneng.api.FunctionItem;
import cn.xiaoneng.core.ChatCore;
import cn.xiaoneng.core.ChatParams;
import cn.xiaoneng.core.ChatRequest;
import cn.xiaoneng.helper.ChatInitializer;
import cn.xiaoneng.helper.PromptHelper;
import cn.xiaoneng.uiview.DialogHelper;
import cn.xiaoneng.utils.Logger;
import cn.xiaoneng.utils.VisitorInfo;

import com.chatkit.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatManager implements ChatSdk {

    /**
     * Defaults to 0; startChat passes it as the flag argument of startChatWithMode.
     */
    public static int activeCount;
    /**
     * Created lazily by getInstance; SdkFactory hands out this same object as ChatSdk.
     */
    private static ChatManager instance = null;
    private PromptHelper promptHelper;
    /**
     * Activity bound to currentSession; getActivityFor hands it only to that session.
     */
    private ChatActivity chatActivity = null;
    /**
     * The current session and its key are set together in openChatSession.
     */
    private ChatSession currentSession = null;
    private String currentSessionId = null;
    /**
     * Sessions keyed by the string ChatCore.openSession returns; null or blank keys are never
     * stored.
     */
    public Map<String, ChatSession> sessions = new HashMap<>();
    /**
     * When set, openChatSession attaches it to a session whose sessionId equals its own.
     */
    public VisitorInfo visitorInfo = null;
    /**
     * Set by startChatWithMode; openChatSession and buildFunctionMenu branch on values 0 and 1,
     * and the chat window receives it as the "model" extra.
     */
    public int chatMode = 0;
    /**
     * Setting id passed to the last startChatWithMode call.
     */
    public String chatSettingId = null;
    private String pendingSessionId = null;
    /**
     * Obtained from KEYGUARD_SERVICE in startChatWithMode.
     */
    public KeyguardManager keyguardManager = null;
    private int retryCount = 0;


    private ChatManager() {
    }

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * Returns the activity when the given session is the same object as currentSession (including
     * both being null), otherwise null, so events of non-current sessions are not drawn.
     */
    public ChatActivity getActivityFor(ChatSession session) {
        return session == currentSession ? chatActivity : null;
    }

    public void setChatActivity(ChatActivity activity) {
        this.chatActivity = activity;
    }

    /**
     * Skips null sessions and null or whitespace-only keys, e.g. "  " trims to length 0; an
     * existing key is overwritten.
     */
    public void putSession(String key, ChatSession session) {
        if (session != null && key != null && key.trim().length() != 0) {
            this.sessions.put(key, session);
        }
    }

    /**
     * Creates a session with the key as its settingId when none is cached, and stores it back; a
     * null or blank key returns null without touching the map.
     */
    public ChatSession getOrCreateSession(String key) {
        ChatSession session = null;
        if (key != null && key.trim().length() != 0) {
            session = this.sessions.get(key);
            if (session == null) {
                session = new ChatSession(this, key, null, null, null, null, null);
            }

            this.sessions.put(key, session);
        }

        return session;
    }

    public ChatSession getCurrentSession() {
        return this.currentSession;
    }

    public String getCurrentSessionId() {
        return this.currentSessionId;
    }

    @Override
    public int checkSdkStatus(boolean forceRefresh) {
        // Logger.checkStatus supplies the code; only a nonzero code is reported through
        // onStatusChanged, and the code is returned either way.
        int value = Logger.checkStatus(forceRefresh);
        if (value != 0) {
            if (ManagerHolder.getInstance().sdkCallback != null) {
                ManagerHolder.getInstance().sdkCallback.onStatusChanged(value);
            }
        }
        return value;
    }

    /**
     * 申请尚未获得的权限：返回0表示失败，1表示已发起申请，2表示已全部授权
     */
    public int requestPermissions(Activity activity, int requestCode, String... permissions) {
        // Becomes 2 when no permission had to be requested; stays 1 when at least one request was
        // issued.
        byte result = 1;
        if (activity != null && permissions != null) {
            try {
                int pendingRequestCode = 0;
                int length = permissions.length;

                // Each missing permission gets its own request with the same requestCode; e.g.
                // {granted, missing} issues one request and returns 1, while all granted or an
                // empty array returns 2.
                for (int i = 0; i < length; ++i) {
                    String permission = permissions[i];
                    // 0 from checkSelfPermission is PackageManager.PERMISSION_GRANTED; null or
                    // blank names are skipped as if granted.
                    if (permission != null && permission.trim().length() != 0 && ContextCompat.checkSelfPermission(activity, permission) != 0) {
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        pendingRequestCode = 1;
                    }
                }

                if (pendingRequestCode == 0) {
                    result = 2;
                }

                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        return 0;
    }

    @Override
    public int startChat(Context context, String sessionId, String menuId) {
        // Delegates with mode 0 and the static activeCount as the flag.
        return this.startChatWithMode(context, sessionId, menuId, 0, activeCount);
    }

    @Override
    public int startChatWithMode(Context context, String sessionId, String menuId, int mode, int flag) {
        // The initializer runs before ChatCore.init, and the core listener is installed right
        // after it so later core events reach ManagerHolder's listener.
        ChatInitializer.init(context);
        int result = ChatCore.getInstance().init(context, sessionId, menuId, mode, flag);
        ChatCore.getInstance().setListener(ManagerHolder.getInstance().getCoreListener());
        // Needs a non-null context; the keyguard service, mode and setting id are stored after
        // init, and the init result is returned unchanged.
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        this.chatMode = mode;
        chatSettingId = sessionId;

        return result;
    }

    @Override
    public int sendMessage(String sessionId, String message, int messageType) {
        return ChatCore.getInstance().sendMessage(sessionId, message, messageType);
    }

    @Override
    public int startChatWithParams(Context context,
                                   String sessionId, String menuId, String token, String title, ChatParams params) {
        // Passing null for the window class makes openChatSession fall back to ChatActivity.
        return this.startChatWithClass(context,
                sessionId, menuId, token, title, params, null);
    }

    public int startChatWithClass(Context context,
                                  String sessionId, String menuId, String token, String title, ChatParams params, Class<?> clazz) {
        // useNewSession false means a foreground open that launches the chat window.
        return this.startChatWithOptions(context,
                sessionId, menuId, token, title, params, clazz, false);
    }

    public int startChatWithOptions(Context context,
                                    String sessionId, String menuId, String token, String title, ChatParams params,
                                    Class<?> extra, boolean useNewSession) {
        Logger.error("transfertest", "开始会话，settingid:" + sessionId);
        // prepare uses the mode stored by the last startChatWithMode call; openChatSession is then
        // called with forceNew false and a null default session id.
        ChatInitializer.prepare(context, false, null, this.chatMode);
        return this.openChatSession(context, useNewSession, false,
                null, sessionId, menuId, token, title, params, extra);
    }

    /* 开启会话 */
    public int openChatSession(Context context, boolean useNewSession, boolean forceNew, String defaultSessionId,
                               String sessionId, String menuId, String token, String title, ChatParams params, Class<?> extra) {
        // The flags choose the outcome: with both false the session becomes current and the window
        // is launched; forceNew makes it current but returns 0 without launching; useNewSession
        // never launches and takes the current slot only when none is held. Returns 0 on success,
        // 602 for a "settingiderror" key, and 604 for a null or "initsdkfailed" key or any
        // exception.
        int returnValue;
        try {
            // A null params is replaced so the window class name can be recorded; params passed in
            // by the caller are modified in place.
            if (params == null) {
                params = new ChatParams();
            }

            if (extra == null) {
                extra = ChatActivity.class;
            }
            // Set before openSession so ChatCore receives the window class name inside params.
            params.chatWindowClassName = extra.getName();
            Logger.error("获取包名 chatParams.chatWindowClassName=" + params.chatWindowClassName);
            String sessionKey = ChatCore.getInstance().openSession(sessionId, menuId, token, title, params);

            if (sessionKey == null) {
                // onStatusChanged(604) is sent only for a plain foreground open, with both flags
                // false; the return value is 604 in every case.
                if (ManagerHolder.getInstance().sdkCallback != null && !useNewSession && !forceNew) {
                    ManagerHolder.getInstance().sdkCallback.onStatusChanged(604);
                }
                returnValue = 604;
            } else if (sessionKey.equals("initsdkfailed")) {
                if (ManagerHolder.getInstance().sdkCallback != null && !useNewSession && !forceNew) {
                    ManagerHolder.getInstance().sdkCallback.onStatusChanged(604);
                }
                returnValue = 604;
            } else if (sessionKey.equals("settingiderror")) {
                // This key yields 602 without any status callback.
                returnValue = 602;
            } else {
                // For a new session the key becomes its settingId; update only fills fields that
                // are still null, so a reused session keeps its first identifiers but always takes
                // the new params.
                ChatSession session = this.getOrCreateSession(sessionKey);
                session.update(this, sessionKey, sessionId, menuId, token, title, params);
                // Example: with no current session, a background open (useNewSession true) still
                // becomes current; once one exists, only non-background opens replace it.
                if (this.currentSession == null || !useNewSession) {
                    this.currentSession = session;
                    this.currentSessionId = sessionKey;
                }
                Logger.error("transfertest", "getChatSessionAndChatData 0:");
                // The manager's visitorInfo is shared with the session only when the session's
                // sessionId equals the one in visitorInfo.
                if (this.visitorInfo != null) {
                    Logger.error("transfertest", "getChatSessionAndChatData 1");
                    if (session.sessionId.equals(this.visitorInfo.sessionId)) {
                        Logger.error("transfertest", "getChatSessionAndChatData 2");
                        session.visitorInfo = this.visitorInfo;
                    }
                }

                // Storing under the same key again just overwrites the entry getOrCreateSession
                // already made.
                this.putSession(sessionKey, session);
                // In mode 1, a background-opened session is activated in the core with argument 1
                // instead of opening a window.
                if (useNewSession && this.chatMode == 1) {
                    ChatCore.getInstance().activateSession(sessionKey, 1);
                }

                if (!useNewSession) {
                    if (forceNew) {
                        return 0;
                    }
                    Intent intent = new Intent(context, extra);
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which allows starting from a
                    // non-activity context; the window reads the mode and the session key from the
                    // extras.
                    intent.addFlags(268435456);
                    intent.putExtra("model", this.chatMode);
                    intent.putExtra("chatSessionId", sessionKey);
                    context.startActivity(intent);
                }
                returnValue = 0;
            }
        } catch (Exception e) {
            // Any exception, including a failed activity start, yields 604 and the same
            // foreground-only status callback.
            Logger.error("Exception onT2DToTChat ", e.toString());
            if (ManagerHolder.getInstance().sdkCallback != null && !useNewSession && !forceNew) {
                ManagerHolder.getInstance().sdkCallback.onStatusChanged(604);
            }
            returnValue = 604;
        }

        return returnValue;
    }

    @Override
    public void buildFunctionMenu(List<FunctionItem> itemList, Context context) {
        // A new PromptHelper replaces the previous one on every call; the selection handler shows
        // its prompts through it.
        this.promptHelper = new PromptHelper();
        List<FunctionItem> items = itemList;
        // Default list: album (type 0) and camera (type 1), then a valuation item (type 2) for
        // mode 0, or four items with types 2 to 5 and no target class for mode 1; any other mode
        // leaves just the first two.
        if (itemList == null) {
            items = new ArrayList<>();
            FunctionItem photoItem = new FunctionItem();
            photoItem.type = 0;
            photoItem.title = context.getResources()
                    .getString(R.string.xn_functionSettingsBody1);
            photoItem.targetClass = ShowAlbumActivity.class;
            photoItem.iconResId = R.drawable.chat_photo_style;
            items.add(photoItem);
            FunctionItem cameraItem = new FunctionItem();
            cameraItem.type = 1;
            cameraItem.title = context.getResources()
                    .getString(R.string.xn_functionSettingsBody2);
            cameraItem.targetClass = ShowCameraActivity.class;
            cameraItem.iconResId = R.drawable.chat_camera_style;
            items.add(cameraItem);
            if (this.chatMode == 0) {
                FunctionItem valuationItem = new FunctionItem();
                valuationItem.type = 2;
                valuationItem.title = context.getResources()
                        .getString(R.string.xn_functionSettingsBody3);
                valuationItem.targetClass = ValuationActivity.class;
                valuationItem.iconResId = R.drawable.chat_summary_style;
                items.add(valuationItem);
            } else if (this.chatMode == 1) {
                FunctionItem phraseItem = new FunctionItem();
                phraseItem.type = 2;
                phraseItem.title = context.getResources()
                        .getString(R.string.xn_functionSettingsBody4);
                phraseItem.targetClass = null;
                phraseItem.iconResId = R.drawable.chat_phrase_style;
                items.add(phraseItem);
                FunctionItem summaryItem = new FunctionItem();
                summaryItem.type = 3;
                summaryItem.title = context.getResources()
                        .getString(R.string.xn_functionSettingsBody5);
                summaryItem.targetClass = null;
                summaryItem.iconResId = R.drawable.chat_summary_style;
                items.add(summaryItem);
                FunctionItem blacklistItem = new FunctionItem();
                blacklistItem.type = 4;
                blacklistItem.title = context.getResources()
                        .getString(R.string.xn_functionSettingsBody6);
                blacklistItem.targetClass = null;
                blacklistItem.iconResId = R.drawable.chat_blacklist_style;
                items.add(blacklistItem);
                FunctionItem conclusionItem = new FunctionItem();
                conclusionItem.type = 5;
                conclusionItem.title = context.getResources()
                        .getString(R.string.xn_functionSettingsBody7);
                conclusionItem.targetClass = null;
                conclusionItem.iconResId = R.drawable.chat_conclusion_style;
                items.add(conclusionItem);
            }
        } else {

            // A caller's list is completed in place by matching each title against localized
            // strings 1 to 4 and setting the target class and icon; titles matching none keep
            // their own values. Each title must be non-null, since equals is called on it.
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody1))) {
                    items.get(i).targetClass = ShowAlbumActivity.class;
                    items.get(i).iconResId = R.drawable.chat_photo_style;
                } else if (items.get(i).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody2))) {
                    items.get(i).targetClass = ShowCameraActivity.class;
                    items.get(i).iconResId = R.drawable.chat_camera_style;
                } else if (items.get(i).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody3))) {
                    items.get(i).targetClass = ValuationActivity.class;
                    items.get(i).iconResId = R.drawable.chat_summary_style;
                } else if (items.get(i).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody4))) {
                    items.get(i).targetClass = null;
                    items.get(i).iconResId = R.drawable.chat_summary_style;
                }
            }
        }

        // Final copy captured by the handler below; MenuManager stores the same list together with
        // that handler.
        final List<FunctionItem> menuItems = items;
        MenuManager.getInstance().setMenu(menuItems, new MenuManager.MenuCallback() {
            @Override
            public void onItemSelected(Context context, int index) {
                // Indexes at or past the size are ignored; each accepted selection first reports
                // "0" and the item title to the view callback.
                if (menuItems != null && index < menuItems.size()) {
                    if (ManagerHolder.getInstance().viewCallback != null) {
                        ManagerHolder.getInstance().viewCallback.onUpdate("0", menuItems.get(index).title);
                    }
                    // Valuation items are recognized by title, against either the valuation string
                    // or the already-evaluated string read from the current session's activity, so
                    // this needs a current session with its activity set.
                    if (menuItems.get(index).title.equals(context.getResources().getString(R.string.xn_valuation)) || menuItems.get(index).title.equals(getActivityFor(getCurrentSession()).getResources().getString(R.string.xn_sdk_havevaluation))) {
                        // Checks run in order: while loading, a network prompt is shown;
                        // evaluateState 1 opens ValuationActivity; otherwise a prompt appears only
                        // if the session has not been evaluated yet.
                        if (getCurrentSession().isLoading) {
                            promptHelper.show(context, context.getResources()
                                    .getString(R.string.xn_netinvalid_valuation));
                        } else {
                            if (getCurrentSession().evaluateState == 1) {
                                Intent chatRequest1 = new Intent(context, ValuationActivity.class);
                                chatRequest1.addFlags(268435456);
                                context.startActivity(chatRequest1);
                            } else {
                                if (!getCurrentSession().hasEvaluated) {
                                    promptHelper.show(context, context.getResources()
                                            .getString(R.string.xn_noevaluat));
                                }
                            }
                        }
                    } else if(menuItems.get(index).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody5))) {
                        // This item sends a core request of type 51 for the current session key.
                        ChatRequest chatRequest = new ChatRequest();
                        chatRequest.type = 51;
                        ChatCore.getInstance().sendRequest(getCurrentSessionId(), chatRequest);
                    }else if (menuItems.get(index).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody6))) {
                        // With refuseState 0 a confirmation dialog comes first; confirming
                        // notifies the view with the session id, reports true to the session
                        // listener and sets refuseState to 1. With refuseState 1 a tap only
                        // reports false to the listener and leaves refuseState at 1.
                        if(getCurrentSession().refuseState==0) {
                            DialogHelper.DialogListener callback = new DialogHelper.DialogListener() {
                                @Override
                                public void onCancel(String s) {

                                }

                                @Override
                                public void onConfirm(final String s) {
                                    if (ManagerHolder.getInstance().viewCallback != null) {
                                        ManagerHolder.getInstance().viewCallback.onNotify( getCurrentSession().sessionId, 1);
                                    }
                                    if (ManagerHolder.getInstance().sessionListener != null) {
                                        ManagerHolder.getInstance().sessionListener.onStateChanged(true,1);
                                    }
                                    getCurrentSession().refuseState = 1;
                                }
                            };
                            DialogHelper.createDialog(context, R.style.XNDialog, context.getResources().getString(R.string.xn_refuse_visitor), context.getResources().getString(R.string.xn_confirm), context.getResources().getString(R.string.xn_cancel), callback).show();
                        }else{
                            if(getCurrentSession().refuseState==1){
                                if (ManagerHolder.getInstance().sessionListener != null) {
                                    ManagerHolder.getInstance().sessionListener.onStateChanged(false,1);
                                }
                            }
                        }
                    }else if (menuItems.get(index).targetClass != null) {
                        // Album and camera need WRITE_EXTERNAL_STORAGE: when a request was just
                        // issued (result 1) the screen does not open now, and with result 2 or 0
                        // it opens anyway. The context is cast to Activity here.
                        if (menuItems.get(index).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody2)) ||
                                menuItems.get(index).title.equals(context.getResources().getString(R.string.xn_functionSettingsBody1))) {
                            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                            if (ChatManager.getInstance().requestPermissions((Activity) context, 200, permissions) == 1) {
                                return;
                            }
                        }

                        // Any other item with a target class is simply started as a new task.
                        Intent intent = new Intent(context, menuItems.get(index).targetClass);
                        intent.addFlags(268435456);
                        context.startActivity(intent);
                    }

                }
            }
        });
    }

}
