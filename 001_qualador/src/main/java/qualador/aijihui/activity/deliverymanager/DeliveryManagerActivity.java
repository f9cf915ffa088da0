/*
 * Hosts three shipment tabs in one container and swaps a fragment into R.id.content_framelayout
 * for the checked radio button: yifahuo shows YiFaHuoFragment, daiquhuo shows DaiQuHuoFragment and
 * delivery shows DaiFaHuoFragment, each given the vender under the "vender" argument. On a fresh
 * start, initFragments picks the first fragment from the "from" extra. After recreation, the
 * fragment saved under "content_fragment" is put back instead. Once the check listener is
 * registered, tab changes go through onCheckedChanged, and onNewIntent clicks a tab and posts a
 * refresh event on the default EventBus when certain screens come back here.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.deliverymanager.event.RefreshDQHInvoiceEvent;
import qualador.aijihui.activity.deliverymanager.event.RefreshYFHInvoiceEvent;
import qualador.aijihui.base.BaseActivity2;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements several listener interfaces, but only clicks, check changes and request results do
 * any work here.
 */
public class DeliveryManagerActivity extends BaseActivity2 implements
		View.OnClickListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener,
		TextView.OnEditorActionListener, ConfigCallback {
	// Debug
	Logger aLog = Logger.getLogger(getClass());
	// views
	ImageButton backButton = null;
	ImageButton homeButton = null;
	TextView titleText;

	/**
	 * The fragment last put into the container; it is replaced on every tab switch and saved in
	 * onSaveInstanceState.
	 */
	Fragment currentFragment = null;

	RadioGroup radioGroup = null;
	RadioButton deliveryRadioButton = null;
	RadioButton yifahuoRadioButton = null;
	RadioButton daiquhuoRadioButton = null;

	/**
	 * Taken from the "vender" extra, falling back to DataManager's vender when the extra is
	 * missing, and handed to every fragment.
	 */
	Vender vender = null;
	/**
	 * Name of the calling screen from the "from" extra; initFragments and onNewIntent pick the tab
	 * from it.
	 */
	String fromExtra = null;
	String statusExtra = null;

	EventBus eventBus = null;

	/**
	 * Reused for the DaiFaHuo tab, and cleared and refilled with the single WAIT_FOR_SENDING key
	 * before each use, so it never holds more than one entry. It is created as an ArrayList, which
	 * keeps the casts to ArrayList below valid.
	 */
	List<String> statusList = new ArrayList<String>();

	// methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_order_manager_layout);
		GlobalApplication.addActivity(this);
		eventBus = EventBus.getDefault();
		this.backButton = (ImageButton) this.findViewById(R.id.back_button_id);
		this.backButton.setOnClickListener(this);

		this.homeButton = (ImageButton) this.findViewById(R.id.home_button_id);
		this.homeButton.setOnClickListener(this);

		this.titleText = (TextView) this.findViewById(R.id.title_tv_id);
		this.titleText.setText("待发货");

		this.radioGroup = (RadioGroup) this.findViewById(R.id.radiogroup_id);
		this.yifahuoRadioButton = (RadioButton) this
				.findViewById(R.id.yifahuo_radiobutton_id);
		this.deliveryRadioButton = (RadioButton) this
				.findViewById(R.id.delivery_radiobutton_id);
		this.daiquhuoRadioButton = (RadioButton) this
				.findViewById(R.id.daiquhuo_radiobutton_id);

		Intent intent = this.getIntent();
		if (intent != null) {
			vender = (Vender) intent.getSerializableExtra("vender");
			fromExtra = intent.getStringExtra("from");
			statusExtra = intent.getStringExtra("status");
			// Coming back from the self-call express flow selects the YiFaHuo tab. The radio group
			// listener is not set yet, so this click only checks the button, and the fragment
			// itself comes from initFragments.
			if ((fromExtra != null)
					&& (fromExtra.equals("ExpressSelfCallAddressActivity"))) {
				yifahuoRadioButton.performClick();
				eventBus.post(new RefreshYFHInvoiceEvent());
			}
		}
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}

		// After recreation the saved fragment is put back instead of building a new one; if
		// nothing was saved under "content_fragment", the normal start-up path runs.
		if (savedInstanceState != null) {
			this.aLog.debug(" savedInstanceState" + savedInstanceState.getString("key"));
			FragmentManager fragmentManager = this
					.getSupportFragmentManager();

			if (fragmentManager.getFragment(savedInstanceState,
							"content_fragment") != null) {
				this.currentFragment = fragmentManager.getFragment(
						savedInstanceState, "content_fragment");
				this.aLog.debug("Restored: " + this.currentFragment);
				this.restoreFragment();
			} else {
				this.initFragments();
			}

		} else {
			this.initFragments();
		}

		this.aLog.debug("setOnCheckedChangeListener");
		// Registered last so that the checks and clicks made during setup don't run
		// onCheckedChanged and commit a second fragment transaction on top of the one from
		// initFragments or restoreFragment.
		this.radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Here the listener is already set, so performClick runs onCheckedChanged and swaps in a
		// new fragment before the event is posted. If that tab is already checked, no check change
		// fires and only the event goes out.
		if (intent != null) {
			fromExtra = intent.getStringExtra("from");
			if ((fromExtra != null)
					&& ((fromExtra.equals("ExpressSelfCallAddressActivity")) || (fromExtra
							.equals("DeliveryGoodsDetailsActivity")))) {
				yifahuoRadioButton.performClick();
				eventBus.post(new RefreshYFHInvoiceEvent());
			} else {
				if ((fromExtra != null)
						&& (fromExtra.equals("ReverseLogisticsInfoActivity"))) {
					daiquhuoRadioButton.performClick();
					eventBus.post(new RefreshDQHInvoiceEvent());
				}
			}

		}
	}

	/**
	 * Re-attaches the fragment the FragmentManager returned from the saved state, with whatever
	 * arguments it was saved with.
	 */
	private void restoreFragment() {
		this.aLog.debug("restoreFragment");
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_framelayout,
				this.currentFragment);
		fragmentTransaction.commit();

	}

	/**
	 * Picks the first fragment from fromExtra. Example: "CreateOrderActivity" checks the delivery
	 * tab and builds DaiFaHuoFragment with status [WAIT_FOR_SENDING key],
	 * "ReverseLogisticsInfoActivity" gives DaiQuHuoFragment, and null or any other value falls
	 * through to YiFaHuoFragment.
	 */
	private void initFragments() {
		this.aLog.debug("initFragments");

		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();

		Bundle arguments = new Bundle();

		if ((fromExtra != null)
				&& (fromExtra.equals("ExpressSelfCallAddressActivity"))) {

			this.currentFragment = new YiFaHuoFragment();

		} else {
			if ((fromExtra != null)
					&& ((fromExtra.equals("SubAccountActivity"))
							|| (fromExtra.equals("CreateOrderSuccessActivity")) || fromExtra
								.equals("CreateOrderActivity"))) {

				this.deliveryRadioButton.setChecked(true);
				statusList.clear();
				statusList.add(OrderStatus.WAIT_FOR_SENDING.getKey());

				arguments.putSerializable("vender", vender);
				arguments.putStringArrayList("status",
						(ArrayList<String>) statusList);
				this.currentFragment = new DaiFaHuoFragment();
			} else if ((fromExtra != null)
					&& (fromExtra.equals("ReverseLogisticsInfoActivity"))) {
				this.daiquhuoRadioButton.setChecked(true);
				this.currentFragment = new DaiQuHuoFragment();
			} else {
				this.currentFragment = new YiFaHuoFragment();
				yifahuoRadioButton.performClick();
			}
		}

		// Every branch shares this bundle, so each first fragment gets the vender; only the
		// DaiFaHuo branch also gets "status".
		arguments.putSerializable("vender", vender);
		this.currentFragment.setArguments(arguments);
		fragmentTransaction.replace(R.id.content_framelayout,
				this.currentFragment);

		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		// The home button opens the popup menu provided by the base activity.
		if (v.getId() == R.id.back_button_id) {
			this.finish();
		} else if (v.getId() == R.id.home_button_id) {
			showPopupMenu(v);
		}
	}

	@Override
	public void onResult(BaseRequest request) {
		// Any non-zero code is shown as an error toast; code 0 shows nothing.
		if (request.getCode() != 0) {

			ToastUtil.showErrorToast(this, request.getCode(),
					request.getErrorMessage());
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		GlobalApplication.removeActivity(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	/**
	 * Each case builds a fresh fragment with its own bundle and replaces the container content; an
	 * unknown id changes nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		this.aLog.debug("onCheckedChanged checkedId = " + checkedId);
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		switch (checkedId) {
		case R.id.yifahuo_radiobutton_id:
			this.currentFragment = new YiFaHuoFragment();
			Bundle arguments = new Bundle();
			arguments.putSerializable("vender", vender);
			this.currentFragment.setArguments(arguments);
			fragmentTransaction.replace(R.id.content_framelayout,
					this.currentFragment);
			fragmentTransaction.commit();

			break;
		case R.id.daiquhuo_radiobutton_id:
			this.currentFragment = new DaiQuHuoFragment();
			Bundle arguments2 = new Bundle();
			arguments2.putSerializable("vender", vender);
			this.currentFragment.setArguments(arguments2);
			fragmentTransaction.replace(R.id.content_framelayout,
					this.currentFragment);
			fragmentTransaction.commit();
			break;
		case R.id.delivery_radiobutton_id:
			this.currentFragment = new DaiFaHuoFragment();
			Bundle arguments3 = new Bundle();

			statusList.clear();
			statusList.add(OrderStatus.WAIT_FOR_SENDING.getKey());

			arguments3.putSerializable("vender", vender);
			arguments3.putStringArrayList("status",
					(ArrayList<String>) statusList);
			this.currentFragment.setArguments(arguments3);
			fragmentTransaction.replace(R.id.content_framelayout,
					this.currentFragment);
			fragmentTransaction.commit();

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (v.getId() == R.id.search_content_et_id && actionId == 3) {

		}
		// Returning false leaves the editor action unhandled here.
		return false;
	}

	

	/**
	 * Stores currentFragment in the bundle under the same "content_fragment" key that onCreate
	 * looks up after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle onSaveInstanceState) {
		super.onSaveInstanceState(onSaveInstanceState);
		this.getSupportFragmentManager().putFragment(onSaveInstanceState,
				"content_fragment", this.currentFragment);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
