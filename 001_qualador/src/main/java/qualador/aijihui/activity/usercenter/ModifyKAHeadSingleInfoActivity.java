/*
 * Edits one field of a head vendor's profile, or of its bank account, and saves it to the server.
 * onCreate reads the field type and current values from the intent and pre-fills the box. For
 * vendor fields it also creates a KaHeadUpdateRequest tagged venderRequestCode; the two bank
 * fields use the UserAccountUpdateRequest tagged userAccountRequestCode instead. onClick rejects
 * empty text, validates email, fills the request that belongs to the chosen field and runs it.
 * onResult tells the two replies apart by tag: a vendor reply replaces the vendor in DataManager,
 * and a bank reply replaces that vendor's user account list. Both return the vendor with result
 * code 200 and finish.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.account.CertificateType;
import qualador.aijihui.constant.FieldType;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vender.VenderUserAccount;
import qualador.aijihui.request.kahead.KaHeadUpdateRequest;
import qualador.aijihui.settlement2.UserAccountCreateRequest;
import qualador.aijihui.settlement2.UserAccountUpdateRequest;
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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Description: 修改用户单个信息
 */
public class ModifyKAHeadSingleInfoActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {
    /**
     * Two tags are needed because two different request types report to the same onResult.
     */
    public final static Integer venderRequestCode = 1;
    public final static Integer userAccountRequestCode = 2;

    @ViewInject(id = R.id.edit_content_et)
    EditText editContentEt = null;
    @ViewInject(id = R.id.save_btn_id)
    Button saveBtn = null;
    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    /**
     * Current values from the caller; each is replaced by the typed text when its field is saved.
     */
    String contactName = null;
    String phone = null;
    String email = null;
    String legalPerson = null;
    String companyName = null;
    String detailAddress = null;
    String businessLicenseName = null;
    String idCardNumber = null;
    String bankAccount = null;
    String bankAccountHolder = null;
    String legalMobile = null;

    Integer modifyType = null;
    Integer venderId = null;
    /**
     * Id of the bank account that the two bank field types update.
     */
    Integer userAccountId = null;
    Vender vender = null;

    /**
     * Created in onCreate only for vendor field types and stays null for the bank fields, whose
     * onClick branches never use it.
     */
    KaHeadUpdateRequest venderInfoRequest = null;
    UserAccountCreateRequest kaHeadRequest = null;
    /**
     * Created for every field type, but only the two bank branches of onClick use it.
     */
    UserAccountUpdateRequest userAccountRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_single_user_info);
        setTitle("修改用户资料");
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(this);

        kaHeadRequest = new UserAccountCreateRequest(this);

        userAccountRequest = new UserAccountUpdateRequest(this);
        userAccountRequest.setTag(userAccountRequestCode);

        Intent intent = getIntent();
        if (intent != null) {
            modifyType = intent.getIntExtra("modify_type", 0);
            idCardNumber = intent.getStringExtra("shenfenzheng");
            contactName = intent.getStringExtra("contact_name");
            phone = intent.getStringExtra("phone");
            email = intent.getStringExtra("email");
            companyName = intent.getStringExtra("company_name");
            detailAddress = intent.getStringExtra("detail_address");
            businessLicenseName = intent.getStringExtra("business_license_name");
            legalPerson = intent.getStringExtra("faren");
            venderId = intent.getIntExtra("vender_id", 0);

            bankAccountHolder = intent.getStringExtra("bank_account_holder");
            bankAccount = intent.getStringExtra("bank_account");

            // A missing account id is marked with Integer.MIN_VALUE, unlike the vendor id, which
            // defaults to 0; the value is passed unchanged to the bank update.
            userAccountId = intent.getIntExtra("user_account_id", Integer.MIN_VALUE);
            legalMobile = intent.getStringExtra("legal_mobile");
        }

        // Vendor fields pair the pre-fill with a new vendor request. The bank branches below only
        // pre-fill, because their save goes through userAccountRequest.
        if (FieldType.联系人.getValue().equals(modifyType)) {
            editContentEt.setText(contactName);

            venderInfoRequest = new KaHeadUpdateRequest(this);
            venderInfoRequest.setTag(venderRequestCode);
        } else if (FieldType.手机.getValue().equals(modifyType)) {
            editContentEt.setText(phone);
            // Phone and email fields get matching keyboards; the other fields keep the layout's
            // default input type.
            editContentEt.setInputType(InputType.TYPE_CLASS_PHONE);

            venderInfoRequest = new KaHeadUpdateRequest(this);
            venderInfoRequest.setTag(venderRequestCode);
        } else if (FieldType.邮箱.getValue().equals(modifyType)) {
            editContentEt.setText(email);
            editContentEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            venderInfoRequest = new KaHeadUpdateRequest(this);
            venderInfoRequest.setTag(venderRequestCode);
        } else if (FieldType.公司名称.getValue().equals(modifyType)) {
            editContentEt.setText(companyName);

            venderInfoRequest = new KaHeadUpdateRequest(this);
            venderInfoRequest.setTag(venderRequestCode);
        } else if (FieldType.详细地址.getValue().equals(modifyType)) {
            editContentEt.setText(detailAddress);

            venderInfoRequest = new KaHeadUpdateRequest(this);
            venderInfoRequest.setTag(venderRequestCode);
        } else if (FieldType.营业执照.getValue().equals(modifyType)) {
            editContentEt.setText(businessLicenseName);

            venderInfoRequest = new KaHeadUpdateRequest(this);
            venderInfoRequest.setTag(venderRequestCode);
        } else if (FieldType.身份证.getValue().equals(modifyType)) {
            editContentEt.setText(idCardNumber);

            venderInfoRequest = new KaHeadUpdateRequest(this);
            venderInfoRequest.setTag(venderRequestCode);
        } else if (FieldType.法人.getValue().equals(modifyType)) {
            editContentEt.setText(legalPerson);

            venderInfoRequest = new KaHeadUpdateRequest(this);
            venderInfoRequest.setTag(venderRequestCode);
        } else if (FieldType.银行户名.getValue().equals(modifyType)) {
            editContentEt.setText(bankAccountHolder);
        } else if (FieldType.银行账户.getValue().equals(modifyType)) {
            editContentEt.setText(bankAccount);
        } else if (FieldType.法人联系方式.getValue().equals(modifyType)) {
            editContentEt.setText(legalMobile);

            venderInfoRequest = new KaHeadUpdateRequest(this);
            venderInfoRequest.setTag(venderRequestCode);
        }

        // Puts the cursor after the pre-filled text so editing continues at its end.
        ToastUtil.moveCursorToEnd(editContentEt);
    }

    @Override
    public void onResult(BaseRequest request) {
        // Tags are compared with equals, so the boxed Integer values are compared by value.
        if (request.getTag().equals(venderRequestCode)) {
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                // The returned vendor replaces the one in DataManager and is handed back to the
                // caller.
                vender = ((KaHeadUpdateRequest) request).getVender();
                Intent intent = new Intent();
                DataManager.getInstance().setVender(vender);
                intent.putExtra("vender",  vender);
                setResult(200, intent);
                finish();
            } else {
                ToastUtil.showErrorToast(this, request.getCode(), request.getMessage());
            }
        } else if (request.getTag().equals(userAccountRequestCode)) {
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                // The updated account becomes the only entry of a new list, which replaces the
                // user accounts of the vendor already held in DataManager. That same vendor is
                // then returned to the caller, so DataManager must already hold a vendor at this
                // point.
                VenderUserAccount userAccount = ((UserAccountUpdateRequest) request).getUserAccount();
                List<VenderUserAccount> userAccounts = new ArrayList<>();
                userAccounts.add(userAccount);
                Intent intent = new Intent();
                DataManager.getInstance().getVender().setUserAccounts(userAccounts);
                intent.putExtra("vender",  DataManager.getInstance().getVender());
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

            // Empty text stops every field type here, so the later isEmpty checks in the bank
            // branches always pass.
            if (TextUtils.isEmpty(editContentEt.getText().toString())) {
                ToastUtil.showToast(this, "修改内容不能为空");
                return;
            }

            if (FieldType.联系人.getValue().equals(modifyType)) {
                contactName = editContentEt.getText().toString();
                venderInfoRequest.setContact(contactName);
                venderInfoRequest.setVendorId(venderId);
                venderInfoRequest.execute();
                showLoadingDialog();
            } else if (FieldType.手机.getValue().equals(modifyType)) {
                phone = editContentEt.getText().toString();
                venderInfoRequest.setVenderMobile(phone);
                venderInfoRequest.setVendorId(venderId);
                venderInfoRequest.execute();
                showLoadingDialog();
            } else if (FieldType.邮箱.getValue().equals(modifyType)) {
                email = editContentEt.getText().toString();
                // The address is validated before the request is filled; a bad address keeps the
                // screen open with a toast.
                if (!ToastUtil.isEmail(email)) {
                    ToastUtil.showToast(this, "邮箱格式错误");
                    return;
                }
                venderInfoRequest.setMail(email);
                venderInfoRequest.setVendorId(venderId);
                venderInfoRequest.execute();
                showLoadingDialog();
            } else if (FieldType.公司名称.getValue().equals(modifyType)) {
                companyName = editContentEt.getText().toString();
                venderInfoRequest.setCompanyName(companyName);
                venderInfoRequest.setVendorId(venderId);
                venderInfoRequest.execute();
                showLoadingDialog();
            } else if (FieldType.详细地址.getValue().equals(modifyType)) {
                detailAddress = editContentEt.getText().toString();
                venderInfoRequest.setDetailAddress(detailAddress);
                venderInfoRequest.setVendorId(venderId);
                venderInfoRequest.execute();
                showLoadingDialog();
            } else if (FieldType.营业执照.getValue().equals(modifyType)) {
                // Business licence and ID card share setCertificationNo, and the certificate type
                // code tells the server which one it is.
                businessLicenseName = editContentEt.getText().toString();
                venderInfoRequest.setCertificationNo(businessLicenseName);
                venderInfoRequest.setCertificationType(CertificateType.YIN_YE_ZHI_ZHAO.getCode());
                venderInfoRequest.setVendorId(venderId);
                venderInfoRequest.execute();
                showLoadingDialog();
            } else if (FieldType.身份证.getValue().equals(modifyType)) {
                idCardNumber = editContentEt.getText().toString();
                venderInfoRequest.setCertificationType(CertificateType.SHEN_FEN_ZHENG.getCode());
                venderInfoRequest.setCertificationNo(idCardNumber);
                venderInfoRequest.setVendorId(venderId);
                venderInfoRequest.execute();
                showLoadingDialog();
            } else if (FieldType.法人.getValue().equals(modifyType)) {
                legalPerson = editContentEt.getText().toString();
                venderInfoRequest.setLegalPerson(legalPerson);
                venderInfoRequest.setVendorId(venderId);
                venderInfoRequest.execute();
                showLoadingDialog();
            } else if (FieldType.法人联系方式.getValue().equals(modifyType)) {
                // The legal person's phone is sent on the vendor request through
                // setLegalPersonMobile, not on the bank-account request.
                legalMobile = editContentEt.getText().toString();
                venderInfoRequest.setLegalPersonMobile(legalMobile);
                venderInfoRequest.setVendorId(venderId);
                venderInfoRequest.execute();
                showLoadingDialog();
            } else if (FieldType.银行户名.getValue().equals(modifyType)) {
                bankAccountHolder = editContentEt.getText().toString();
                // Bank branches set only the changed value and userAccountId; no vendor id is sent
                // with this request.
                if (!TextUtils.isEmpty(bankAccountHolder)) {
                    userAccountRequest.setBankAccountHolder(bankAccountHolder);
                    userAccountRequest.setUserAccountId(userAccountId);
                    userAccountRequest.execute();
                    showLoadingDialog();
                }
            } else if (FieldType.银行账户.getValue().equals(modifyType)) {
                bankAccount = editContentEt.getText().toString();
                if (!TextUtils.isEmpty(bankAccount)) {
                    userAccountRequest.setBankAccount(bankAccount);
                    userAccountRequest.setUserAccountId(userAccountId);
                    userAccountRequest.execute();
                    showLoadingDialog();
                }
            }
        }
    }

}
