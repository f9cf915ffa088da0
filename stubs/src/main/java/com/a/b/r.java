// Stands in for Volley's ServerError under its scrambled name: the error the request adapter reports for a real ServerError.
package com.a.b;

import com.android.volley.VolleyError;

public class r extends t {
    public r(VolleyError cause) {
        super(cause);
    }
}
