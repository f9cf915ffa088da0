// Stand-in for the chat SDK's user-info event handed to the chat window (the engine's model events are of this type).
package cn.xiaoneng.core;

public class UserInfoEvent extends cn.xiaoneng.event.UserInfoEvent {
}
