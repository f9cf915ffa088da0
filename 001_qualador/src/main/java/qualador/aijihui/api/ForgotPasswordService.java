/*
 * Retrofit endpoints for the forgot-password flow. One form-encoded POST sends a mobile number to
 * request a verification code, and the other posts a ResetPasswordReqModel as the request body.
 * Both emit a wrapped Boolean through an RxJava Observable.
 */
package qualador.aijihui.api;

import qualador.aijihui.extendmodel.response.SingletonResponseEntity;
import qualador.aijihui.requestmodel.common.ResetPasswordReqModel;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface  ForgotPasswordService{
    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("2.0/forgot-password/verification-code")
    Observable<SingletonResponseEntity<Boolean>>sendVerificationCode(@Field("mobile")String mobile);
    /*
    提交修改密码
    * */
     @POST("2.0/forgot-password/password")
    Observable<SingletonResponseEntity<Boolean>>resetPassword(@Body ResetPasswordReqModel  model);
}
