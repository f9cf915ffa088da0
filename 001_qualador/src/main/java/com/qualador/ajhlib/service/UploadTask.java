/*
 * Mutable description of one queued transfer; the caller fills it in, and the worker and its
 * response handlers read it.
 */
package com.qualador.ajhlib.service;

import java.util.HashMap;

public class UploadTask {
    public enum TaskType {
        FILE, STRING
    }

    public String savePath;
    /**
     * With these defaults a new task is a FILE download, which needs savePath set before it is
     * queued.
     */
    public boolean isDownload = true;
    public String url;
    public String filePath;
    public TaskType type = TaskType.FILE;
    public TaskCallback callback = null;
    /**
     * Package-private, so only code in this package can add extra request fields.
     */
    HashMap<String, String> params;
    private String responseBody;

    public UploadTask() {
    }

    public UploadTask(String url2) {
        url = url2;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getFilePath() {
        return filePath;
    }
}
