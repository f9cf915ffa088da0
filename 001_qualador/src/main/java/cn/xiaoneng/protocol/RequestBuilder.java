/*
 * Builds the JSON strings sent to the chat server. Most methods put a method name and a positional
 * "params" array, filled in argument order, into one object and return its text.
 * buildMessageRequest instead formats a message body through MessageSender by type and subtype,
 * and the router wraps that body with buildRemoteSendMessage for ordinary messages. On a
 * JSONException the stack trace is printed and the text built so far is returned.
 */
package cn.xiaoneng.protocol;

import cn.xiaoneng.session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder
{
	/**
	 * The array carries no keys, so each of the eleven values is identified only by its position,
	 * and the order must stay as it is.
	 */
	public static String buildRoomConnect(String key,String paramInfo,String uidx, String toid,
										  String cliId, int acceptType,int fromPage,int sessionId,String pageInfo,
										  int stcdid,String trace) {
		JSONObject json =null;
		try{
			json = new JSONObject();
			json.put("method", "roomConnect");

			JSONArray params = new JSONArray();
			params.put(key);
			params.put(paramInfo);
			params.put(uidx);
			params.put(toid);
			params.put(cliId);
			params.put(acceptType);
			params.put(fromPage);
			params.put(sessionId);
			params.put(pageInfo);
			params.put(stcdid);
			params.put(trace);

			json.put("params", params);
		}catch(JSONException e){
			e.printStackTrace();
		}

		return json.toString();
	}
	public static String buildRemoteKeepAlive(String uid, String storeId)
	{
		JSONObject json = null;

		try
		{
			json = new JSONObject();
			json.put("method", "remoteKeepAlive");

			JSONArray params = new JSONArray();
			params.put(uid);
			params.put(storeId);

			json.put("params", params);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return json.toString();
	}

	public static String buildRemoteEndConnection(String uid, String storeId)
	{
		JSONObject json = null;

		try
		{
			json = new JSONObject();
			json.put("method", "remoteEndConnection");

			JSONArray params = new JSONArray();
			params.put(uid);
			params.put(storeId);

			json.put("params", params);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return json.toString();
	}

	public static String buildRemoteSendMessage(String clientId, String key, String msgId, String msg, long timestamp)
	{
		// The router passes the user id, account id, session id, the body from buildMessageRequest
		// and the current time, in that order.
		JSONObject json = null;

		try
		{
			json = new JSONObject();
			json.put("method", "remoteSendMessage");

			JSONArray params = new JSONArray();
			params.put(clientId);
			params.put(key);
			params.put(msgId);
			params.put(msg);
			params.put(timestamp);
			json.put("params", params);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * 请求评价
	 */
	public static String buildRemoteRequestEvalute(String uid, String uidx, String key, String kfid)
	{
		// The router passes account id, session id, user id and user name, in that order.
		JSONObject json = null;

		try
		{
			json = new JSONObject();
			json.put("method", "remoteRequestEvalute");

 			JSONArray params = new JSONArray();
			params.put(uid);
			params.put(uidx);
			params.put(key);
			params.put(kfid);
			json.put("params", params);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		return json.toString();
	}

	public static String buildRemoteTransferAction(int transferType, String uid, String uidx, int isGid, String key, String toid, String msg, String msgId)
	{
		// The router fills msg and msgId with empty strings and takes the session id from the
		// session manager's chatParams.
		JSONObject json = null;
		
		try
		{
			json = new JSONObject();
			json.put("method", "remoteTransferAction");

			JSONArray params = new JSONArray();
			params.put(transferType);
			params.put(uid);
			params.put(uidx);
			params.put(isGid);
			params.put(key);
			params.put(toid);
			params.put(msg);
			params.put(msgId);
			json.put("params", params);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}


		return json.toString();
	}

	public static String buildRemoteRequestUserManager(String uid, String clientId, int actionType, String key)
	{
		JSONObject json = null;

		try
		{
			json = new JSONObject();
			json.put("method", "remoteRequestUserManager");

			JSONArray params = new JSONArray();
			params.put(uid);
			params.put(clientId);
			params.put(actionType);
			// A constant 0 is placed fourth, between actionType and key.
			params.put(0);
			params.put(key);
			json.put("params", params);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	
		return json.toString();
	}

	public static String buildMessageRequest(ChatMessage msg)
	{
		// Returns null for any type or type 5 subtype not listed, such as 56, 51 and 513, whose
		// requests the router builds separately. Subtype 55 reads requestParam, which sendToNet
		// sets before calling this.
		String requestStr = null; 
		
		if(msg.msgType == 1)
		{
			requestStr = MessageSender.getInstance().formatTextMessage(msg.msgId, ((TextMessage)msg).textMsg, ((TextMessage)msg).visitorId, ((TextMessage)msg).fromName, ((TextMessage)msg).toId, ((TextMessage)msg).fromId, ((TextMessage)msg).toName);
		}
		else if(msg.msgType == 2)
		{	
			requestStr = MessageSender.getInstance().formatFileMessage(msg.msgId, ((FileMessage)msg).fileUrl, ((FileMessage)msg).fileName, ((FileMessage)msg).fileType, ((FileMessage)msg).visitorId, ((FileMessage)msg).fileId, ((FileMessage)msg).fileSize);
		}
		else if(msg.msgType == 6)
		{
			requestStr = MessageSender.getInstance().formatImageMessage(msg.msgId, ((ImageMessage)msg).fileName, ((ImageMessage)msg).url, ((ImageMessage)msg).fileType, ((ImageMessage)msg).fileSize);
		}
		else if(msg.msgType == 4)
		{
			requestStr = MessageSender.getInstance().formatAudioMessage(msg.msgId, ((AudioMessage)msg).url, ((AudioMessage)msg).visitorId, ((AudioMessage)msg).fileType, ((AudioMessage)msg).fileName);
		}
		else if(msg.msgType == 5)
		{
			if(msg.msgSubType == 53)
				requestStr = MessageSender.getInstance().formatCommandReason(msg.msgId,((CommandMessage)msg).scene,((CommandMessage)msg).reason,((CommandMessage)msg).extra);
			else if(msg.msgSubType == 58)
				requestStr = MessageSender.getInstance().formatRoomInit(msg.msgId,((CommandMessage)msg).sessionId,((CommandMessage)msg).visitorId, SessionManager.getInstance().userLevel,((CommandMessage)msg).extra);
			else if(msg.msgSubType == 55)
				requestStr = MessageSender.getInstance().formatUserListRequest(msg.msgId,((CommandMessage)msg).requestParam);
			else if(msg.msgSubType == 57)
				requestStr = MessageSender.getInstance().formatRoomEnd(msg.msgId,((CommandMessage)msg).serverKey);
		}
		
		return requestStr;
	}
}
