// Stand-in for the chat SDK's chat parameters: the chat window class and its display options.
package cn.xiaoneng.core;

public class ChatParams {
    public String chatWindowClassName = null;
    public SessionOptions options = null;
}
