// Stand-in for the chat SDK's MQTT client factory: one Paho-backed client per chat.
package cn.xiaoneng.mqtt;

public class MqttClientFactory {

    /** The client id is clientId_chatSessionId; the topics are the user's and the chat's (see MqttClient). */
    public static MqttClient create(String chatSessionId, String userId, String clientId, String serverUrl,
                                    String kefuUid, String sessionId, MqttListener listener) {
        return new MqttClient(serverUrl, clientId + "_" + chatSessionId, userId + "/" + chatSessionId, sessionId,
                listener);
    }
}
