/*
 * Reads whole text files and decides whether a cached file is stale by comparing its modification
 * time with now, using a duration given in days. isCacheExpired relies on getFileModifiedTime, and
 * readFileText is independent of both.
 */
package com.qualador.ajhlib.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Date;

public class FileUtil {
    private static String tag = FileUtil.class.getSimpleName();

    // Returns null when the file cannot be read
    public static String readFileText(String cacheFilePath, String charset) {
        // Null comes back for an empty path or any read exception; otherwise the full text is
        // returned.
        String returnValue = null;
        StringWriter sw = new StringWriter();
        if(TextUtils.isEmpty(cacheFilePath)) {
            Log.d(tag,"loadFromDisc: File name is null.");
        } else {
            InputStreamReader r = null;
            try {
                // A null or blank charset defaults to UTF-8.
                if (charset == null || "".equals(charset.trim())) {
                    r = new InputStreamReader(
                            new FileInputStream(cacheFilePath), "UTF-8");
                } else {
                    r = new InputStreamReader(new FileInputStream(
                            cacheFilePath), charset);
                }
                char[] buff = new char[1024];
                int length;
                // Reads up to 1024 chars at a time into the writer until the reader returns -1.
                while ((-1) != (length = r.read(buff))) {
                    sw.write(buff, 0, length);
                }
            } catch (Exception e) {
                // Returning here skips toString, so a partly read file yields null; the finally
                // block still closes the reader.
                return returnValue;
            } finally{
                try {
                    if(r!=null){
                        r.close();
                    }
                } catch (IOException e) {
                }
            }
            returnValue = sw.toString();
        }
        return returnValue;
    }

    public static Date getFileModifiedTime(String fileName) {
        Date fdate = null;
        File f = new File(fileName);
        // new File never yields null, and lastModified gives 0 for a missing file, so a missing
        // file gets the epoch date, not null.
        if (f != null) {
            long t = f.lastModified();
            fdate = new Date(t);
        }
        Log.d(tag,"getCacheFileTime fileName = " + fileName + ", time " + fdate);
        return fdate;
    }

    public static boolean isCacheExpired(String cacheFilePath, long cacheDuration) {
        boolean expired = false;

        Date fdate = getFileModifiedTime(cacheFilePath);
        Date nowdate = new Date();
        // A negative duration means never expired and zero means always expired, whatever the file
        // time.
        if(cacheDuration < 0) {
            expired = false ;
        } else if(cacheDuration == 0) {
            expired = true;
        } else if (fdate == null) {
            expired = true;
        } else {
            long q = nowdate.getTime() - fdate.getTime();
            Log.d(tag,"isCacheExpired diff = " + q + "ms, duration = " + cacheDuration + "d");
            {
                Log.d(tag,"duration = " + cacheDuration);
            }
            // The duration is in days: with 2 days the limit is 172,800,000 ms, so a file changed
            // 3 days ago (259,200,000 ms) is expired. A missing file's epoch date exceeds any
            // positive limit.
            if ((q) > (3600 * 24)* (cacheDuration) * 1000) {
                expired = true;
            }
        }

        return expired;
    }
}
