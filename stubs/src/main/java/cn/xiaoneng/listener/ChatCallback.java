// Stand-in for the chat SDK's error listener: receives SessionManager's error codes (201-203, 401-404).
package cn.xiaoneng.listener;

public interface ChatCallback {
    void onError(int code);
}
