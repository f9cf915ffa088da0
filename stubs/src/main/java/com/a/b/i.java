// Stands in for Volley's NetworkError under its scrambled name: the error the request adapter reports for a real NetworkError (no connection included).
package com.a.b;

import com.android.volley.VolleyError;

public class i extends t {
    public i(VolleyError cause) {
        super(cause);
    }
}
