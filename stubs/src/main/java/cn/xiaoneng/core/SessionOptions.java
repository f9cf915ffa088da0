// Stand-in for the chat SDK's chat-window display options (session2.ChatSession resets out-of-range values to 0).
package cn.xiaoneng.core;

public class SessionOptions {
    /** 0..3 */
    public int displayMode = 0;
    /** 0..2 */
    public int alignMode = 0;
    /** 0 or 1 */
    public int switchFlag = 0;
    public String templateId = null;
}
