// Stand-in for the chat SDK's request runner: an HTTP GET over HttpURLConnection on a worker thread.
package cn.xiaoneng.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestExecutor {
    private static RequestExecutor instance = null;

    public static RequestExecutor getInstance() {
        if (instance == null) {
            instance = new RequestExecutor();
        }
        return instance;
    }

    /** The callback gets the body of a 200 reply, or null (no URL, other status, I/O error); it posts to handler. */
    public void request(final HandlerCallback callback, final String url, Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(get(url));
            }
        }).start();
    }

    private static String get(String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("Exception request " + url + ":", e.toString());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
