// Stands in for RxJava 1's rx.schedulers.Schedulers under its scrambled name.
package g.h;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class a_2 {
    /** io */
    public static Scheduler c() {
        return Schedulers.io();
    }
}
