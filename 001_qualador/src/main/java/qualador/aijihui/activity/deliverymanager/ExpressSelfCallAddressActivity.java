/*
 * Shows the address, contact and phone of the parcel receiver, loaded through
 * ExpressSelfCallPresenter from the vender's group id, together with the vendor mobile for the
 * sender phone. The order numbers from the "orderNos" extra are carried unchanged to
 * ExpressSelfCallCompanyInfoActivity when the next button is pressed. Another view opens
 * PinchImage4ExpressActivity, and resume and pause report the page to the analytics agent under
 * one name.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.deliverymanager.presenter.ExpressSelfCallPresenter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.reverselogistics.VenderInvoiceReceiverInfo;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class ExpressSelfCallAddressActivity extends BaseActivity implements
		View.OnClickListener, ConfigCallback {
	private static final String TAG = ExpressSelfCallAddressActivity.class.getSimpleName();

	// Debug
	private Logger logger = Logger.getLogger(this.getClass());

	// views
	@ViewInject(id = R.id.back_button_id)
	ImageButton backButton = null;
	@ViewInject(id = R.id.home_button_id)
	ImageButton homeButton = null;
	@ViewInject(id = R.id.self_call_express_go_to_pinch_image)
	ImageView selfCallPinchImage = null;
	@ViewInject(id = R.id.express_receiver_address_tv_id)
	TextView expressReceiverAddrTv;
	@ViewInject(id = R.id.express_receiver_contact_tv_id)
	TextView expressReceiverContactTv;
	@ViewInject(id = R.id.express_receiver_phone_tv_id)
	TextView expressReceiverPhoneTv;
	@ViewInject(id = R.id.next_btn_id)
	Button nextBtn;
	@ViewInject(id = R.id.mobile_text_id)
	TextView mobileText;
	@ViewInject(id = R.id.info_txt_id)
	TextView infoTv;

	ExpressSelfCallPresenter presenter = null;
	
	/**
	 * Replaced by the intent's "orderNos" extra in onCreate; an intent without that extra leaves
	 * it null, and that value is forwarded as is.
	 */
	List<String> orderNos = new ArrayList<String>();

	// methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_express_call_self_layout);
		this.setTitle("自己联系快递");
		
		String info = "注：为确保爱机汇正常收货，快递信息必须与实际发货包裹信息一致，发件人电话请填写"+AppConstants.getVendorMobile();
		infoTv.setText(info);
		presenter = new ExpressSelfCallPresenter(this);
		this.homeButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.nextBtn.setOnClickListener(this);
		this.selfCallPinchImage.setOnClickListener(this);

		this.mobileText.setText(AppConstants.getVendorMobile());
		Intent intent = this.getIntent();
		if (intent != null) {
			orderNos = (List<String>) intent.getSerializableExtra("orderNos");
		}
		// vender is inherited from the base activity; the DataManager value is used when nothing
		// has set it.
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}
		// The receiver lookup needs a group id; without a group or id no request is made and the
		// receiver fields keep their layout text.
		if ((vender.getVenderGroup()!=null)&&(vender.getVenderGroup().getVenderGroupId()!=null)) {
			int venderGroupId = vender.getVenderGroup().getVenderGroupId();
			presenter.loadReceiverInfo(venderGroupId);
		}
		// Lets the user select and copy the receiver address.
		this.expressReceiverAddrTv.setTextIsSelectable(true);
	}

	@Override
	public void onClick(View v) {
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}
		if (v.getId() == R.id.back_button_id) {
			this.finish();
		} else if (v.getId() == R.id.next_btn_id) {
			Intent intent = new Intent(this,
					ExpressSelfCallCompanyInfoActivity.class);
			// Passed on as an ArrayList extra, which the next screen reads back with
			// getSerializableExtra under the same key.
			intent.putStringArrayListExtra("orderNos", (ArrayList<String>) orderNos);
			this.startActivity(intent);
		} else if (v.getId() == R.id.home_button_id) {
			this.showPopupMenu(v);
		} else if (v.getId() == R.id.self_call_express_go_to_pinch_image) {
			this.startActivity(new Intent(this, PinchImage4ExpressActivity.class));
		}
	}

	/**
	 * Only closes the loading dialog; the result itself is not inspected here.
	 */
	@Override
	public void onResult(BaseRequest result) {
		this.dismissLoadingDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("ExpressSelfCallAddressActivity");
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("ExpressSelfCallAddressActivity");

	}


	/**
	 * Copies the three receiver fields into the views; a null info leaves what is shown unchanged.
	 */
	public void showReceiverInfo(VenderInvoiceReceiverInfo receiverInfo) {
		if (receiverInfo != null) {
			this.expressReceiverAddrTv.setText(receiverInfo.getReceiverFullAddress());
			this.expressReceiverContactTv.setText(receiverInfo.getReceiverName());
			this.expressReceiverPhoneTv.setText(receiverInfo.getReceiverMobile());
		} 
	}

}
