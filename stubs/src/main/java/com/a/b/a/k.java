// Stands in for Volley's RequestFuture under its scrambled name: wraps a real RequestFuture, serving as both listeners of a request.
package com.a.b.a;

import com.a.b.o;
import com.a.b.t;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class k<T> implements Future<T>, o.b_2<T>, o.a_2 {
    private final RequestFuture<T> future;

    private k(RequestFuture<T> future) {
        this.future = future;
    }

    /** newFuture */
    public static <E> k<E> a() {
        return new k<>(RequestFuture.<E>newFuture());
    }

    /** onResponse */
    @Override
    public void a(T response) {
        future.onResponse(response);
    }

    /** onErrorResponse */
    @Override
    public void a(t error) {
        future.onErrorResponse(error);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
