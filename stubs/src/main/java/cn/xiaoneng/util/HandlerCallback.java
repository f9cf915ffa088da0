// Stand-in for the chat SDK's request callback: posts a reply body to its Handler as what=10, or what=20 on failure.
package cn.xiaoneng.util;

import android.os.Handler;

public class HandlerCallback {
    private final Handler handler;

    public HandlerCallback(Handler handler) {
        this.handler = handler;
    }

    /** body is null when the request failed. */
    public void onResult(String body) {
        if (body != null) {
            handler.obtainMessage(10, body).sendToTarget();
        } else {
            handler.sendEmptyMessage(20);
        }
    }
}
