// Stands in for Volley's RequestQueue under its scrambled name: wraps a real RequestQueue and hands requests on to it.
package com.a.b;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.concurrent.atomic.AtomicInteger;

public class n {
    private final RequestQueue queue;
    private final AtomicInteger pending = new AtomicInteger();

    public n(RequestQueue queue) {
        this.queue = queue;
        queue.addRequestFinishedListener(request -> pending.decrementAndGet());
    }

    /** add */
    public <T> Request<T> a(Request<T> request) {
        pending.incrementAndGet();
        return queue.add(request);
    }

    /** Requests added and not yet finished: queued, on the network, or their answer not yet delivered. */
    public int pending() {
        return pending.get();
    }
}
