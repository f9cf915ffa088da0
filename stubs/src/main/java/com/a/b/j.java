// Stands in for Volley's NetworkResponse under its scrambled name: the real NetworkResponse, with its headers also under the scrambled field c.
package com.a.b;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class j extends NetworkResponse {
    /** headers */
    public final Map<String, String> c;

    public j(NetworkResponse response) {
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
        this.c = response.headers;
    }
}
