/*
 * Serves as the handler for Rx retryWhen, deciding whether a failed source is subscribed again.
 * Each error becomes either a timer, whose emission after retryDelayMillis triggers a fresh
 * subscription, or an error that ends the chain. The retry counter lives on the instance and is
 * never reset, so every subscription using one instance draws from one shared budget.
 */
package qualador.aijihui.util;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * rx重试机制
 */
public class RetryPolicy implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int retryDelayMillis;
    private final int maxRetries;
    private int retryCount;

    public RetryPolicy(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        return observable
                .flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        // 域名无法解析时不重试
                        if (throwable instanceof UnknownHostException) {
                            return Observable.error(throwable);
                        }
                        // Increments before comparing: with maxRetries 3, errors one and two
                        // retry, and error three fails, for three attempts in all.
                        if (++retryCount < maxRetries) {
                            return Observable
                                    .timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                        }

                        return Observable.error(throwable);
                    }
                });
    }
}
