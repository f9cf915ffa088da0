// Stand-in for the chat SDK's MQTT client: the vendor's broker can't be reached here, so connecting reports the link down and nothing is published.
package cn.xiaoneng.mqtt;

import cn.xiaoneng.util.Logger;

public class MqttClient {
    private final String serverUrl;
    private final String sessionId;
    private final MqttListener listener;

    MqttClient(String serverUrl, String sessionId, MqttListener listener) {
        this.serverUrl = serverUrl;
        this.sessionId = sessionId;
        this.listener = listener;
    }

    public void connect() {
        Logger.i("mqtt connect, no broker reachable:", serverUrl);
        listener.onMqttStatus(0);
    }

    public void publish(String message) {
        Logger.i("mqtt down, not published:", message);
    }

    public void disconnect() {
    }

    public String getSessionId() {
        return sessionId;
    }
}
