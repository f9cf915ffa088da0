// Stands in for afinal's FinalHttp: downloads a URL to a file on a background thread, reporting on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** onStart, then onLoading(total, current) while bytes arrive, then onSuccess(file) or onFailure(error, HTTP status or 0, message). */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        // A new thread is started for each call and nothing is returned, so a running download
        // can't be stopped; afinal's download hands back an HttpHandler with stop().
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    final int status = connection.getResponseCode();
                    if (status >= 300) {
                        final String reason = connection.getResponseMessage();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new IOException(status + " " + reason), status, reason);
                            }
                        });
                        return;
                    }
                    final long total = connection.getContentLengthLong();
                    final File file = new File(target);
                    long current = 0;
                    long lastReport = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            long now = SystemClock.uptimeMillis();
                            if (callBack.isProgress() && now - lastReport >= callBack.getRate()) {
                                lastReport = now;
                                postLoading(callBack, total, current);
                            }
                        }
                    }
                    if (callBack.isProgress()) {
                        postLoading(callBack, total, current);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, 0, e.getMessage());
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void postLoading(final AjaxCallBack<File> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current);
            }
        });
    }
}
