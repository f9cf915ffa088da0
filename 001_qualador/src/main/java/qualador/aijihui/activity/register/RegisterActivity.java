/*
 * Registration screen for a mobile number: it checks that the number is free, sends an SMS code,
 * then checks the entered code before opening PartnerProfileCertiNextActivity. Three requests
 * share this activity as ConfigCallback and onResult tells them apart by tag: 1 sends the code, 2
 * checks the phone, 3 checks the code. The phone check fires from a TextWatcher as soon as the
 * field holds 11 digits and sets phoneAvailable, which gates both sending the code and moving on.
 * A 60-second VercodeTimer keeps the send button unclickable while it counts down.
 */
package qualador.aijihui.activity.register;

import qualador.aijihui.R;
import qualador.aijihui.activity.common.WebViewActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.request2.CommonCaptchaCheckRequest;
import qualador.aijihui.request2.CommonCaptchaInvokeRequest;
import qualador.aijihui.vender.VenderCheckmobileRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.AppUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, ConfigCallback  {

	/*
	 * different request identifier
	 */
	private static final Integer REQUEST_SEND_VERCODE = 1;
	private static final Integer REQUEST_CHECK_PHONE = 2;
	private static final Integer REQUEST_REGISTER = 3;

	/**
	 * Countdown that drives the label and clickability of getVercodeTv.
	 */
	class VercodeTimer extends CountDownTimer {

		/**
		 * @param millisInFuture 倒计时毫秒
		 * @param countDownInterval 每秒倒计时毫秒
		 */
		public VercodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getVercodeTv.setText("获取验证码");
			// Restores the label and clickability so a new code can be requested.
			getVercodeTv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getVercodeTv.setClickable(false);
			// Integer division drops the fraction: 59400 ms left shows "59秒".
			getVercodeTv.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	@ViewInject(id = R.id.agree_cb_id)
	private CheckBox mAgreeCheckBox;

	@ViewInject(id = R.id.contract_tv_id, click = "onContractBtnClicked")
	private TextView mContractTv;

	/**
	 * One timer, built in onCreate; each successful send press calls start() on it again.
	 */
	VercodeTimer vercodeTimer;

	ImageView clearPhoneBtn = null;
	ImageView clearVercodeBtn = null;
	EditText phoneEt = null;
	EditText vercodeEt = null;
	TextView getVercodeTv = null;
	Button nextBtn = null;
	ImageButton navigatorButton = null;
	/**
	 * False until a tag 2 response reports success; a failed check or an error response sets it
	 * back to false.
	 */
	boolean phoneAvailable = false;
	boolean vercodeValid = false;
	/**
	 * Holds the code from a successful send response.
	 */
	String verifyCode = null;

	CommonCaptchaInvokeRequest vercodeRequest = null;
	CommonCaptchaCheckRequest registerRequest = null;
	VenderCheckmobileRequest phoneCheckRequest = null;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_register);
		this.setTitle("注册");
		navigatorButton = (ImageButton)findViewById(R.id.home_button_id);
		navigatorButton.setVisibility(View.GONE);
		clearPhoneBtn = (ImageView) findViewById(R.id.clear_phone_img_id);
		clearPhoneBtn.setOnClickListener(this);
		clearVercodeBtn = (ImageView) findViewById(R.id.cleartext_vercode_id);
		clearVercodeBtn.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.register_activity_et_phone);
		phoneEt.setOnClickListener(this);
		phoneEt.setOnFocusChangeListener(this);
		TextWatcher tw = new TextWatcher() {
			private CharSequence lastText;

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				lastText = text;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Fires on every edit that leaves exactly 11 characters, each time with a new
				// request object, so correcting one digit checks the number again.
				if(phoneEt.getText().length() == 11) {
					String phoneNo = phoneEt.getText().toString();
					phoneCheckRequest = new VenderCheckmobileRequest(RegisterActivity.this);
					phoneCheckRequest.setTag(REQUEST_CHECK_PHONE);
					// Letters stop the request: "138abcd1234" is 11 characters long but not digits
					// only.
					if(!TextUtils.isEmpty(phoneNo) && TextUtils.isDigitsOnly(phoneNo) && phoneNo.length() == 11){
						phoneCheckRequest.setMobile(phoneNo);
						phoneCheckRequest.execute();
					}
				}
			}
		};
		phoneEt.addTextChangedListener(tw);
		vercodeEt = (EditText) findViewById(R.id.register_activity_et_vercode);
		vercodeEt.setOnClickListener(this);
		vercodeEt.setOnFocusChangeListener(this);
		// 60000 ms in total with a tick every 1000 ms.
		vercodeTimer = new VercodeTimer(60000, 1000);
		getVercodeTv = (TextView) findViewById(R.id.get_vercode_txt_id);
		getVercodeTv.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.next_btn_id);
		nextBtn.setOnClickListener(this);
		// Built once and reused for every press of Next; only its fields change between calls.
		registerRequest = new CommonCaptchaCheckRequest(this);
		registerRequest.setTag(REQUEST_REGISTER);
	}

	@Override
	public void onResult(BaseRequest response) {
		/*
		 * 短信验证码
		 */
		if (response.getTag() == REQUEST_SEND_VERCODE) {
			dismissLoadingDialog();
			if(response.getCode() == 200){
				/*
				 * 验证码发送
				 */
				CommonCaptchaInvokeRequest request = (CommonCaptchaInvokeRequest)response;
				// Kept from the send response; the entered code is checked by the server through
				// request 3.
				verifyCode = request.getCaptcha().getCode();
			}else {
				ToastUtil.showRequestError(this,response.getCode(), response.getErrorMessage());
			}
		} else if (response.getTag() == REQUEST_CHECK_PHONE) {
			dismissLoadingDialog();
			if(response.getCode() == 200) {
				/*
				 * 检查手机号是否已经注册过
				 */
				VenderCheckmobileRequest request = (VenderCheckmobileRequest) response;
				// isSuccess true means the number is not yet registered.
				phoneAvailable = request.isSuccess();
				if (phoneAvailable) {
					ToastUtil.showToast(this,"手机号可以使用");
				}else {
					/*
					 * 手机号已经注册过
					 */
					phoneAvailable = false;
				}

			} else {
				// A failed check counts as unavailable, so no code can be sent until a later check
				// succeeds.
				phoneAvailable = false;
				ToastUtil.showRequestError(this,response.getCode(), response.getErrorMessage());
			}
		} else if (response.getTag() == REQUEST_REGISTER) {
			dismissLoadingDialog();
			if (response.getCode() == 200) {
				CommonCaptchaCheckRequest request = (CommonCaptchaCheckRequest) response;
				// Both checks must pass to move on: a wrong code toasts, and a right code with an
				// unavailable number toasts as well.
				vercodeValid = request.getValid();
				if (!vercodeValid) {
					ToastUtil.showToast(this,"验证码错误");
				} else {
					if (phoneAvailable) {
						Intent partnerRegisterInfoIntent = new Intent(RegisterActivity.this,PartnerProfileCertiNextActivity.class);
						// The mobile passed on is the identifier echoed back by the request, not
						// the field text.
						partnerRegisterInfoIntent.putExtra("mobile",request.getIdentifier());
						startActivity(partnerRegisterInfoIntent);
						// Finishing removes this screen, so Back from the next one does not return
						// here.
						finish();
					}else {
						ToastUtil.showToast(this,"手机号码不可用");
					}
				}
			} else {
				// Code 600 means the entered code was wrong; other failures go to the generic
				// error toast.
				if(response.getCode() == 600){
					ToastUtil.showToast(this,"您输入的验证码不正确");
				}else{
					AppUtils.showErrorToast(this,response.getCode(),response.getErrorMessage());
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.get_vercode_txt_id) {
			// A new request object for every press.
			vercodeRequest = new CommonCaptchaInvokeRequest(this);
			vercodeRequest.setTag(REQUEST_SEND_VERCODE);
			String mobile = phoneEt.getText().toString();
			if(TextUtils.isEmpty(mobile) || !ToastUtil.isMobileNo(mobile)){
				ToastUtil.showToast(this,"请输入手机号！");
			}else if (phoneAvailable) {
				// Only a number that passes isMobileNo and was found available gets a code; these
				// fields are sent with the values given here.
				vercodeRequest.setIdentifier(mobile);
				vercodeRequest.setCodeType(1);
				vercodeRequest.setType(2);
				vercodeRequest.setRetryCount(60);
				vercodeRequest.setProjectId("VENDER");
				/*
				 * 发送验证码
				 */
				vercodeRequest.execute();
				// The countdown starts right after the request is sent, before any response, and
				// stops further presses for 60 seconds.
				vercodeTimer.start();
			} else {
				/*
				 * 手机号码已经注册过
				 */
				ToastUtil.showToast(this,"该手机号已经注册过");
			}
		} else if (view.getId() == R.id.next_btn_id) {

			// The agreement checkbox must be ticked before anything is sent.
			if(!mAgreeCheckBox.isChecked()){
				ToastUtil.showToastRes(this,R.string.please_check_contract_first);
			}
			else {
				String mobileNo = phoneEt.getText().toString();
				String vercodeStr = vercodeEt.getText().toString();

				// Only emptiness is checked here; whether the code is correct and the number is
				// free is decided in onResult.
				if (!TextUtils.isEmpty(vercodeStr)) {
					/*
					 * 如果验证码正确，跳转到下一步页面
					 */
					registerRequest.setCaptchaCode(vercodeStr);
					registerRequest.setProjectId("VENDER");
					registerRequest.setIdentifier(mobileNo);
					registerRequest.execute();
					// This dialog is closed in the tag 3 branch of onResult.
					showLoadingDialog();
				} else {
					ToastUtil.showToast(this,"请输入验证码");
				}
			}
		} else if (view.getId() == R.id.clear_phone_img_id) {
			phoneEt.setText("");
		} else if (view.getId() == R.id.cleartext_vercode_id) {
			vercodeEt.setText("");
		}
	}


	@Override
	public void onFocusChange(View view, boolean isFocus) {
		// Each clear icon is visible only while its own field has focus.
		if (view.getId() == R.id.register_activity_et_phone) {
			if (view instanceof EditText) {
				if (isFocus) {
					clearPhoneBtn.setVisibility(View.VISIBLE);
				} else {
					clearPhoneBtn.setVisibility(View.GONE);
				}
			}
		} else if (view.getId() == R.id.register_activity_et_vercode) {
			if (view instanceof EditText) {
				if (isFocus) {
					clearVercodeBtn.setVisibility(View.VISIBLE);
				} else {
					clearVercodeBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Called for clicks on mContractTv, named in its ViewInject click attribute; opens
	 * WebViewActivity with a title and the contract page url.
	 */
	public void onContractBtnClicked(View view) {

		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title",getString(R.string.contract));
		intent.putExtra("url", AppConstants.webUrl(AppConstants.contractUrl));
		startActivity(intent);

	}

}
