// Stand-in for the chat SDK's server configuration (the "flashserver" reply), with the values the engine derives from it.
package cn.xiaoneng.session;

public class ServerConfig {
    public int result = 1;
    public String t2dStatus = null;
    public String tchatGoUrl = null;
    public String fileServer = null;
    public String manageServer = null;
    public String trailServer = null;
    public String imMqttServer = null;
    public String t2dMqttServer = null;
    public String tchatMqttServer = null;
    public String imServer = null;
    public String t2dServer = null;
    public String tchatServer = null;
    public String agentServer = null;
    public String history = null;
    public String coopUrl = null;
    public String queryUrl = null;
    public long fetchTime = 0;

    /** Where the agent (kefu) is requested: the t2dstatus server. */
    public String kefuServerUrl = null;
    /** The MQTT server the chat logs in through: tchat's, else t2d's. */
    public String mqttServer = null;
    public long updateTime = 0;
    public int configId = 1;
    public String appKey = null;

    /** Stamps the fetch time and derives the values the engine reads from the parsed fields. */
    public void markFetched() {
        fetchTime = System.currentTimeMillis();
        updateTime = fetchTime;
        kefuServerUrl = t2dStatus;
        mqttServer = tchatMqttServer != null ? tchatMqttServer : t2dMqttServer;
        appKey = SessionManager.getInstance().appKey;
    }
}
