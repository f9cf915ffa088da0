/*
 * Has setters but no getters, so only a reflection-based serializer such as Gson reads the values
 * back out. By default Gson leaves null fields out of its output, so an unset value is simply
 * absent.
 */
package qualador.aijihui.requestmodel.common;

/**
 * Request body of ForgotPasswordService.resetPassword. Gson writes the field names as keys:
 * mobile, verificationCode, password. Every field stays null until set.
 */
public class ResetPasswordReqModel {

    private String mobile;
    private String verificationCode;
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
