// Stands in for Volley's Volley (queue factory) under its scrambled name: builds a real RequestQueue and wraps it.
package com.a.b.a;

import android.content.Context;

import com.a.b.n;
import com.android.volley.toolbox.Volley;

public class l {
    /** newRequestQueue */
    public static n a(Context context, g_2 stack) {
        return new n(Volley.newRequestQueue(context, stack));
    }
}
