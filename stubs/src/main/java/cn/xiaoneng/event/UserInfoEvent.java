// Stand-in for the chat SDK's user-info event read by MessageRouter: a user's id and nickname.
package cn.xiaoneng.event;

public class UserInfoEvent {
    public String userId = null;
    public String nickname = null;
}
