/*
 * Tracks one chat session's messages, stores them and sends them with acknowledgement and retry.
 * Every known message sits in messageById. Outgoing ones pass through sendMessageByQueue into
 * pendingQueue and sendingById and are published by sendToNet. They leave the queue when
 * onSendMessageAck reports success, or when a later run pass finds them acknowledged or out of
 * attempts. File, image and audio messages may wait for onPostFileAck before they are queued, and
 * each state change is saved on a background thread and reported through the callback's
 * notifyChatMessage.
 */
package cn.xiaoneng.chat;

import cn.xiaoneng.connection.ConnectionManager;
import cn.xiaoneng.event.UserInfoEvent;
import cn.xiaoneng.protocol.AudioMessage;
import cn.xiaoneng.protocol.ChatMessage;
import cn.xiaoneng.protocol.CommandMessage;
import cn.xiaoneng.protocol.FileMessage;
import cn.xiaoneng.protocol.ImageMessage;
import cn.xiaoneng.protocol.RequestBuilder;
import cn.xiaoneng.session.SessionManager;
import cn.xiaoneng.util.Logger;
import cn.xiaoneng.util.PrefStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MessageRouter implements Runnable
{
	/**
	 * Every message this router knows, received or sent, keyed by id. It is used to flag
	 * duplicates and to tell a first send from a resend, and it is written both from the loader
	 * thread and from callers.
	 */
	private Map<String, ChatMessage> messageById = Collections.synchronizedMap(new HashMap<String, ChatMessage>());
	/**
	 * Outgoing messages awaiting acknowledgement, in send order except that type 5 messages go to
	 * the front; entries leave only through removeMessage.
	 */
	private Vector<ChatMessage> pendingQueue = new Vector<>(100);
	/**
	 * Ids currently queued, mapped to their message; onSendMessageAck looks messages up here, and
	 * an id present here is not enqueued again.
	 */
	private Map<String, ChatMessage> sendingById = new HashMap<>();

	/**
	 * Stored messages for this setting id, filled by the constructor's thread and later passed
	 * whole to the callback by notifyPendingState; null until loading finishes or when nothing was
	 * loaded.
	 */
	List<ChatMessage> history = null;

	public ChatSession callback = null;
	/**
	 * Set when pendingQueue holds two or more entries after an enqueue; run then resends every
	 * queued message before its retry scan.
	 */
	private boolean queueBusy = false;

	public MessageRouter(final ChatSession c)
	{
		// Loading runs on its own thread, so the router is usable at once while history is still
		// null. Loaded messages not at status 2 are set to 3, so entries still pending when saved
		// show as failed.
		try {
			callback = c;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if(SessionManager.getInstance().messageStore != null && callback.getSettingId() != null)
							history = SessionManager.getInstance().messageStore.loadMessages(callback.getSettingId());

						if(history != null)
						{
							for(int i=0; i<history.size(); i++)
							{
								if(history.get(i).sendStatus != 2)
									history.get(i).sendStatus = 3;
								messageById.put(history.get(i).msgId, history.get(i));
							}
							// The "historylocation" int holds the history size from the last load
							// without debugMode. With debugMode set, messages from that index
							// onward are marked read and the value is left as it is.
							PrefStore pstorage = new PrefStore(SessionManager.getInstance().context, "HMC");
							if(SessionManager.getInstance().debugMode)
							{
								int location = pstorage.getInt("historylocation");
								for(int i=location; i<history.size(); i++)
								{
									history.get(i).unread = false;
								}
							}
							else
								pstorage.putInt("historylocation", history.size());
						}
					} catch (Exception e) {
						Logger.error("Exception MessageRouter selectMsg:", e.toString());
					}
				}
			}).start();
		} catch (Exception e) {
			Logger.error("Exception MessageRouter:", e.toString());
		}
	}
	/**
	 * 保存消息
	 * @param msg msg
	 * @param location caller tag, only logged:
	 * 			1: received message
	 * 			2: sent message without file post
	 * 			0: nickname update
	 * 			3: sent message with file post
	 * 			4: file post failed
	 * 			5: send acknowledged
	 */
	public void saveMessageToDb(final ChatMessage msg,final int location)
	{
		// Each call starts its own thread, so the caller is not blocked and two saves of one
		// message run in no fixed order; failures are only logged, and nothing is written without
		// a message store.
		try
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Logger.error("saveMsgToDB", "run addMsg location=" + location + ",bmsg.msgtype=" + msg.msgType + ",bmsg.msgid=" + msg.msgId);
						if (SessionManager.getInstance().messageStore != null)
							SessionManager.getInstance().messageStore.saveMessage(msg, callback.getSettingId());
					} catch (Exception e) {
						Logger.error("Exception saveMsgToDB run addMsg:", e.toString());
					}
				}
			}).start();
		}
		catch (Exception e)
		{
			Logger.error("Exception saveMsgToDB:", e.toString());
		}
	}

	public void updateUserInfo(UserInfoEvent e)
	{
		// Only user ids containing the marker string are handled. The loop stops at the first
		// message from this sender whose nickname already matches, so messages visited after it
		// keep their old nickname.
		try {
			if(e.userId.contains("_ISME9754_T2D_"))
			{
				for(ChatMessage msg : messageById.values())
				{
					if(msg.senderId.equals(e.userId))
					{
						if(!msg.nickname.equals(e.nickname))
						{
							msg.nickname = e.nickname;
							saveMessageToDb(msg,0);
						}
						else break;
					}
				}
			}
		} catch (Exception ex) {
			Logger.error("Exception updateUserInfoToDB:", ex.toString());
		}
	}

	private void removeMessage(Vector<ChatMessage> queue, Map<String, ChatMessage> list, ChatMessage msg, int location)
	{
		// Removes the message from the id map and the first queue entry with the same id; any null
		// argument or null id makes it a no-op.
		try {
			if (queue != null && list != null && msg != null && msg.msgId != null) {
				Logger.error("removeMessage msgtype=" + msg.msgType + ",msgsubtype=" + msg.msgSubType + ",msgid=" + msg.msgId + ",textmsg=" + msg.textMsg + ",location=" + location);

				list.remove(msg.msgId);
				for (ChatMessage temp : queue) {
					if (temp != null && temp.msgId.equals(msg.msgId)) {
						queue.remove(temp);
						// The break is required, because continuing the for-each over the Vector
						// after removing from it would throw ConcurrentModificationException.
						break;
					}
				}
			}
		} catch (Exception e) {
			Logger.error("Exception removeMessage:", e.toString());
		}
	}
	
	public void receiveMessage(ChatMessage msg)
	{
		// A known id is only marked duplicate and is neither stored nor reported; new messages get
		// status 2, are recorded, saved and passed to the callback. ensureConnected runs for every
		// non-null message.
		try
		{
			if(msg != null)
			{
				Logger.info("receiveMessage,bmsg.textmsg:",msg.textMsg+", bmsg.sendstatus:"+msg.sendStatus);
				ConnectionManager.getInstance().ensureConnected();
				if(messageById.containsKey(msg.msgId))
					msg.duplicate = true;
				else
				{
					Logger.info("receiveMessage,bmsg.textmsg2:",msg.textMsg+", bmsg.sendstatus:"+msg.sendStatus);
					msg.sendStatus = 2;
					messageById.put(msg.msgId, msg);
					saveMessageToDb(msg, 1);
					Logger.info("receiveMessage,bmsg.textmsg2:",""+msg.textMsg);
					callback.notifyChatMessage(null, msg, 1);
				}
			}
		}
		catch(Exception e)
		{
			Logger.error("Exception receiveMessage:", e.toString());
		}
	}
	
	public void sendMessage(ChatMessage msg)
	{
		try
		{	
			if(msg != null)
			{
				// Types 2, 6 and 4 are cast to file, image and audio messages later and need an
				// uploaded URL, so they take the post path; all others go to the queue directly.
				if(msg.msgType == 2 || msg.msgType == 6 || msg.msgType == 4)
					sendMessageWithPost(msg);
				else
					sendMessageWithoutPost(msg);
			}
		}
		catch(Exception e)
		{
			Logger.error("Exception sendMessage:", e.toString());
		}
	}
	
	private void sendMessageWithoutPost(ChatMessage msg)
	{
		if(msg != null)
		{
			try
			{
				Logger.info("sendMessageWithoutPost", "msgid:" + msg.msgId);

				// Proceeds for a new message or a known one not yet at status 2, so resending an
				// acknowledged message does nothing.
				if(!messageById.containsKey(msg.msgId) || msg.sendStatus != 2)
				{
					msg.sendStatus = 0;
					if(!messageById.containsKey(msg.msgId))
						messageById.put(msg.msgId, msg);

					// Messages with needPost set are recorded, saved and shown but not queued
					// here.
					if(!msg.needPost)
						sendMessageByQueue(msg);

					saveMessageToDb(msg, 2);
					callback.notifyChatMessage(null, msg, 1);
				}
			}
			catch(Exception e)
			{
				Logger.error("Exception sendMessageWithoutPost:", e.toString());
			}
		}
	}
	
	private void sendMessageWithPost(ChatMessage msg)
	{
		if (msg != null)
		{
			try
			{
				Logger.info("sendMessageWithPost,msgid:",msg.msgId);
				if(!messageById.containsKey(msg.msgId) || msg.sendStatus != 2)
				{
					msg.sendStatus = 0;
					if(!messageById.containsKey(msg.msgId))
						messageById.put(msg.msgId, msg);
					String url = null;
					if (msg.msgType == 2)
						url = ((FileMessage) msg).fileUrl;
					else if (msg.msgType == 6)
						url = ((ImageMessage) msg).url;
					else if (msg.msgType == 4)
						url = ((AudioMessage) msg).url;
					
					// Without a URL the message is only recorded and shown; onPostFileAck queues
					// it once the URL is set.
					if(url != null)
						sendMessageByQueue(msg);
					
					saveMessageToDb(msg,3);
					if(msg.msgType == 2 && SessionManager.getInstance().debugMode)
					{
						SessionManager.getInstance().debugMode = false;
						msg.resend = true;
						msg.sendStatus = 0;
					}
					callback.notifyChatMessage(null, msg, 1);
				}
			}
			catch(Exception e)
			{
				Logger.error("Exception sendMessageWithPost:", e.toString());
			}
		}
	}

	public void onPostFileAck(boolean success, ChatMessage msg)
	{
		// The success flag is not read: the outcome depends only on whether the URL field is set.
		// With a URL the message is queued; without one it is marked 3, reported and saved. Types
		// other than 2, 6 and 4 always count as posted.
		try
		{
			if(msg != null && msg.msgId != null)
			{
				Logger.info("onPostFileACK", "msgid:"+msg.msgId);
				if(!sendingById.containsKey(msg.msgId) || msg.sendStatus != 2)
				{
					msg.sendStatus = 0;
					
					boolean postsuccesss = true;
					if(msg.msgType == 2 && ((FileMessage)msg).fileUrl == null)
						postsuccesss = false;
					if(msg.msgType == 6 && ((ImageMessage)msg).url == null)
						postsuccesss = false;
					if(msg.msgType == 4 && ((AudioMessage)msg).url == null)
						postsuccesss = false;

					Logger.info("onPostFileACK", "postsuccesss:"+postsuccesss);

					if(postsuccesss)
						sendMessageByQueue(msg);
					else
					{
						msg.sendStatus = 3;
						Logger.info("onPostFileACK", "bmsg.sendstatus:" + msg.sendStatus);
						this.callback.notifyChatMessage(null, msg, 1);
						saveMessageToDb(msg, 4);
					}
				}
			}
		}
		catch(Exception e)
		{
			Logger.error("Exception onPostFileACK:", e.toString());
		}
	}
	
	private void sendMessageByQueue(ChatMessage msg)
	{
		// Enqueues unless the id is already in sendingById, then sends at once only if the queue
		// holds fewer than two messages. Example: on an empty queue a message makes size 1 and is
		// sent now; a second one before the first is acknowledged makes size 2, so queueBusy is
		// set and the next run pass sends both.
		try
		{
			if(!sendingById.containsKey(msg.msgId))
			{
				sendingById.put(msg.msgId, msg);
				if(msg.msgType == 5)
					pendingQueue.add(0, msg);
				else
					pendingQueue.add(msg);
			}
			
			if(pendingQueue.size() >= 2)
			{
				Logger.error("sendMessageByQueueList  _needSendMsgList.size()=" + pendingQueue.size());
				queueBusy = true;
			}
			else
			{
				queueBusy = false;
				sendToNet(msg);
			}
		}
		catch(Exception e)
		{
			Logger.error("Exception sendMessageByQueueList:", e.toString());
		}
	}

	public void onSendMessageAck(boolean issuccesss, String msgId, String msgType, String msgSubType)
	{
		try
		{
			// Only successful acks for ids still in sendingById act: the message becomes 2, leaves
			// the queue, is reported and saved. Failed or unknown acks change nothing, leaving
			// retries to run.
			if(msgId != null && msgId.trim().length()!=0)
			{
				Logger.info("onSendMessageACK,success=" + issuccesss + ",msgid=" + msgId + ",msgtype=" + msgType + ",msgsubtype=" + msgSubType);
				ChatMessage msg = sendingById.get(msgId);
				if(msg != null && issuccesss)
				{
					msg.sendStatus = 2;
					removeMessage(pendingQueue, sendingById, msg,0);
					callback.notifyChatMessage(null, msg, 1);
					saveMessageToDb(msg, 5);
				}
			}
		}
		catch(Exception e)
		{
			Logger.error("Exception onSendMessageACK:", e.toString());
		}
	}

	private void notifyPendingState()
    {
        // Acts once each time callback.receiving is set: clears it, reports kefuInfo if present
        // and clears that too, then passes the history list in one call.
        if(callback.receiving)
        {
            callback.receiving = false;
            if (callback.kefuInfo != null)
            {
                this.callback.notifyUserChanged(callback.kefuInfo, 1, false, 7);
                callback.kefuInfo = null;
            }
            // route all history
            this.callback.notifyChatMessage(history, null, 0);
        }
    }

	/**
	 * Each call makes one scan of pendingQueue. Status 2 messages are collected as done, and those
	 * with five or more attempts are marked 3 as failed. The first other message last sent over
	 * 5000 ms ago is resent and the scan stops, leaving later entries for the next pass. Example:
	 * a message sent at t=0 with sendCount 1 is resent by a pass at t=6000 and reaches 2 attempts.
	 */
	@Override
	public void run()
	{
	    try
        {
            notifyPendingState();
            if(callback!=null)
            {
                if(pendingQueue.size() > 0)
                {
                    if(queueBusy)
                    {
                        for(ChatMessage omsg : pendingQueue)
                            if(omsg!=null)
                                sendToNet(omsg);
                    }

                    // Done and failed messages are removed after the loop, since removing from
                    // pendingQueue while iterating it would throw ConcurrentModificationException.
                    Map<String, ChatMessage> successmsgs = new HashMap<String, ChatMessage>();
                    Map<String, ChatMessage> failedmsgs = new HashMap<String, ChatMessage>();
                    long msnow = System.currentTimeMillis();

                    for(ChatMessage msg : pendingQueue)
                    {
                        if(msg!=null)
                        {
                            if(msg.sendStatus == 2)
                            {
                                successmsgs.put(msg.msgId, msg);
                                continue;
                            }
                            if(msg.sendCount >= 5)
                            {
                                msg.sendStatus = 3;
                                failedmsgs.put(msg.msgId, msg);
                                Logger.info("发送失败001，msg.sendcount="+msg.sendCount+",msg.textmsg="+msg.textMsg);
                                continue;
                            }
                            if((msnow-msg.lastSendTime) > 5000)
                            {
                                Logger.info("失败重发003，msg.sendcount="+msg.sendCount+",msg.msgtype="+msg.msgType+",msg.msgsubtype="+msg.msgSubType+",msg.msgid="+msg.msgId+",msg.textmsg="+msg.textMsg);
                                sendToNet(msg);
                                break;
                            }
                        }
                    }

                    if(successmsgs.size()>0 || failedmsgs.size()>0)
                    {
                        Logger.error("successmsg:",String.valueOf(successmsgs.size()),"failedmsgs:",String.valueOf(failedmsgs.size()));

                        for(ChatMessage m : successmsgs.values()){
                            if(m!=null){
                                removeMessage(pendingQueue, sendingById, m,1);
                                callback.notifyChatMessage(null, m, 1);
                            }
                        }
                        for(ChatMessage m : failedmsgs.values()){
                            if(m!=null){
                                removeMessage(pendingQueue, sendingById, m,2);
                                callback.notifyChatMessage(null, m, 1);
                            }
                        }
                    }
                }else
                    Logger.error("needSendMsgList", "_needSendMsgList.size()=0");
            }
        }catch (Exception e){
	        Logger.error("Exception run:", e.toString());
        }
	}

	private void sendToNet(ChatMessage msg)
	{
		// Count and time are updated before the session check, so a call without account or
		// session id still uses one of run's five attempts, publishes nothing and leaves the
		// status unchanged.
		msg.sendCount++;
		msg.lastSendTime = System.currentTimeMillis();
		Logger.info("发送方法003，msg.sendcount=" + msg.sendCount + ",msg.msgtype=" + msg.msgType + ",msg.msgid=" + msg.msgId + ",msg.textmsg=" + msg.textMsg);
		if(callback.getChatScene().accountId != null && callback.getChatScene().sessionId != null)
		{
			msg.sendStatus = 1;			
			if(msg.msgType == 1)
			{
				// & must be replaced first so the entities produced by the later replacements are
				// not escaped again. Example: "a<b&c" becomes "a&lt;b&amp;c".
				msg.textMsg = msg.textMsg.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
			}
			Logger.info("sendtonet", "router,m.textmsg:"+msg.textMsg);

			if (msg.msgType == 5)
			{
				CommandMessage cmd = (CommandMessage)msg;
				// requestParam must be built here because buildMessageRequest reads it for subtype
				// 55.
				if(msg.msgSubType == 55)
				{
					cmd.requestParam = cmd.buildRequestParam(callback.getSettingId(), callback.getServerInfo().appKey, cmd.queryParam);
				}
			}

			// build message request
			String requestStr = RequestBuilder.buildMessageRequest(msg);
			String sendStr = null;

			// build remote send message request
			if(msg.msgSubType == 56) // kf change
			{
				// Subtypes 56 and 51 are published only while pendingRequest is set, and clearing
				// it allows one publish per request; a later retry of the same message returns
				// here without publishing.
				if(callback.pendingRequest == null)
					return;
				callback.pendingRequest = null;
				sendStr = RequestBuilder.buildRemoteTransferAction(((CommandMessage)msg).transferType, SessionManager.getInstance().userId, SessionManager.getInstance().clientId, ((CommandMessage)msg).flag, SessionManager.getInstance().chatParams.sessionId, ((CommandMessage)msg).targetId, "", "");
			}
			else if(msg.msgSubType == 51){
				if(callback.pendingRequest == null)
					return;
				callback.pendingRequest = null;
				sendStr = RequestBuilder.buildRemoteRequestEvalute(callback.getChatScene().accountId, callback.getChatScene().sessionId, SessionManager.getInstance().userId, SessionManager.getInstance().userName);
			}
			else if(msg.msgSubType == 513){
				sendStr = RequestBuilder.buildRemoteRequestUserManager(SessionManager.getInstance().userId, SessionManager.getInstance().clientId, ((CommandMessage)msg).userManagerType,callback.getSettingId());
			}
			else
				sendStr = RequestBuilder.buildRemoteSendMessage(SessionManager.getInstance().userId, callback.getChatScene().accountId, callback.getChatScene().sessionId, requestStr, System.currentTimeMillis());

			Logger.info("sendtonet", "bmsg.sendcount="+msg.sendCount+",sendstr:"+sendStr);

			this.callback.publishVisitorMsgWithAck(sendStr);

			if(msg.msgType == 1)
			{
				// Restores the raw text for display and storage; a later resend escapes it again.
				msg.textMsg = msg.textMsg.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">");
			}
		}
	}
}
