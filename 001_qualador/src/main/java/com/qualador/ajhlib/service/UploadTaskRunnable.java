/*
 * Worker loop behind AjhFTPService. It takes the oldest task from taskQueue, starts the matching
 * HTTP request on the shared client, and blocks on waitLock until a response handler records the
 * outcome and notifies. After waking, it reports the result to the task's callback on this worker
 * thread and goes back to the queue. When the queue is empty it waits on taskLock for addTask. The
 * loop has no exit condition, and an exception inside the transfer is reported as that task's
 * failure.
 */
package com.qualador.ajhlib.service;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Map;

class UploadTaskRunnable implements Runnable {
    final AjhFTPService service;
    final Object waitLock;

    UploadTaskRunnable(AjhFTPService service) {
        this.service = service;
        this.waitLock = new Object();
    }

    @Override
    public void run() {
        AjhFTPService.log.debug("mUploadTaskRunnable is running ");
        while (true) {
            UploadTask task = null;
            String url = null;
            synchronized (service.taskLock) {
                if (service.taskQueue.size() > 0) {
                    // Removing index 0 gives first-in, first-out order; doing it under taskLock
                    // keeps addTask from changing the list at the same time.
                    task = service.taskQueue.remove(0);
                    url = task.url;
                }
            }

            if (url != null) {
                if (task.callback != null) {
                    task.callback.onStart(task);
                }
                // Cleared before each request so the previous task's result cannot carry over to
                // this one.
                service.uploadSucceeded = false;
                try {
                    // Held from before the send so the handler's notify cannot arrive before the wait.
                    synchronized (waitLock) {
                    if (task.isDownload) {
                        AjhFTPService.log.debug("Download file: " + task.url);
                        RequestParams params = new RequestParams();
                        if (task.params != null) {
                            for (Map.Entry<String, String> entry : task.params.entrySet()) {
                                params.put(entry.getKey(), entry.getValue());
                            }
                        }
                        // A GET request, with the task's params map sent as query-string entries.
                        AjhFTPService.client.get(task.url, params, new FileDownloadHandler(this, service.mimeTypes, task));
                    } else {
                        AjhFTPService.log.debug("Upload url: " + task.url);
                        AjhFTPService.log.debug("Upload file path: " + task.getFilePath());
                        File file = new File(task.getFilePath());
                        RequestParams params = new RequestParams();
                        // The file goes into a multipart field named uploadfile. If the file is
                        // gone by this point, RequestParams.put throws FileNotFoundException, and
                        // the catch below turns that into onFailure.
                        params.put("uploadfile", file);
                        if (task.params != null) {
                            for (Map.Entry<String, String> entry : task.params.entrySet()) {
                                params.put(entry.getKey(), entry.getValue());
                            }
                        }

                        String uploadUrl = task.url;

                        AjhFTPService.log.debug("upload url = " + uploadUrl);
                        AjhFTPService.client.post(uploadUrl, params, new UploadResponseHandler(this));
                    }

                    // Block until the response handler reports the result
                        waitLock.wait();
                    }

                    // Read after wait returns; the handlers write the flag before their notify, so
                    // this read sees this task's result.
                    if (service.uploadSucceeded) {
                        if (task.callback != null) {
                            task.callback.onSuccess(task);
                        }
                    } else {
                        if (task.callback != null) {
                            task.callback.onFailure(task);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (task.callback != null) {
                        task.callback.onFailure(task);
                    }
                }
            } else {
                AjhFTPService.log.debug("No task to do");
                synchronized (service.taskLock) {
                    try {
                        // Re-checked under the lock: a task added between the first check and here
                        // has already sent its notify, and waiting anyway would stall the queue
                        // until the next addTask.
                        if (service.taskQueue.size() == 0) {
                            service.taskLock.wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop goes round again.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
