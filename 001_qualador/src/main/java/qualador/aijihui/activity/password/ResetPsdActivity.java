/*
 * Resets a forgotten password for the number in the mobile extra and shows that number with its
 * middle digits masked. Tapping the get-code text calls captchaPresenter.checkVerifyCode with the
 * trimmed number. It also starts a 60-second countdown that keeps the text unclickable and shows
 * the seconds left until it ends. The next button checks the code and both password fields, then
 * builds a ResetPasswordReqModel and hands it to the presenter. onResetResult receives the outcome
 * and, on success, restarts LoginActivity in a fresh task; on failure it shows a toast.
 */
package qualador.aijihui.activity.password;

import qualador.aijihui.R;
import qualador.aijihui.activity.LoginActivity;
import qualador.aijihui.activity.password.reset.ResetPasswordPresenter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.common.Captcha;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.requestmodel.common.CaptchaInvokeModel;
import qualador.aijihui.requestmodel.common.ResetPasswordReqModel;
import qualador.aijihui.requestmodel.common.SmsCaptchaModel;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * 重置密码，手机号由上一个Activity通过intent传入
 */

public class ResetPsdActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener,ConfigCallback {

    Logger log = Logger.getLogger(this.getClass());
    @ViewInject(id = R.id.back_button_id)
    ImageButton mBackButton = null;
    @ViewInject(id = R.id.vercode_et)
    EditText vercodeEt = null;
    @ViewInject(id = R.id.get_vercode_txt_id)
    TextView getVercodeTxt = null;
    @ViewInject(id = R.id.next_btn_id)
    Button nextBtn = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;
    @ViewInject(id = R.id.new_password_et_id)
    EditText newPasswordEt = null;
    @ViewInject(id = R.id.new_password_again_et_id)
    EditText newPasswordAgainEt = null;
    @ViewInject(id = R.id.validate_mobile_text)
    TextView validateMobileTv = null;
    @ViewInject(id = R.id.captcha_tip_text)
    TextView captchaTipTv = null;
    Captcha captcha = null;
    /**
     * 获取验证码后等待毫秒数
     */
    private static final long RESEND_TIMEOUT = 60 * 1000;
    ResendCodeTimer resendTimer;
    String mobile;
    ResetPasswordPresenter captchaPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psd_reset_psd_layout);
        setTitle("验证手机");
        homeButton.setVisibility(View.INVISIBLE);

        // Counts down RESEND_TIMEOUT in 1000 ms ticks. The same instance is started on every
        // successful get-code tap.
        resendTimer = new ResendCodeTimer(RESEND_TIMEOUT, 1000);
        mBackButton.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        getVercodeTxt.setOnClickListener(this);
        captchaPresenter = new ResetPasswordPresenter(this);

        Intent intent = getIntent();
        if (intent != null) {
            mobile = intent.getStringExtra("mobile");
        }
        showMaskedMobile();
    }


    private void showMaskedMobile() {
        if (!TextUtils.isEmpty(mobile)) {
            String mobileString = mobile.trim();
            // Keeps the first three and the last four of eleven digits; for example, 13812345678
            // becomes 138****5678. The trimmed number must have at least 11 characters, because
            // substring(7, 11) is taken without a length check.
            validateMobileTv.setText(mobileString.substring(0, 3) + "****" + mobileString.substring(7, 11));
            // The captcha tip is shown only when a non-empty number was passed in.
            setCaptchaTipVisible(true);
        } else {
            setCaptchaTipVisible(false);
        }
        // Turns off long-press on both password fields.
        newPasswordAgainEt.setLongClickable(false);
        newPasswordEt.setLongClickable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button_id) {
            finish();
        } else if (view.getId() == R.id.next_btn_id) {
            submitCode();
        } else if (view.getId() == R.id.get_vercode_txt_id) {
            CaptchaInvokeModel invokeModel = new CaptchaInvokeModel();
            SmsCaptchaModel smsCaptchaModel = new SmsCaptchaModel();
            // The countdown starts only after the number passes the format check. An invalid
            // number leaves the text clickable and only shows a toast.
            if (!TextUtils.isEmpty(mobile) && ToastUtil.isMobileNumber(mobile)) {
                captchaPresenter.checkVerifyCode(mobile.trim());
                resendTimer.start();
            } else {
                ToastUtil.showToast(this, "请输入正确的手机号！");
            }
        }
    }

    private void submitCode() {
        // The code is checked for emptiness here and again in submitResetPassword, which also
        // rechecks the mobile number.
        if (TextUtils.isEmpty(vercodeEt.getText().toString())) {
            ToastUtil.showToast(this, "请输入验证码");
        } else {
            if (validateNewPassword()) {
                submitResetPassword();
            }
        }
    }


    private boolean validateNewPassword() {
        boolean isNewPasswordValid = false;
        String newPassword = newPasswordEt.getEditableText().toString();
        String newPasswordAgain = newPasswordAgainEt.getEditableText().toString();
        // The checks stop at the first failure: empty new password, new password under 6
        // characters, empty confirmation, confirmation under 6 characters, then a mismatch after
        // trimming. For example, "abc123 " and "abc123" pass because trimming makes them equal,
        // while "abc12" fails the length check.
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToast(this, "请输入新密码");
        } else if (newPassword.length() < 6) {
            ToastUtil.showToast(this, "您设置的密码过于简单");
        } else if (TextUtils.isEmpty(newPasswordAgain)) {
            ToastUtil.showToast(this, "请确认新密码");
        } else if (newPasswordAgain.length() < 6) {
            ToastUtil.showToast(this, "您设置的密码过于简单");
        } else if (!newPassword.trim().equals(newPasswordAgain.trim())) {
            ToastUtil.showToast(this, "两次输入的密码不一致");
        } else {
            isNewPasswordValid = true;
        }
        return isNewPasswordValid;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }


    @Override
    public void onResult(BaseRequest baseRequest) {
        // The reset outcome arrives through onResetResult; this callback only closes the loading
        // dialog.
        dismissLoadingDialog();
    }


    public void onResetResult(Boolean resetPwdResult) {
        if (resetPwdResult) {
            Intent intent = new Intent(ResetPsdActivity.this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this screen and the rest of the existing
            // task, so back from login cannot return into the reset flow. The FROM extra tells
            // LoginActivity where it was opened from.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("FROM", "ResetPsdActivity");
            ResetPsdActivity.this.startActivity(intent);
            ResetPsdActivity.this.finish();
        } else {
            ToastUtil.showToast(this, "重置密码失败");
        }

    }


    public void setCaptchaTipVisible(Boolean isVisible) {
        if (isVisible) {
            captchaTipTv.setVisibility(View.VISIBLE);
        } else {
            captchaTipTv.setVisibility(View.GONE);
        }
    }

    private void submitResetPassword() {

        String code = vercodeEt.getText().toString();
        // Reads the confirmation field. validateNewPassword has already made it equal to the new
        // password once both are trimmed, and the trimmed value is what gets sent.
        String newPassword = newPasswordAgainEt.getEditableText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        } else if (TextUtils.isEmpty(mobile) || !ToastUtil.isMobileNumber(mobile)) {
            ToastUtil.showToast(this, "请回退重新输入手机号！");
            return;
        }
        // The code, mobile number and password are all trimmed before they go into the request
        // model.
        ResetPasswordReqModel resetPasswordReqModel = new ResetPasswordReqModel();
        resetPasswordReqModel.setVerificationCode(code.trim());
        resetPasswordReqModel.setMobile(mobile.trim());
        resetPasswordReqModel.setPassword(newPassword.trim());
        captchaPresenter.resetPassword(resetPasswordReqModel);

    }

    /**
     * 发送验证码计时器
     */
    class ResendCodeTimer extends CountDownTimer {


        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the get-code text becomes clickable again and offers a
            // resend.
            getVercodeTxt.setText("重新发送");
            getVercodeTxt.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {

            getVercodeTxt.setClickable(false);
            // Shows the whole seconds left using integer division; for example, 59400 ms left
            // gives 重新发送(59).
            getVercodeTxt.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
