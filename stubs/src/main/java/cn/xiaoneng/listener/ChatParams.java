// Stand-in for the chat SDK's ChatParams type, named only in session.SessionCallback's signatures.
package cn.xiaoneng.listener;

public interface ChatParams {
}
