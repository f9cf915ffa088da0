/*
 * A JsonObjectRequest that keeps the response headers so callers can read them after a reply, as
 * BaseRequest does with the Date header.
 */
package com.qualador.ajhlib.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class JsonHeaderRequest extends JsonObjectRequest {

    public Map<String, String> headers;

    public JsonHeaderRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Stored before parsing; the field stays null until a response arrives.
        if (response != null) headers = response.headers;
        return super.parseNetworkResponse(response);
    }
}
