/*
 * Edits one of three contact fields of a branch vendor (contact name, mobile or email) and saves
 * it with a KaBranchUpdateRequest. onCreate reads the field type, current values and vendor id
 * from the intent, pre-fills the box, adjusts the keyboard type and moves the cursor to the end of
 * the text. onClick rejects empty text and badly formed email before it sends anything. onResult
 * hides the loading dialog. On 200 it stores the returned Vender in DataManager according to its
 * account level and returns it with result code 200.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.account.AccountHierarchy;
import qualador.aijihui.constant.FieldType;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.request.vender.KaBranchUpdateRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Description: 修改用户单个信息
 */
public class ModifyKABranchSingleInfoActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {
    /**
     * Tag that onResult matches to pick out this screen's update reply.
     */
    public final static Integer requestCode = 1;

    @ViewInject(id = R.id.edit_content_et)
    EditText editContentEt = null;
    @ViewInject(id = R.id.save_btn_id)
    Button saveBtn = null;
    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    String contactName = null;
    String phone = null;
    String email = null;
    Integer modifyType = null;
    Integer venderId = null;
    Vender vender = null;

    /**
     * Created once in onCreate and reused for every press of save.
     */
    KaBranchUpdateRequest request = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_single_user_info);
        setTitle("修改用户资料");
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);

        saveBtn.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when absent; a value that matches none of the three branches leaves
            // the box empty, and save then does nothing beyond the empty-text check.
            modifyType = intent.getIntExtra("modify_type", 0);

            contactName = intent.getStringExtra("contact_name");
            phone = intent.getStringExtra("phone");
            email = intent.getStringExtra("email");

            venderId = intent.getIntExtra("vender_id", 0);

        }

        if (FieldType.联系人.getValue().equals(modifyType)) {
            editContentEt.setText(contactName);
        } else if (FieldType.手机.getValue().equals(modifyType)) {
            editContentEt.setText(phone);
            // Phone and email get matching keyboards; contact name keeps the layout's default
            // input type.
            editContentEt.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (FieldType.邮箱.getValue().equals(modifyType)) {
            editContentEt.setText(email);
            editContentEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Puts the cursor after the pre-filled text so the user continues typing at its end.
        ToastUtil.moveCursorToEnd(editContentEt);

        request = new KaBranchUpdateRequest(this);
        request.setTag(requestCode);
    }

    @Override
    public void onResult(BaseRequest request) {
        if (request.getTag() == requestCode) {
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                // The returned vendor's type decides where it is stored: a head account replaces
                // DataManager's main vendor and a sub account replaces its current vendor. Any
                // other type is stored in neither place but is still returned to the caller.
                vender = ((KaBranchUpdateRequest) request).getVender();
                Intent intent = new Intent();
                // 总账号
                if (vender.getVenderType().equals(AccountHierarchy.总账号.getCode())) {
                    DataManager.getInstance().setVender(vender);
                } else if (vender.getVenderType().equals(AccountHierarchy.子账号.getCode())) {
                    DataManager.getInstance().setCurrentVender(vender);
                }
                intent.putExtra("vender",  vender);
                setResult(200, intent);
                finish();
            } else {
                ToastUtil.showErrorToast(this, request.getCode(), request.getMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_btn_id) {
            // Empty text is rejected for every field type before any request is filled.
            if (TextUtils.isEmpty(editContentEt.getText().toString())) {
                ToastUtil.showToast(this, "修改内容不能为空");
                return;
            }
            if (FieldType.联系人.getValue().equals(modifyType)) {
                contactName = editContentEt.getText().toString();
                request.setContact(contactName);
                request.setVendorId(venderId);
                request.execute();
                showLoadingDialog();
            } else if (FieldType.手机.getValue().equals(modifyType)) {
                phone = editContentEt.getText().toString();
                request.setVenderMobile(phone);
                request.setVendorId(venderId);
                request.execute();
                showLoadingDialog();
            } else if (FieldType.邮箱.getValue().equals(modifyType)) {
                email = editContentEt.getText().toString();
                // The address is checked before the request is filled, so a rejected address never
                // reaches the server and the user stays on the screen to correct it.
                if (!ToastUtil.isEmail(email)) {
                    ToastUtil.showToast(this, "邮箱格式错误");
                    return;
                }
                request.setMail(email);
                request.setVendorId(venderId);
                request.execute();
                showLoadingDialog();
            }
        }
    }

}
