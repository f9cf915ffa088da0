/*
 * Runs the settings screen: version text, back and home buttons, password change, logout and log
 * upload. Logout starts LoginActivity in a fresh cleared task. Upload-log runs on a worker thread:
 * it copies the log to a timestamped name that includes the vendor, appends any recorded crash
 * file and clears that record, then posts the file to the server. The loading dialog shown on tap
 * is closed by the upload callbacks or by the worker's catch block. onResult closes the dialog and
 * terminates the app when the code is 0. onCheckedChanged stores a switch state.
 */
package qualador.aijihui.activity;

import qualador.aijihui.R;
import qualador.aijihui.activity.password.ModifyPasswordActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;
import com.qualador.ajhlib.util.BaseConfig;
import com.qualador.ajhlib.util.FileCopier;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;
import org.apache.http.Header;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, ConfigCallback {

	Logger logger4 = Logger.getLogger(getClass());

	@ViewInject(id = R.id.back_button_id)
	ImageButton backButton = null;

	@ViewInject(id = R.id.home_button_id)
	ImageButton homeButton = null;

	@ViewInject(id = R.id.upload_log_tv_id)
	TextView uploadLogTv = null;

	/**
	 * Only the fields marked ViewInject are bound automatically. logoutButton, modifyPsdLayout and
	 * versionInfoTv are looked up in onCreate.
	 */
	Button logoutButton;

	LinearLayout modifyPsdLayout = null;
	TextView versionInfoTv = null;

	Vender currentVender = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_layout);
		setTitle("设置");

		versionInfoTv = (TextView) findViewById(R.id.version_info_tv_id);
		versionInfoTv.setText("当前版本 V"
				+ AppConstants.getAppVersionName(SettingActivity.this));
		
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		// The home button is hidden in the layout's default state and shown here. A tap on it
		// opens showPopupMenu.
		homeButton.setVisibility(View.VISIBLE);

		modifyPsdLayout = (LinearLayout) findViewById(R.id.modify_psd_layout);
		modifyPsdLayout.setOnClickListener(this);

		logoutButton = (Button) findViewById(R.id.logout_button_id);
		logoutButton.setOnClickListener(this);

		uploadLogTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// The Vender is fetched lazily. The password screen and the upload file name both need it.
		if (null == currentVender) {
			currentVender = DataManager.getInstance().getVender();
		}

		if (view.getId() == R.id.logout_button_id) {
			Intent intent = new Intent(SettingActivity.this,
					LoginActivity.class);
			// NEW_TASK combined with CLEAR_TASK drops the existing back stack, so back from the
			// login screen cannot return to settings.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("FROM", "SettingActivity");
			startActivity(intent);
		}

		else if (view.getId() == R.id.home_button_id) {
			showPopupMenu(view);
		}

		else if (view.getId() == R.id.back_button_id) {
			finish();
		}

		else if (view.getId() == R.id.modify_psd_layout) {
			Intent intent = new Intent(SettingActivity.this,
					ModifyPasswordActivity.class);
			intent.putExtra("vender", currentVender);
			startActivity(intent);
		}

		else if (view.getId() == R.id.upload_log_tv_id) {
			// Copying and uploading run off the UI thread. The dialog is shown right after the
			// thread starts.
			final Thread thread = new Thread(uploadLogTask);
			thread.setPriority(Thread.NORM_PRIORITY);
			thread.start();

			showLoadingDialog();
		}

	}

	@Override
	public void onResult(BaseRequest response) {
		dismissLoadingDialog();

		// Code 0 toasts success and then terminates the whole app.
		if (response.getCode() == 0) {

			ToastUtil.showToast(SettingActivity.this,
					this.getString(R.string.logout_success));
			GlobalApplication.getApp().onTerminate();

		} else {
			ToastUtil.showErrorToast(SettingActivity.this, response.getCode(),
					response.getErrorMessage());
		}

	}

	Runnable uploadLogTask = new Runnable() {

		@Override
		public void run() {
			try {
				String appName = AppUtils.getAppSimpleName();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
				String logFileName = sdf.format(new Date());
				// currentVender was set in onClick before this thread started. The name combines app,
				// time, version, vendor id and account, brand and model.
				String copyFileName = BaseConfig.getLogDirectory()
						+ File.separator + appName + "_" + logFileName + "-"
						+ BaseConfig.getAppVersionName(SettingActivity.this)
						+ "-" + currentVender.getVenderId() + "-"
						+ currentVender.getVenderAccount() + "_"
						+ Build.BRAND + "_" + Build.MODEL + ".log";

				FileCopier.copyFile(copyFileName, BaseConfig.getLogFilePath(),
						true);

				// A recorded crash file is appended only once, because clearing crash_file_name
				// stops the next upload from repeating it.
				if (TextUtils.isEmpty(BaseConfig.getString("crash_file_name",
						""))) {
					logger4.debug("No crash file");
				} else {
					FileCopier.appendFile(copyFileName,
							BaseConfig.getString("crash_file_name", ""));
					BaseConfig.putString("crash_file_name", "");
				}

				// Runs on this worker thread, which is why the handler's looper is chosen as it
				// is.
				uploadCrashFile(copyFileName);
			} catch (Exception e) {
				// Nothing was sent: the dialog is closed and the failure shown, as the upload
				// callbacks do.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDialog();
						ToastUtil.showToast(SettingActivity.this, "上传失败");
					}
				});
			}

		}
	};

	public void uploadCrashFile(String filePath) {

		// A blank path returns before any request is built.
		if (TextUtils.isEmpty(filePath.trim())) {
			logger4.debug("需要上传的日志文件不存在");
			return;

		}

		AsyncHttpClient client = new AsyncHttpClient();
		// The upload goes to the server URL with index 1, plus the fixed upload path.
		String url = BaseConfig.getServerUrl(1) + "app-inspection/"
				+ "upload-crash-file";

		RequestParams params = new RequestParams();
		params.put("app_name", AppUtils.getAppSimpleName());
		File f = new File(filePath);
		try {
			// If the file can't be attached, the exception is only printed and the request is
			// still sent with app_name alone.
			params.put("uploadfile", f);
		} catch (Exception e) {
			System.out.println("需要上传的日志文件不存在");
		}
		// Called on the upload thread, which has no looper: callbacks then come on the main thread.
		client.post(url, params, new AsyncHttpResponseHandler(
				Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only status 200 shows the success toast. The dialog is closed either way.
				if (statusCode == 200) {
					ToastUtil.showToast(SettingActivity.this, "上传成功");
				}
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dismissLoadingDialog();
				ToastUtil.showToast(SettingActivity.this, error.getMessage());
			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Persists the switch state under hotspot_allow_web.
		AppConstants.putBoolean("hotspot_allow_web", isChecked);
	}
}
