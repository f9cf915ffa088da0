/*
 * Response handler for upload tasks. It decides from the server's JSON reply whether the upload
 * succeeded, stores that in the service's uploadSucceeded flag, and wakes the waiting
 * UploadTaskRunnable through waitLock.
 */
package com.qualador.ajhlib.service;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

class UploadResponseHandler extends AsyncHttpResponseHandler {
    final UploadTaskRunnable runnable;

    UploadResponseHandler(UploadTaskRunnable runnable) {
        // Made on the worker thread, which has no looper: callbacks then come on the main thread.
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        AjhFTPService.log.debug("onSuccess");
        // Starts from failure, so any path that never reaches the status check is reported as
        // failed, such as a non-200 code or a body that is not JSON.
        runnable.service.uploadSucceeded = false;
        if (statusCode == 200) {
            try {
                String responseBodyString = new String(responseBody, "UTF-8");
                AjhFTPService.log.debug("responseBodyString = " + responseBodyString);
                try {
                    JSONObject data = new JSONObject(responseBodyString);
                    if (data != null) {
                        // optInt returns 0 when the key is missing or not a number, so
                        // {"status":0} and {} both count as success, while {"status":1} does not.
                        int status = data.optInt("status");
                        AjhFTPService.log.debug("status = " + status);
                        if (status == 0) {
                            runnable.service.uploadSucceeded = true;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Runs after the flag is set and also when parsing fails, so a bad reply still releases
        // the worker.
        synchronized (runnable.waitLock) {
            runnable.waitLock.notify();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        AjhFTPService.log.debug("onFailure statusCode = " + statusCode + ", error = " + e);
        // Forced to false before the worker is released, so the task's onFailure callback runs.
        runnable.service.uploadSucceeded = false;
        synchronized (runnable.waitLock) {
            runnable.waitLock.notify();
        }
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }
}
