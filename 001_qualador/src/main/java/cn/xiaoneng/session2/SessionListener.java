/*
 * Receives session state changes; the menu handler reports refusal as (true, 1) or (false, 1).
 */
package cn.xiaoneng.session2;

public interface SessionListener {
    void onStateChanged(boolean isReady, int value);

    void onClose();
}
