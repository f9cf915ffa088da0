/*
 * Fetches a file with an HTTP GET on an AsyncTask background thread. params[0] is the URL and
 * params[1] is the file name within the audio directory taken from the settings. When the task
 * finishes, onPostExecute passes the result to notifyResult, which calls the callback's onFinished
 * without passing on whether the download succeeded.
 */
package cn.xiaoneng.audio;

import android.os.AsyncTask;

import cn.xiaoneng.common.ChatInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, String, Boolean> {

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    public interface DownloadCallback {
        public void onFinished();
    }

    /**
     * May be null, in which case completion is silent.
     */
    public DownloadCallback callback;

    public DownloadTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return download(params);
    }

    /**
     * Runs on the background thread. A missing params[1] or a malformed URL throws inside the try,
     * so the method returns false.
     */
    protected Boolean download(String... params) {
        // 下载的文件
        File file;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            // 创建一个URL对象
            URL url = new URL(params[0]);

            // 创建一个HTTP链接
            HttpURLConnection urlConn = (HttpURLConnection) url
                    .openConnection();
            // 使用GET方法取得文件,还可以用POST,PUT等方法
            urlConn.setConnectTimeout(6000);
            // Only the connect timeout is set, at 6000 ms.
            urlConn.setRequestMethod("GET");
            urlConn.setRequestProperty("Charset", "UTF-8");

            // The store directory is created when missing. The result of mkdirs is not checked, so
            // a failure shows up only when the output stream is opened.
            File store = new File((String) ChatInitializer.getSettings().get("xn_audio_dir"));
            if (!store.exists()) {
                store.mkdirs();
            }
            file = new File(store, params[1]);
            int statusCode = urlConn.getResponseCode();

            // The output file is opened and written only for a 200 response.
            if (statusCode == 200) {
                os = new FileOutputStream(file);
                is = urlConn.getInputStream();
                int read = 0;
                // Copies the response in 1024-byte chunks until read() returns -1 at the end of
                // the stream.
                byte[] buff = new byte[1024];
                while ((read = is.read(buff)) != -1) {
                    os.write(buff, 0, read);
                }
            }

            return true;
        } catch (Exception e) {
        } finally {
            // Both streams are closed on every path. A close failure is swallowed and does not
            // change the returned value.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }

            } catch (IOException e) {
            }
        }
        // Reached only when something in the try threw.
        return false;
    }

    /**
     * Called on the UI thread via onPostExecute. onFinished fires for both true and false results.
     */
    protected void notifyResult(Boolean res) {
        super.onPostExecute(res);
        if (callback != null) {
            callback.onFinished();
        }
    }

}
