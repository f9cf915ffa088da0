package qualador.aijihui.activity.password.reset;

import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.password.ResetPsdActivity;
import qualador.aijihui.api.ForgotPasswordService;
import qualador.aijihui.extendmodel.response.SingletonResponseEntity;
import qualador.aijihui.requestmodel.common.ResetPasswordReqModel;
import qualador.aijihui.util.RetryPolicy;
import qualador.aijihui.util.ToastUtil;

import g.c.e_2;
import g.c_2;
import g.i_2;

import org.apache.b.l;

/**
 * 重置密码接口
 */

public class ResetPasswordPresenter {
    private l log = l.a(getClass());
    private ResetPsdActivity activity;

    public ResetPasswordPresenter(ResetPsdActivity activity){
        this.activity = activity;
    }

    public void resetPassword(ResetPasswordReqModel model){
        activity.showLoadingDialog();
        GlobalApplication.getApiService().create(ForgotPasswordService.class).resetPassword(model)
                .a(activity.lifecycleObservable())
                .b(g.h.a_2.c())
                .e(new RetryPolicy(3, 3 * 1000))
                .b(new e_2<SingletonResponseEntity<Boolean>, c_2<Boolean>>() {
                    @Override
                    public c_2<Boolean> a(SingletonResponseEntity<Boolean> singletonResponseEntity) {
                        if (singletonResponseEntity.getCode().equals("200")) {
                            return c_2.b(singletonResponseEntity.getData());
                        } else {
                            ToastUtil.showToast(activity,singletonResponseEntity.getResultMessage());
                            return c_2.b(new Throwable(singletonResponseEntity.getResultMessage()));
                        }
                    }
                })
                .a(g.a.b.a_2.a())
                .a(new g.c.a_2() {
                    @Override
                    public void a() {
                        activity.dismissLoadingDialog();
                    }
                })
                .b(new i_2<Boolean>() {
                    @Override
                    public void p_() {

                    }

                    @Override
                    public void a(Throwable throwable) {

                    }

                    @Override
                    public void a(Boolean aBoolean) {
                        activity.onResetResult(aBoolean);
                    }
                });
    }

    public void checkVerifyCode(String verifyCode){
        activity.showLoadingDialog();
        GlobalApplication.getApiService().create(ForgotPasswordService.class).sendVerificationCode(verifyCode)
                .a(activity.lifecycleObservable())
                .b(g.h.a_2.c())
                .e(new RetryPolicy(3, 3 * 1000))
                .b(new e_2<SingletonResponseEntity<Boolean>, c_2<Boolean>>() {
                    @Override
                    public c_2<Boolean> a(SingletonResponseEntity<Boolean> singletonResponseEntity) {
                        log.a("== singletonResponseEntity.getCode() == "+singletonResponseEntity.getCode());
                        if (singletonResponseEntity.getCode().equals("200")){
                            return c_2.b(singletonResponseEntity.getData());
                        }
                        else {
                            ToastUtil.showToast(activity,singletonResponseEntity.getResultMessage());
                            return c_2.b(new Throwable(singletonResponseEntity.getResultMessage()));
                        }
                    }
                })
                .a(g.a.b.a_2.a())
                .a(new g.c.a_2() {
                    @Override
                    public void a() {
                        activity.dismissLoadingDialog();
                    }
                })
                .b(new i_2<Boolean>() {
                    @Override
                    public void p_() {

                    }

                    @Override
                    public void a(Throwable throwable) {

                    }

                    @Override
                    public void a(Boolean aBoolean) {
                        activity.setCaptchaTipVisible(aBoolean);
                    }
                });
    }
}
