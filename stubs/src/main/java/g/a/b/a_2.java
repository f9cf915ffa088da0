// Stands in for RxAndroid's AndroidSchedulers (not served): mainThread() as a Scheduler posting to the main Looper's Handler.
package g.a.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class a_2 {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN_HANDLER.post(command);
        }
    });

    /** mainThread */
    public static Scheduler a() {
        return MAIN_THREAD;
    }
}
