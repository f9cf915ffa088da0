// Stand-in for the chat SDK's MQTT listener, implemented by chat.ChatSession.
package cn.xiaoneng.mqtt;

public interface MqttListener {
    /** 0 down, 1 connecting, 2 up */
    void onMqttStatus(int status);

    void onPublish(String message);

    void onPublishAck(boolean ok, String message);
}
