// Stand-in for the chat SDK's MQTT client: hands on to the Eclipse Paho client, reporting to the MqttListener on the main thread.
package cn.xiaoneng.mqtt;

import android.os.Handler;
import android.os.Looper;

import cn.xiaoneng.util.Logger;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * Topics: a chat publishes on "xnchat/up/USERID/CHAT" and hears on "xnchat/down/USERID/CHAT", CHAT being
 * chat.ChatSession's own id; the agent side answers each up topic on its down topic. QoS 1: the broker's ack is the
 * publish ack.
 */
public class MqttClient implements MqttCallback {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String serverUrl;
    private final String clientId;
    private final String upTopic;
    private final String downTopic;
    private final String sessionId;
    private final MqttListener listener;
    private MqttAsyncClient client;
    private volatile boolean closed = false;

    MqttClient(String serverUrl, String clientId, String topic, String sessionId, MqttListener listener) {
        this.serverUrl = serverUrl;
        this.clientId = clientId;
        this.upTopic = "xnchat/up/" + topic;
        this.downTopic = "xnchat/down/" + topic;
        this.sessionId = sessionId;
        this.listener = listener;
    }

    /** Reports 1 (connecting), then 2 once connected and subscribed, or 0. */
    public void connect() {
        status(1);
        try {
            client = new MqttAsyncClient(serverUrl, clientId, new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            client.connect(options, null, new Done() {
                @Override
                public void onSuccess(IMqttToken token) {
                    try {
                        client.subscribe(downTopic, 1, null, new Done() {
                            @Override
                            public void onSuccess(IMqttToken token) {
                                status(2);
                            }
                        });
                    } catch (Exception e) {
                        onFailure(token, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("mqtt connect failed:", serverUrl, e.toString());
            status(0);
        }
    }

    public void publish(final String message) {
        try {
            client.publish(upTopic, message.getBytes(StandardCharsets.UTF_8), 1, false, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    ack(true, message);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    ack(false, message);
                }
            });
        } catch (Exception e) {
            Logger.e("mqtt publish failed:", e.toString());
            ack(false, message);
        }
    }

    /** Nothing is reported after this. */
    public void disconnect() {
        closed = true;
        try {
            if (client != null && client.isConnected()) {
                client.disconnect();
            }
        } catch (Exception e) {
            Logger.e("mqtt disconnect:", e.toString());
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void connectionLost(Throwable cause) {
        status(0);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        final String text = new String(message.getPayload(), StandardCharsets.UTF_8);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPublish(text);
            }
        });
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private void status(final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onMqttStatus(status);
            }
        });
    }

    private void ack(final boolean ok, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPublishAck(ok, message);
            }
        });
    }

    private void post(final Runnable report) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    report.run();
                }
            }
        });
    }

    /** A connect or subscribe that fails reports the link down. */
    private abstract class Done implements IMqttActionListener {
        @Override
        public void onFailure(IMqttToken token, Throwable e) {
            Logger.e("mqtt connect failed:", serverUrl, String.valueOf(e));
            status(0);
        }
    }
}
