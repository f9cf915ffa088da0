/*
 * Scans a QR code or barcode from the live camera preview and returns the first decoded text to
 * the caller. The camera is opened in onCreate and shown by a CameraPreview that hands each frame
 * to previewCallback, which runs ZBar on it. Autofocus repeats through autoFocusCallback and
 * autoFocusRunnable while previewing is true. On the first decoded string the camera is released,
 * a beep plays if allowed, and a message to resultHandler sets the result and finishes the
 * activity. Apart from that path, the camera is released only in onDestroy.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;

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

import com.qualador.ajhlib.ui.CameraPreview;
import com.qualador.ajhlib.ui.ViewfinderView;

import java.io.IOException;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScanCheckResultActivity extends BaseActivity {

    private static String TAG = "ScanCheckResultActivity";

    private MediaPlayer beepPlayer;
    private boolean playBeep;



    private String lastResult = "";
    /**
     * Set on the first decode, so previewCallback skips any further frame.
     */
    private boolean scanned=false;
    /**
     * True while the preview should run; releaseCamera clears it, which stops the autofocus loop
     * and lets onResume restart the preview.
     */
    private boolean previewing = true;

    private Camera camera;
    private Handler focusHandler;
    private CameraPreview cameraPreview;
    ImageScanner imageScanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_check_result_layout);
        // Result code 100001 stays in place unless a scan succeeds, so the caller sees it when the
        // user backs out.
        setResult(100001);
        ImageButton backButton = (ImageButton) findViewById(R.id.back_button_id);
        if (backButton != null) {
            backButton.setOnClickListener(backClickListener);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        focusHandler = new Handler();
        // openCamera returns null if the camera cannot be opened.
        camera = openCamera();

        imageScanner = new ImageScanner();
        // ZBar density 3 in each direction scans every third line of the frame rather than every
        // line.
        imageScanner.setConfig(0, Config.X_DENSITY, 3);
        imageScanner.setConfig(0, Config.Y_DENSITY, 3);

        ViewfinderView view = (ViewfinderView) findViewById(R.id.viewfinder_view);
        if(view != null){
            view.setHintText(R.string.scan_qr_to_create_order);
        }

        //开始预览，设置预览与自动对焦回调
        cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
        preview.addView(cameraPreview);
    }

    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch(message.what) {
                case 1:
                    // Message 1 carries the decoded text, which goes back under the extra key
                    // "result" with result code 0 before the activity closes.
                    if(message.obj != null && message.obj instanceof String){
                        logger.debug("MSG_SCAN_ORDER_NO_SUCCESS trade no = " + (String)message.obj);
                        Intent retIntent = new Intent();
                        retIntent.putExtra("result", (String) message.obj);
                        ScanCheckResultActivity.this.setResult(0, retIntent);
                        ScanCheckResultActivity.this.finish();

                    }
                    return true;
            }
            return false;
        }
    });


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if(camera == null){
            camera = openCamera();
        }

        if(camera != null) {
            // A preview stopped by releaseCamera restarts with the frame callback and a new focus
            // cycle; a preview that is still running is left alone.
            if (previewing == false) {
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
                previewing = true;
                camera.autoFocus(autoFocusCallback);

            }
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // No beep unless the ringer is in normal mode; this is checked on every resume, so a mode
        // change made while away takes effect.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
            playBeep = false;
        initBeep();
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Released here because onPause leaves the camera open.
        releaseCamera();
    }


    private Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Checking previewing ends the focus loop once the camera has been released.
            if (previewing) {
                try {
                    camera.autoFocus(autoFocusCallback);
                }
                catch(Exception e) {
                    e.printStackTrace(); //避免闪退
                }
            }
        }
    };

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        // Called for each frame previewed
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The preview size from the camera parameters gives the dimensions ZBar needs to read
            // the raw frame bytes.
            Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小

            if(scanned){
                return;
            }

            // Y800 is a one-byte-per-pixel grey format, so ZBar reads the first width*height bytes
            // of the frame, which in the default NV21 preview format are the brightness plane.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
            int result = imageScanner.scanImage(barcode);
            if (result != 0) {

                SymbolSet syms = imageScanner.getResults();
                for (Symbol sym : syms) {
                    String resultStr = sym.getData();
                    logger.debug("resultStr = " + resultStr);
                    if (resultStr != null) {
                        scanned = true;
                        lastResult = resultStr;
                        // Released inside the callback, before the message is handled, so no
                        // further frames arrive.
                        releaseCamera();
                        playBeepSound();
                        // Finishing is posted to resultHandler instead of done here, so it runs
                        // after this callback returns.
                        Message message = resultHandler.obtainMessage(1, resultStr);
                        resultHandler.sendMessage(message);
                    }
                }
            }

        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Every finished focus, successful or not, schedules another attempt one second later.
            focusHandler.postDelayed(autoFocusRunnable, 1000);
        }
    };



    //获取照片最大面积
    private static long maxPictureArea(Camera camera) {
        long max = 0;
        if (camera != null) {
            List<Camera.Size> sizes = camera.getParameters()
                    .getSupportedPictureSizes();

            for (int i = 0; i < sizes.size(); i++) {
                int height = sizes.get(i).height;
                // Area is width times height; for example, a 1920x1080 size gives 2073600. The
                // largest area is returned, or 0 when the camera is null.
                long pixels = sizes.get(i).width * height;
                Log.d(TAG, "PictureSizes:" + sizes.get(i).height + "*"
                        + sizes.get(i).width);
                if (pixels > max) {
                    max = pixels;
                }
            }
        }
        return max;
    }

    public static Camera openCamera() {
        Camera c = null;
        // Any failure from open or from the parameter query leaves c null, so callers must handle
        // a null camera.
        try {
            c = Camera.open();
            maxPictureArea(c);
        } catch (Exception e) { //避免禁止访问闪退
        }
        return c;
    }


    private void releaseCamera() {
        if (camera != null) {
            previewing = false;
            // The frame callback is removed before release, so no frame reaches the scanner after
            // the camera is gone.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    static {
        // Loaded once, when the class is initialised, before any scan runs.
        System.loadLibrary("iconv");
    }


    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds after each play, so the next start plays the beep from the beginning.
            mp.seekTo(0);
        }
    };

    private void initBeep() {
        // The player is built only once and only when beeping is allowed; if the sound cannot be
        // loaded it stays null, and playBeepSound then does nothing.
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    private void playBeepSound() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
    }
}
