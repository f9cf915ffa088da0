// Stands in for Volley's Response under its scrambled name: wraps the real Response; its Listener and ErrorListener are the nested b_2 and a_2.
package com.a.b;

import com.android.volley.Response;

public class o<T> {
    private final Response<T> response;

    public o(Response<T> response) {
        this.response = response;
    }

    public Response<T> toResponse() {
        return response;
    }

    /** Response.Listener */
    public interface b_2<T> {
        /** onResponse */
        void a(T response);
    }

    /** Response.ErrorListener */
    public interface a_2 {
        /** onErrorResponse */
        void a(t error);
    }
}
