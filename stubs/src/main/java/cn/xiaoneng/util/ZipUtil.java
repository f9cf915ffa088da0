// Stand-in for the chat SDK's unzip helper: Base64 text of gzip data back to a UTF-8 string.
package cn.xiaoneng.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class ZipUtil {

    /** Null when the text is not Base64 gzip data. */
    public static String unzip(String text) {
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("Exception unzip:", e.toString());
            return null;
        }
    }
}
