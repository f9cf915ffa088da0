/*
 * Response handler for download tasks. It turns the bytes of a GET into either a file at
 * task.savePath or a string stored on the task, and records the outcome in the service's
 * uploadSucceeded flag. Each success and failure callback ends with a notify on waitLock, which
 * releases the blocked UploadTaskRunnable so it can move on to the next task.
 */
package com.qualador.ajhlib.service;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

class FileDownloadHandler extends BinaryHttpResponseHandler {
    final UploadTaskRunnable runnable;
    final UploadTask task;

    FileDownloadHandler(UploadTaskRunnable runnable, String[] mimeTypes, UploadTask task) {
        // The mime types become the allowed content types of the binary handler.
        super(mimeTypes);
        this.runnable = runnable;
        this.task = task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] fileData) {
        AjhFTPService.log.debug("statusCode = " + statusCode);
        // Only status 200 with a body counts as success. Any other success status leaves
        // uploadSucceeded false, as the worker set it, and the task is reported as failed.
        if (statusCode == 200 && fileData != null) {
            AjhFTPService.log.debug("data length = " + fileData.length);
            try {
                if (task.type == UploadTask.TaskType.FILE) {
                    File file = new File(task.savePath);
                    // An existing file is deleted and recreated, so a download replaces it rather
                    // than appending to it. If the delete fails, createNewFile returns false and
                    // nothing is written.
                    if (file.exists()) {
                        boolean ret = file.delete();
                        if (!ret) {
                            AjhFTPService.log.debug("Delete file failed");
                        }
                    }
                    boolean ret = file.createNewFile();
                    if (!ret) {
                        AjhFTPService.log.debug("Create file failed: " + ret);
                    } else {
                        OutputStream fs = new FileOutputStream(file);

                        fs.write(fileData);
                        fs.close();
                        // Set only after the whole byte array has been written and the stream
                        // closed.
                        runnable.service.uploadSucceeded = true;
                    }
                } else if (task.type == UploadTask.TaskType.STRING) {
                    // Get responseBody
                    try {
                        // STRING tasks keep the UTF-8 decoded body on the task through
                        // setResponseBody instead of writing a file.
                        String responseBodyString = new String(fileData, "UTF-8");
                        AjhFTPService.log.debug("responseBodyString = " + responseBodyString);
                        task.setResponseBody(responseBodyString);
                        runnable.service.uploadSucceeded = true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // I/O errors while writing are caught so the notify below still runs, and the flag
                // then stays false.
                e.printStackTrace();
            }
        }
        AjhFTPService.log.debug("Wakeup wait thread");
        // Must come after the flag write, because the worker reads uploadSucceeded as soon as this
        // notify releases it from wait.
        synchronized (runnable.waitLock) {
            runnable.waitLock.notify();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        AjhFTPService.log.debug("onFailure statusCode = " + statusCode + ", error = " + e);
        // Forced to false so the worker calls the task's onFailure.
        runnable.service.uploadSucceeded = false;
        synchronized (runnable.waitLock) {
            runnable.waitLock.notify();
        }
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Skips responses of unknown or zero length. For 512 of 2048 bytes, the logged value is
        // 512 * 1.0 / 2048 * 100 = 25.
        if (totalSize > 0) {
            AjhFTPService.log.debug("Download >>>>>" + (int) (bytesWritten * 1.0 / totalSize * 100));
        }
    }
}
