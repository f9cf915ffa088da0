// Stand-in for the chat SDK's request sent to the agent side (type 51 asks for an evaluation).
package cn.xiaoneng.core;

public class ChatRequest {
    public int type = 0;
}
