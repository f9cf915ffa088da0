// Stands in for Volley's HurlStack under its scrambled name: the real HurlStack.
package com.a.b.a;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

public class g_2 extends HurlStack {
    public g_2(HurlStack.UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }
}
