// Stands in for loopj's BinaryHttpResponseHandler under its scrambled name: a real BinaryHttpResponseHandler whose callbacks carry the scrambled names.
package com.e.a.a;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

public abstract class d_2 extends BinaryHttpResponseHandler {
    public d_2(String[] allowedContentTypes) {
        super(allowedContentTypes);
    }

    /** onSuccess */
    public abstract void a(int statusCode, Header[] headers, byte[] binaryData);

    /** onFailure */
    public abstract void a(int statusCode, Header[] headers, byte[] binaryData, Throwable error);

    /** onProgress */
    public void a(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        a(statusCode, headers, binaryData);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        a(statusCode, headers, binaryData, error);
    }

    @Override
    public final void onProgress(int bytesWritten, int totalSize) {
        a(bytesWritten, totalSize);
    }
}
