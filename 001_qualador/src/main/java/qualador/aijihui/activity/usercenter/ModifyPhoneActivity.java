/*
 * Changes a vendor's mobile number through a chain of four requests that all report to onResult
 * and are told apart by tag. Tapping the send text asks the server to send a captcha to the new
 * number and starts a 60-second countdown that blocks resending. Pressing save checks the typed
 * code; only a valid code leads to the mobile change, and a successful change triggers a new
 * vendor detail fetch. The fetched vendor is stored in DataManager according to the "from" extra
 * and returned with result code 200. The loading dialog shown on save stays up through the chained
 * steps and is dismissed at whichever step ends the chain.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.request2.CommonCaptchaCheckRequest;
import qualador.aijihui.request2.CommonCaptchaInvokeRequest;
import qualador.aijihui.request2.ModifyMobileRequest;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 修改手机
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {
    /**
     * Distinct tags let onResult route each of the four replies; each request keeps its tag for
     * the life of the screen.
     */
    private static final Integer sendCodeRequestCode = 1;
    private static final Integer changePhoneRequestCode = 2;
    private static final Integer verifyCodeRequestCode = 3;
    private static final Integer venderRequestCode = 4;

    @ViewInject(id = R.id.old_phone_name_tv)
    TextView oldPhoneNameEt = null;
    @ViewInject(id = R.id.new_phone_et)
    EditText newPhoneEt = null;
    @ViewInject(id = R.id.verify_code_et)
    EditText verifyCodeEt = null;
    @ViewInject(id = R.id.send_verify_code_tv)
    TextView sendVerifyCodeTv = null;
    @ViewInject(id = R.id.save_btn_id)
    Button saveBtn = null;
    /**
     * The old number is only displayed; the change and the captcha both use the new number.
     */
    String oldPhone = null;
    String newPhone = null;
    String verifyCode = null;
    Integer venderId = null;
    /**
     * Hold the outcome of the code check and of the mobile change.
     */
    Boolean codeValid = false;
    Boolean phoneChanged = false;
    /**
     * Filled from DataManager at the first click and later replaced by the vendor fetched after
     * the change.
     */
    Vender vender = null;

    /**
     * Name of the calling screen; onResult uses it to choose which DataManager slot receives the
     * fetched vendor.
     */
    String source = null;

    CommonCaptchaInvokeRequest sendCodeRequest;
    SendCodeTimer codeTimer;
    ModifyMobileRequest changePhoneRequest;
    CommonCaptchaCheckRequest verifyCodeRequest;
    VenderDetailRequest venderRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_user_info);
        setTitle("修改用户资料");
        saveBtn.setOnClickListener(this);
        sendVerifyCodeTv.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            oldPhone = intent.getStringExtra("phone");
            // When the extra is missing, venderId stays null and the change request uses the id of
            // the vendor taken from DataManager instead.
            venderId = intent.hasExtra("vender_id") ? intent.getIntExtra("vender_id", 0) : null;
            source = intent.getStringExtra("from");
        }
        oldPhoneNameEt.setText("原手机号：" + oldPhone);

        // 60000 ms in total with 1000 ms ticks: the send text shows a seconds countdown and cannot
        // be tapped for one minute.
        codeTimer = new SendCodeTimer(60000, 1000);

        changePhoneRequest = new ModifyMobileRequest(this);
        changePhoneRequest.setTag(changePhoneRequestCode);

        sendCodeRequest = new CommonCaptchaInvokeRequest(this);
        sendCodeRequest.setTag(sendCodeRequestCode);

        verifyCodeRequest = new CommonCaptchaCheckRequest(this);
        verifyCodeRequest.setTag(verifyCodeRequestCode);

        venderRequest = new VenderDetailRequest(this);
        venderRequest.setTag(venderRequestCode);

    }

    @Override
    public void onResult(BaseRequest request) {
        if (request.getTag() == sendCodeRequestCode) {
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                // The code from the reply goes into verifyCode, but save overwrites that field
                // with the typed text before the check, so validity is decided by the server
                // check.
                verifyCode = ((CommonCaptchaInvokeRequest) request).getCaptcha().getCode();
            } else {
                ToastUtil.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request.getTag() == verifyCodeRequestCode) {
            // Read again at reply time, so the change uses whatever number is in the box when the
            // check reply arrives.
            newPhone = newPhoneEt.getText().toString();
            // 600: the code has expired, taken as a wrong code
            codeValid = request.getCode() == 200 && ((CommonCaptchaCheckRequest) request).getValid();
            // A valid code keeps the loading dialog open while the change request runs; an invalid
            // one ends the chain here with a toast.
            if (codeValid) {
                // A vendor id passed by the caller takes precedence; otherwise the id comes from
                // the vendor that onClick took from DataManager.
                if (venderId != null) {
                    changePhoneRequest.setVenderId(venderId);
                } else {
                    changePhoneRequest.setVenderId(vender.getVenderId());
                }
                changePhoneRequest.setMobile(newPhone);
                changePhoneRequest.execute();
            } else {
                dismissLoadingDialog();
                ToastUtil.showToast(this, "验证码错误");
            }
        } else if (request.getTag() == changePhoneRequestCode) {
            ModifyMobileRequest modifyMobileRequest = (ModifyMobileRequest) request;
            // Success is read from isSuccess, not from the code. On success the vendor is fetched
            // again by the id that the change request carries.
            phoneChanged = modifyMobileRequest.isSuccess();
            if (phoneChanged) {
                ToastUtil.showToast(this, "修改手机号成功");
                venderRequest.setVenderId(modifyMobileRequest.getVenderId());
                venderRequest.execute();
            } else {
                dismissLoadingDialog();
                ToastUtil.showToast(this, "修改手机号失败");
            }
        } else if (request.getTag() == venderRequestCode) {
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                vender = ((VenderDetailRequest) request).getVender();

                // "MainUserInfoActivity", "ModifyUserInfoActivity" and "SubUserInfoActivity"
                // update the main vendor, and "SubAccountDetailActivity" updates the current
                // vendor. Any other or missing source updates neither, but the vendor is still
                // returned.
                if (source != null && (source.equals("MainUserInfoActivity") || source.equals("ModifyUserInfoActivity"))) {
                    DataManager.getInstance().setVender(vender);
                } else if (source != null && source.equals("SubUserInfoActivity")) {
                    DataManager.getInstance().setVender(vender);
                } else if (source != null && source.equals("SubAccountDetailActivity")) {
                    DataManager.getInstance().setCurrentVender(vender);
                }

                Intent intent = new Intent();
                intent.putExtra("vender",  vender);
                setResult(200, intent);
                finish();
            } else {
                ToastUtil.showErrorToast(this, request.getCode(), request.getErrorMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Runs before either branch, so a vendor is in place when the check reply needs its id.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        if (view.getId() == R.id.save_btn_id) {
            verifyCode = verifyCodeEt.getText().toString();
            newPhone = newPhoneEt.getText().toString();
            if (TextUtils.isEmpty(newPhone)) {
                ToastUtil.showToast(this, "请输入新手机号");
            } else {
                // The typed code, project "VENDER" and the new number together identify the
                // captcha to check.
                verifyCodeRequest.setCaptchaCode(verifyCode);
                verifyCodeRequest.setProjectId("VENDER");
                verifyCodeRequest.setIdentifier(newPhone);
                verifyCodeRequest.execute();
                showLoadingDialog();
            }
        } else if (view.getId() == R.id.send_verify_code_tv) {
            newPhone = newPhoneEt.getText().toString();
            if (TextUtils.isEmpty(newPhone)) {
                ToastUtil.showToast(this, "请输入新手机号");
            } else {
                // A new request object is built for each press, and its tag is set again so that
                // onResult still recognises the reply.
                sendCodeRequest = new CommonCaptchaInvokeRequest(this);
                sendCodeRequest.setTag(sendCodeRequestCode);
                sendCodeRequest.setIdentifier(newPhone);
                sendCodeRequest.setCodeType(1);
                sendCodeRequest.setType(2);
                sendCodeRequest.setRetryCount(60);
                sendCodeRequest.setProjectId("VENDER");
                sendCodeRequest.execute();
                // The countdown starts when the request is sent, not when it succeeds, so a failed
                // send still blocks the send text for a minute.
                codeTimer.start();
                showLoadingDialog();
            }
        }
    }


    /**
     * Countdown that keeps the send text unclickable while it runs and restores it when time is
     * up.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the original label and lets the user request a new code.
            sendVerifyCodeTv.setText("获取验证码");
            sendVerifyCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendVerifyCodeTv.setClickable(false);
            // Integer division drops the fraction: with 59500 ms left the label reads 59秒.
            sendVerifyCodeTv.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
