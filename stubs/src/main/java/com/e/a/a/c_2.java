// Stands in for loopj's AsyncHttpResponseHandler under its scrambled name: a real AsyncHttpResponseHandler whose callbacks carry the scrambled names.
package com.e.a.a;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class c_2 extends AsyncHttpResponseHandler {
    /**
     * Made on a thread without a looper (the upload service's worker, the settings' log upload), its callbacks come on
     * the main thread: loopj 1.4.6's client refuses a handler that would answer synchronously.
     */
    public c_2() {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /** onSuccess */
    public abstract void a(int statusCode, Header[] headers, byte[] responseBody);

    /** onFailure */
    public abstract void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /** onProgress */
    public void a(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        a(statusCode, headers, responseBody);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        a(statusCode, headers, responseBody, error);
    }

    @Override
    public final void onProgress(int bytesWritten, int totalSize) {
        a(bytesWritten, totalSize);
    }
}
