/*
 * Collects the express company and tracking number for the orders passed in "orderNos" and
 * confirms the shipment with an InvoiceConfirmRequest. onCreate loads the company list (request
 * tag 2), while the confirm request (tag 1) is only prepared. The company dialog fills companyId
 * and the company text, and the number is either typed or returned from ScanTrackingNoActivity. A
 * successful confirm returns to DeliveryManagerActivity with "from" set to
 * "ExpressSelfCallAddressActivity", which makes that screen show its YiFaHuo tab.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.dialog.LogisticsCompanyDialog;
import qualador.aijihui.extendmodel.common.LogisticsCompany;
import qualador.aijihui.request2.LogisticsCompanyRequest;
import qualador.aijihui.request3.InvoiceConfirmRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class ExpressSelfCallCompanyInfoActivity extends BaseActivity implements
		View.OnClickListener, ConfigCallback {
	// Debug
	private Logger logger = Logger.getLogger(this.getClass());

	// request
	InvoiceConfirmRequest expressRequest = null;
	LogisticsCompanyRequest companyRequest = null;

	// views
	@ViewInject(id = R.id.back_button_id)
	ImageButton backButton = null;
	@ViewInject(id = R.id.home_button_id)
	ImageButton homeButton = null;
	@ViewInject(id = R.id.express_company_tv_id)
	TextView expressCompanyTv;
	@ViewInject(id = R.id.express_no_tv_id)
	EditText expressNoEt;
	@ViewInject(id = R.id.company_info_confirm_btn_id)
	Button companyInfoConfirmBtn;
	@ViewInject(id = R.id.delivery_confirm_scane_btn_id)
	Button deliveryConfirmScaneBtn;

	// modles
	String expressNo = null;
	/**
	 * Id of the picked company; it stays 0 until a company is selected, and the confirm path
	 * refuses to send without a selected name.
	 */
	int companyId = 0;

	/**
	 * Filled from the company request on success; the dialog and the selection listener both index
	 * into it.
	 */
	List<LogisticsCompany> companies = new ArrayList<LogisticsCompany>();
	LogisticsCompanyDialog companyDialog = null;

	List<String> orderNos = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_express_company_info_layout);
		this.setTitle("填写快递信息");

		this.expressCompanyTv.setOnClickListener(this);
		this.expressNoEt.setOnClickListener(this);
		this.companyInfoConfirmBtn.setOnClickListener(this);
		this.deliveryConfirmScaneBtn.setOnClickListener(this);
		this.homeButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		Intent intent = this.getIntent();
		if (intent  != null ) {
			orderNos = (List<String>) intent.getSerializableExtra("orderNos");
		}
		expressRequest = new InvoiceConfirmRequest(this);
		// Tags 1 and 2 let onResult tell this confirm request apart from the company list request,
		// since both report to the same callback.
		expressRequest.setTag(1);
		
		// Order numbers are set once here; the express fields are filled only when the confirm
		// button passes validation.
		expressRequest.setOrderNos(orderNos);

		
		companyRequest = new LogisticsCompanyRequest(this);
		companyRequest.setTag(2);
		companyRequest.execute();
		// The loading dialog is dismissed in onResult for either request.
		this.showLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}
		if (v.getId() == R.id.back_button_id) {
			this.finish();
		}else if (v.getId() == R.id.company_info_confirm_btn_id) {
			expressNo = this.expressNoEt.getText().toString();
			String companyName = this.expressCompanyTv.getText().toString().trim();
			
			// The company text is only set by onCompanySelected, so empty means nothing was picked
			// yet.
			if (TextUtils.isEmpty(companyName)) {
				ToastUtil.showToast(this, "请选择快递公司");
				return;
			}

			// The number is checked untrimmed, unlike the company name.
			if (TextUtils.isEmpty(expressNo)) {
				ToastUtil.showToast(this, "请输入快递单号");
				return;
			}
			expressRequest.setVenderId(AppConstants.getVenderId());
			expressRequest.setExpressNo(expressNo);
			expressRequest.setExpressName(companyName);
			expressRequest.setExpressId(companyId);
			expressRequest.execute();
			this.showLoadingDialog();
		}  else if (v.getId() == R.id.express_company_tv_id) {
			// The dialog is built on the first tap and reused; later taps only show it again.
			if (companyDialog == null) {
				companyDialog = new LogisticsCompanyDialog(this, R.style.WheelDialog);
				companyDialog.setTitle(this.getString(R.string.express_type));
				companyDialog.setCompanies(companies);
				companyDialog.setListener(companySelectListener);
			}
			DialogUtils.showDialog(companyDialog);
			companyDialog.show();
			
		}else if (v.getId() == R.id.home_button_id) {
			this.showPopupMenu(v);
		} else if (v.getId() == R.id.delivery_confirm_scane_btn_id) {

			// Request code 3 is matched in onActivityResult, which puts the scanned number into
			// the text field.
			startActivityForResult(new Intent(this, ScanTrackingNoActivity.class), 3);
		}
	}

	@Override
	public void onResult(BaseRequest result) {
		this.dismissLoadingDialog();
		// getTag returns an object, so equals compares it with the boxed tag values 1 and 2.
		if (result.getTag().equals(1)) {
			if (result.getCode() == 200) {
				Intent intent = new Intent(this, DeliveryManagerActivity.class);
				intent.putExtra("from", "ExpressSelfCallAddressActivity");
				// CLEAR_TOP removes screens above an existing DeliveryManagerActivity, and finish
				// closes this one, so going back does not return to the filled form.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				finish();
			} else {
				ToastUtil.showErrorToast(this, result.getCode(), result.getErrorMessage());
			}
		}else if (result.getTag().equals(2)) {
			// Success means code 200 here; any other code shows the error toast and keeps the
			// previous list.
			if (result.getCode() == 200) {
				companies = ((LogisticsCompanyRequest)result).getCompanies();
			} else {
				ToastUtil.showErrorToast(this, result.getCode(), result.getErrorMessage());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a scan result with result code 0 and a data intent fills the number field, read
		// from the "tarck_no" extra.
		if (requestCode == 3) {
			if (resultCode == 0) {
				if (intent != null) {
					String trackingNo = intent.getStringExtra("tarck_no");
					this.expressNoEt.setText(trackingNo);
				}
			}
		}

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

	private LogisticsCompanyDialog.CompanySelectListener companySelectListener = new LogisticsCompanyDialog.CompanySelectListener() {
		
		@Override
		public void onCompanySelected(int index) {
			// An empty or missing list ignores the selection, so companyId and the company text
			// stay as they were.
			if ( companies == null || companies.size() <= 0) {
				return;
			}
			String typeName = companies.get(index).getName();
			companyId = companies.get(index).getId();
			
			ExpressSelfCallCompanyInfoActivity.this.expressCompanyTv.setText(typeName);
		}
	};


}
