// Stand-in for the chat SDK's SessionListener type, named only in session.SessionCallback's signatures.
package cn.xiaoneng.listener;

public interface SessionListener {
}
