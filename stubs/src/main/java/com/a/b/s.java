// Stands in for Volley's TimeoutError under its scrambled name: the error the request adapter reports for a real TimeoutError.
package com.a.b;

import com.android.volley.VolleyError;

public class s extends t {
    public s(VolleyError cause) {
        super(cause);
    }
}
