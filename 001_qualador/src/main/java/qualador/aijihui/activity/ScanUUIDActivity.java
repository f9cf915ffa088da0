/*
 * Scans a barcode or QR code with the camera and returns the decoded string to the calling
 * activity. onCreate opens the camera, configures a ZBar ImageScanner and adds a CameraPreviewView
 * wired to previewCallback and autoFocusCallback. Each preview frame is decoded until a symbol
 * with data appears. The code then sets scanDone, releases the camera, beeps, and posts message 1
 * to scanHandler. That handler returns the text under "uuid" with result code 0 and finishes.
 * Autofocus repeats while previewActive holds: each focus callback re-posts autoFocusRunnable
 * after 1 s.
 */
package qualador.aijihui.activity;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.qualador.ajhlib.ui.CameraPreviewView;

import java.io.IOException;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScanUUIDActivity extends BaseActivity {

    private static String logTag = "ScanUUIDActivity";

    private String scanResult = "";

    private Camera camera;

    private CameraPreviewView cameraPreview;

    /**
     * scanDone stops decoding after the first hit. previewActive is cleared in releaseCamera and
     * gates both the focus loop and the preview restart in onResume.
     */
    private boolean scanDone = false;
    /**
     * Starts true, so the first onResume after onCreate does not restart the preview itself.
     */
    private boolean previewActive = true;

    /**
     * Built in a field initialiser on the main thread, so handleMessage runs on the UI thread even
     * though frames arrive in a camera callback.
     */
    private Handler scanHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch (msg.what) {
                case 1:
                    // A null or non-String payload is still marked handled, but nothing is
                    // returned and the activity stays open.
                    if (msg.obj != null && msg.obj instanceof String) {
                        logger.debug("MSG_SCAN_ORDER_NO_SUCCESS order no = " + (String) msg.obj);
                        Intent intent = new Intent();
                        intent.putExtra("uuid", (String) msg.obj);
                        // Result code 0 marks success and replaces the 100001 set in onCreate.
                        setResult(0,intent);
                        finish();
                    }
                    result = true;
                    break;

                default:
                    break;
            }
            return result;
        }

    });

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private Handler focusHandler;

    // 自动对焦任务
    private Runnable autoFocusRunnable = new Runnable() {

        @Override
        public void run() {
            // 如果相机预览状体是有效的，则启动自动对焦效果
            if (previewActive) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    ImageScanner imageScanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_inspection_qrcode_layout);
        // The default result, so leaving by the back button or any way before a scan reports
        // 100001 with no data.
        setResult(100001);

        ImageButton imageButton = (ImageButton) findViewById(R.id.back_button_id);
        if (imageButton != null) {
            imageButton.setOnClickListener(backClickListener);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        focusHandler = new Handler();

        // openCamera returns null if the camera can't be opened. onResume tries again in that
        // case.
        camera = openCamera();

        imageScanner = new ImageScanner();
        // X、Y方向的扫描密度均设为3
        imageScanner.setConfig(0, Config.X_DENSITY, 3);
        imageScanner.setConfig(0, Config.Y_DENSITY, 3);
        cameraPreview = new CameraPreviewView(this, camera, previewCallback, autoFocusCallback);
        FrameLayout previewLayout = (FrameLayout) findViewById(R.id.cameraPreview);
        previewLayout.addView(cameraPreview);
    }

    private boolean beepEnabled;

    static {
        // Runs once at class initialisation, before any ImageScanner is created, to load the
        // native iconv library.
        System.loadLibrary("iconv");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
        if (camera == null) {
            camera = openCamera();
        }

        // The preview is restarted only when a camera exists and releaseCamera has marked the
        // preview inactive.
        if (camera != null && !previewActive) {
            // 设置预览回调
            camera.setPreviewCallback(previewCallback);
            // 启动预览
            camera.startPreview();
            previewActive = true;
            // 启动相机对焦
            camera.autoFocus(autoFocusCallback);
        }

        // The beep is enabled only in normal ringer mode and is recomputed on each resume.
        // prepareBeep builds the player at most once.
        beepEnabled = true;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beepEnabled = false;
        }
        prepareBeep();
    }

    private MediaPlayer beepPlayer;

    @Override
    public void onPause() {
        super.onPause();
        Log.d(logTag, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");
        releaseCamera();
    }

    // 相机预览回调
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera c) {
            // 获取预览大小
            Camera.Size size = c.getParameters().getPreviewSize();
            if (!scanDone) {
                // 创建一个Image，用噢执行解码
                Image image = new Image(size.width, size.height, "Y800");
                // 设置预览数据
                image.setData(data);
                // 尝试启动解码过程
                int result = imageScanner.scanImage(image);
                // 判断解码是否成功
                if (result != 0) {
                    // 获取解码结果
                    SymbolSet syms = imageScanner.getResults();
                    for (Symbol sym : syms) {
                        // 获取解码结果字符串
                        final String resultStr = sym.getData();

                        logger.debug("resultStr = " + resultStr);
                        // Every symbol with data in one frame posts a message. A second
                        // releaseCamera is a no-op because camera is already null, and the first
                        // message handled finishes the activity.
                        if (resultStr != null) {
                            scanDone = true;
                            scanResult = resultStr;
                            // 关闭相机
                            releaseCamera();
                            // 成功响一声
                            playBeep();
                            // 将结果更新到UI界面
                            Message scanMsg = scanHandler.obtainMessage(1,
                                    resultStr);
                            // 将处理的消息发布到队列中
                            scanHandler.sendMessage(scanMsg);
                        }
                    }

                    if (scanDone) {
                    }
                }
            }

        }
    };

    // 相机自动对焦监听类
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Each focus result schedules the next attempt 1000 ms later, which keeps focus
            // cycling during preview.
            focusHandler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    /**
     * Returns the largest width×height among supported picture sizes, logging each one. For
     * example, 4000×3000 gives 12000000. A null camera gives 0.
     */
    private static long getMaxPictureArea(Camera c) {
        long maxArea = 0;
        if (c != null) {
            // 获取所支持的所有定格尺寸
            List<Camera.Size> sizes = c.getParameters().getSupportedPictureSizes();
            for (int i = 0; i < sizes.size(); i++) {
                // 获取定格尺寸
                long area = sizes.get(i).height * sizes.get(i).width;
                Log.d(logTag,
                        "PictureSizes:" + sizes.get(i).height + "*"
                                + sizes.get(i).width);
                if (area > maxArea) {
                    maxArea = area;
                }
            }
        }
        return maxArea;
    }

    /**
     * Camera.open() opens the default back-facing camera. Any exception is swallowed and null is
     * returned, and the computed area is not used beyond its log output.
     */
    public static Camera openCamera() {
        Camera camera = null;
        try {
            // 打开默认指定哪个相机
            camera = Camera.open();
            // 获取相机所支持的最大定格尺寸
            @SuppressWarnings("unused")
            long areaSize = getMaxPictureArea(camera);
        } catch (Exception e) {

        }
        // 返回相机
        return camera;
    }

    // 关闭相机
    private void releaseCamera() {
        // Safe to call twice because camera is nulled. Clearing previewActive first stops
        // autoFocusRunnable from calling into a released camera.
        if (camera != null) {
            previewActive = false;
            // 释放前清空预览回调
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void prepareBeep() {
        // The player is created once and reused. On an IOException it stays null, so playBeep does
        // nothing.
        if (beepEnabled && beepPlayer == null) {
            // Makes the volume keys adjust the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once the player has its data source.
                file.close();
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    // When the beep has finished playing, rewind to queue up another one.
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeep() {
        if (beepEnabled && beepPlayer != null) {
            beepPlayer.start();
        }
    }
}
