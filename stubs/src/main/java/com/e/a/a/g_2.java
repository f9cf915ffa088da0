// Stands in for loopj's RequestParams under its scrambled name: the real RequestParams.
package com.e.a.a;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class g_2 extends RequestParams {
    /** put */
    public void a(String key, String value) {
        put(key, value);
    }

    /** put */
    public void a(String key, File file) throws FileNotFoundException {
        put(key, file);
    }
}
