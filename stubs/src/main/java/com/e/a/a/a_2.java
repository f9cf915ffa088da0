// Stands in for loopj's AsyncHttpClient under its scrambled name: the real AsyncHttpClient.
package com.e.a.a;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

public class a_2 extends AsyncHttpClient {
    /** get */
    public RequestHandle a(String url, g_2 params, ResponseHandlerInterface responseHandler) {
        return get(url, params, responseHandler);
    }

    /** post */
    public RequestHandle b(String url, g_2 params, ResponseHandlerInterface responseHandler) {
        return post(url, params, responseHandler);
    }
}
