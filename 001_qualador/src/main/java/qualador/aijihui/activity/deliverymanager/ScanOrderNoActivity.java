/*
 * Scans ZBar barcodes from the back camera in portrait mode and collects order numbers for a
 * batch. Each preview frame is decoded only while scanLocked is false. A found symbol sets the
 * lock, beeps and posts message 1 to resultHandler. That handler rejects duplicates, numbers with
 * no active order and numbers under 20 characters, counts the rest, and posts message 2 four
 * seconds later. Message 2 clears the lock and restarts the camera and beep if they were released.
 * The OK button returns the collected list to the caller.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualador.ajhlib.ui.CameraPreview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 批量扫描运单号或者交易单号
 * 
 */
public class ScanOrderNoActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG=ScanOrderNoActivity.class.getSimpleName();
	static {
		// Runs once when the class is loaded, before any instance builds its ImageScanner.
		System.loadLibrary("iconv");
	}

	private Camera camera;
	private CameraPreview cameraPreview;
	private Handler handler;
	private ImageScanner scanner;
	private String scanResult = "";
	// 处理扫描结果期间锁定，不再识别新的画面
	private boolean scanLocked = false;
	/**
	 * Starts true, so onResume does not restart the camera already handed to CameraPreview. Only
	 * after releaseCamera sets it false do onResume and message 2 restart the preview, and while
	 * it is false the autofocus loop stops.
	 */
	private boolean previewing = true;
	private TextView okButton = null;
	private TextView goodCountText = null;

	// 已录入的单号列表
	private List<String> scannedNos = new ArrayList<>();
	// 扫描条目计数
	private int scannedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_order_no_layout);

		okButton = (TextView) findViewById(R.id.ok_txt_id);
		okButton.setOnClickListener(this);

		goodCountText = (TextView) findViewById(R.id.number_good_txt_id);

		ImageButton backFireLoyalty = (ImageButton) findViewById(R.id.back_button_id);
		if (backFireLoyalty != null) {
			backFireLoyalty.setOnClickListener(backClickListener);
		}
		// 单屏竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		handler = new Handler();
		// 默认开启后置摄像头
		camera = openCamera();
		// openCamera returns null instead of throwing, so one retry is made. If both attempts
		// fail, camera stays null and is passed to CameraPreview as null.
		if (camera == null) {
			camera = openCamera();
		}

		// 实例配置scanner
		scanner = new ImageScanner();
		// A density of 3 on both axes makes ZBar scan every third line, which trades some
		// sensitivity for less work per frame.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		// 相机预览视图
		cameraPreview = new CameraPreview(ScanOrderNoActivity.this, camera,
				previewCallback, autoFocusCallback);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(cameraPreview);

		scannedNos.clear();
	}

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera focusedCamera) {

			// Re-arms focus one second after each completion; with autoFocusRunner this forms a
			// loop that ends once previewing is false.
			handler.postDelayed(autoFocusRunner, 1000);
		}
	};

	// 后退事件
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Finishes without calling setResult, so no id_list reaches the caller.
			scannedNos.clear();
			releaseCamera();
			releaseCamera();
			finish();
		}
	};

	private Runnable autoFocusRunner = new Runnable() {
		@Override
		public void run() {
			// releaseCamera clears previewing before nulling camera, so a runner still queued
			// after release skips the autoFocus call.
			if (previewing)
				camera.autoFocus(autoFocusCallback);
		}
	};

	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The frame size is read from the current preview parameters on every frame.
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			// While locked, frames are dropped undecoded. Only message 2 from resultHandler clears
			// the lock.
			if (!scanLocked) {
				Image source = new Image(size.width, size.height, "Y800");
				source.setData(data);
				int result = scanner.scanImage(source);

				if (result != 0) {
					SymbolSet syms = scanner.getResults();
					for (Symbol sym : syms) {
						String resultStr = sym.getData();
						logger.debug("resultStr = " + resultStr);
						if (resultStr != null) {
							// Setting the lock before posting stops later frames from posting
							// while this result is handled. Each non-null symbol in this same
							// frame still posts its own message.
							scanLocked = true;
							scanResult = resultStr;

							playBeep();

							// 1: 扫描结果
							Message message = resultHandler.obtainMessage(
									1, resultStr);
							// resultHandler belongs to the thread that created the activity, so
							// validation and view updates run there rather than in the camera
							// callback.
							resultHandler.sendMessage(message);
						}
					}

					if (scanLocked) {

					}
				}
			}
		}
	};

	private Handler resultHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {

			boolean retValue = false;
			switch (message.what) {
			case 1: // 扫描结果
				if (message.obj != null && message.obj instanceof String) {
					ToastUtil.show(ScanOrderNoActivity.this, (String) message.obj);
					String token = (String) message.obj;
					int tokenLength = token.length();
					// The field is reassigned to the list from DataManager's getPendingTokens
					// before the duplicate check. Accepted numbers are added to that list, and the
					// OK button returns it.
					scannedNos = DataManager.getInstance().getPendingTokens();
					if (scannedNos.contains(token)) {
						ToastUtil.show(ScanOrderNoActivity.this, "请勿重复录入!");
					} else {
						// 只有已创建订单的物品才可录入
						if (DataManager.getInstance().findActiveOrder(token) != null) {
							// Example: a 20-character number with an active order is counted,
							// while a 19-character one only gets the aim prompt.
							if (tokenLength >= 20) {
								scannedNos.add(token);
								scannedCount++;
								goodCountText.setText(scannedCount + "");
							} else {
								ToastUtil
										.show(ScanOrderNoActivity.this, "请对准扫描");
							}
						} else {

							ToastUtil.show(ScanOrderNoActivity.this, "该物品未创建订单");

						}

					}

					// 解锁扫描框，使之继续扫描
					Message msg = resultHandler.obtainMessage();
					msg.what = 2;

					// Every String result, accepted or rejected, schedules the unlock 4000 ms
					// later, so scanning pauses four seconds after each read.
					resultHandler.sendMessageDelayed(msg, 4000);

				}// end if

				retValue = true;
				break;

			case 2: // 解锁扫描
				// In the usual case camera is non-null and previewing is true, so this message
				// only clears the lock; the restart below runs only if the camera was released
				// meanwhile.
				scanLocked = false;

				// 默认开启后置摄像头
				if (camera == null) {
					camera = openCamera();
				}
				if (camera != null && !previewing) {
					camera.setPreviewCallback(previewCallback);
					camera.startPreview();
					previewing = true;
					camera.autoFocus(autoFocusCallback);
				}

				// 声音
				beepEnabled = true;
				AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
				// The beep stays enabled only in normal ringer mode; silent or vibrate turns it
				// off until the next unlock or resume.
				if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					beepEnabled = false;
				}
				initBeep();

				break;
			}

			return retValue;
		}
	});

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ok_txt_id) {

			releaseCamera();
			releaseCamera();

			Intent intent = new Intent();
			// Result code 0 carries the collected numbers under the key id_list.
			intent.putStringArrayListExtra("id_list",
					(java.util.ArrayList<String>) scannedNos);
			this.setResult(0, intent);
			this.finish();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (camera == null) {
			camera = openCamera();
		}
		if (camera != null && !previewing) {
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			previewing = true;
			camera.autoFocus(autoFocusCallback);
		}
		// 声音
		beepEnabled = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			beepEnabled = false;
		}

		initBeep();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing queued messages keeps a pending unlock from reopening the camera after destroy.
		resultHandler.removeCallbacksAndMessages(null);
		releaseCamera();
	}

	public static Camera openCamera() {
		Camera c = null;

		int index = findBackCameraIndex();
		try {
			// Any exception from Camera.open, such as the camera being held elsewhere, leaves c
			// null.
			c = Camera.open(index);
		} catch (Exception e) {
		}

		return c;
	}

	private void releaseCamera() {
		// Clears previewing first so the autofocus loop stops, and detaches the frame callback
		// before release so no frame reaches a released camera. When camera is already null
		// nothing happens, so repeated calls are no-ops.
		if (camera != null) {
			previewing = false;
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	private MediaPlayer beepPlayer;
	private boolean beepEnabled;

	private void initBeep() {
		// Builds the player at most once per instance, and only while beep is enabled. If loading
		// the raw beep fails, beepPlayer returns to null and playBeep stays silent. Setting the
		// volume-control stream lets the hardware keys adjust the music stream used here.
		if (beepEnabled && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);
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

	/**
	 * 播放提示音
	 */
	private void playBeep() {
		if (beepEnabled && beepPlayer != null) {
			// Plays at a quarter of full volume on both channels; the completion listener has
			// already rewound to the start.
			beepPlayer.setVolume(0.25f, 0.25f);
			beepPlayer.start();
		}
	}

	/**
	 * Returns the index of the first back-facing camera, or 0 if there is none.
	 */
	private static int findBackCameraIndex() {
		// Example: with a front camera at index 0 and a back camera at index 1, the loop returns
		// 1. With only front cameras it returns 0.
		int cameraIndex = 0;
		int cameras = Camera.getNumberOfCameras();
		for (int i = 0; i < cameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraIndex = i;
				break;
			}
		}
		return cameraIndex;
	}

}
