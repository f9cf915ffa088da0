/*
 * Declares the operations a session backend offers: setup from an Android context with site, app
 * key and two integer selectors, registering several listener kinds under a string key, queueing
 * and JSON building for chats, and updates to status, unread counts and history keyed by chat,
 * message or user id. Seven members return an int, whose meaning the interface leaves to its
 * implementations.
 */
package cn.xiaoneng.session;

import android.content.Context;

import cn.xiaoneng.listener.ChatCallback;
import cn.xiaoneng.listener.ChatListener;
import cn.xiaoneng.listener.ChatParams;
import cn.xiaoneng.listener.ChatRequest;
import cn.xiaoneng.listener.RequestListener;
import cn.xiaoneng.listener.SessionListener;
import cn.xiaoneng.listener.StatusListener;
import cn.xiaoneng.protocol.ChatMessage;

import java.util.Map;

public interface SessionCallback {


	int init(Context context, String siteId, String appKey, int model, int server);

	int putChatSession(String chatId, ChatMessage chatMessage);
	
	int setSessionListener(String key, SessionListener sessionListener);

	int setMessageListener(String key, ChatRequest messageListener);

	int setStatusListener(String key, StatusListener statusListener);

	int setRequestListener(String key, RequestListener requestListener);

	/**
	 * The final modifier on requestCode in an interface method does not bind implementations,
	 * which may declare the parameter without it.
	 */
	int queueMessage(String key, String chatId, final int requestCode);

	String buildMessageJson(String siteId, String uid, String chatId,
							String msgId, ChatParams chatParams);

	Map<String, Map<String, Object>> loadSettings(Context context);

	void setErrorListener(ChatCallback errorListener);

	void clearChatHistory(String chatId);

	void updateUnreadCount(String msgId, int size);

	void setChatListener(String key, ChatListener chatLinster);

	void updateSessionState(String uid, String userName, boolean available, boolean enabled);

	void updateStatus(String chatId, int state);
}
