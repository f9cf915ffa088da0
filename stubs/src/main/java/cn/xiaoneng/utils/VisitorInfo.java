// Stand-in for the chat SDK's visitor holder kept by ChatManager: the session it belongs to.
package cn.xiaoneng.utils;

public class VisitorInfo {
    public String sessionId = null;
}
