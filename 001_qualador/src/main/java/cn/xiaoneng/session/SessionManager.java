/*
 * Keeps SDK-wide session state in one lazily created SessionManager: site and app key, derived
 * user identity, device and network facts, validation flags, server configuration and chat
 * sessions. initParams checks the site id and app key and fills device fields. login then derives
 * the user id, opens a SQLite database named after it through initDatabase, and saves a JSON
 * snapshot of the login fields. The validation helpers set boolean flags and call the
 * ChatCallback, and their callers turn the first false flag into a numeric code. Server
 * configuration fetched over HTTP is cached per key and read back for fifteen minutes.
 */
package cn.xiaoneng.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.xiaoneng.db.DatabaseHelper;
import cn.xiaoneng.db.DatabaseManager;
import cn.xiaoneng.listener.ChatCallback;
import cn.xiaoneng.protocol.ChatMessage;
import cn.xiaoneng.storage.ConfigLoader;
import cn.xiaoneng.storage.MessageStore;
import cn.xiaoneng.util.ChatStartParams;
import cn.xiaoneng.util.HttpClient;
import cn.xiaoneng.util.IdentityUtil;
import cn.xiaoneng.util.Logger;
import cn.xiaoneng.util.PrefStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

   /**
    * Created on the first getInstance call and returned by every later call; several methods read
    * fields through getInstance() instead of this.
    */
   private static SessionManager instance = null;
  
	/**
	 * Assigned only in login, so checks run by initParams before any login set their flags without
	 * calling onError.
	 */
	private ChatCallback errorListener;
	/**
	 * Filled by fetchServerConfig under the caller's key and read by getCachedServerConfig by site
	 * id, so cache hits need the site id as key; expired entries stay in the map.
	 */
	private Map<String, ServerConfig> serverConfigCache = new HashMap<String, ServerConfig>();
	public boolean debugEnabled = false;
	public boolean enabled = true; // 是否开启

	/*
	 * 渠道id, 公司id(siteid)
	 */
	public String siteId = null;

	/**
	 * 应用的子渠道
	 */
	public String appKey = null;
	
	/**
	 * Overwritten by parseServerConfig on every fetch, true only when the server result code is 0
	 * or 1.
	 */
	public boolean available= true;
	
	/**
	 * 客户端ID
	 */
	public String clientId = null;

	/**
	 * 手机唯一串
	 */
	public String machineId = null;

	/**
	 * 设备型号 如 Android_2.1_Google Nexus One
	 */
	public String deviceInfo = null;

	/**
	 * 用户ID 格式：siteid_ISME9754_用户ID(最长64字符)
	 */
	public String userId = null;

	/**
	 * userid的短uid，代表系统提供给客户的标识identify
	 */
	public String visitorId = null;

	/**
	 * 去掉siteid前缀的用户ID
	 */
	public String strippedUserId = null;

	/**
	 * 用户名
	 */
	public String userName = null;

	/**
	 * 用户级别
	 */
	public int userLevel = 0;

	/**
	 * 网络方式 0 - unknown 1 - wifi 2 - 2G/3G
	 */
	public int networkType = 0;

	/**
	 * SDK版本
	 */
	public String version = null;

	public String reserveUrl = null;

	/**
	 * flash server base url
	 */
	public String baseUrl = null;

	/**
	 * 时间戳
	 */
	public long timestamp = 0;

	/**
	 * 试用版会话ID开始时间，为时间戳毫秒数
	 */
	private long trailSessionStartTime = 0;

	/**
	 * Replaced on each initDatabase call together with messageStore.
	 */
	private DatabaseHelper sqlHelper = null;

	/**
	 * Null until initDatabase first succeeds; if initDatabase throws before reassigning it, the
	 * previous user's store stays in place and login writes into it.
	 */
	public MessageStore messageStore = null;

	/**
	 * Public and set by the caller; identity lookup, network type, config loading and the database
	 * all read it, so it must be assigned before initParams and login.
	 */
	public Context context = null;

	/**
	 * 聊天会话, key为chatId
	 */
	private Map<String, ChatMessage> chatSessions = new HashMap<String, ChatMessage>();

	/**
	 * config map, 由ConfigLoader加载
	 */
	private Map<String, String> configMap = new HashMap<String, String>();

	/**
	 * server config
	 */
	public ServerConfig serverConfig = null;

	/**
	 * siteid校验标志
	 */
	public boolean initOk = true;

	/**
	 * params校验标志
	 */
	public boolean paramsOk = true;

	/**
	 * 用户id校验
	 */
	public boolean userIdValid = true;

	/**
	 * 用户名校验
	 */
	public boolean userNameValid = true;

	/**
	 * 用户级别校验 0-5
	 */
	public boolean userLevelValid = true;

	/**
	 * 试用版会话标志，试用会话开始时间更新时置为1
	 */
	public String trailSessionId = "0";

	/**
	 * 模式 0 - SDK 1 - API
	 */
	public int mode = 0;

	/**
	 * 服务渠道 0-在线 1-rd 2-测试
	 */
	public int serverType = 0;

	/**
	 * 发起聊天的参数
	 */
	public ChatStartParams chatParams = null;

	/**
	 * 是否重新链接
	 */
	public boolean autoReconnect = true;

	/**
	 * 重试次数
	 */
	public int retryCount = 0;

	/**
	 * 处于单独聊天
	 */
	public int singleMode = 0;

	/**
	 * 心跳包打开
	 */
	public boolean heartbeatEnabled = true;

	/**
	 * 基本一次,5分钟
	 */
	public long baseInterval = 300000;

	/**
	 * 当前间隔
	 */
	public long currentInterval = baseInterval;

	/**
	 * 输出模式/调试模式下输出日志
	 */
	public boolean debugMode = false;

	Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static SessionManager getInstance() {
		// No locking: the null check and assignment are not atomic.
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	/**
	 * 初始化参数
	 * 
	 * @return 0成功，201 siteid为空，202 appkey为空，203 异常
	 */
	public int initParams(String siteid, String appkey, int mode,
			int serverType) {

		int res = 0;

		try {
			
			Logger.info( "initParams siteid:" , siteid ,"appkey:" , appkey);

			// Reset both flags so the result code reflects only this call's checks.
			this.initOk = true;
			this.paramsOk = true;

			// The boolean results are ignored; failures surface through initOk and paramsOk, so
			// the fields below are assigned even when the values are blank.
			checkSiteId(siteid); // 公司ID
			checkAppKey(appkey);
			

			this.siteId = siteid;
			this.appKey = appkey;
			this.mode = mode;
			this.serverType = serverType;

			buildFlashServerUrl(siteid);

			this.clientId = IdentityUtil.getClientId(context, null, mode);
			this.machineId = IdentityUtil.getMachineId( context, null );
			this.deviceInfo = getDeviceInfo();
			this.version = "2.2.09021639"; // sdk version

			this.networkType = getNetworkType();

			Logger.info( "initParams result clientid:" + clientId +
					",machineid:" + machineId + ",device:" + deviceInfo + ",version:" + version +
					",nettype:" + networkType );

			// 按优先级
			if (this.initOk == false) {

				res = 201;
			} else if (this.paramsOk == false) {

				res = 202;
			}

		} catch (Exception e) {

			Logger.error("Exception initParams:" , e.toString());

			// An exception anywhere above, such as from IdentityUtil, yields 203 and overrides the
			// flag-based codes.
			res = 203;
		}

		return res;

	}

	/**
	 * 登录
	 * 
	 * @param uid
	 * @param uname
	 * @param userLevel
	 * @param errorListener
	 * @return
	 */
	public int login(String uid, String uname, int userLevel,
			ChatCallback errorListener) {

		int res = 0;
		try {

			// init value
			this.userIdValid = true;
			this.userNameValid = true;
			this.userLevelValid = true;
			
			Logger.info( "login,shortuid:" , uid , "uname" , uname);

			// Stored before the helpers run so that they can report 401, 402 and 403 through it.
			this.errorListener = errorListener;

			// 登录类型，SDK模式按规则生成userid，API模式直接使用传入的uid
			if (this.mode == 0) {

				this.userName = filterUserName(uname);
				if ( this.userNameValid == false ) {

					// An invalid name stops login here, before the user id is built or the
					// database is opened. A name over 32 characters only gets truncated and leaves
					// the flag true, so login continues.
					return 402;
				}

				this.userId = buildUserId( this.siteId, uid, this.machineId );
				// visitorId keeps the uid exactly as given even when buildUserId rejected it and
				// fell back to the machine id.
				if(uid == null || uid.trim().length() == 0){
					this.visitorId = "";
				}else{
					this.visitorId = uid;
				}
				
			}
			if (this.mode == 1) {

				// API mode takes the uid unvalidated and leaves userName untouched. For a mode
				// other than 0 or 1, userId keeps its previous value.
				this.userId = uid;
			}

			// For example, "kf_9999_ISME9754_abc" becomes "abc".
			this.strippedUserId = stripUserIdPrefix(this.userId); // pure id

			this.userLevel = clampUserLevel(userLevel); // check userlevel
			//登录完之后要将访客信息存到当前标签中
			PrefStore pref = new PrefStore( this.context, this.getConfigMap().get("xn_spname") );
			pref.put("uid", SessionManager.getInstance().userId);

			
			// 用数据库存SQLITE，以uid作为命名
			initDatabase( null );
			
			// 登录命令存数据库
			JSONObject object = new JSONObject();
			try {
				object.put("siteid", SessionManager.getInstance().siteId);
				object.put("appkey", SessionManager.getInstance().appKey);
				object.put("model", SessionManager.getInstance().mode);
				object.put("servertype", SessionManager.getInstance().serverType);
				
				// manager
				object.put("uid", SessionManager.getInstance().userId);
				object.put("uname", SessionManager.getInstance().userName);
				object.put("suid", SessionManager.getInstance().strippedUserId);
				object.put("userlevel", SessionManager.getInstance().userLevel);
				
			} catch (JSONException e1) {
				// Only logged, so the saved JSON then lacks the keys that would have followed the
				// failing put.
				e1.printStackTrace();
			}
			
			this.messageStore.saveBasicInfo(object.toString());

				// Rejected or over-long ids still complete login; 401 takes priority over 403, and
				// 402 has already returned early.
				if( this.userIdValid == false){
					res = 401;
				}else if( this.userLevelValid == false){
					res = 403;
				}

		} catch (Exception e) {
			e.printStackTrace();
			
			// Any exception, including a null messageStore, replaces the flag-based codes with
			// 404.
			res = 404; // login add exception
		}

		return res;
	}
	
	/**
	 * 组建表名
	 * 
	 * @param categoryID
	 * @return
	 */
	public String getTableName(String categoryID) {

		// SDK mode always uses one shared table. API mode gives each category its own table
		// through IdentityUtil.toTableName, and a blank category falls back to listMsg.
		if (this.mode == 0) {

			return "listMsg";
		} else if (this.mode == 1) {

			if (categoryID == null || categoryID.trim().length() == 0) {

				return "listMsg";
			} else {

				return IdentityUtil.toTableName(categoryID);
			}
		} else {

			return "listMsg";
		}
	}

	/**
	 * 创建表SQL
	 * 
	 * @param tableName
	 * @return
	 */
	public String createTableSql(String tableName) {
	
		// Using if not exists makes repeated calls on an existing database keep the stored rows.
		String createMessageTable = "create table if not exists "
				+ tableName
				+ "(id integer primary key autoincrement,msgid varchar(50),uid varchar(50),settingid varchar(50),"
				+ "sessionid varchar(50),msgjson varchar(200),msgtime varchar(20))";
		return createMessageTable;
	}

	/**
	 * 初始化数据库，以userId命名
	 * 
	 * @param apiCategoryId
	 */
	public void initDatabase( String apiCategoryId ) {
		try {

			String tableName = getTableName(apiCategoryId); // 表命名

			String createMessageTable = createTableSql(tableName);

			String[] sqls = new String[3];
			sqls[0] = createMessageTable;
			sqls[1] = "create table if not exists chatSessionsInfo(id integer primary key autoincrement,settingid varchar(50),chatinfojson varchar(200))";
			sqls[2] = "create table if not exists basicInfo(id integer primary key autoincrement,basicinfojson varchar(200))";

			// The names here run in reverse order from sqls: tables[0] pairs with sqls[2], and
			// tables[2] pairs with sqls[0].
			String[] tables = new String[3];
			tables[0] = "basicInfo";
			tables[1] = "chatSessionsInfo";
			tables[2] = tableName;

			//如数据库已定义为空，防止新注册user被旧id库消息入库 
			if(messageStore!=null){
				// Closes the previous user's database before the one named after the current
				// userId is opened, so the new user's messages do not land in the old file.
				DatabaseManager.getInstance().close(); // close last db
			}
		
			if (DatabaseManager.openDatabase(context,this.userId) == true) {

				sqlHelper = new DatabaseHelper(context, this.userId, 1, sqls,
						tables);

				this.messageStore = new MessageStore((sqlHelper));

				// 创建表
				SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
				// Tables are created directly on the opened database in this order: basic info,
				// sessions, then messages.
				db.execSQL(sqls[2]); // basicinfo table
				db.execSQL(sqls[1]); // sessions table
				db.execSQL(sqls[0]); // message table
			} else {

				// When openDatabase returns false, the helper and store are still created, but no
				// tables are created here.
				sqlHelper = new DatabaseHelper(context, this.userId, 1, sqls,
						tables);
				this.messageStore = new MessageStore((sqlHelper));
			}
			
		} catch (Exception excep) {
			// Failures are only printed, so messageStore may keep its earlier value or stay null.
			excep.printStackTrace();
		}
	}	
	
	// -------------------------- 校验开始-------------------------------

	private boolean checkSiteId(String siteId) {
		// Whitespace-only values count as blank, for example "  ".
		if (siteId == null || siteId.trim().length() == 0) {

			this.initOk = false;

			if (errorListener != null) {

				errorListener.onError(201);
			}

			return false;
		}

		return true;
	}

	private boolean checkAppKey(String appKey) {

		if (appKey == null || appKey.trim().length() == 0) {

			this.paramsOk = false;

			if (errorListener != null) {

				errorListener.onError(202);
			}

			return false;
		}

		return true;
	}

	/**
	 * match [a-zA-Z0-9_@.]*
	 * 
	 * @param uid
	 * @return
	 */
	private Boolean isValidUserId(String uid) {

		try {

			// The star lets an empty string match, so "" counts as valid. A null uid throws inside
			// and returns false.
			return uid.matches("[a-zA-Z0-9_@.]*");
		} catch (Exception e) {

			e.printStackTrace();

			return false;
		}
	}

	/**
	 * match 字母、数字、中文、_@.及空白字符
	 * 
	 * @param uname
	 * @return
	 */
	private Boolean isValidUserName(String uname) {

		try {

			return uname.matches("[a-zA-Z0-9_\u4e00-\u9fa5@.\\s]*");
		} catch (Exception e) {

			e.printStackTrace();

			return false;
		}
	}

	// -------------------------- 校验结束-------------------------------

	/**
	 * 创建user id，规则siteid_ISME9754_{uid}，uid为空或不合法时用machineId，再为空则用guest
	 * 
	 * @param siteId
	 * @param uid
	 * @param machineId
	 * @return
	 */
	private String buildUserId(String siteId, String uid, String machineId) {

		try {

			// A null uid skips the check, so userIdValid keeps the true value that login set.
			if (uid != null) {

				this.userIdValid = isValidUserId(uid);
			}

			// An invalid uid is dropped and replaced below by the machine id, or by a guest id.
			if (this.userIdValid == false) {

				uid = null;

				if (errorListener != null) {

					errorListener.onError(401);
				}
			}

			// 用户id为空的情况，自动取
			if (uid == null || uid.trim().length() == 0) {

				uid = machineId;
			}

			// 用户id和设备号都为空，给个默认的
			if (uid == null || uid.trim().length() == 0) {

				// Two millisecond timestamps are concatenated, so a 13-digit clock gives "guest"
				// plus 26 digits.
				uid = "guest"
						+ System.currentTimeMillis()
						+ System.currentTimeMillis();
			}

			// [CompanyID]_ISME9754_[UserID]，总长度限制64个字符
			String prefix = siteId + "_ISME9754_";

			// uid长度错误
			if (uid.length() > 64 - prefix.length()) {

				// An over-long uid is flagged but kept. For example, site "kf_9999" gives a
				// 17-character prefix, which leaves 47 characters; a 50-character uid makes 67,
				// and the cut below keeps its first 47.
				this.userIdValid = false;

				if (errorListener != null) {

					errorListener.onError(401);
				}
			}

			// 最终用户id
			uid = prefix + uid;

			// 长度再做一次校验
			if (uid.length() > 64) {

				// Guarantees the 64-character limit whatever the lengths of siteId and uid.
				uid = uid.substring(0, 64);
			}

			return uid; // return
		} catch (Exception e) {

			e.printStackTrace();

			// 默认用户id
			uid = siteId
					+ "_ISME9754_"
							+ "guest"
					+ System.currentTimeMillis()
					+ System.currentTimeMillis();

			// 长度再做一次校验
			if (uid.length() > 64) {

				uid = uid.substring(0, 64);
			}

			return uid;
		}
	}

	private String stripUserIdPrefix(String userId) {
		try {

			if (userId == null || userId.trim().length() == 0) {

				userId = "";
			} else {

				// 去除siteid前缀
				int index = userId.indexOf("_ISME9754_");
				// index > 0 needs a non-empty site part before the marker; an id that starts with
				// the marker is returned unchanged.
				if (index > 0) {
					userId = userId.substring(index + "_ISME9754_".length());
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return userId;
	}
	
	/**
	 * 用户名过滤，替换(,),空
	 * 
	 * @param username
	 * @return
	 */
	private String filterUserName(String username) {
		try {

			if (username == null || username.trim().length() == 0) {

				username = "";

			} else {
				// 原则不允许括号和空丰字符，然后截取当长度超过32的是，截取前32个，同时抛错
				username = username.replace(" ", "_");
				username = username.replace("(", "_");
				username = username.replace(")", "_");
				this.userNameValid = isValidUserName(username);
				if (this.userNameValid == false) {

					username = "";
					if (errorListener != null) {

						errorListener.onError(402);
					}
				} else if (username.length() > 32) {

					// Truncation reports 402 but leaves userNameValid true, so login continues
					// with the shortened name.
					username = username.substring(0, 32);
					if (errorListener != null) {

						errorListener.onError(402);
					}
				}

			}
		} catch (Exception excep) {
			excep.printStackTrace();

			username = "";
		}

		return username;
	}

	/**
	 * 用户就等级过滤,0-5之间
	 * 
	 * @param userlevel
	 * @return
	 */
	private int clampUserLevel(int userlevel) {
		boolean error = false;

		try {

			// For example, 7 becomes 5 and -1 becomes 0, and each sets the flag and reports 403.
			if (userlevel < 0) {

				userlevel = 0;
				error = true;
			}
			if (userlevel > 5) {

				userlevel = 5;
				error = true;
			}

			if (error == true) {

				this.userLevelValid = false;
				if (errorListener != null) {

					errorListener.onError(403);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			return 0;
		}

		return userlevel;
	}

	/**
	 * 获取试用会话开始时间<br>
	 * 首次或超过24小时时更新，同时trailSessionId置为1
	 * 
	 * @return
	 */
	public String getTrailSessionId() {
		try {

			long currentTimeMillis = System.currentTimeMillis();

			// 3600000 * 24 is 86,400,000 ms and fits in int arithmetic. The method returns the
			// start time, not trailSessionId, and nothing shown here sets trailSessionId back to
			// "0".
			if (trailSessionStartTime == 0
					|| currentTimeMillis - trailSessionStartTime > 3600000 * 24) { // 24小时

				Logger.info("update trailsessionid change:" , String.valueOf(currentTimeMillis));
				trailSessionStartTime = currentTimeMillis;
				trailSessionId = "1";
			}

			return String.valueOf(trailSessionStartTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when an exception is thrown above.
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 获取当前设备信息 Android_2.3.3_sdk GT_I900
	 * 
	 * @return
	 */
	private String getDeviceInfo() {

		String device = "";

		try {

			if (Build.VERSION.RELEASE != null) {
				device += "Android_" + Build.VERSION.RELEASE;
			}

			if (Build.MODEL != null) {
				device += "_" + Build.MODEL;
			}

			// device is never null here; a length under 2 means both the release and the model
			// were absent. Release 9 with model X1 gives "Android_9_X1".
			if (device == null || device.length() < 2) {
				device = "Android unkonwn device";
			}
		} catch (Exception e) {
			e.printStackTrace();

			device = "Android unkonwn device";
		}

		return device;
	}

	/**
	 * 获取网络类型，0-unknown，1-wifi 2-2G/3G
	 * 
	 * @return
	 */
	public int getNetworkType() {
		try {

			ConnectivityManager connManager = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected()) {

				return 0;
			} else {

				// 1为wifi，2为3g流量
				String type = networkInfo.getTypeName();

				// Other type names, such as ETHERNET, fall through to 0, as does a null context
				// through the caught exception.
				if (type.equalsIgnoreCase("WIFI")) {

					return 1;
				} else if (type.equalsIgnoreCase("MOBILE")) {

					return 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 获取flashserver url，可能失败
	 * 
	 * @param type
	 * @return
	 */
	private String lookupFlashServer(Context context, int type) {

		String flashServerUrl = null;
		try {

			// 优先设置
			if (this.baseUrl != null && this.baseUrl.trim().length() != 0) {

				// 加上配置的baseurl和后续路径
				flashServerUrl = this.baseUrl + "func/getflashserver.php";	
			} else {

				Map<String, String> configMap = this.getConfigMap();
				if (configMap != null) {
					if (type == 0) { // 在线
						flashServerUrl = configMap
								.get("xn_flashserver_url_online");
					} else if (type == 1) { // rd
						flashServerUrl = configMap
								.get("xn_flashserver_url_rd");
					} else if (type == 2) { // 测试
						flashServerUrl = configMap
								.get("xn_flashserver_url_test");
					}
					
				}
			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flashServerUrl;
	}

	/**
	 * return flash server url
	 * 
	 * @param siteid
	 * @return
	 */
	public String buildFlashServerUrl(String siteid) {

		String flashServerUrl = null;
		try {

			String fromflag = null;

			// A mode other than 0 or 1 leaves fromflag null, which appears as from=null in the
			// URL.
			if (this.mode == 0) {

				fromflag = "AndroidSDK";
			}

			if (this.mode == 1) {

				fromflag = "AndroidAPP";
			}

			// When no server address is found the method returns null.
			String uri = this.lookupFlashServer(context, this.serverType);

			// 拼接flashserverurl
			if (uri != null) {

				// [flashserver]?siteid=[siteid]&from=[from]&version=[version]&appkey=[appkey]
				flashServerUrl = uri + "?siteid=" + siteid + "&from="
						+ fromflag + "&version=" + this.version + "&appkey="
						+ this.appKey;
			}

		} catch (Exception excep) {
			Logger.warn(" Exception getFlashServerURL " + excep.toString());
		}

		// 返回
		return flashServerUrl;
	}

	/**
	 * 获取缓存的serverconfig
	 * 
	 * @return
	 */
	public ServerConfig getCachedServerConfig(String siteid) {
		try {

			// A blank argument falls back to the site id given to initParams.
			if (siteid == null || siteid.trim().length() == 0) {

				siteid = this.siteId;
			}

			ServerConfig cachedServerConfig = this.serverConfigCache
					.get(siteid);
			long currentTsp = System.currentTimeMillis();
			
			if (cachedServerConfig != null && cachedServerConfig.t2dStatus != null
					&& cachedServerConfig.fetchTime > 0
					&& currentTsp - cachedServerConfig.fetchTime < 15 * 60 * 1000) {

				this.serverConfigCache.put(siteid, cachedServerConfig); // recache
			}

			// Entries 15 minutes old or more count as missing. For example, one fetched 16 minutes
			// ago returns null, and an entry whose fetchTime is still 0 also returns null.
			if (cachedServerConfig != null
					&& currentTsp - cachedServerConfig.fetchTime >= 15 * 60 * 1000) {

				return null; // expired
			}

			return cachedServerConfig;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取flashserver配置
	 * 
	 * @param key
	 * @param url
	 * @return
	 */
	public ServerConfig fetchServerConfig(String key, String url) {

		ServerConfig serverConfig = null;

		try {

			// A network or parse exception returns null and leaves the cache untouched.
			Map<String, String> responseMap = HttpClient
					.request("flashserver", url, null);

			serverConfig = parseServerConfig(responseMap);

			serverConfig.markFetched();

			// 缓存
			if (serverConfig != null && serverConfig.fetchTime > 0) {

				// Cached only when fetchTime is positive after markFetched.
				this.serverConfigCache.put(key, serverConfig);
			}

		} catch (Exception e) {
			e.printStackTrace();

			serverConfig = null;
		}
		return serverConfig;
	}

	/**
	 * 根据http返回信息匹配出ServerConfig对象实例
	 * 
	 * @param reponseMap
	 * @return
	 */
	private ServerConfig parseServerConfig(Map<String, String> reponseMap) {

		ServerConfig sc = new ServerConfig();

		try {

			// A missing or non-numeric result becomes 1, and keys absent from the response leave
			// their fields null.
			sc.result = parseResultCode(reponseMap.get("result"));
			sc.t2dStatus = reponseMap.get("t2dstatus");
			sc.tchatGoUrl = reponseMap.get("tchatgourl");
			sc.fileServer = reponseMap.get("fileserver");
			sc.manageServer = reponseMap.get("manageserver");
			sc.trailServer = reponseMap.get("trailserver");

			// Each MQTT list is reduced to its first entry that contains "tcp".
			sc.imMqttServer = extractConfigValue(reponseMap.get("immqttserver"), "tcp");
			sc.t2dMqttServer = extractConfigValue(reponseMap.get("t2dmqttserver"), "tcp");
			sc.tchatMqttServer = extractConfigValue(reponseMap.get("tchatmqttserver"), "tcp");

			sc.imServer = reponseMap.get("imserver2");
			sc.t2dServer = reponseMap.get("t2dserver2");
			sc.tchatServer = reponseMap.get("tchatserver2");

			sc.agentServer = reponseMap.get("agentserver");

			// 历史接口
			sc.history = reponseMap.get("history");

			// 邀请评价接口url
			sc.coopUrl = reponseMap.get("coopurl");

			// 排队接口
			sc.queryUrl = reponseMap.get("queryurl");

			// result(available)
			this.available = isSupportedMode(sc.result);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sc;
	}

	/**
	 * 从以;分隔的服务器列表中取出第一个包含key的项
	 * 
	 * @return
	 */
	private String extractConfigValue(String mqttConfig, String key) {
		String singleServer = null;
		try {

			if (mqttConfig != null && mqttConfig.trim().length() != 0) {

				int index = mqttConfig.indexOf(key);

				// 找到匹配项
				if (index >= 0) {

					// 从索引处截取
					mqttConfig = mqttConfig.substring(index);

					index = mqttConfig.indexOf(";");
					if (index < 0) {

						singleServer = mqttConfig;
					} else if (index > 0) {

						singleServer = mqttConfig.substring(0, index);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return singleServer;
	}

	/**
	 * return int result code，默认1
	 * 
	 * @param s
	 * @return
	 */
	private int parseResultCode(String s) {

		int defaultCode = 1;
		try {

			if (s != null && s.trim().length() != 0) {

				// For example, "2" gives 2, while "" or "x" leave the default 1, the latter
				// through the caught NumberFormatException.
				defaultCode = Integer.parseInt(s);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return defaultCode;

	}

	/**
	 * result code为0或1时可用
	 * 
	 * @param resultCode
	 * @return
	 */
	private boolean isSupportedMode(int resultCode) {
		return resultCode == 0 || resultCode == 1;
	}

	public String buildKefuUrl(String kefuBaseUrl, String categoryId,
			String specifiedKFName) {

		String kefuUrl = null;

		try {

			// A blank category id returns null; no URL is built.
			if (categoryId == null || categoryId.trim().length() == 0) {

				kefuUrl = null;

			} else {

				if (specifiedKFName == null
						|| specifiedKFName.trim().length() == 0) {
					// With no agent name given, the category id is sent as the uids value.
					specifiedKFName = categoryId;
				}

				// The parameter is spelled "sitid" as written. The values are concatenated without
				// encoding, and ts is the current time in milliseconds.
				kefuUrl = kefuBaseUrl + "?query=requestchat" + "&sitid="
						+ this.getInstance().siteId + "&settingid="
						+ categoryId + "&uids=" + specifiedKFName + "&uid="
						+ this.getInstance().userId + "&issingle="
						+ singleMode + "&cid="
						+ this.getInstance().machineId + "&type="
						+ this.getInstance().userLevel + "&ts="
						+ new Date().getTime();

				Logger.info("getKefuURL=="+kefuUrl);
			}
		} catch (Exception excep) {
			excep.printStackTrace();

			kefuUrl = null;
		}

		return kefuUrl;
	}


	/**
	 * 获取客户端配置
	 * 
	 * @return
	 */
	public Map<String, String> getConfigMap() {
		try {

			// An empty map counts as not loaded, so an empty result from ConfigLoader is reloaded
			// on every call.
			if (this.configMap != null && this.configMap.size() > 0) {
				return this.configMap;
			} else {
				if (this.context != null) {
					this.configMap = ConfigLoader.load(this.context);
					return this.configMap;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		// Returned when context is null and nothing is cached, or when loading throws.
		return null;
	}
	

	/**
	 * 根据ID获取聊天session
	 * 
	 * @param chatId
	 * @return
	 */
	public ChatMessage getChatSession(String chatId) {

		// Blank ids and unknown ids both give null.
		return (chatId != null && chatId.trim().length() != 0) ? this.chatSessions.get(chatId) : null;
	}


}
