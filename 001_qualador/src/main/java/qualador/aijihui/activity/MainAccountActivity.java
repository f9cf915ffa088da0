/*
 * Shows the main menu for a vendor account. It sets the title from the stored channel id, and each
 * of six menu rows opens its own screen, passing the current Vender under the "vender" extra. The
 * Vender comes from the launching intent or from DataManager, and it is fetched again on a tap if
 * still null. Every onResume sends a version check tagged UPDATE_TYPE behind a loading dialog, and
 * onResult may redirect to ForceUpdateActivity. The back key uses a two-press exit: a second press
 * within 3 seconds ends the app.
 */
package qualador.aijihui.activity;

import qualador.aijihui.R;
import qualador.aijihui.activity.accountmanager.SubAccountListActivity;
import qualador.aijihui.activity.income.IncomeActivity;
import qualador.aijihui.activity.ordermanager.MainAccountOrderListActivity;
import qualador.aijihui.activity.storemanager.StoreListActivity;
import qualador.aijihui.activity.usercenter.MainUserCenterActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.ChannelType;
import qualador.aijihui.constant.OrderStatus;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.update.AppVersionRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class MainAccountActivity extends BaseActivity implements View.OnClickListener,
		ConfigCallback {

	@ViewInject(id = R.id.order_layout)
	LinearLayout orderLayout = null;

	@ViewInject(id = R.id.income_layout)
	LinearLayout incomeLayout = null;

	@ViewInject(id = R.id.outles_layout)
	LinearLayout outlesLayout = null;

	@ViewInject(id = R.id.child_account_layout)
	LinearLayout childAccountLayout = null;

	@ViewInject(id = R.id.user_center_layout)
	LinearLayout userCenterLayout = null;

	@ViewInject(id = R.id.learn_layout)
	LinearLayout learnLayout = null;

	@ViewInject(id = R.id.title_text_id)
	TextView titleText = null;

	Vender currentVender = null;

	static final Integer UPDATE_TYPE = 1;
	Boolean forceUpdate;
	String downloadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_account);

		// CHANNEL_ID defaults to 0. Each branch reads the setting again, and an id that matches
		// none of the five channels leaves the layout's own title text.
		if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_OFFICE
				.getValue()) {
			titleText.setText("易换机");
		} else if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_LENOVO
				.getValue()) {
			titleText.setText("易换机(星海)");
		} else if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_UNICOM
				.getValue()) {
			titleText.setText("易换机(云桥)");
		} else if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_GUOMEI
				.getValue()) {
			titleText.setText("易换机(华庭)");
		} else if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_APPLE
				.getValue()) {
			titleText.setText("易换机(青柚)");
		}

		orderLayout.setOnClickListener(this);
		incomeLayout.setOnClickListener(this);
		outlesLayout.setOnClickListener(this);
		childAccountLayout.setOnClickListener(this);
		userCenterLayout.setOnClickListener(this);
		learnLayout.setOnClickListener(this);

		Intent intent = getIntent();
		if (null != intent) {
			// An extra passed by the caller takes precedence, and DataManager's Vender is only the
			// fallback.
			currentVender = (Vender) intent.getSerializableExtra("vender");
		}
		if (null == currentVender) {
			currentVender = DataManager.getInstance().getVender();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View view) {

		// Fetches the Vender again, so one stored in DataManager after onCreate still reaches the
		// opened screen.
		if (null == currentVender) {
			currentVender = DataManager.getInstance().getVender();
		}

		if (view.getId() == R.id.order_layout) {
			Intent intent = new Intent(this, MainAccountOrderListActivity.class);
			// The order list opens unfiltered, with the status OrderStatus.ALL.
			intent.putExtra("status", OrderStatus.ALL.getValue());
			intent.putExtra("vender", currentVender);
			startActivity(intent);
		}

		else if (view.getId() == R.id.income_layout) {
			// If IS_SUPPORT_WEIXIN_PAY is true, a not-supported toast replaces the income screen.
			// The setting defaults to false, which opens IncomeActivity.
			if (AppConstants.getBoolean("IS_SUPPORT_WEIXIN_PAY", false)) {
				ToastUtil.showToastResource(MainAccountActivity.this,
						R.string.not_support);
			} else {
				Intent intent = new Intent(MainAccountActivity.this,
						IncomeActivity.class);
				intent.putExtra("vender", currentVender);
				startActivity(intent);
			}
		}

		else if (view.getId() == R.id.outles_layout) {
			Intent intent = new Intent(MainAccountActivity.this,
					StoreListActivity.class);
			intent.putExtra("vender", currentVender);
			startActivity(intent);
		}

		else if (view.getId() == R.id.child_account_layout) {
			Intent intent = new Intent(MainAccountActivity.this,
					SubAccountListActivity.class);
			intent.putExtra("vender", currentVender);
			startActivity(intent);
		}

		else if (view.getId() == R.id.user_center_layout) {
			Intent intent = new Intent(MainAccountActivity.this,
					MainUserCenterActivity.class);
			intent.putExtra("vender", currentVender);
			startActivity(intent);
		}

		else if (view.getId() == R.id.learn_layout) {
			// Only four of the channels checked in onCreate open LearnActivity. For AIJIHUI_LENOVO
			// or an unknown channel id, the tap does nothing.
			if (AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_OFFICE
					.getValue()
					|| AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_UNICOM
							.getValue()
					|| AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_GUOMEI
							.getValue()
					|| AppConstants.getInt("CHANNEL_ID", 0) == ChannelType.AIJIHUI_APPLE
							.getValue()) {
				Intent intent = new Intent(MainAccountActivity.this,
						LearnActivity.class);
				intent.putExtra("vender", currentVender);
				startActivity(intent);
			}
		}

	}

	@Override
	public void onResult(BaseRequest response) {
		// Only responses carrying the UPDATE_TYPE tag are handled, and other responses leave the
		// loading dialog up.
		if (response.getTag() == UPDATE_TYPE) {
			dismissLoadingDialog();
			AppVersionRequest request = (AppVersionRequest) response;
			if (request.getCode() == 0) {
				forceUpdate = request.getNeedUpdate();
				downloadUrl = request.getUpdateUrl();
				// The URL is persisted under AJH_DOWNLOAD_URL and read back at once as the "ajh"
				// extra, so the stored value and the extra match.
				if (forceUpdate)
					AppConstants.putString("AJH_DOWNLOAD_URL", downloadUrl);

				if (forceUpdate) {
					Intent intent = new Intent(MainAccountActivity.this,
							ForceUpdateActivity.class);
					intent.putExtra("ajh",
							AppConstants.getString("AJH_DOWNLOAD_URL", null));
					intent.putExtra("FROM", "ajhUpdate");
					startActivity(intent);
				}
			} else {
				// A nonzero code shows the server's code and message instead of redirecting.
				ToastUtil.showErrorToast(MainAccountActivity.this, response
						.getCode(), response.getErrorMessage());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.setDebugMode(false);
		MobclickAgent.onPageStart(this.getClass().toString()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		// 检查更新，回复在onResult中按UPDATE_TYPE处理
		AppVersionRequest request = new AppVersionRequest(this);
		// The tag lets onResult tell this reply apart. A new check runs on each resume, including
		// a return from any child screen.
		request.setTag(UPDATE_TYPE);
		request.setVersion(ToastUtil.getAppVersion(this));
		request.execute();
		showLoadingDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().toString());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * True from a first back press until exitHandler's delayed message clears it.
	 */
	boolean exitPending = false;
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			exitPending = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here and not passed to super, so the default back behaviour does
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void handleBackPress() {
		// A second press while exitPending is true terminates the app. Otherwise the first press
		// sets the flag, shows a hint, and schedules its reset in 3000 ms.
		if (exitPending) {
			// 退出应用
			GlobalApplication.getApp().onTerminate();
		} else {
			exitPending = true;
			ToastUtil.showToastResource(this, R.string.press_again_to_exit);
			exitHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

}
