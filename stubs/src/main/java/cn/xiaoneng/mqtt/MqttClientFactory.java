// Stand-in for the chat SDK's MQTT client factory.
package cn.xiaoneng.mqtt;

public class MqttClientFactory {

    public static MqttClient create(String chatSessionId, String userId, String clientId, String serverUrl,
                                    String kefuUid, String sessionId, MqttListener listener) {
        return new MqttClient(serverUrl, sessionId, listener);
    }
}
