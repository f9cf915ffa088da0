// Stand-in for the chat SDK's connection keeper, nudged whenever a message arrives; the link itself is chat.ChatSession's, so there is nothing more to keep up here.
package cn.xiaoneng.connection;

public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return instance;
    }

    public void ensureConnected() {
    }
}
