// Stand-in for the chat SDK's start-up helper as the voice module names it: the same as cn.xiaoneng.helper.ChatInitializer.
package cn.xiaoneng.common;

public class ChatInitializer extends cn.xiaoneng.helper.ChatInitializer {
}
