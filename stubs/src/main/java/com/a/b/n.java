// Stands in for Volley's RequestQueue under its scrambled name: wraps a real RequestQueue and hands requests on to it.
package com.a.b;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class n {
    private final RequestQueue queue;

    public n(RequestQueue queue) {
        this.queue = queue;
    }

    /** add */
    public <T> Request<T> a(Request<T> request) {
        return queue.add(request);
    }
}
