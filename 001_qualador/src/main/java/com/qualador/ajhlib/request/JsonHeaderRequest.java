package com.qualador.ajhlib.request;

import com.a.b.a.h_2;
import com.a.b.j;
import com.a.b.o;

import java.util.Map;

import org.json.JSONObject;

public class JsonHeaderRequest extends h_2 {

    public Map<String, String> headers;

    public JsonHeaderRequest(int method, String url, JSONObject jsonRequest,
                             o.b_2<JSONObject> listener, o.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected o<JSONObject> a(j response) {
        // Captured before delegating, so BaseRequest.shouldRetry can read "Date" from headers. It
        // stays null if no response arrived.
        if (response != null) headers = response.c;
        return super.a(response);
    }
}
