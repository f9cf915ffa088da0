// Stand-in for the chat SDK's voice send request: the recorded file and its length in seconds.
package cn.xiaoneng.chat;

public class RequestListener {
    public String filePath = null;
    public int duration = 0;
}
