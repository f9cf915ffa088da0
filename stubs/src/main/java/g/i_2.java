// Stands in for RxJava 1's rx.Subscriber under its scrambled name: an rx.Subscriber whose callbacks carry the scrambled names.
package g;

import rx.Subscriber;

public abstract class i_2<T> extends Subscriber<T> {
    /** onCompleted */
    public abstract void p_();

    /** onError */
    public abstract void a(Throwable e);

    /** onNext */
    public abstract void a(T t);

    @Override
    public void onCompleted() {
        p_();
    }

    @Override
    public void onError(Throwable e) {
        a(e);
    }

    @Override
    public void onNext(T t) {
        a(t);
    }
}
