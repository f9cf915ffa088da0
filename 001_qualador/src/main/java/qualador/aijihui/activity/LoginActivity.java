/*
 * Checks the typed account and password, then sends a VenderLoginRequest with this activity as its
 * callback, so onResult runs once the request finishes. On a 200 response it stores the returned
 * Vender in DataManager, and its token, id and mobile in AppConstants. It then starts loading
 * cancel reasons, opens the main or sub account screen and closes itself. onResult handles only
 * the login request.
 */
package qualador.aijihui.activity;

import qualador.aijihui.R;
import qualador.aijihui.account.AccountHierarchy;
import qualador.aijihui.activity.password.ValidateAccountActivity;
import qualador.aijihui.activity.register.RegisterActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.request.VenderLoginRequest;
import qualador.aijihui.request3.GetActiveCancelReasonsRequest;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登录页：账号密码登录，总账号进入MainAccountActivity，子账号进入SubAccountActivity
 */
public class LoginActivity extends BaseActivity implements ConfigCallback {

    @ViewInject(id = R.id.account_et_id)
    EditText accountEdit = null;

    @ViewInject(id = R.id.password_et_id)
    EditText passwordEdit = null;

    @ViewInject(id = R.id.login_btn_id, click = "onLoginClicked")
    Button loginButton = null;

    @ViewInject(id = R.id.register_tv_id, click = "onRegisterClicked")
    TextView registerText = null;

    @ViewInject(id = R.id.forget_password_tv_id, click = "onForgetPasswordClicked")
    TextView forgetPasswordText = null;

    /**
     * One request is reused for every tap; the setters overwrite the account and password each
     * time.
     */
    private VenderLoginRequest loginRequest = new VenderLoginRequest(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    public void onLoginClicked(View v) {
        // The account is trimmed but the password is not, so spaces typed in a password are sent
        // as they are.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(this, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        // The dialog stays up until onResult, which dismisses it on both success and failure.
        showLoadingDialog();
        loginRequest.setAccount(account);
        loginRequest.setPassword(password);
        loginRequest.execute();
    }

    public void onRegisterClicked(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void onForgetPasswordClicked(View v) {
        startActivity(new Intent(this, ValidateAccountActivity.class));
    }

    @Override
    public void onResult(BaseRequest request) {
        dismissLoadingDialog();
        // Any code other than 200 shows the server's error and leaves the user on this screen.
        if (request.getCode() != 200) {
            ToastUtil.showErrorToast(this, request.getCode(), request.getErrorMessage());
            return;
        }
        Vender vender = loginRequest.getVender();
        DataManager.getInstance().setVender(vender);
        // The session data is stored before either account screen is started, so those screens can
        // read it from their first lifecycle call.
        AppConstants.setVenderToken(vender.getVenderToken());
        AppConstants.setVenderId(vender.getVenderId());
        AppConstants.setVendorMobile(vender.getVenderMobile());
        // the cancel dialogs read DataManager's reasons: this request fills that same list
        GetActiveCancelReasonsRequest reasonsRequest = new GetActiveCancelReasonsRequest(null);
        DataManager.getInstance().setCancelReasons(reasonsRequest.getCancelReasons());
        reasonsRequest.execute();
        Intent intent;
        // Only a venderType equal to the code of AccountHierarchy.总账号 opens MainAccountActivity;
        // every other type opens SubAccountActivity.
        if (vender.getVenderType().intValue() == AccountHierarchy.总账号.getCode()) {
            intent = new Intent(this, MainAccountActivity.class);
        } else {
            intent = new Intent(this, SubAccountActivity.class);
        }
        // The Vender goes along as an extra; finish removes the login screen, so Back from the
        // account screen does not return here.
        intent.putExtra("vender", vender);
        startActivity(intent);
        finish();
    }
}
