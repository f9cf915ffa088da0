// Stand-in for the chat SDK's timer: runs each added task at once and then repeatedly on the main thread.
package cn.xiaoneng.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Scheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Runnable, Runnable> ticks = new HashMap<>();

    /** Runs task at once and then every intervalMs, until removed. */
    public void add(final Runnable task, final int intervalMs) {
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                task.run();
                // The task may have removed itself.
                if (ticks.get(task) == this) {
                    handler.postDelayed(this, intervalMs);
                }
            }
        };
        ticks.put(task, tick);
        handler.post(tick);
    }

    public void remove(Runnable task) {
        Runnable tick = ticks.remove(task);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }
}
