/*
 * Checks a mobile number for the forgotten-password flow before moving on to ResetPsdActivity. The
 * next button validates the field's text, then calls ForgotPasswordService.sendVerificationCode
 * through an RxJava chain. The chain turns a response code of "200" into its Boolean data and any
 * other code into a toast and an error. The loading dialog is shown before the call and closed
 * when the stream ends either way. A clear icon next to the field is shown only while the field
 * has focus, and tapping it empties the field.
 */
package qualador.aijihui.activity.password;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.api.ForgotPasswordService;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.response.SingletonResponseEntity;
import qualador.aijihui.util.RetryPolicy;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * 忘记密码时校验用户手机号
 * 手机号校验成功后进入验证码页面，并通过intent传递手机号参数
 */
public class ValidateAccountActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, ConfigCallback {

    Logger log = Logger.getLogger(this.getClass());
    @ViewInject(id = R.id.back_button_id)
    ImageButton mBackButton = null;
    @ViewInject(id = R.id.user_mobile_et_id)
    EditText userMobileEt = null;
    @ViewInject(id = R.id.next_btn_id)
    Button nextBtn = null;
    @ViewInject(id = R.id.cleartext_user_mobile_id)
    ImageView cleartextUserMobile = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    /**
     * Set by validateMobileInput to the untrimmed field text and sent to the server in that form;
     * only the format check uses the trimmed text.
     */
    private String mobile = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psd_validate_account_layout);
        setTitle("忘记密码");
        homeButton.setVisibility(View.INVISIBLE);
        mBackButton.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        userMobileEt.setOnFocusChangeListener(this);
        cleartextUserMobile.setOnClickListener(this);
        //  hidden by default
        cleartextUserMobile.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button_id) {
            finish();
        } else if (view.getId() == R.id.cleartext_user_mobile_id) {
            userMobileEt.setText("");
        } else if (view.getId() == R.id.next_btn_id) {
            if (validateMobileInput()) {
                requestAccountCheck(mobile);
            }
        }
    }

    /**
     * Checks for empty text first, then checks the number's format with ToastUtil.isMobileNumber
     * on the trimmed text.
     */
    private boolean validateMobileInput() {
        boolean isMobileInputValid = false;
        mobile = userMobileEt.getEditableText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(this, "请输入需要找回密码的手机号");
        } else if (!ToastUtil.isMobileNumber(mobile.trim())) {
            ToastUtil.showToast(this, "手机号码格式错误");
        } else {
            isMobileInputValid = true;
        }
        return isMobileInputValid;
    }

    /**
     * 请求服务端校验手机号，成功后进入重置密码页面
     *
     * @param mobile
     */
    private void requestAccountCheck(String mobile) {
        showLoadingDialog();
        // takeUntil ends the stream when lifecycleObservable emits, subscribeOn moves the
        // subscription onto Schedulers.io(), and retryWhen passes any failure to RetryPolicy(3,
        // 3000) to decide whether to resubscribe.
        GlobalApplication.getApiService().create(ForgotPasswordService.class)
                .sendVerificationCode(mobile)
                .takeUntil(lifecycleObservable())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(3, 3000))
                .flatMap(new Func1<SingletonResponseEntity<Boolean>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(SingletonResponseEntity<Boolean> booleanSingletonResponseEntity) {
                        log.debug("== singletonResponseEntity.getCode() == " + booleanSingletonResponseEntity.getCode());
                        // The response code is compared as a string. Any value other than "200"
                        // shows the server's message and becomes an error, so onNext is never
                        // reached for that response.
                        if (booleanSingletonResponseEntity.getCode().equals("200")) {
                            return Observable.just(booleanSingletonResponseEntity.getData());
                        } else {
                            ToastUtil.showToast(ValidateAccountActivity.this, booleanSingletonResponseEntity.getResultMessage());

                            return Observable.error(new Throwable(booleanSingletonResponseEntity.getResultMessage()));
                        }
                    }
                })
                .observeOn(g.a.b.a_2.a())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs through doOnTerminate on both completion and error, so the dialog
                        // shown at the start of requestAccountCheck is closed whatever the
                        // outcome.
                        dismissLoadingDialog();
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aVoid) {
                        // Only a true result moves on; false ends with no message. The field is
                        // read again here, so the number passed on is the field's current text,
                        // trimmed.
                        if (aVoid) {
                            String mobile = userMobileEt.getEditableText().toString();
                            if (TextUtils.isEmpty(mobile)) {
                                ToastUtil.showToast(ValidateAccountActivity.this, "请输入手机号");
                            } else {
                                Intent intent = new Intent(ValidateAccountActivity.this, ResetPsdActivity.class);
                                intent.putExtra("mobile", mobile.trim());
                                ValidateAccountActivity.this.startActivity(intent);
                            }
                        }
                    }
                });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the mobile field controls the clear icon: gaining focus shows it and losing focus
        // hides it.
        if (view.getId() == R.id.user_mobile_et_id && view instanceof EditText) {
            if (hasFocus) {
                cleartextUserMobile.setVisibility(View.VISIBLE);
            } else {
                cleartextUserMobile.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResult(BaseRequest baseRequest) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
