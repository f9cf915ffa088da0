/*
 * Sends the password-reset and verification-code calls through ForgotPasswordService and hands
 * each boolean result back to the ResetPsdActivity given to the constructor. Both methods build
 * the same pipeline: show the loading dialog, run the call on the io scheduler, stop when the
 * activity's lifecycle observable emits, wrap the source in a RetryPolicy, turn any code other
 * than "200" into a toast plus an error, switch scheduler, dismiss the dialog on either outcome,
 * then deliver the data. The activity is the only shared state and is both the source of the
 * lifecycle signal and the receiver of every result.
 */
package qualador.aijihui.activity.password.reset;

import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.password.ResetPsdActivity;
import qualador.aijihui.api.ForgotPasswordService;
import qualador.aijihui.extendmodel.response.SingletonResponseEntity;
import qualador.aijihui.requestmodel.common.ResetPasswordReqModel;
import qualador.aijihui.util.RetryPolicy;
import qualador.aijihui.util.ToastUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import org.apache.log4j.Logger;

/**
 * 重置密码接口
 */

public class ResetPasswordPresenter {
    /**
     * Used only in checkVerifyCode, to log the response code before it is checked.
     */
    private Logger log = Logger.getLogger(getClass());
    /**
     * Set once in the constructor; every call below shows and hides its dialog and reports into
     * it.
     */
    private ResetPsdActivity activity;

    public ResetPasswordPresenter(ResetPsdActivity activity){
        this.activity = activity;
    }

    /**
     * The server's boolean answer goes to onResetResult; a failed or refused call leaves only the
     * toast and the dismissed dialog.
     */
    public void resetPassword(ResetPasswordReqModel model){
        // Shown before subscribing; the doOnTerminate step further down is what hides it, after
        // either completion or error.
        activity.showLoadingDialog();
        // takeUntil ends the stream as soon as the lifecycle observable emits, and retryWhen
        // resubscribes through RetryPolicy built with 3 and 3 * 1000 = 3000.
        GlobalApplication.getApiService().create(ForgotPasswordService.class).resetPassword(model)
                .takeUntil(activity.lifecycleObservable())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(3, 3 * 1000))
                .flatMap(new Func1<SingletonResponseEntity<Boolean>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(SingletonResponseEntity<Boolean> singletonResponseEntity) {
                        // The code is compared as a string, so only exactly "200" passes; any
                        // other value, for example "500", shows the result message and becomes an
                        // error, so onNext never runs for it.
                        if (singletonResponseEntity.getCode().equals("200")) {
                            return Observable.just(singletonResponseEntity.getData());
                        } else {
                            ToastUtil.showToast(activity,singletonResponseEntity.getResultMessage());
                            return Observable.error(new Throwable(singletonResponseEntity.getResultMessage()));
                        }
                    }
                })
                .observeOn(g.a.b.a_2.a())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs for both completion and error, so the dialog opened at the start of
                        // the method is always closed once the stream ends.
                        activity.dismissLoadingDialog();
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Receives the data field of a "200" response; what true or false means is
                        // left to the activity.
                        activity.onResetResult(aBoolean);
                    }
                });
    }

    /**
     * Sends the entered code through sendVerificationCode with the same pipeline as resetPassword;
     * only the logging and the place the result goes differ.
     */
    public void checkVerifyCode(String verifyCode){
        activity.showLoadingDialog();
        GlobalApplication.getApiService().create(ForgotPasswordService.class).sendVerificationCode(verifyCode)
                .takeUntil(activity.lifecycleObservable())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryPolicy(3, 3 * 1000))
                .flatMap(new Func1<SingletonResponseEntity<Boolean>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(SingletonResponseEntity<Boolean> singletonResponseEntity) {
                        log.debug("== singletonResponseEntity.getCode() == "+singletonResponseEntity.getCode());
                        if (singletonResponseEntity.getCode().equals("200")){
                            return Observable.just(singletonResponseEntity.getData());
                        }
                        else {
                            ToastUtil.showToast(activity,singletonResponseEntity.getResultMessage());
                            return Observable.error(new Throwable(singletonResponseEntity.getResultMessage()));
                        }
                    }
                })
                .observeOn(g.a.b.a_2.a())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        activity.dismissLoadingDialog();
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The returned boolean is used directly as the visibility flag for the
                        // captcha tip.
                        activity.setCaptchaTipVisible(aBoolean);
                    }
                });
    }
}
