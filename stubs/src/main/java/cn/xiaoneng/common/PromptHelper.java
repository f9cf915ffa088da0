// Stand-in for the chat SDK's prompt helper as the voice module names it: the same as cn.xiaoneng.helper.PromptHelper.
package cn.xiaoneng.common;

public class PromptHelper extends cn.xiaoneng.helper.PromptHelper {
}
