package qualador.aijihui.api;

import qualador.aijihui.extendmodel.response.SingletonResponseEntity;
import qualador.aijihui.requestmodel.common.ResetPasswordReqModel;

import f.c.e_2;
import f.c.o;

import g.c_2;

/**
 * Path strings and the "mobile" key must match the server's names exactly. Both calls share the
 * same response wrapper.
 */
public interface  ForgotPasswordService{
    /**
     * 发送验证码
     */
    @e_2
    @o(a = "2.0/forgot-password/verification-code")
    c_2<SingletonResponseEntity<Boolean>>sendVerificationCode(@f.c.c_2(a = "mobile")String mobile);
    /*
    提交修改密码
    * */
     @o(a = "2.0/forgot-password/password")
    c_2<SingletonResponseEntity<Boolean>>resetPassword(@f.c.a_2 ResetPasswordReqModel  model);
}
