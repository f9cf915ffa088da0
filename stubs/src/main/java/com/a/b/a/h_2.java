// Stands in for Volley's JsonObjectRequest under its scrambled name: a real JsonObjectRequest whose listeners, response parsing and headers go through the scrambled members.
package com.a.b.a;

import com.a.b.a_2;
import com.a.b.d_2;
import com.a.b.i;
import com.a.b.j;
import com.a.b.o;
import com.a.b.r;
import com.a.b.s;
import com.a.b.t;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class h_2 extends JsonObjectRequest {

    public h_2(int method, String url, JSONObject jsonRequest,
               final o.b_2<JSONObject> listener, final o.a_2 errorListener) {
        super(method, url, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.a(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.a(toScrambled(error));
            }
        });
    }

    /** parseNetworkResponse */
    protected o<JSONObject> a(j response) {
        return new o<>(super.parseNetworkResponse(response));
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        o<JSONObject> parsed = a(response == null ? null : new j(response));
        return parsed == null ? null : parsed.toResponse();
    }

    /** getHeaders */
    public Map<String, String> a() throws a_2 {
        try {
            return super.getHeaders();
        } catch (AuthFailureError e) {
            throw new a_2(e);
        }
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        try {
            return a();
        } catch (a_2 e) {
            throw new AuthFailureError(e.getMessage(), e);
        }
    }

    /** setRetryPolicy */
    public void a(d_2 retryPolicy) {
        setRetryPolicy(retryPolicy);
    }

    /** setTag */
    public void a(Object tag) {
        setTag(tag);
    }

    /** cancel */
    public void h() {
        cancel();
    }

    /** The scrambled error type for a real Volley error, as callers test it with instanceof. */
    private static t toScrambled(VolleyError error) {
        if (error instanceof TimeoutError) {
            return new s(error);
        } else if (error instanceof ServerError) {
            return new r(error);
        } else if (error instanceof NetworkError) {
            return new i(error);
        } else if (error instanceof AuthFailureError) {
            return new a_2(error);
        }
        return new t(error);
    }
}
