/*
 * Lets a vender change their password. The save button checks the three fields, fills
 * ModifyPsdRequest with the old and new passwords and an account, runs the request and shows a
 * loading dialog. onResult closes that dialog. On code 200 it toasts success and finishes;
 * otherwise it shows the error toast. The account comes from the vender_account extra when FROM is
 * ResetPsdActivity. Otherwise it comes from the Vender passed in the intent or, failing that, the
 * one held by DataManager.
 */
package qualador.aijihui.activity.password;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.request2.ModifyPsdRequest;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener,ConfigCallback {

    @ViewInject(id =R.id.back_button_id)
    ImageButton backButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    EditText originalPasswordEt;
    EditText newPasswordEt;
    EditText newPasswordAgainEt;
    Button saveButton;

    /**
     * One request object serves every save tap. Each tap sets the new password, old password and
     * account again before execute, so no value from an earlier attempt is reused.
     */
    ModifyPsdRequest presenter = new ModifyPsdRequest(this);
    Vender vender = null;
    String fromScreen = null;
    String venderAccount = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_layout);
        setTitle("修改密码");

        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        homeButton.setVisibility(View.VISIBLE);

        originalPasswordEt = (EditText) findViewById(R.id.original_password_et_id);
        newPasswordEt = (EditText) findViewById(R.id.new_password_et_id);
        newPasswordAgainEt = (EditText) findViewById(R.id.new_password_again_et_id);
        saveButton = (Button) findViewById(R.id.save_button_id);
        saveButton.setOnClickListener(this);

        // All three extras are optional. A missing vender is filled in from DataManager on the
        // first click.
        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
            venderAccount = intent.getStringExtra("vender_account");
            fromScreen = intent.getStringExtra("FROM");
        }

    }

    @Override
    public void onClick(View view) {

        // Runs for every click, including back and home, so the fallback lookup is done before the
        // account is needed below.
        if(vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        if (view.getId() == R.id.save_button_id) {
            String originalPassword = originalPasswordEt.getEditableText().toString();
            String newPassword = newPasswordEt.getEditableText().toString();
            String newPasswordAgain = newPasswordAgainEt.getEditableText().toString();

            // The checks run in a fixed order and stop at the first failure: any empty field, then
            // a new password or confirmation under 8 characters, then a mismatch. For example, old
            // "x", new "abcd1234" and confirmation "abcd1235" pass the first two checks and stop
            // at the third. The old password is only checked for being non-empty.
            if (TextUtils.isEmpty(originalPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordAgain)) {
                ToastUtil.showToast(this, getString(R.string.old_new_psd_not_null));
                return;
            }

            if (newPassword.length() < 8 || newPasswordAgain.length() < 8) {
                ToastUtil.showToast(this, getString(R.string.lenght_short));
                return;
            }

            if (!newPassword.equals(newPasswordAgain)) {
                ToastUtil.showToast(this, getString(R.string.old_new_psd_not_same));
                return;
            }

            presenter.setNewPwd(newPassword);
            presenter.setVenderPwd(originalPassword);

            // When the screen is opened from the reset flow, the account arrives as a plain extra.
            // From anywhere else it is read from vender, which must be non-null by this point.
            if (fromScreen != null && fromScreen.equals("ResetPsdActivity")) {
                presenter.setVenderAccount(venderAccount);
            } else {
                presenter.setVenderAccount(vender.getVenderAccount());
            }
            // The dialog opened here is closed in onResult whatever the outcome.
            presenter.execute();
            showLoadingDialog();
        } else if (view.getId() == R.id.back_button_id) {
            finish();
        } else if (view.getId() == R.id.home_button_id) {
            showPopupMenu(view);
        }
    }

    @Override
    public void onResult(BaseRequest baseRequest) {
        dismissLoadingDialog();
        if (baseRequest.getCode() == 200) {
            ToastUtil.showToast(this, getString(R.string.modify_psd_success));
            finish();
        } else {
            ToastUtil.showErrorToast(this, baseRequest.getCode(),baseRequest.getErrorMessage());
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}
