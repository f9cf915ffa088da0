/*
 * Drives one customer-service chat session as a polled state machine: a Scheduler calls run()
 * about once a second, and run() moves the status field from fetching server config (answered in
 * serverHandler), to requesting an agent (answered in kefuHandler, mode 0 only), to opening an
 * MQTT client and logging into the chat server. Once logged in, run() sends keepalives and resets
 * or sleeps the link on timeouts. The MqttListener callbacks feed results back: a connected client
 * triggers the room login, and published JSON is dispatched by its "method" name to parsers that
 * update userMap and chatScene and hand messages to the MessageRouter. Every transition goes
 * through updateStatus, which recomputes a UI status and pushes it only when it or the agent's
 * online value changes. Most transitions restart requestTime, so the retry and timeout checks in
 * run() measure from the latest one.
 */
package cn.xiaoneng.chat;

import android.os.Handler;
import android.os.Message;

import cn.xiaoneng.model.ChatCallback;
import cn.xiaoneng.model.UserInfo;
import cn.xiaoneng.model.UserInfoEvent;
import cn.xiaoneng.model.VisitorInfo;
import cn.xiaoneng.mqtt.MqttClient;
import cn.xiaoneng.mqtt.MqttClientFactory;
import cn.xiaoneng.mqtt.MqttListener;
import cn.xiaoneng.protocol.AudioMessage;
import cn.xiaoneng.protocol.ChatMessage;
import cn.xiaoneng.protocol.CommandMessage;
import cn.xiaoneng.protocol.FileMessage;
import cn.xiaoneng.protocol.ImageMessage;
import cn.xiaoneng.protocol.RequestBuilder;
import cn.xiaoneng.protocol.RichTextMessage;
import cn.xiaoneng.protocol.TextMessage;
import cn.xiaoneng.session.ServerConfig;
import cn.xiaoneng.session.SessionListener;
import cn.xiaoneng.session.SessionManager;
import cn.xiaoneng.util.HandlerCallback;
import cn.xiaoneng.util.HttpClient;
import cn.xiaoneng.util.Logger;
import cn.xiaoneng.util.MessageParser;
import cn.xiaoneng.util.RequestExecutor;
import cn.xiaoneng.util.Scheduler;
import cn.xiaoneng.util.ZipUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天会话，负责请求服务器、客服，维护连接状态并分发消息
 */
public class ChatSession implements MqttListener, Runnable {
	/**
	 * Both this session and its MessageRouter are scheduled at this interval, so the millisecond
	 * thresholds below are effectively checked once per second.
	 */
	private static int pollIntervalMs = 1 * 1000; ///< 主循环查询间隔
	private static int keepAliveMs = 90 * 1000; ///< keepalive间隔
	private static int loginTimeoutMs = 2 * 1000;///< 登录超时间隔
	private static int serverRetryMs = 2 * 1000;///< 获取服务器失败后的重试间隔
	/**
	 * Not final: updateStatus sets it to 0 while the UI status is 4 (queueing) and back to
	 * serverRetryMs otherwise, so a status-5 retry fires on the next tick during queueing.
	 */
	private static int kefuRetryMs = 2 * 1000;///< 请求客服失败后的重试间隔
	private static int roomRetryMs = 2 * 1000;///< 登录tchat失败后的重试间隔
	/**
	 * Measured from requestTime, which every refreshing transition restarts, so a reset only
	 * happens after 30 s with no such transition while MQTT is not in state 12.
	 */
	private static int disconnectTimeoutMs = 30 * 1000; ///< MQTT断开重连时间
	/**
	 * Measured from lastChatTime; run() stops the service once 300 s pass outside status 9 while
	 * the session is active and not queued.
	 */
	private static int noChatTimeoutMs = 300 * 1000; //无有效聊天间隔，断开连接


	private String settingId = null; ///< 商家id
	private String settingName = null; ///< 商家名称
	/**
	 * HttpClient.encode of settingId; keys the server config lookups and is what getServerKey
	 * returns.
	 */
	private String encodedSettingId = null; ///< 编码后的settingid
	/**
	 * Set from the agent granted in kefuHandler; selectKefuUid hands it to the MQTT client only in
	 * mode 0 and only when HttpClient.isKefuId accepts it.
	 */
	private String kefuUid = null; ///< 当前的客服的ID
	private String kefuName = null; ///< 当前的客服的名称
	private String pageUrl = null; ///< 当前页面的url
	private String extraInfo = null; ///< extra json
	private ChatCallback uiCallback = null; ///< 信息接收的回调
	/**
	 * Filled with the granted agent by kefuHandler and by user enter/list events; calcUiStatus
	 * scans it and notifyChatStatus reads the entry under kefuUid for the online value.
	 */
	private Map<String, UserInfoEvent> userMap = null; ///< 当前在线的用户列表，key是userid
	/**
	 * serverKey and subServerKey are stored on a successful login and nulled by clearScene;
	 * keepalive and end-connection messages need serverKey, outgoing chat messages take
	 * subServerKey.
	 */
	private SessionConfig chatScene = null; ///< session级服务器动态配置信息
	private MessageRouter msgSender = null; ///< 消息处理者
	// 0初始 1获取服务器 2获取服务器失败 3获取服务器成功 4请求客服 5请求客服失败
	// 6请求客服成功 7登录tchat 8登录tchat失败 9已登录tchat
	private int status = 0; ///< 当前status

	// 10连接中 11断开 12已连接
	private int mqttStatus = 11; ///< mqtt连接状态,默认是断开
	
	/**
	 * run() returns at once while this is negative, and every timeout check requires it to be
	 * positive.
	 */
	private long requestTime = 0; ///< 进入某个状态的初始时间
	/**
	 * Refreshed by sendMessage and startRequest; in status 9 run() puts the session to sleep once
	 * now minus this exceeds maxIdleMs.
	 */
	public long lastActiveTime = 0; ///< 上次用户有操作的时间
	/**
	 * Starts at 0, so the first tick in status 9 sends a keepalive immediately.
	 */
	private long lastKeepAliveTime = 0; ///< 上次keepalive的时间
	private long lastChatTime = 0; ///< 上次有效聊天时间
	public ServerConfig serverInfo = null; ///< 当前mqtt配置信息，
	private MqttClient mqttClient = null; ///< MQTT对象
	private String sessionId = null; ///< 当前session唯一id
	private Scheduler timer = null; ///< 轮询器
	/**
	 * Becomes true only in onLoginResult when both server keys arrive; every teardown path sets it
	 * back to false.
	 */
	private boolean tchatConnected = false; ///< 远程系统结果
	/**
	 * Set by kefuHandler when the agent's status is 3; while true, run() skips the no-chat
	 * timeout.
	 */
	private boolean queued = false; ///< 远程接入结果
	/**
	 * False after sleepTchat; run() then does no work past the network and init checks until
	 * startRequest, clearTchat or resetTchat sets it back.
	 */
	private boolean active = true; ///< 当前是否活跃session
	/**
	 * Set when the agent reports status 0 or 4 or after the no-chat timeout; run() then stops
	 * advancing and mode 0 reports UI status 3.
	 */
	private boolean stopped = false; ///< 当前是否已经停止服务，客服状态是离开、关闭等
	/**
	 * Counts status-8 retries; the third resets it to 0 and returns to status 3 so a new agent is
	 * requested.
	 */
	private int retryCount = 0; /// 处理房间重试的次数

	public boolean receiving = false; ///< 接收状态标记
	
	/**
	 * Set together with receiving by setReceiving; notifyChatStatus then pushes once even if
	 * nothing changed and clears it.
	 */
	private boolean forceRefresh = false;///<使其强制刷新UI状态
	

	public UserInfo kefuInfo = null; ///< 当前接待的客服的状态

	public String appId = null; ///< 当前的appid，暂时保留
	/**
	 * Passed to listener.fetchMessages while mqttReady is true.
	 */
	public String lastMsgId = null; ///< 用于查询历史消息
	public String tchatUrl = null;
	/**
	 * While true, run() increments pollCount each tick and asks the listener to fetch messages
	 * when the count is 5, 10 and 15; after 19 it only counts.
	 */
	public boolean mqttReady = false; /// mqtt处于正常状态
	public int pollCount = 0; //tchat消息不到达 查询次数
	
	/**
	 * Starts at -1, outside the 0..5 range calcUiStatus returns, so the first notifyChatStatus
	 * call always reports.
	 */
	public int lastUiStatus = -1;  ///< 上一个ui状态，用于减少ui回调 推送
	/**
	 * Starts at -1 so the first time the agent's online value is read it counts as a change.
	 */
	public int lastKefuOnline = -1; ///< 客服状态是否有变化
	/**
	 * Copied once from SessionManager when the session is built; later changes there are not
	 * picked up.
	 */
	public long maxIdleMs = SessionManager.getInstance().baseInterval; //最大空闲间隔

	/**
	 * 开启ChatSession
	 *
	 * @param listener SessionListener
	 * @param isChatting 是否正在聊天，否则重新生成session id
	 * @param reuseSessionId 重用session id
	 * @param uiCallback ChatCallback
	 * @param settingId 商家id
	 * @param settingName 商家名称
	 * @param pageUrl 当前页面的url
	 * @param extraInfo 扩展信息json格式
	 */
	public ChatSession(SessionListener listener, boolean isChatting,
			String reuseSessionId, ChatCallback uiCallback, String settingId,
			String settingName, String pageUrl, String extraInfo) {
		// All setup is inside one try, so an exception part way leaves later fields such as timer
		// and msgSender null and is only printed.
		try {		
			this.listener = listener;
			this.settingId = settingId;
			this.settingName = settingName;
			this.pageUrl = pageUrl;
			this.extraInfo = extraInfo;
			this.uiCallback = uiCallback;
			this.encodedSettingId = HttpClient.encode(this.settingId);
			serverInfo = new ServerConfig();

			// A fresh start gets a random int as session id; a continuing chat keeps the caller's
			// id, which may be null.
			if (!isChatting)
				this.sessionId = String.valueOf(new Random().nextInt());
			else
				this.sessionId = reuseSessionId;

			mqttClient = null;
			userMap = new HashMap<String, UserInfoEvent>();
			chatScene = new SessionConfig();
			
			lastActiveTime = System.currentTimeMillis();
			
			// 构造完毕，启动服务走流程
			updateStatus(0, true, 0);
			startRequest(0);

			timer = new Scheduler();
			timer.add(this, pollIntervalMs);

			// The router gets this session and runs on the same scheduler; destroy unregisters
			// both.
			msgSender = new MessageRouter(this);
			timer.add(msgSender, pollIntervalMs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the agent id for the MQTT client: kefuUid in mode 0 when HttpClient.isKefuId accepts
	 * it, settingId in mode 1, and an empty string in any other case.
	 */
	private String selectKefuUid(){
		String kefuUid = "";
		if (SessionManager.getInstance().mode == 0) {
			if(HttpClient.isKefuId(this.kefuUid)){
				kefuUid = this.kefuUid;
			}
		} else if (SessionManager.getInstance().mode == 1) {
			kefuUid = this.settingId;
		}
		return kefuUid;
	}

	/**
	 * Creates the MQTT client only in status 3 (config ready, the mode-1 path) or 6 (agent granted
	 * in mode 0), and only while no client exists, so repeated ticks do not open a second
	 * connection.
	 */
	private void connectMqtt(int location){
		if(status == 3 || status == 6){
			if(mqttClient == null){
				Logger.i("creatOrWakeUpMqtt location="+location);
				String userid = SessionManager.getInstance().userId;
				String appkey = SessionManager.getInstance().clientId;
				String mqttserver = serverInfo.mqttServer;
				String kfuid = selectKefuUid();
				String sessionid = buildSessionId();
				
				Logger.e("onTimer: appconnect!mqttserver:", mqttserver);
				
				// With a blank or null user id, client id or MQTT server it returns without a
				// client, and the next tick in the same status tries again.
				if (userid == null || userid.trim().length() == 0
						|| appkey == null || appkey.trim().length() == 0
						|| mqttserver == null || mqttserver.trim().length() == 0) {
					return;
				}
				// This session is the listener, so connection changes and published messages come
				// back through onMqttStatus, onPublish and onPublishAck.
				this.mqttClient = MqttClientFactory.create(this.sessionId, userid, appkey,
						mqttserver, kfuid, sessionid, this);
				this.mqttClient.connect();
				
			}
		}
	}

	// ui状态：0正常或离开 1无网络 2等待 3停止服务 4排队 5等待(模式1)
	private int calcUiStatus(Map<String, UserInfoEvent> userMap) {
		// Checks run in order and the first match wins; no network (type 0) overrides everything
		// else.
		int uiStatus = 0;
		try {
			if (SessionManager.getInstance().networkType == 0) {
				uiStatus = 1;
				return uiStatus;
			}
	
			if (SessionManager.getInstance().mode == 0) {
				// 离开时，退出
				if (!active) {
					uiStatus = 0;
					return uiStatus;
				}
	
				// 信息尚不完备，继续拉
				if (userMap == null || userMap.size() == 0) {
					uiStatus = 2;
					return uiStatus;
				}
				int chatkfuserstatus = 0;
				int kfuseronline = -1;
				int kfcount = 0;
				// Looks at users whose uid contains the marker substring, keeping each one's
				// status and online value and stopping at the first with status 1 or 2; otherwise
				// the last matching entry decides.
				Iterator<UserInfoEvent> iter = userMap.values().iterator();
				while (iter.hasNext()) {
					UserInfoEvent chatuser = iter.next();
					if (chatuser.uid.contains("_ISME9754_T2D_")) {
						kfcount++;
						Logger.i("客服状态", "chatkfuser.uid,chatkfuser.status="
								+ chatuser.uid + "," + chatuser.status);
						chatkfuserstatus = chatuser.status;//如果有多个不以最后一个为标准
						kfuseronline = ((UserInfo) chatuser).online;
						if (chatuser.status == 1
								|| chatuser.status == 2) {
							break;
						}
					}
				}
				// With no agent entry, a logged-in session is put to sleep here (a side effect of
				// computing the status) and reports 0; otherwise it reports waiting (2).
				if (kfcount == 0) {
					if (tchatConnected) {
						sleepTchat(1);
						uiStatus = 0;
						return uiStatus;
					}
					uiStatus = 2;
					return uiStatus;
				}
				// Agent status 3 with a known online value while not logged in reports queueing
				// (4), which makes updateStatus drop kefuRetryMs to 0.
				if (chatkfuserstatus == 3
						&& kfuseronline != -1 && !tchatConnected) {
					uiStatus = 4;
					return uiStatus;
				}
	
				if (chatkfuserstatus == 0
						|| chatkfuserstatus == 4
						|| chatkfuserstatus == 5) {
					uiStatus = 3;
					return uiStatus;
				}
				// 接待中，tchat连接不够 聊天都只能显示tosend 不能真正发出
				if ((mqttClient != null && !tchatConnected)
						|| (mqttClient != null && mqttStatus != 12)) {
					uiStatus = 2;
					return uiStatus;
				}
		
				if (mqttClient == null && !tchatConnected) {
					uiStatus = 2;
					return uiStatus;
				}
				
			} else if (SessionManager.getInstance().mode == 1) {
				// 离开时，退出
				if (!active) {
					uiStatus = 0;
					return uiStatus;
				}
	
				// Mode 1 does not consult the user map; the same connection checks report 5
				// instead of 2.
				if ((mqttClient != null && !tchatConnected)
						|| (mqttClient != null && mqttStatus != 12)) {
					uiStatus = 5;
					return uiStatus;
				}
		
				if (mqttClient == null && !tchatConnected) {
					uiStatus = 5;
					return uiStatus;
				}
			}
		
		
		} catch (Exception e) {
			// On an exception the status computed so far, 0 unless set earlier, is returned.
			e.printStackTrace();
		}
		
		return uiStatus;
	}

	/**
	 * Central transition point: sets status, optionally restarts the requestTime clock, recomputes
	 * the UI status and applies mode-specific corrections before notifying.
	 */
	private void updateStatus(int status, boolean refreshtime, int location) {
		try {
			this.status = status;
			if (refreshtime) {
				requestTime = System.currentTimeMillis(); // 相当于定时器，到时后重新发起请求
			}
	
			int uiStatus = calcUiStatus(userMap);
	
			if (SessionManager.getInstance().mode == 0) {
				// Logged in (9) while the UI says waiting or stopped tears the link down;
				// resetTchat sets status to 0 directly, so the checks below see status 0 and the
				// already computed UI status is still reported.
				if ((uiStatus == 2 || uiStatus == 3) && this.status == 9) {
					resetTchat(1);
				}

				if (stopped) {
					uiStatus = 3;
				}
	
				// A live login survives only in status 9; any other status with tchatConnected
				// still true is reset.
				if (this.status != 9 && tchatConnected) {
					resetTchat(2);
				}
	
				// Staying logged in counts as valid chat and pushes back the no-chat timeout
				// checked in run().
				if (this.status == 9 && tchatConnected) {
					lastChatTime = System.currentTimeMillis();
				}
			}
	
			if (SessionManager.getInstance().mode == 1) {
				if (uiStatus == 5
						&& this.status == 9) {
					resetTchat(3);
				}
			}
	
			if (uiStatus == 4) {
				kefuRetryMs = 0; // 排队时立即重新请求客服
			} else {
				kefuRetryMs = serverRetryMs;
			}
	
			// Falls back to config id 1 when no server config is present.
			int configid = 1;
			if (serverInfo != null) {
				configid = serverInfo.configId;
			}
			Logger.e("updateStatus status=" + status + ",uiStatus=" + uiStatus
					+ ",refreshtime=" + refreshtime + ",location=" + location);
			// notifyChatStatus decides whether the UI is actually called.
			notifyChatStatus(configid, uiStatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only in mode 0 and only from status 3, moving to 4 before the asynchronous request so
	 * the next tick does not send a second request; the answer arrives in kefuHandler.
	 */
	private void requestKf(int location) {
		if (SessionManager.getInstance().mode == 0) {	
			if (status == 3) {
				updateStatus(4, true, 12);
			} else {
				return;
			}
			String requestkfurl = SessionManager.getInstance()
					.buildKefuUrl(serverInfo.kefuServerUrl, settingId, pageUrl);
			Logger.e("Request KF start!getKefuURL:", requestkfurl);
			RequestExecutor.getInstance().request(
					new HandlerCallback(kefuHandler), requestkfurl,
					kefuHandler);
		}
		
	} 
	
	private void requestRoom(){
		// The login needs a connected MQTT link (12); status 7 lets run() time it out after
		// loginTimeoutMs.
		if (mqttStatus == 12) {
			updateStatus(7, true, 13);
		} else {
			return;
		}
		
		//发送登录信息 tchat server
		String roomconnect = null;
		// Mode 0 names the granted agent and carries the machine id and settingId; mode 1 puts
		// settingId in the agent slot, the client id where mode 0 has the machine id, and
		// checkChatType() where mode 0 passes 0.
		if (SessionManager.getInstance().mode == 0) {
			roomconnect = RequestBuilder.buildRoomConnect(SessionManager
					.getInstance().userId, "", buildSessionId(), this.kefuUid,
					SessionManager.getInstance().machineId, 5, 0, 0,
					SessionManager.getInstance().userName,
					SessionManager.getInstance().userLevel, this.settingId);

		} else if (SessionManager.getInstance().mode == 1) {
			roomconnect = RequestBuilder.buildRoomConnect(SessionManager
					.getInstance().userId, "", buildSessionId(),
					settingId, SessionManager.getInstance().clientId,
					5, checkChatType(), 0,
					SessionManager.getInstance().userName,
					SessionManager.getInstance().userLevel, "");
		}

		Logger.i("onTimer: roomconnect!roomConnectStr", "router:" + roomconnect);
		// The server's answer arrives through onPublish as method LoginResult.
		publishConnectMsgWithAck(roomconnect); // send tchat login
		
	}
	
	@Override
	public void run() {
		
		// The status branches are sequential ifs, so a change made by one can be acted on by a
		// later one in the same tick; example: status 2 past its delay becomes 0 at the status-2
		// branch, but no later branch handles 0, so the new request waits for the next tick.
		try {

			Logger.e("onTimer: run!",status+","+mqttStatus+","+active);
			
			if(requestTime<0)
				return;
			
			// The network type is re-read each tick; without network the client is dropped, state
			// returns to 0, the clocks are restamped and the tick ends.
			SessionManager.getInstance().networkType = SessionManager.getInstance().getNetworkType();

			if (SessionManager.getInstance().networkType == 0) { // 无网络
				clearTchat(); // 清理MQTT对象,等待有网络，连接服务器
				startRequest(1);
				Logger.e("chatsessionfailed", "无网络连接");
				return;
			}

			// Reported on every tick that has network, not once.
			notifyInitResult();

			if (active == false) { // 会话已休眠
				Logger.e("chatsessionfailed", "sleeping");
				return;
			}

			// Recomputing the UI status each tick lets user-map and connection changes reach the
			// callback without a transition; refreshtime false keeps the retry clock running.
			updateStatus(status, false, 14);

			if (stopped == true) {
				return; // 关闭，停服
			}

			if (status == 0) {
				updateStatus(1, true, 15);

				serverInfo = SessionManager.getInstance().getCachedServerConfig(
						encodedSettingId);

				// A cached config is used only if it has a kefu server URL and a positive update
				// time, the same test serverHandler applies to a fresh one; otherwise the config
				// is fetched and serverHandler continues the flow.
				if (serverInfo == null || serverInfo.kefuServerUrl == null
							|| serverInfo.updateTime <= 0) {
					// 无本地服务器配置，请求服务器地址
					String flashServerURL = SessionManager.getInstance()
							.buildFlashServerUrl(encodedSettingId);
					Logger.i("onTimer: getServer!flashServerURL:", flashServerURL);
					RequestExecutor.getInstance().request(
							new HandlerCallback(serverHandler),
							flashServerURL, serverHandler);
				} else {// 已有服务器配置，进入下一轮
					updateStatus(3, true, 16);

					if (SessionManager.getInstance().mode == 0) {
						Logger.i("XNSDK连接路程  请求服务器地址成功！Request Servers! success! 002");
						requestKf(2);
					} else if (SessionManager.getInstance().mode == 1) {
						connectMqtt(3);
					}			
				}
			}

			// Repeats every tick in status 3: in mode 0 requestKf moves to 4, in mode 1
			// connectMqtt retries until a client exists.
			if (status == 3) {
				if (SessionManager.getInstance().mode == 0) {
					Logger.i("XNSDK连接路程  请求服务器地址成功！Request Servers! success! 003");
					requestKf(3);
				} else if (SessionManager.getInstance().mode == 1) {
					connectMqtt(4);
				}
			}

			// Retries client creation until connectMqtt finds its inputs present.
			if (status == 6) {
				connectMqtt(5);
			}

			if (status == 9) {
				// keepalive
				long currentTime = System.currentTimeMillis();
				// Going idle longer than maxIdleMs sleeps the session; status stays 9 but the
				// client is gone, so the keepalive below has nothing to publish through.
				if (lastActiveTime!=0 && currentTime - lastActiveTime > maxIdleMs) {
					sleepTchat(2);
				}
				if (currentTime - lastKeepAliveTime > keepAliveMs) {
					Logger.i("onTimer: keepalive!");
					publishConnectMsgWithAck(RequestBuilder
							.buildRemoteKeepAlive(chatScene.serverKey,
									SessionManager.getInstance().userId));
					lastKeepAliveTime = System.currentTimeMillis();

				}
			}

			if (status == 7) {
				long currentTime = System.currentTimeMillis();
				// A login unanswered for loginTimeoutMs moves to 8 and reports error 10003 through
				// the callback.
				if (requestTime > 0
						&& currentTime - requestTime > loginTimeoutMs) {
					Logger.i("onTimer: login tchat timeout!");
					updateStatus(8, true, 17);
					// 提示反馈
					notifyError(10003);
				}
			}

			if (status == 2) {
				long currentTime = System.currentTimeMillis();
				// After serverRetryMs in status 2 the flow restarts at 0 and the config is
				// requested again on the next tick.
				if (requestTime > 0 && currentTime - requestTime > serverRetryMs) {
					Logger.i("onTimer: CS_GETSERVERFAILED ,start RETRY GETSERVER!CS_INIT");
					updateStatus(0, true, 18);
				}
			}

			if (status == 5) {
				long currentTime = System.currentTimeMillis();
				// Retries the agent request after kefuRetryMs; a stopped session returned earlier
				// in this tick, so status 5 with stopped set does not retry.
				if (requestTime > 0 && currentTime - requestTime > kefuRetryMs) {
					Logger.i("onTimer: CS_REQUSETKEFUFAILED,start RETRY REQUSETKEFU!");
					updateStatus(3, true, 19);
				}
			}
		
			if (status == 8) {
				long currentTime = System.currentTimeMillis();
				// Trace: the first and second failures retry the login through status 6
				// (requestRoom only if a client exists, otherwise status 6 rebuilds one); the
				// third resets the counter and goes back to status 3.
				if (requestTime > 0 && currentTime - requestTime > roomRetryMs) {
					Logger.i("onTimer: CS_LOGINTCHATFAILED,start RETRY roomConnectStr! 2222 ");
					this.retryCount ++;
					
					if(this.retryCount < 3) {
						updateStatus(6, true, 20);
						if (mqttClient != null)
							requestRoom();
					} else {
						this.retryCount = 0;
						updateStatus(3, true, 21);
					}
				}
			}

			if (mqttStatus != 12) {
				long currentTime = System.currentTimeMillis();
				// Applies in any status, including before a client exists; e.g. a session stuck in
				// status 1 with no answer is reset to 0 after 30 s.
				if (requestTime > 0
						&& currentTime - requestTime > disconnectTimeoutMs) {
					Logger.i("onTimer: CS_DISCONNECT_MQTT,RESET TCHAT!");
					resetTchat(4);
				}
			}
		
			if (status != 9 && !queued && active) {
				long currentTime = System.currentTimeMillis();
				// Stopping here keeps run() idle until startRequest, for example from sendMessage.
				if (lastChatTime > 0
						&& currentTime - lastChatTime > noChatTimeoutMs) {
					Logger.i("onTimer: NO_CHAT_VALID_TIMEOUT,STOP REQUEST TCHAT!");
					stopped = true; // 停服
					resetTchat(5);
				} 
			}
		
			if (mqttReady) {
				pollCount++;
				// pollCount keeps growing while mqttReady holds; only the values 5, 10 and 15
				// trigger a fetch.
				if (pollCount < 20 && pollCount % 5 == 0) {
					listener.fetchMessages(sessionId, lastMsgId, true, false);
				}
			}
		} catch (Exception e) {
			Logger.e("Exception run:", e.toString());
		}
	}

	/**
	 * Searches the stored values rather than the keys, matching on each object's uid; entries with
	 * a null or blank uid are skipped, so a null or blank argument returns false.
	 */
	public boolean hasUser(String uid) {
		boolean found = false;

		try {
			Iterator<UserInfoEvent> iter = this.userMap.values().iterator();

			while (iter.hasNext()) {
				UserInfoEvent ufo = iter.next();
				if (ufo != null && ufo.uid != null
						&& ufo.uid.trim().length() != 0 && ufo.uid.equals(uid)) {
					found = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return found;
	}

	/** 获取消息发送者 */
	public MessageRouter getMsgSender() {
		return this.msgSender;
	}

	/** 获取商家id */
	public String getSettingId() {
		return this.settingId;
	}

	/** 获取编码后的商家id */
	public String getServerKey() {
		return this.encodedSettingId;
	}

	/** 获取会话id */
	public String getSessionId() {
		return this.sessionId;
	}

	public String getKefuUid() {
		return this.kefuUid;
	}

	/** 获取服务器信息 */
	public ServerConfig getServerInfo() {
		return this.serverInfo;
	}

	/** 获取聊天场景信息 */
	public SessionConfig getChatScene() {
		return this.chatScene;
	}

	/** 设置接收状态，同时强制刷新UI状态 */
	public void setReceiving(boolean receiving) {
		this.receiving = receiving;
		this.forceRefresh = receiving;
	}

	/** 获取当前是否已经停止 */
	public boolean isStopped() {
		// Reports true for a stopped service as well as for a sleeping session.
		return stopped || !active;
	}

	/** mqtt断开服务，回复到新建后状态 */
	private void clearTchat() {
		try {
			Logger.e("clearThisTchat!CS_INIT");
			if (mqttClient != null) {
				mqttClient.disconnect();
				mqttClient = null;
				clearScene();
			}
			active = true;
			tchatConnected = false;
			updateStatus(0, false, 22);
		} catch (Exception e) {
			Logger.e("Exception clearThisTchat:", e.toString());
		}
	}

	/** mqtt断开链接并清理对象 回到未请求服务器状态 */
	private void resetTchat(int location) {

		try {
			Logger.e("resetThisTchat!CS_INIT location=" + location);
			if (mqttClient != null) {
				disconnectTchat();
				mqttClient.disconnect();
				mqttClient = null;
				clearScene();
			}
			active = true;
			tchatConnected = false;
			status = 0; //直接回初始状态
		} catch (Exception e) {
			Logger.e("Exception resetThisTchat:", e.toString());
		}
	}

	/** 离线，断开链接并清理对象 */
	public void sleepTchat(int location) {
		try {
			Logger.e("sleepThisChat!location=" + location);
			if (mqttClient != null) {
				disconnectTchat();
				mqttClient.disconnect(); 
				mqttClient = null;
				this.clearScene();
			}
			
			active = false;
			tchatConnected = false;	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 上线，回到初始状态，自动发起请求 */
	public void startRequest(int location) {
		try {
			Logger.e("startToRequest location=" + location);
			status = 0;
			active = true;
			stopped = false;
			tchatConnected = false;
			lastChatTime = System.currentTimeMillis();
			
			lastActiveTime = System.currentTimeMillis();
			requestTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 释放消息发送者，需要手动回收 */
	public void destroy() {
		try {
			Logger.e("ChatSession destory 1");
			if (mqttClient != null) {
				disconnectTchat();
				mqttClient.disconnect();
				mqttClient = null;
				clearScene();
			}
			if (timer != null) {
				Logger.e("ChatSession destory 2");
				timer.remove(this);
				timer.remove(msgSender);
				timer = null;
			}
		} catch (Exception e) {
			Logger.e("Exception ChatSession destory:", e.toString());
		}
	}

	/**
	 * accountId is left as it was.
	 */
	private void clearScene() {
		chatScene.serverKey = null;
		chatScene.subServerKey = null;
	}

	/** 仅用于mqtt释放链接关闭服务器时，单独调用 */
	private void disconnectTchat() {
		try {
			if (chatScene != null && chatScene.serverKey != null) {
				publishConnectMsgWithAck(RequestBuilder.buildRemoteEndConnection(chatScene.serverKey,
						SessionManager.getInstance().userId)); 
			}
		} catch (Exception e) {
			Logger.e("Exception disconnectTChatServer:", e.toString());
		}

	}
	
	@Override
	public void onMqttStatus(int status) {
		if (status == 0) {
			mqttStatus = 11;
			listener.onSessionEvent(sessionId, 15);
		}
		if (status == 1) {
			mqttStatus = 10;
		}
		if (status == 2) {
			mqttStatus = 12;
			Logger.i("XNSDK连接路程  MQTT服务器地址成功！onConnected! success!");
			requestRoom();
			listener.onSessionEvent(sessionId, 14);
		}

		Logger.e("onConnectStatus Mqtt status:",""+status);
	}
	
	/**
	 * Expected layout: [0] success flag, [1] server key, [2] JSON text with an optional
	 * connectable flag, [3] sub server key, [5] server time; both flags must be true.
	 */
	private void onLoginResult(JSONArray params){
		if (params == null) {
			return;
		}

		try {
			Logger.i("onPublish_LoginResult, params size =" + params.length());

			boolean isServiceSuccess = false;
			boolean isServiceConnectable = false;
			// A malformed flag or connectable field leaves both flags false here, so the failure
			// branch below runs instead of the outer catch.
			try {
				isServiceSuccess = (Boolean) params.get(0);
				
				String connectableStr = params.get(2).toString();
				JSONObject connectableJson = new JSONObject(connectableStr);
				if(connectableJson!=null&&connectableJson.has("connectable"))
					isServiceConnectable = connectableJson.getBoolean("connectable");

			} catch (Exception e) {
				Logger.e("Exception loginresult connectablejson:", e.toString());
			}

			if (isServiceSuccess && isServiceConnectable) {
				String serverKey = params.get(1).toString();
				String subserverkey = params.get(3).toString();

				// Stores the server clock offset; example: server 1,000,500 and client 1,000,000
				// give 500, later added to currentTimeMillis for local message times.
				long serverTime = params.getLong(5);
				if (serverTime > 0) {
					long clientTime = System.currentTimeMillis();
					SessionManager.getInstance().timestamp = serverTime - clientTime;
				}

				if (serverKey != null && subserverkey != null) {
					Logger.i("XNSDK连接路程  TChat服务器地址成功！onConnected! success!");
					// Set before updateStatus(9) so the UI status computed there already sees the
					// login.
					tchatConnected = true;
					updateStatus(9, true, 24);
					chatScene.serverKey = serverKey;
					chatScene.subServerKey = subserverkey;
					chatScene.accountId = serverKey;
					
					listener.onSessionEvent(sessionId, 16);
				} else {
					tchatConnected = false;
					updateStatus(8, true, 23);
					listener.onSessionEvent(sessionId, 17);
				}
			} else {
				// resetTchat drops the client and zeroes status; forcing 8 afterwards, with
				// requestTime left from the login attempt, lets run() retry after roomRetryMs, and
				// status 6 there rebuilds the client because none exists.
				tchatConnected = false;
				resetTchat(6);
				
				status = 8;
				listener.onSessionEvent(sessionId, 17);
			}
		} catch (Exception e) {
			Logger.e("Exception loginresult faild:", e.toString());
			updateStatus(8, true, 25);
			listener.onSessionEvent(sessionId, 17);
		}

	}

	/** 解析历史消息 */
	private void onRemoteHistory(String paramsStr) {
		if (paramsStr == null) {
			return;
		}
		try {
			String arrStr = ZipUtil.unzip(paramsStr);
			if (arrStr != null && arrStr.length() > 0) {
				Logger.i("TCHAT下行消息 onPublish_remoteHistoryMessage="
								+ arrStr);
				JSONArray arr = new JSONArray(arrStr);
				int count = arr.getInt(0);

				// 每条消息占4项：时间、消息id、用户信息、消息内容
				for (int i = 0; i < count; i++) {
					long isoTime = arr.getLong(1 + 0 + i * 4);
					String messageId = arr.getString(1 + 1 + i * 4);
					String userMsgInfo = arr.getString(1 + 2 + i * 4);
					String msgXml = arr.getString(1 + 3 + i * 4);

					// Entries with a non-positive time or an id HttpClient.isValidMsgId rejects
					// are skipped; the rest go on as history.
					if (isoTime > 0 && messageId != null
							&& HttpClient.isValidMsgId(messageId)) {
						onReceiveMsg(true, isoTime, messageId, userMsgInfo,
								msgXml);
					}
				}
			}

		} catch (Exception e) {
			Logger.e(
							"Exception onPublish_remoteHistoryMessage:",
							e.toString());
		}

	}

	/** 解析接收到到消息 */
	private void onReceiveMsg(boolean history, long isoTime,
			String messageId, String userMsgInfo, String msgXml) {
		try {
			// The user info is parsed first, so malformed user JSON aborts the whole message
			// through the catch.
			JSONObject userjsonobj = new JSONObject(userMsgInfo);

			if (isoTime > 0 && messageId != null
					&& messageId.trim().length() != 0 && msgXml != null
					&& msgXml.trim().length() != 0) {
				// The parsed content map also carries the setting id and name for the message
				// factories.
				Map<String, String> msgmap = MessageParser.parse(msgXml, null);
				msgmap.put("settingid", this.settingId);
				msgmap.put("settingname", this.settingName);

				String type = null;
				if (msgmap != null) {
					type = msgmap.get("type");
				}

				if (type != null) {
					int typeint = 0;
					try {
						// A non-numeric type leaves 0, which matches no factory, and the message
						// is logged and dropped.
						typeint = Integer.valueOf(type);
					} catch (Exception e) {
						Logger.d("make type exception", e.toString());
					}

					ChatMessage csm = null;
				
					
					// Type 1 text, 7 rich text, 2 FileMessage, 6 ImageMessage, 4 AudioMessage, 5
					// CommandMessage; a factory returning null ends processing.
					if (typeint == 1) {
						csm = TextMessage.createFromNet(messageId, userjsonobj, isoTime,
								msgmap, this.msgSender, history);
						if (csm == null) {
							Logger.i("onReceiveMsg return,ChatTextMsg.createFromNET failed");
							return;
						}
					}
					
					if (typeint == 7) {
						csm = RichTextMessage.createFromNet(messageId, userjsonobj,
								isoTime, msgmap, history);
						if (csm == null) {
							Logger.i("onReceiveMsg return,ChatRichTextMsg.createFromNET failed");
							return;
						}
					}

					if (typeint == 2) {

						Logger.i("接收到图片消息", "msgxml=" + msgXml);
						csm = FileMessage.createFromNet(messageId, userjsonobj,
								isoTime, msgmap);
						if (csm == null) {
							Logger.i("onReceiveMsg return,ChatPictureMsg.createFromNET failed");
							return;
						}
					}

					if (typeint == 6) {
						Logger.i("接收到语音消息", "msgxml=" + msgXml);
						csm = ImageMessage.createFromNet(messageId, userjsonobj,
								isoTime, msgmap);
						if (csm == null) {
							Logger.i("onReceiveMsg return,ChatVoiceMsg.createFromNET failed");
							return;
						}
					}

					if (typeint == 4) {
						csm = AudioMessage.createFromNet(messageId, userjsonobj,
								isoTime, msgmap);
						if (csm == null) {
							Logger.i("onReceiveMsg return,ChatVoiceMsg.createFromNET failed");
							return;
						}
					}

					if (typeint == 5) {
						csm = CommandMessage.createFromNet(messageId, userjsonobj,
								isoTime, msgmap);
						if (csm == null) {
							Logger.i("onReceiveMsg return,ChatSystemMsg.createFromNET failed");
							return;
						}
					}

					if (csm != null) {
						csm.isHistory = history;

						// A history message whose sendstatus is "1" is flagged offline.
						if (csm.isHistory && msgmap.get("sendstatus") != null && msgmap.get("sendstatus").equals("1"))
							csm.isOffline = true; //离线消息处理

						// A message whose msgType is 1 is not passed to the router.
						if (csm.msgType != 1)
							this.msgSender.receiveMessage(csm);

					} else {
						Logger.i("onReceiveMsg return,type not match anyone!");
					}

				}
			} else {
				return;
			}
		} catch (Exception e) {
			Logger.e("Exception onReceiveMsg:", e.toString());
		}

	}

	/** 解析用户发送上来的消息 */
	private void onRemoteSendMessage(JSONArray params) {
		if (params == null) {
			return;
		}
		try {
			Logger.i("onPublish_remoteSendMessage, params size =" + params.length());

			if (params.length() >= 4) {
				// Replaces each backslash-n pair in the serialized array with a real newline and
				// parses the result again before reading the fields.
				if(params.toString().contains("\\n")){
					String reformS = params.toString().replace("\\n", "\n");
					params = new JSONArray(reformS);
				}
				onReceiveMsg(false, params.getLong(0), params.getString(1), params.getString(2), params.getString(3));
			}
		} catch (Exception e) {
			Logger.e(
							"Exception onPublish_remoteSendMessage:",
							e.toString());
		}
	}

	/** 解析UserInfo或VisitorInfo等UserInfoEvent对象，无变化时返回null */
	private UserInfoEvent onUserChanged(JSONObject userjsonobj) {
		UserInfoEvent userinfoEvent = null;
		try {
			if (userjsonobj == null) {
				Logger.i("onChatBaseUserChanged return, userinfostr invalid!");
				return userinfoEvent;
			}

			String uid = userjsonobj.getString("userid");
			boolean isnew = false;
			if (HttpClient.isKefuId(uid)) {
				String userstr = userjsonobj.toString();
				UserInfo chatuser_new = UserInfo.parse(userstr);

				userinfoEvent = this.userMap.get(uid);
				if (userinfoEvent == null) {
					userinfoEvent = chatuser_new;
					isnew = true;
				} else {
					isnew = UserInfo.update((UserInfo) userinfoEvent,
							chatuser_new);

				}
			}

			// An id that neither HttpClient check accepts yields null.
			if (HttpClient.isVisitorId(uid)) {
				String userstr = userjsonobj.toString();
				VisitorInfo chatvisitor_new = VisitorInfo.parse(userstr);
				userinfoEvent = this.userMap.get(uid);
				if (userinfoEvent == null) {
					userinfoEvent = chatvisitor_new;
					isnew = true;
				} else {
					isnew = VisitorInfo.update(
							(VisitorInfo) userinfoEvent, chatvisitor_new);
				}
			}

			if (!isnew) {
				userinfoEvent = null;
			}
		} catch (Exception e) {
			Logger.e("Exception onChatBaseUserChanged:", e.toString());
			return null;
		}

		return userinfoEvent;
	}

	/** 解析用户状态变化(用户、客服) */
	private void onRemoteSearchWaiter(JSONArray params, int location) {
		if (params == null) {
			return;
		}

		try {
			Logger.i("onPublish_remoteNotifyUserInformation, params="
							+ params.toString() + ",location=" + location);
			String userinfostr = params.getString(1);

			JSONObject userjsonobj = new JSONObject(userinfostr);
			UserInfoEvent userinfoEvent = this.onUserChanged(userjsonobj);

			if (userinfoEvent != null) {
				Logger.i(
								"onPublish_remoteNotifyUserInformation ",
								userinfoEvent.toString());

				// In mode 0, statuses 0, 4 and 5 announce a leave with a toast and remove the
				// user; a user not already in the map is still reported to the router but not
				// added.
				if (SessionManager.getInstance().mode == 0 && (userinfoEvent.status == 0
								|| userinfoEvent.status == 4 || userinfoEvent.status == 5)) {

					this.notifyUserChanged(userinfoEvent, 0, true, 2);
					this.userMap.remove(userinfoEvent.uid);
					Logger.e("XNSDK有人离开  onPublish_remoteNotifyUserInformation"+ params.toString() + ",location=" + location);
				}

				this.msgSender.updateUserInfo(userinfoEvent);

			}
		} catch (Exception e) {
			Logger.e("Exception onPublish_remoteNotifyUserInformation:",
							e.toString());
		}
	}

	/** 解析用户进入聊天 */
	private void onRemoteUserEnter(JSONArray params) {
		if (params == null) {
			return;
		}

		try {
			Logger.i("onPublish_remoteNotifyUserEnter, params size =" + params.length());
			String userinfostr = params.getString(1);
			JSONObject userjsonobj = new JSONObject(userinfostr);
			String uid = userjsonobj.getString("userid");
			UserInfoEvent userinfoEvent = this.onUserChanged(userjsonobj);

			if (this.userMap.get(uid) == null && userinfoEvent != null)
				this.userMap.put(uid, userinfoEvent);

			if (this.userMap.get(uid) != null) {
				this.notifyUserChanged(this.userMap.get(uid), 1, false, 3);
			}
		} catch (Exception e) {
			Logger.e("Exception onPublish_remoteNotifyUserEnter:", e.toString());
		}
	}

	/** 解析用户状态离开 */
	private void onRemoteUserLeave(JSONArray params) {
		if (params == null) {
			return;
		}
		try {		
			String uid = params.getString(0);
			
			if(uid != null){
				Logger.e("XNSDK有人离开  onPublish_remoteNotifyUserLeave"+ params.toString());
				if (this.userMap.get(uid) != null) {
					this.notifyUserChanged(this.userMap.get(uid), 0, true, 4);
				}
	
				this.userMap.remove(uid);
			}
		} catch (Exception e) {
			Logger.e("Exception onPublish_remoteNotifyUserLeave:", e.toString());
		}
	}

	/** 解析聊天关闭 */
	private void onRemoteUserClose(JSONArray params) {
		if (params == null) {
			return;
		}
		try {
			Logger.i("onPublish_remoteNotifyUserClose, params size =" + params.length());
			String uid = params.getString(1);
			if (uid != null) {
				Logger.e("XNSDK有人离开  onPublish_remoteNotifyUserClose "+ params.toString());
				if (this.userMap.get(uid) != null) {
					this.notifyUserChanged(this.userMap.get(uid), 0, true, 5);
				}

				this.userMap.remove(uid);
				this.sleepTchat(3);
				Logger.i("onPublish_remoteNotifyUserClose ", "" + uid);
			}
		} catch (Exception e) {
			Logger.e("Exception ", e.toString());
		}
	}

	/** 解析chatscene */
	private void onRemoteSessionScene(JSONArray params) {
		if (params == null) {
			return;
		}
		
		try {
			Logger.i("onPublish_remoteNotifySessionScene", "zipparams=" + params.toString());
			
			String zipparamsstr = params.getString(0);
			
			String paramsStr = ZipUtil.unzip(zipparamsstr);
			Logger.i("onPublish_remoteNotifySessionScene", "zipparamsstr=" + zipparamsstr);
			Logger.i("onPublish_remoteNotifySessionScene", "paramsStr=" + paramsStr);
			
			if (paramsStr != null && paramsStr.length() > 0) {
				
				boolean ischanged = this.chatScene.update(paramsStr);
				
				if (ischanged) {
					if (SessionManager.getInstance().mode == 0) {
						this.notifyChatSceneChanged(this.chatScene);

					} else {
						// Outside mode 0 the device type is reported as well, and a productInfoURL
						// in the scene extras becomes a local system message (type 5, subtype 59)
						// stamped with server-corrected time.
						notifyDeviceType(this.chatScene.traceId, this.chatScene.deviceType);

						//产品链接以系统消息通知
						if (chatScene.extras.has("productInfoURL")) {
							CommandMessage chatSystemMsg = new CommandMessage();
							chatSystemMsg.time = SessionManager.getInstance().timestamp + System.currentTimeMillis();
							chatSystemMsg.msgType = 5;
							chatSystemMsg.subType = 59;
							chatSystemMsg.productInfoUrl = chatScene.extras.getString("productInfoURL");
							Logger.e("onPublish_remoteNotifySessionScene:", "chatSystemMsg.productInfoURL=" + chatSystemMsg.productInfoUrl);
							
							if (chatSystemMsg != null) {
								this.msgSender.receiveMessage(chatSystemMsg);
							}
						}

						this.notifyChatSceneChanged(this.chatScene);
					}
				} 
			} else {
				Logger.i("onPublish_remoteNotifySessionScene return,params invalid");
			}
		} catch (Exception e) {
			Logger.e( "Exception onPublish_remoteNotifySessionScene:", e.toString());
		}
	}

	/** 解析评价对话 */
	private void onRemoteRequestEvaluate(JSONArray params) {
		if (params == null) {
			return;
		}

		try {
			Logger.i("onPublish_remoteSendMessage, params size =" + params.length());
			if(params.length() < 2){
				Logger.d("onPublish_remoteRequestEvalute return,params.length invalid");
				return;
			}
			
			String arr = params.getString(0);
			String fromkfid = params.getString(1);
			if (arr != null && arr.trim().length() != 0
					&& arr.equals(this.chatScene.subServerKey)) {
				if (fromkfid != null && fromkfid.trim().length() != 0
						&& this.userMap.containsKey(fromkfid)) {
					this.notifyRequestEvaluate(fromkfid);
				} else {
					Logger.d("onPublish_remoteRequestEvalute return,fromkfid invalid");
				}
			} else {
				Logger.d("onPublish_remoteRequestEvalute return,arr invalid");
			}
		} catch (Exception e) {
			Logger.e("Exception onPublish_remoteRequestEvalute:", e.toString());
		}
	}

	/** 解析用户输入中 */
	private void onRemoteUserInputting(JSONArray params) {
		if (params == null) {
			return;
		}
		
		try {
			Logger.i("onPublish_remoteNotifyUserInputing, params size =" + params.length());
			
			if (params.length() < 2) {
				Logger.i("onPublish_remoteNotifyUserInputing, params size =" + params.length());
				return;
			}
			
			String arr = params.getString(0);
			String fromkfid = params.getString(1);
			if (arr != null && arr.trim().length() != 0
					&& arr.equals(this.chatScene.subServerKey)) {
				if (fromkfid != null && fromkfid.trim().length() != 0
						&& this.userMap.containsKey(fromkfid)) {
					this.notifyUserInputting(fromkfid);
				} else {
					Logger.d("onPublish_remoteNotifyUserInputing return,fromkfid invalid");
				}
			} else {
				Logger.d("onPublish_remoteNotifyUserInputing return,arr invalid");
			}
		} catch (Exception e) {
			Logger.e("Exception onPublish_remoteNotifyUserInputing:",
							e.toString());
		}
	}

	/** 解析userlist */
	private void onRemoteUserList(JSONArray params) {
		if (params == null) {
			return;
		}
		
		try {
			Logger.i("onPublish_remoteNotifyUserList, params ="+ params.toString());
			if (params.length() > 0) {
				String userliststr = params.getString(0);
				JSONArray userliststrarr = new JSONArray(userliststr);
				for (int i = 0; i < userliststrarr.length(); i++) {
					String userinfostr = userliststrarr.getString(i);
					JSONObject userjsonobj = new JSONObject(userinfostr);
	
					String uid = userjsonobj.getString("userid");
					if (userinfostr == null) {
						continue;
					}
					UserInfoEvent userinfoEvent = this.onUserChanged(userjsonobj);
					
					if (this.userMap.get(uid) == null && userinfoEvent != null)
						userMap.put(uid, userinfoEvent);
	
					//如果获取到用户表中的客服信息,才回调通知
					if (this.userMap.get(uid) != null && HttpClient.isKefuId(uid))
						this.notifyUserChanged(this.userMap.get(uid), 1, false, 6);
				}
			}
		} catch (Exception e) {
			Logger.e("Exception onPublish_remoteNotifyUserList:",e.toString());
		}
	}
	
	@Override
	public void onPublish(String arg) {
		Logger.e("TCHAT下行消息：" + arg);
		try {
			JSONObject argObject = new JSONObject(arg);
			String method = argObject.getString("method");
			if (method.equals("LoginResult")) {
				this.onLoginResult((JSONArray) argObject.get("params"));
			} else if (method.equals("remoteHistroyMessage")) {
				this.onRemoteHistory(((JSONArray) argObject.get("params")).getString(0));
			} else if (method.equals("remoteSendMessage")) {
				this.onRemoteSendMessage((JSONArray) argObject.get("params"));
			} else if (method.equals("remoteSearchWaiter")) {
				this.onRemoteSearchWaiter((JSONArray) argObject.get("params"), 1);
			} else if (method.equals("remoteNotifyUserInformation")) {
				this.onRemoteSearchWaiter((JSONArray) argObject.get("params"), 2);
			} else if (method.equals("remoteNotifyUserEnter")) {
				this.onRemoteUserEnter((JSONArray) argObject.get("params"));
			} else if (method.equals("remoteNotifyUserLeave")) {
				this.onRemoteUserLeave((JSONArray) argObject.get("params"));
			} else if (method.equals("remoteNotifyUserClose")) {
				this.onRemoteUserClose((JSONArray) argObject.get("params"));
			} else if (method.equals("remoteNotifySessionScene")) {
				this.onRemoteSessionScene((JSONArray) argObject.get("params"));
			} else if (method.equals("remoteRequestEvalute")) {
				this.onRemoteRequestEvaluate((JSONArray) argObject.get("params"));
			} else if (method.equals("remoteNotifyUserInputing")) {
				this.onRemoteUserInputting((JSONArray) argObject.get("params"));
			} else if (method.equals("remoteNotifyUserList")) {
				this.onRemoteUserList((JSONArray) argObject.get("params"));
			} else if (method.equals("remoteNotifyTransferAction")) {
		
			}

		} catch (Exception e) {
			Logger.e("Exception onPublish:", e.toString());
		}
	}

	@Override
	public void onPublishAck(boolean isOk, String arg) {
		Logger.e("TCHAT上行返回消息：" + arg);

		try {
			JSONObject argObject = new JSONObject(arg);
			String method = argObject.getString("method");

			if (method.equals("remoteSendMessage")) {
				JSONArray params = (JSONArray) argObject.get("params");
				if (params == null) {
					return;
				}

				Logger.i("onPublish_remoteSendMessage, params size =" + params.length());

				if (params.length() < 4) {
					return;
				}

				String originstr = params.getString(3);

				if (originstr == null || originstr.trim().length() == 0) {
					return;
				}

				Map<String, String> mapinfo = MessageParser.parse(originstr, null);

				String messageid = mapinfo.get("msgid");
				String type = mapinfo.get("type");
				String msgtype = mapinfo.get("msgtype");

				if (messageid == null || messageid.trim().length() == 0) {
					return;
				}

				this.msgSender.onSendMessageAck(isOk, messageid, type, msgtype);

			}

			// An ack for an evaluation request is handled like an incoming one.
			if (method.equals("remoteRequestEvalute")) {
				this.onRemoteRequestEvaluate((JSONArray) argObject.get("params"));
			}
		} catch (Exception e) {
			Logger.e("Exception onPublishACK:", e.toString());
		}

	}
	
	/**
	 * 生成连接使用的sessionid，已有mqtt连接时取连接的sessionid
	 * @return
	 */
	private String buildSessionId(){
		String sessionid = "";

		int chatype = checkChatType();
		if(chatype != 0){
			sessionid = SessionManager.getInstance().chatParams.sessionId;
			Logger.i("sessionid_", "sessionid2="+sessionid);
		}
		if (mqttClient != null)
			sessionid = mqttClient.getSessionId();

		if (sessionid == null)
			sessionid = "";
		
		Logger.i("会话id","sessionid="+sessionid);
		return sessionid;
	}
	
	/**
	 * 判断chat类型：上一次chatParams的商家跟当前不同时返回10000，否则返回0
	 */
	private int checkChatType() {
		int chatype = 0;
		
		if(SessionManager.getInstance().chatParams != null && !settingId.equals(SessionManager.getInstance().chatParams.settingId)){
			Logger.i("chattype", "chattype=" + 0);
			chatype = 10000;
		}
		
		return chatype;
	}

	/**
	 * 负责初始化 传递到SERVER的信息  即 动态SERVERKEY&商家信息
	 *
	 * @param msg ChatMessage
	 * @return boolean
	 */
	public boolean makeupBaseMessage(ChatMessage msg) {
		boolean result = false;

		if (msg != null) {
			try {
				Logger.e("makeupBaseMessage:", this.chatScene.subServerKey);
				msg.subServerKey = this.chatScene.subServerKey;
				msg.settingId = this.settingId;
				msg.settingName = this.settingName;
				result = true;
			} catch (Exception e) {
				Logger.e("Exception makeupBaseMessage:", e.toString());
			}
		}

		return result;
	}

	/**
	 * 发送消息，交给消息发送者统一上行
	 *
	 * @param msg ChatMessage
	 */
	public void sendMessage(ChatMessage msg) {
		try {
			if (msg.msgType != 5) {
				if(!active || stopped) //断开后的第一条消息，重连会话
					startRequest(2); 
			}
			msgSender.sendMessage(msg);
			lastActiveTime = System.currentTimeMillis();
		} catch (Exception e) {
			Logger.e("Exception sendMessage:", e.toString());
		}

	}
	
	/**
	 * Publishes only while logged in (status 9) with a client; otherwise the text is silently
	 * dropped.
	 */
	public void publishVisitorMsgWithAck(String paramsStr){
		try {
			if (mqttClient != null && status == 9) {
				mqttClient.publish(paramsStr);
			}
		} catch (Exception e) {
			Logger.e("Exception publishVisitorMSGWithACK:", e.toString());
		}
	}
	
	/**
	 * Needs only a client, not a login, which is why login, keepalive and end-connection messages
	 * use it.
	 */
	public void publishConnectMsgWithAck(String arrStr) {
		try {
			Logger.e("publishConnectMSGWithACK:", arrStr);
			if (mqttClient != null) {
				mqttClient.publish(arrStr);
			}
		} catch (Exception e) {
			Logger.e("Exception publishConnectMSGWithACK:", e.toString());
		}
	}
	
	
	/** 回调 通知初始化结果 */
	private void notifyInitResult() {
		// Reports code 0 with the SessionManager version on each call.
		try {
			if (uiCallback != null) {
				uiCallback.onInitResult(SessionManager.getInstance().version, 0);
			}
		} catch (Exception e) {
			Logger.e("Exception notifyInitResult2UI:", e.toString());
		}
	}

	/** 回调 通知用户状态变化，event：0离开 1更新 2接入 */
	public void notifyUserChanged(UserInfoEvent userinfo, int event,
							boolean needToast , int location) {
		// Event 0 calls onUserLeave, 1 onUserUpdate with the toast flag, 2 onUserAccept; any other
		// value or a null userMap does nothing.
		try {
			Logger.e("notifyUserChanged2UI location=" + location);
					if (this.uiCallback != null && this.userMap != null) {
						if (event == 0) {
							this.uiCallback.onUserLeave(this.getSessionId(),
									userinfo.uid, userinfo);
						}

						if (event == 1) {
							this.uiCallback.onUserUpdate(this.getSessionId(),
									userinfo.uid, userinfo, needToast);
						}
				
						if (event == 2) {
							this.uiCallback.onUserAccept(this.getSessionId(),
									userinfo.uid, userinfo);
						}
					}
		} catch (Exception e) {
			Logger.e("Exception notifyUserChanged2UI:", e.toString());
		}
	}

	/** 回调 通知chatscene变化 */
	private void notifyChatSceneChanged(SessionConfig scene) {
		try {
			if (this.uiCallback != null) {
				this.uiCallback.onChatSceneChanged(this.getSessionId(), scene);
			}
		} catch (Exception e) {
			Logger.e("Exception notifyChatSceneChanged2UI:", e.toString());
		}
	}

	/** 回调 通知请求评价 */
	private void notifyRequestEvaluate(String fromkfid) {
		try {
			if (this.uiCallback != null) {
				this.uiCallback.onRequestEvaluate(this.getSessionId(), fromkfid);
			}
		} catch (Exception e) {
			Logger.e("Exception notifyRequestEvaluate2UI:", e.toString());
		}
	}

	/** 回调 通知用户输入中 */
	private void notifyUserInputting(String fromkfid) {
		try {
			if (this.uiCallback != null) {
				this.uiCallback.onUserInputting(this.getSessionId(), fromkfid);
			}
		} catch (Exception e) {
			Logger.e("Exception notifyUserInputing2UI:", e.toString());
		}
	}

	/** 回调 通知接收消息 */
	public void notifyChatMessage(List<ChatMessage> msglist,
			ChatMessage csmdata, int isneedclear) {
		try {
			// Marks a message as the user's own when its sender equals the SessionManager user id.
			if ((csmdata != null) && SessionManager.getInstance().userId.equals(csmdata.fromUserId)) {
				csmdata.isSelf = true; //自己发出的消息
			}

			if (this.uiCallback != null) {
				this.uiCallback.onChatMessage(this.getSessionId(), msglist, csmdata,
						isneedclear);
			}
		} catch (Exception e) {
			Logger.e("Exception notifyChatMessage2UI:", e.toString());
		}
	}

	/** 回调 通知UI状态结果 */
	public void notifyChatStatus(int configid, int status) {
		// Calls back when the UI status or the agent's online value differs from the last pushed
		// one, or when forceRefresh is set; example: status 2 again with unchanged online value is
		// skipped, a change to 0 is pushed; online is -1 when kefuUid is not in the map.
		try {
			if (uiCallback != null) {
				boolean iskefuonlinechanged = false;
				
				int kfuseronline = -1;
				if ((userMap != null) && (userMap.get(kefuUid) != null)) {
					kfuseronline = ((UserInfo) userMap.get(kefuUid)).online;
					if (lastKefuOnline != kfuseronline) { 
						lastKefuOnline = kfuseronline;
						iskefuonlinechanged = true;
					}				
				}
				
				if (lastUiStatus != status) { 
					lastUiStatus = status;
					iskefuonlinechanged = true;
				}

				
				if (iskefuonlinechanged || forceRefresh) {
					forceRefresh = false;
					uiCallback.onChatStatus(getSessionId(), configid, status,kfuseronline);
				}
			}
		} catch (Exception e) {
			Logger.e("Exception notifyChatStaus2UI:", e.toString());
		}
	}

	/**
	 * 回调 通知设备类型
	 * 
	 * @param traceid
	 * @param devicetype
	 */
	public void notifyDeviceType(String traceid, int devicetype) {
		try {
			if (uiCallback != null) {
				uiCallback.onDeviceType(sessionId, settingId, settingName, traceid, devicetype);
			}
		} catch (Exception e) {
			Logger.e("Exception notifyDeviceType2UI:", e.toString());
		}
	}

	/** 回调 通知错误 */
	public void notifyError(int error) {
		try {
			if (uiCallback != null) {
				uiCallback.onError(error);
			}
		} catch (Exception e) {
			Logger.e("Exception notifyError2UI:", e.toString());
		}
	}
	
	/**
	 * Receives numbered session events from this class and the fetchMessages requests made in
	 * run().
	 */
	public SessionListener listener = null;
	public Object pendingRequest = null; ///< 待发出的请求（评价、转接），发送时取走
	
	// 10请求成功 20请求失败
	Handler serverHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A successful body goes through fetchServerConfig and is accepted only with a kefu
			// server URL and positive update time; otherwise status 2 and error 10001, retried by
			// run() after serverRetryMs.
			switch (msg.what) {
			case 10:

				try {
					String result = msg.obj.toString();

					// An empty body leaves status 1, which no branch handles, until the MQTT
					// disconnect timeout in run() resets to 0 after 30 s.
					if (result != null && result.trim().length() != 0) {
						serverInfo = SessionManager.getInstance().fetchServerConfig(encodedSettingId,result);

						if (serverInfo != null && serverInfo.kefuServerUrl != null
								&& serverInfo.updateTime > 0) {
							updateStatus(3, true, 2);
							
							if (SessionManager.getInstance().mode == 0) {
								Logger.i("XNSDK连接路程  请求服务器地址成功！Request Servers! success! 001");
								requestKf(1);
								
							} else if (SessionManager.getInstance().mode == 1) {
								connectMqtt(1);
							}
												
						} else { // 与服务器通讯失败
							Logger.i("getServers Failed!");
							updateStatus(2, true, 1);
							notifyError(10001);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					updateStatus(2, true, 3);
				}
				break;
			case 20:
				updateStatus(2, true, 4);
				break;
			default:
				break;
			}

		}
	};

	Handler kefuHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 10 carries the agent lookup body; 20 and any other code count as a failed
			// request and move to status 5 for a timed retry.
			switch (msg.what) {
			case 10:
				try {
					String kefuinfoStr = msg.obj.toString();

					if (kefuinfoStr == null
							|| kefuinfoStr.trim().length() == 0)
						break;

					Logger.i("Request KF!kefuinfoStr=", kefuinfoStr);
					
					// Any body containing the text error is treated as a failed request and
					// retried from status 5.
					if(kefuinfoStr.contains("error")){
						updateStatus(5, true, 5);
						listener.onSessionEvent(sessionId, 13);
						return;
					}

					UserInfo chatuser = UserInfo.parse(kefuinfoStr);
					if (chatuser == null || chatuser.uid.trim().length() == 0)
					{
						Logger.e("Request KF Failed!");
						updateStatus(5, true, 6);
						listener.onSessionEvent(sessionId, 13);
						return;
					}
					
					// The map is cleared so the granted agent is the only entry, which
					// calcUiStatus and notifyChatStatus then read.
					userMap.clear();
					listener.onSessionEvent(sessionId, 9);
					
					kefuInfo = chatuser;
					
					kefuUid = chatuser.uid;
					kefuName = chatuser.name;
					userMap.put(chatuser.uid, chatuser);
					
					if(chatuser.status == 1){
						listener.onSessionEvent(sessionId, 10);
					}
					
					if(chatuser.status == 2){
						listener.onSessionEvent(sessionId, 11);
					}
					
					if (chatuser.status == 3) {
						queued = true;
					} else {
						queued = false;
					}

					if (chatuser.status == 0
							|| chatuser.status == 1
							|| chatuser.status == 2
							|| chatuser.status == 3 || chatuser.status == 4)
						notifyUserChanged(chatuser, 1, true, 1);

					// Statuses 0 and 4 stop the service, so run() will not retry; 1 and 2 move to
					// 6 and connect; any other status, queueing (3) included, goes to 5 and is
					// retried after kefuRetryMs, which is 0 while the UI shows queueing.
					if (chatuser.status == 0
							|| chatuser.status == 4) {
						Logger.i("Request KF! failed!");
						stopped = true; // 停服
						updateStatus(5, true, 8);
						listener.onSessionEvent(sessionId, 12);
					} else if (chatuser.status == 1
							|| chatuser.status == 2) {
						Logger.i("XNSDK连接路程  请求客服成功！Request KF! success!");
						updateStatus(6, true, 7);
						connectMqtt(2);
					} else {
						updateStatus(5, true, 26);
					}

					break;
				} catch (Exception e) {
					Logger.e("Exception kefuhandler:", e.toString());
					updateStatus(5, true, 9);
					listener.onSessionEvent(sessionId, 13);
				}
				break;
			case 20:
				Logger.i("Request KF! failed!");
				updateStatus(5, true, 10);
				listener.onSessionEvent(sessionId, 13);
				break;
			default:
				Logger.i("Request KF! failed!");
				updateStatus(5, true, 11);
				listener.onSessionEvent(sessionId, 13);
				break;
			}
		}
	};
	
	
}
