/*
 * Android service that runs one background worker to drain a queue of HTTP transfer tasks, and at
 * start-up it uploads the app log when the previous run left a crash flag. addTask appends to
 * taskQueue under taskLock and notifies. The UploadTaskRunnable thread started in onCreate takes
 * the tasks in order and sends each through the shared AsyncHttpClient. It then waits until
 * FileDownloadHandler or UploadResponseHandler sets uploadSucceeded and wakes it. Tasks run one at
 * a time, so a slow transfer delays every later one.
 */
package com.qualador.ajhlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.util.AppUtils;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.FileCopier;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class AjhFTPService extends Service {

    public class ServiceBinder extends Binder {

    }

    static Logger log = Logger.getLogger(AjhFTPService.class);

    private static AjhFTPService instance = null;

    /**
     * Guards taskQueue; the worker waits on this lock while the queue is empty, and addTask
     * notifies it.
     */
    final Object taskLock;
    List<UploadTask> taskQueue;
    private final IBinder binder = new ServiceBinder();

    /**
     * One static client carries every transfer, so all requests share its configuration.
     */
    static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Passed to FileDownloadHandler as the content types a download may have.
     */
    String[] mimeTypes = new String[]{"image/png", "image/jpeg", "application/json",
            "application/octet-stream", "application/vnd.android.package-archive", "application/iphone", "text/plain"};

    /**
     * Result of the current transfer. The worker clears it before sending, a handler sets it
     * before notifying waitLock, and the worker reads it only after wait returns; that lock
     * hand-off makes the handler's write visible to the worker.
     */
    boolean uploadSucceeded = false;

    public AjhFTPService() {
        taskLock = new Object();
        taskQueue = new ArrayList<>();
    }

    Runnable crashUploadTask = new Runnable() {

        @Override
        public void run() {
            // Any exception in this block is swallowed and no task is queued. Because onCreate has
            // already cleared app_has_oops, the crash log is not retried on the next start.
            try {
                Context context = BaseApplication.getContext();
                String appName = AppUtils.getAppSimpleName();
                // The timestamp goes into names of the form
                // appName_yyyy_MM_dd_HH_mm_ss-versionName.log, so each attempt writes a fresh file
                // in the log directory.
                String nowdate = (new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA)).format(new Date());
                String storeFile = BaseConfig.getLogDirectory() + File.separator + appName + "_" + nowdate + "-"
                        + BaseConfig.getAppVersionName(context) + ".log";

                // Copies the current log into the new file first. Then, if the crash_file_name
                // preference names a file, appends that file and clears the preference so the same
                // crash is not appended again.
                FileCopier.copyFile(storeFile, BaseConfig.getLogFilePath(), true);
                // If crash append to log
                if (TextUtils.isEmpty(BaseConfig.getString2("crash_file_name", ""))) {
                    log.debug("No crash file");
                } else {
                    FileCopier.appendFile(storeFile,
                            BaseConfig.getString2("crash_file_name", ""));
                    BaseConfig.putString("crash_file_name", "");
                }

                // Queued as an upload: addTask drops it unless storeFile exists, and the server
                // receives the file plus an app_name field.
                UploadTask task = new UploadTask();
                task.url = BaseConfig.getServerUrl(1)
                        + "app-inspection/upload-crash-file";
                task.filePath = storeFile;
                task.params = new HashMap<>();
                task.params.put("app_name", AppUtils.getAppSimpleName());
                task.isDownload = false;
                addTask(task);
            } catch (Exception ignored) {
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        log.debug("onCreate");
        instance = this;

        if (TextUtils.isEmpty("app-inspection/upload-crash-file")) {
            throw new RuntimeException("uploadServiceUrl cannot be null");
        }

        // Starts the worker, the only consumer of taskQueue; tasks added before this point stay
        // queued until it runs.
        new Thread(uploadTaskRunnable).start();

        log.debug("app_has_oops = " + BaseConfig.getBoolean2("app_has_oops", false));
        // The flag is cleared before the upload thread starts, so a flagged run gets exactly one
        // attempt even if that attempt fails. Minimum priority keeps the upload behind other work.
        if (BaseConfig.getBoolean2("app_has_oops", false)) {
            BaseConfig.putBoolean("app_has_oops", false);
            Thread crashUploadTr = new Thread(crashUploadTask);
            crashUploadTr.setPriority(Thread.MIN_PRIORITY);
            crashUploadTr.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.debug("onDestroy");
    }

    public void addTask(UploadTask task) {
        // Tasks with a null or empty url are dropped without notice. Uploads whose filePath names
        // no existing file are also dropped, and a null filePath on an upload throws
        // NullPointerException from the File constructor.
        if (task == null || TextUtils.isEmpty(task.url))
            return;

        if (task.isDownload) {
            synchronized (taskLock) {
                taskQueue.add(task);
                // Wakes the worker if it is waiting on an empty queue; there is a single waiting
                // thread, so notify is enough.
                taskLock.notify();
            }
            log.debug("addTask: " + task);
        } else {
            File file = new File(task.filePath);
            if (file.exists()) {

                synchronized (taskLock) {
                    taskQueue.add(task);
                    taskLock.notify();
                }
                log.debug("addTask: " + task);
            }
        }
    }

    UploadTaskRunnable uploadTaskRunnable = new UploadTaskRunnable(this);
}
