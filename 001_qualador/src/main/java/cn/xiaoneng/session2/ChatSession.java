/*
 * Holds the state of one chat session: identifiers, params and options, queue and evaluation
 * counters, and UI flags that ChatManager's menu handler reads and writes. update fills
 * identifiers that are still unset, normalizes the display options and decides whether the window
 * needs a refresh. As a ChatCallback, it forwards each core event to the ChatActivity only while
 * ChatManager reports this session as current; otherwise the event is dropped. formatDisplayName
 * appends or swaps an online or offline suffix according to onlineStatus.
 */
package cn.xiaoneng.session2;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.chat.SessionConfig;
import cn.xiaoneng.core.ChatParams;
import cn.xiaoneng.core.SessionOptions;
import cn.xiaoneng.core.UserInfoEvent;
import cn.xiaoneng.protocol.ChatMessage;
import cn.xiaoneng.utils.Logger;
import cn.xiaoneng.utils.VisitorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSession implements SdkCallbackExt {
    public String sessionId = null;
    public String groupId = null;
    public String extraInfo = null;
    public String visitorId = null;
    public String accountId = null;
    public String sessionTitle = null;
    public String settingId = null;
    public Map<String, UserInfoEvent> cachedMessages = new HashMap<>();
    public ChatParams chatParams = null;
    public SessionOptions options = null;
    public int statusMode = 0;
    public String lastMessage = null;
    public List<ChatMessage> messages = new ArrayList<>();
    public String displayName = null;
    public String avatarUrl = null;
    public boolean networkInvalid = false;
    public String token = null;

    /**
     * Both stay -1 until other code sets them.
     */
    public int queuePosition = -1;
    public int waitingCount = -1;
    public String lastSentText = null;

    public int priority = 0;
    public int queueLength = 0;
    public int retryCount = 0;
    public int pollCount = 0;
    public boolean closed = false;

    /**
     * The menu handler opens ValuationActivity only when this is 1.
     */
    public int evaluateState = 0;
    /**
     * When true and evaluateState is not 1, choosing the valuation item shows no prompt.
     */
    public boolean hasEvaluated = false;
    public int evaluateScore = 0;

    public boolean isTyping = false;
    public boolean isMuted = false;
    public int unreadCount = 0;
    public ChatManager manager = null;
    /**
     * Overwritten on every forwarded event with whatever getActivityFor returns, so it may become
     * null.
     */
    public ChatActivity chatActivity = null;
    public int activeMenuIndex = -1;
    public String currentStatus = null;
    public VisitorInfo visitorInfo = null;
    /**
     * 0 and 1 pick the suffix in formatDisplayName; any other value leaves the name as given.
     */
    public int onlineStatus = 0;
    /**
     * Starts true; update resets it to true and clears it only when the old and new params share a
     * template id.
     */
    public boolean needsRefresh = true;
    public boolean isHistory = false;
    public boolean isFinished = false;
    public boolean isReady = false;
    /**
     * While true, the valuation menu item only shows a network prompt.
     */
    public boolean isLoading = false;
    public boolean isRetrying = false;
    /**
     * 0 until a refusal is confirmed through the menu, then 1.
     */
    public int refuseState = 0;
    public boolean leaveMode = false;
    public int lastActionIndex = -1;
    public boolean isTransferred = false;

    /**
     * The second argument is the settingId; ChatManager passes the session key there and leaves
     * the rest null for update to fill.
     */
    public ChatSession(ChatManager manager, String settingId, String sessionId,
                       String groupId, String visitorId, String accountId, ChatParams params) {
        this.manager = manager;
        this.settingId = settingId;

        this.sessionId = sessionId;
        this.groupId = groupId;
        this.visitorId = visitorId;
        this.accountId = accountId;
        this.chatParams = params;
    }

    /**
     * Maps sessionId to settingId, uid to sessionId, title to groupId, newAccountId to visitorId
     * and clientInfo to accountId; each is copied only while the field is still null, so first
     * values win and null arguments change nothing.
     */
    public void update(ChatManager manager, String sessionId, String uid,
                       String title, String newAccountId, String clientInfo, ChatParams params) {
        if (manager != null && this.manager == null) {
            this.manager = manager;
        }
        if (sessionId != null && this.settingId == null) {
            this.settingId = sessionId;
        }
        if (uid != null && this.sessionId == null) {
            this.sessionId = uid;
        }
        if (title != null && this.groupId == null) {
            this.groupId = title;
        }
        if (newAccountId != null && this.visitorId == null) {
            this.visitorId = newAccountId;
        }
        if (clientInfo != null && this.accountId == null) {
            this.accountId = clientInfo;
        }
        this.needsRefresh = true;
        if (params != null) {
            // Options are normalized in place on the caller's params and shared with this.options.
            params.options = normalizeOptions(params.options);
            this.options = params.options;
            // Example: old and new params that both carry templateId "t" leave needsRefresh false;
            // a different or missing id, or null params, keeps it true. chatParams is replaced
            // afterwards, even by null.
            if (this.chatParams != null && this.chatParams.options != null && params.options != null) {
                if (this.chatParams.options.templateId != null
                        && params.options.templateId != null
                        && this.chatParams.options.templateId.equals(params.options.templateId)) {
                    this.needsRefresh = false;
                }
            }
        }
        this.chatParams = params;
    }

    /**
     * Out-of-range values fall back to 0: displayMode outside 0..3, alignMode outside 0..2,
     * switchFlag other than 0 or 1; e.g. displayMode 5 becomes 0. Null is returned as null.
     */
    private SessionOptions normalizeOptions(SessionOptions options) {
        if (options == null) {
            options = null;
        } else {
            if (options.displayMode < 0 || options.displayMode > 3) {
                options.displayMode = 0;
            }

            if (options.alignMode < 0 || options.alignMode > 2) {
                options.alignMode = 0;
            }

            if (options.switchFlag != 0 && options.switchFlag != 1) {
                options.switchFlag = 0;
            }
        }

        return options;
    }

    public SdkCallbackExt asCallback() {
        return this;
    }

    /**
     * Only small == 1 adds a status: a name without a suffix gets one appended, and one with a
     * suffix has it swapped. Example: "Agent" with onlineStatus 1 gives "Agent（在线）", and
     * "Agent（在线）" with status 0 gives "Agent（离线）". A null name becomes an empty string first.
     */
    public String formatDisplayName(int small, String displayName) {
        Logger.debug("获取的名字", "username=" + displayName);

        if (displayName == null) {
            displayName = "";
        }

        if (small == 1) {
            if (onlineStatus == 0) {
                if (!displayName.endsWith("（离线）") && !displayName.endsWith("（在线）")) {
                    displayName = displayName + "（离线）";
                } else {
                    // replace swaps every occurrence of the marker, not only the trailing one.
                    displayName = displayName.replace("（在线）", "（离线）");
                }
            } else if (onlineStatus == 1) {
                if (!displayName.endsWith("（离线）") && !displayName.endsWith("（在线）")) {
                    displayName = displayName + "（在线）";
                } else {
                    displayName = displayName.replace("（离线）", "（在线）");
                }
            }
        }

        return displayName;
    }

    @Override
    public void onStatus(String text, int status) {
        // Each forwarding callback re-reads the activity, so events reach the screen only while
        // this session is current.
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.showStatus(text, status);
        }
    }

    @Override
    public void onIgnored(int unused) {
    }

    @Override
    public void onProgress(String progressUrl, int progress, int total, int arg4) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.updateProgress(progressUrl, progress, total, arg4);
        }
    }

    @Override
    public void onStateCode(int code) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.updateStateCode(code);
        }
    }

    @Override
    public void onUserInfo(String appKey, String accountId, UserInfoEvent event, boolean visible) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.showUserInfo(appKey, accountId, event, visible);
        }
    }

    @Override
    public void onUserInfoUpdate(String accountId, String key, UserInfoEvent event) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.updateUserInfo(accountId, key, event);
        }
    }

    @Override
    public void onUserInfoRemove(String accountId, String key, UserInfoEvent event) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.removeUserInfo(accountId, key, event);
        }
    }

    @Override
    public void onSessionConfig(String accountId, SessionConfig config) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.applySessionConfig(accountId, config);
        }
    }

    @Override
    public void onMessageText(String status, String messageId) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.showMessage(status, messageId);
        }
    }

    @Override
    public void onMessageRemove(String status, String messageId) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.removeMessage(status, messageId);
        }
    }

    @Override
    public void onMessageList(String status, List<ChatMessage> messageList, ChatMessage lastMessage, int bol) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.showMessageList(status, messageList, lastMessage, bol);
        }
    }

    @Override
    public void onTypingState(int musicState) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.updateTypingState(musicState);
        }
    }

    @Override
    public void onEvaluationAck(String accountId, String visitorId, String sessionTitle, String evaluateText, int evaluateScore) {
    }
    @Override
    public void onTitleChanged(String status, String title) {
        chatActivity = ChatManager.getInstance().getActivityFor(this);
        if (chatActivity != null) {
            chatActivity.updateTitle(title);
        }
    }
}
