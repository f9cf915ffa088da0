// Stands in for RxJava 1's rx.Observable under its scrambled name: wraps an rx.Observable and hands each call on to it.
package g;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;

public class c_2<T> {
    private final Observable<T> observable;

    public c_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** just */
    public static <T> c_2<T> b(T value) {
        return new c_2<>(Observable.just(value));
    }

    /** error */
    public static <T> c_2<T> b(Throwable error) {
        return new c_2<>(Observable.<T>error(error));
    }

    /** from */
    public static <T> c_2<T> a(Iterable<? extends T> values) {
        return new c_2<>(Observable.<T>from(values));
    }

    /** takeUntil */
    public c_2<T> a(c_2<?> other) {
        return new c_2<>(observable.takeUntil(other.observable));
    }

    /** subscribeOn */
    public c_2<T> b(Scheduler scheduler) {
        return new c_2<>(observable.subscribeOn(scheduler));
    }

    /** retryWhen */
    public c_2<T> e(Func1<? super Observable<? extends Throwable>, ? extends Observable<?>> notificationHandler) {
        return new c_2<>(observable.retryWhen(notificationHandler));
    }

    /** flatMap */
    public <R> c_2<R> b(final g.c.e_2<? super T, ? extends c_2<? extends R>> func) {
        return new c_2<>(observable.flatMap(new Func1<T, Observable<? extends R>>() {
            @Override
            public Observable<? extends R> call(T t) {
                c_2<? extends R> result = func.a(t);
                return result.observable;
            }
        }));
    }

    /** observeOn */
    public c_2<T> a(Scheduler scheduler) {
        return new c_2<>(observable.observeOn(scheduler));
    }

    /** doOnTerminate */
    public c_2<T> a(final g.c.a_2 action) {
        return new c_2<>(observable.doOnTerminate(new Action0() {
            @Override
            public void call() {
                action.a();
            }
        }));
    }

    /** subscribe */
    public Subscription b(i_2<? super T> subscriber) {
        return observable.subscribe(subscriber);
    }
}
