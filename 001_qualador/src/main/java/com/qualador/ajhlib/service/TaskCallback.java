/*
 * Callbacks that the worker thread calls around each task: start, then success or failure.
 */
package com.qualador.ajhlib.service;

public interface TaskCallback {
    void onStart(UploadTask task);
    void onSuccess(UploadTask task);
    void onFailure(UploadTask task);
}
