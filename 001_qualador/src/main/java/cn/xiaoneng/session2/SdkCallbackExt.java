/*
 * ChatCallback under a session-package name, implemented by ChatSession.
 */
package cn.xiaoneng.session2;

import cn.xiaoneng.core.ChatCallback;

public interface SdkCallbackExt extends ChatCallback {
}
