// Stands in for Volley's VolleyError under its scrambled name: a VolleyError carrying the real error Volley reported as its cause.
package com.a.b;

import com.android.volley.VolleyError;

public class t extends VolleyError {
    public t(VolleyError cause) {
        super(cause);
    }
}
