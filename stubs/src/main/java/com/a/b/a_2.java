// Stands in for Volley's AuthFailureError under its scrambled name: the error the request adapter reports for a real AuthFailureError.
package com.a.b;

import com.android.volley.VolleyError;

public class a_2 extends t {
    public a_2(VolleyError cause) {
        super(cause);
    }
}
