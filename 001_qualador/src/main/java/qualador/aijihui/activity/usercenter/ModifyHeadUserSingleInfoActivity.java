/*
 * Lets the user edit one profile field of a vendor and save it to the server. The caller picks the
 * field with the "modify_type" extra and passes the current values and the vendor id as extras.
 * onCreate pre-fills the single text box with the matching value and prepares one
 * KaHeadUpdateRequest tagged with requestCode. Pressing save copies the text into the matching
 * setter together with the vendor id, runs the request and shows a loading dialog. onResult then
 * hides the dialog; on code 200 it stores the returned Vender in DataManager and returns it to the
 * caller with result code 200 before finishing.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.account.CertificateType;
import qualador.aijihui.constant.FieldType;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.request.kahead.KaHeadUpdateRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Description: 修改单项用户资料
 */
public class ModifyHeadUserSingleInfoActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {
    /**
     * Tag put on the update request so that onResult can recognise its own reply.
     */
    public final static Integer requestCode = 1;

    /**
     * Single text box shared by every field type; what it holds depends on modifyType.
     */
    @ViewInject(id = R.id.edit_content_et)
    EditText editContentEt = null;
    @ViewInject(id = R.id.save_btn_id)
    Button saveBtn = null;

    /**
     * Current values received from the caller; each is overwritten with the typed text when that
     * field is saved.
     */
    String contactName = null;
    String phone = null;
    String email = null;
    String companyName = null;
    String detailAddress = null;
    String bankAccount = null;
    String bankAccountHolder = null;
    String businessLicenseName = null;
    String idCardNumber = null;
    /**
     * Chooses which field is edited; both onCreate and onClick compare it against FieldType
     * values.
     */
    Integer modifyType = null;
    Integer venderId = null;
    Vender vender = null;

    /**
     * Created once in onCreate and reused for every press of save.
     */
    KaHeadUpdateRequest request = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_single_user_info);
        setTitle("修改用户资料");
        saveBtn.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent; a value that matches no FieldType branch
            // below leaves the box empty and makes save send nothing.
            modifyType = intent.getIntExtra("modify_type", 0);
            idCardNumber = intent.getStringExtra("shenfenzheng");
            contactName = intent.getStringExtra("contact_name");
            phone = intent.getStringExtra("phone");
            email = intent.getStringExtra("email");
            companyName = intent.getStringExtra("company_name");
            detailAddress = intent.getStringExtra("detail_address");
            bankAccountHolder = intent.getStringExtra("bank_account_holder");
            bankAccount = intent.getStringExtra("bank_account");

            businessLicenseName = intent.getStringExtra("business_license_name");
            // Defaults to 0 when absent and is sent unchanged with every update.
            venderId = intent.getIntExtra("vender_id", 0);

        }

        // The FieldType constant is the receiver of equals, so a null modifyType (no intent)
        // matches nothing instead of throwing.
        if (FieldType.联系人.getValue().equals(modifyType)) {
            editContentEt.setText(contactName);
        } else if (FieldType.手机.getValue().equals(modifyType)) {
            editContentEt.setText(phone);
        } else if (FieldType.邮箱.getValue().equals(modifyType)) {
            editContentEt.setText(email);
        } else if (FieldType.公司名称.getValue().equals(modifyType)) {
            editContentEt.setText(companyName);
        } else if (FieldType.详细地址.getValue().equals(modifyType)) {
            editContentEt.setText(detailAddress);
        } else if (FieldType.银行户名.getValue().equals(modifyType)) {
            editContentEt.setText(bankAccountHolder);
        } else if (FieldType.银行账户.getValue().equals(modifyType)) {
            editContentEt.setText(bankAccount);
        } else if (FieldType.营业执照.getValue().equals(modifyType)) {
            editContentEt.setText(businessLicenseName);
        } else if (FieldType.身份证.getValue().equals(modifyType)) {
            editContentEt.setText(idCardNumber);
        }

        // setTag lets onResult tell this request's reply apart from any other callback.
        request = new KaHeadUpdateRequest(this);
        request.setTag(requestCode);
    }

    @Override
    public void onResult(BaseRequest request) {
        // Replies carrying any other tag are ignored.
        if (request.getTag() == requestCode) {
            dismissLoadingDialog();
            // On 200 the returned vendor replaces the one held in DataManager and is also sent
            // back in the result intent so the calling screen can refresh. Other codes show an
            // error toast and keep the screen open so the user can retry.
            if (request.getCode() == 200) {
                vender = ((KaHeadUpdateRequest) request).getVender();
                Intent intent = new Intent();
                DataManager.getInstance().setVender(vender);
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
            // Each branch stores the typed text in its field, puts it on the request with
            // venderId, starts the request and shows the loading dialog that onResult later
            // dismisses. Empty text is not checked in this screen, so an empty value is sent as
            // well.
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
                request.setMail(email);
                request.setVendorId(venderId);
                request.execute();
                showLoadingDialog();
            } else if (FieldType.公司名称.getValue().equals(modifyType)) {
                companyName = editContentEt.getText().toString();
                request.setCompanyName(companyName);
                request.setVendorId(venderId);
                request.execute();
                showLoadingDialog();
            } else if (FieldType.详细地址.getValue().equals(modifyType)) {
                detailAddress = editContentEt.getText().toString();
                request.setDetailAddress(detailAddress);
                request.setVendorId(venderId);
                request.execute();
                showLoadingDialog();
            } else if (FieldType.银行户名.getValue().equals(modifyType)) {
                bankAccountHolder = editContentEt.getText().toString();
                request.setBankAccountHolder(bankAccountHolder);
                request.setVendorId(venderId);
                request.execute();
                showLoadingDialog();
            } else if (FieldType.银行账户.getValue().equals(modifyType)) {
                bankAccount = editContentEt.getText().toString();
                request.setBankAccount(bankAccount);
                request.setVendorId(venderId);
                request.execute();
                showLoadingDialog();
            } else if (FieldType.营业执照.getValue().equals(modifyType)) {
                businessLicenseName = editContentEt.getText().toString();
                request.setCertificationNo(businessLicenseName);
                request.setCertificationType(CertificateType.YIN_YE_ZHI_ZHAO.getCode());
                request.setVendorId(venderId);
                request.execute();
                showLoadingDialog();
            } else if (FieldType.身份证.getValue().equals(modifyType)) {
                idCardNumber = editContentEt.getText().toString();
                request.setCertificationType(CertificateType.SHEN_FEN_ZHENG.getCode());
                request.setCertificationNo(idCardNumber);
                request.setVendorId(venderId);
                request.execute();
                showLoadingDialog();
            }
        }
    }

}
