// Stand-in for the chat SDK's RequestListener type, named only in session.SessionCallback's signatures.
package cn.xiaoneng.listener;

public interface RequestListener {
}
