/*
 * Records microphone audio into an AMR file whose directory comes from the shared settings.
 * start() checks that external storage is mounted and creates the parent directory. It then runs
 * startRunnable on a new thread, which configures and starts the MediaRecorder. stopThread() waits
 * for that thread to finish, and stopRecording() stops the recorder, returns the elapsed seconds
 * and schedules reset and release two seconds later on a Handler. getAmplitude() reads the peak
 * level for as long as the recorder field is not null.
 */
package cn.xiaoneng.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import cn.xiaoneng.common.ChatInitializer;
import cn.xiaoneng.log.Logger;

import java.io.File;

/**
 * 录音控制类
 *
 */
public class AudioRecorder {

    // 是否正在录音
    public boolean recording = false;

    /**
     * One MediaRecorder per instance. The delayed task in stopRecording releases it and sets this
     * field to null, after which getAmplitude returns 0.
     */
    private MediaRecorder recorder = new MediaRecorder();
    /**
     * Set just before recorder.start(), so it stays 0 if setup fails. stopRecording measures the
     * duration from it.
     */
    private long startTime = 0;
    private String filePath;
    // 音频录制线程
    private Thread thread = null;
    private Context context;

    public AudioRecorder(String filePath, Context context) {
        // The path is resolved once here, so start(), the runnable and the caller's returned path
        // all refer to the same file.
        this.filePath = resolveFilePath(filePath);
        this.context = context;
    }

    /**
     * A name without a dot gets ".amr" appended (for example "<millis>as" becomes
     * "<millis>as.amr"). The setting value is then prefixed directly, with no separator inserted
     * between it and the name.
     */
    public String resolveFilePath(String name) {
        if (!name.contains(".")) {
            name = name + ".amr";
        }
        return ((String) ChatInitializer.getSettings().get("xn_audio_dir")) + name;
    }

    /**
     * 开始录音，返回录音文件路径；失败时返回 null
     */
    public String start() {
        try {
            thread = null;
            String state = android.os.Environment.getExternalStorageState();
            ChatInitializer.init(context);
            if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
                Logger.debug("SD Card is not mounted,It is  " + state + ".");
            } else {
                // The parent of the resolved path is the configured audio directory, which is
                // created here if it is absent.
                File directory = new File(filePath).getParentFile();
                if (!directory.exists() && !directory.mkdirs()) {
                    Logger.debug("Path to file could not be created");
                } else {
                    // The recorder is set up on a separate thread, so the path is returned before
                    // recording has actually begun and `recording` may still be false.
                    thread = new Thread(startRunnable);
                    thread.start();
                    return filePath;
                }
            }

        } catch (Exception e) {
            Logger.error("Exception getAmplitude " + e.toString());
        }
        // Null is returned when storage is not mounted, when the directory can't be created, or
        // when anything above throws.
        return null;
    }

    /**
     * MediaRecorder must be configured in this order: source, format, encoder, sampling rate,
     * output file, prepare, start. It records narrowband AMR at 8000 Hz. Any failure is only
     * printed, leaving `recording` false.
     */
    public Runnable startRunnable = new Runnable() {
        public void run() {
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setAudioSamplingRate(8000);
                recorder.setOutputFile(filePath);
                recorder.prepare();
                startTime = System.currentTimeMillis();
                recorder.start(); // 开始录音
                recording = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * 停止录音启动线程
     */
    public void stopThread() {
        // Does nothing if start() never launched the setup thread.
        if (thread == null) {
            return;
        }
        thread.interrupt();
        try {
            // join() blocks until startRunnable has returned, so the recorder is fully set up (or
            // has failed) before stopRecording touches it.
            thread.join();
            thread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * 结束录音，释放资源
     */
    public float stopRecording() {

        // Stays 0 unless every step succeeds. For example, startTime 10000 ms and a current time
        // of 13500 ms gives (13500 - 10000) / 1000 = 3.5 seconds.
        float record_time = 0;
        try {
            RuntimeException stopError = null;
            try {
                // A failure from stop() is held and rethrown only after the release task is
                // scheduled, so the recorder is still reset and released; the outer catch then
                // logs it and 0 is returned.
                recorder.stop();
            } catch (RuntimeException e) {
                stopError = e;
            }
            float time = System.currentTimeMillis() - startTime;
            time = time / 1000;
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one. Reset and release run 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        recorder.reset();
                        recorder.release();
                        recorder = null;
                    } catch (Exception e) {
                        Logger.debug("Exception ", e.toString());
                    }
                }
            }, 2000);
            if (stopError != null) {
                throw stopError;
            }
            if (time < 0.0f && startTime <= 0) {
                return record_time;
            }
            record_time = time;

        } catch (Exception e) {
            Logger.debug("Exception ", e.toString());
        }
        return record_time;

    }

    /**
     * 获取声音的振幅
     */
    public double getAmplitude() {
        // getMaxAmplitude reports the peak since its previous call. The result is 0 once the
        // recorder is released or if the call throws.
        double res = 0;
        try {
            if (recorder != null) {
                res = recorder.getMaxAmplitude();
            }
        } catch (Exception e) {
            Logger.error("Exception getAmplitude " + e.toString());
        }
        return res;
    }
}
