/*
 * Collects the data for a new child account and sends a create request with the current vender as
 * parent. Leaving the account-name field starts an availability check, and a successful check sets
 * nameAvailable. Tapping the store field loads the groups of venderId, keeps the enabled ones and
 * shows them in a picker; the chosen group fills the group, region, city and address fields.
 * Tapping save validates the inputs and sends the create request only if nameAvailable is set.
 * onResult tells the three responses apart by their Integer tags, and a created account is handed
 * back to the caller before the screen closes.
 */
package qualador.aijihui.activity.accountmanager;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.dialog.VenderGroupDialog;
import qualador.aijihui.accountstatus.AccountState;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.request.vender.KaBranchCreateRequest;
import qualador.aijihui.vender.VenderCheckAccountRequest;
import qualador.aijihui.vendergroup.VenderGroupGetByVenderIdRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 添加子账户Activity
 */
public class AddChildAccountActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, ConfigCallback {
    /**
     * Tags set on the requests so onResult can tell their responses apart; equals compares the
     * Integer values.
     */
    static final Integer REQUEST_CHECK_ACCOUNT_NAME = 2;
    static final Integer REQUEST_VENDER_GROUPS = 3;
    static final Integer REQUEST_CREATE_ACCOUNT = 4;

    @ViewInject(id = R.id.account_name_et)
    EditText accountNameEt = null;
    @ViewInject(id = R.id.phone_et)
    EditText phoneEt = null;
    @ViewInject(id = R.id.name_et)
    EditText nameEt = null;
    @ViewInject(id = R.id.store_name_et)
    TextView storeNameTv = null;
    @ViewInject(id = R.id.save_btn_id)
    Button saveBtn = null;
    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    String accountName = null;
    String phone = null;
    String contactName = null;
    String storeName = null;
    Vender currentVender = null;
    Vender createdVender = null;
    /**
     * Set only by a successful name check and cleared on every focus change of the account field;
     * save sends nothing while it is false.
     */
    boolean nameAvailable = false;
    Integer venderId = null;
    /**
     * regionId, cityId and detailAddress come only from the chosen group and stay null until one
     * is picked; venderGroupId starts from the intent and is then replaced by the choice.
     */
    Integer regionId;

    Integer cityId;
    String detailAddress;
    Integer venderGroupId = null;

    List<VenderGroup> venderGroups = new ArrayList<VenderGroup>();
    /**
     * Subset of venderGroups whose status matches the enabled code; picker positions index into
     * this list.
     */
    List<VenderGroup> enabledVenderGroups = new ArrayList<VenderGroup>();

    KaBranchCreateRequest createAccountRequest = null;
    VenderCheckAccountRequest checkAccountRequest = null;
    VenderGroupDialog venderGroupDialog = null;

    private VenderGroupDialog.VenderGroupSelectListener venderGroupSelectListener = new VenderGroupDialog.VenderGroupSelectListener() {
        @Override
        public void onVenderGroupSelected(int position) {
            // Guards against an empty list, which happens when the loaded groups contain none that
            // are enabled.
            if (enabledVenderGroups != null && enabledVenderGroups.size() > 0) {
                VenderGroup venderGroup = enabledVenderGroups.get(position);
                String name = venderGroup.getVenderGroupName();
                regionId = venderGroup.getRegionId();
                venderGroupId = venderGroup.getVenderGroupId();
                cityId = venderGroup.getCityId();
                detailAddress = venderGroup.getDetailAddress();
                storeNameTv.setText(name);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_account);
        setTitle("添加子账户");
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);

        saveBtn.setOnClickListener(this);
        storeNameTv.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0 for both ids.
            venderId = intent.getIntExtra("vender_id", 0);
            venderGroupId = intent.getIntExtra("vender_group_id", 0);
        }
        accountNameEt.setOnFocusChangeListener(this);
        // Both requests are built once and reused; each new check or save sets its fields again
        // before execute.
        createAccountRequest = new KaBranchCreateRequest(this);
        createAccountRequest.setTag(REQUEST_CREATE_ACCOUNT);
        checkAccountRequest = new VenderCheckAccountRequest(this);
        checkAccountRequest.setTag(REQUEST_CHECK_ACCOUNT_NAME);
    }

    @Override
    public void onResult(BaseRequest request) {
        if (request.getTag().equals(REQUEST_CHECK_ACCOUNT_NAME)) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                // This calls the same isSuccess as the branch test, so any successful check
                // response marks the name available.
                nameAvailable = ((VenderCheckAccountRequest) request).isSuccess();
            } else {
                ToastUtil.showRequestError(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request.getTag().equals(REQUEST_CREATE_ACCOUNT)) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                createdVender = ((KaBranchCreateRequest) request).getVender();
                Intent intent = new Intent(this, SubAccountListActivity.class);
                intent.putExtra("vender", createdVender);
                // The caller receives result code 200 with the created vender under the key
                // vender.
                setResult(200, intent);
                finish();
            } else {
                ToastUtil.showRequestError(this, request.getCode(), request.getErrorMessage());
            }
        } else if (request.getTag().equals(REQUEST_VENDER_GROUPS)) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                venderGroups = ((VenderGroupGetByVenderIdRequest) request).getGroups();
                if (venderGroups != null && venderGroups.size() > 0) {
                    enabledVenderGroups = new ArrayList<VenderGroup>();
                    for (VenderGroup venderGroup : venderGroups) {
                        // Only groups whose status equals the code of AccountState.启用中 are
                        // offered; if none match, the dialog opens with an empty list.
                        if (venderGroup.getVenderGroupStatus().equals(AccountState.启用中.getCode())) {
                            enabledVenderGroups.add(venderGroup);
                        }
                    }
                    // The dialog is built and given its list on the first successful load only;
                    // later loads replace enabledVenderGroups but do not call setVenderGroups
                    // again.
                    if (venderGroupDialog == null) {
                        venderGroupDialog = new VenderGroupDialog(this, R.style.WheelDialog);
                        venderGroupDialog.setTitle(getString(R.string.vender_group_type));
                        venderGroupDialog.setVenderGroups(enabledVenderGroups);
                        venderGroupDialog.setListener(venderGroupSelectListener);
                    }
                    DialogUtils.setupDialog(venderGroupDialog);
                    venderGroupDialog.show();
                } else {
                    ToastUtil.showToast(this, "获取门店信息失败");
                }
            } else {
                ToastUtil.showRequestError(this, request.getCode(), request.getErrorMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Loaded on the first click of any handled view; save needs it for the parent id.
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }

        if (view.getId() == R.id.home_button_id) {
            showPopupMenu(view);
        } else if (view.getId() == R.id.save_btn_id) {
            accountName = accountNameEt.getText().toString();
            phone = phoneEt.getText().toString();
            contactName = nameEt.getText().toString();
            storeName = storeNameTv.getText().toString();
            // Checks run in this order and stop at the first failure, each with its own toast;
            // with a store chosen but the name field empty, only the contact-name message appears.
            if (TextUtils.isEmpty(storeName)) {
                ToastUtil.showToast(this, "请选择门店");
            } else if (TextUtils.isEmpty(contactName)) {
                ToastUtil.showToast(this, "请输入联系人姓名");
            } else if (TextUtils.isEmpty(accountName)) {
                ToastUtil.showToast(this, "请输入账户名");
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(this, "请输入手机号");
            } else if (!ToastUtil.isValidPhone(phone)) {
                ToastUtil.showToast(this, "请输入合法的手机号");
            } else {
                createAccountRequest.setMobile(phone);
                createAccountRequest.setAccount(accountName);
                createAccountRequest.setName(contactName);
                // The contact name fills both the name and the contact of the request.
                createAccountRequest.setContact(contactName);
                createAccountRequest.setGroupId(venderGroupId);

                createAccountRequest.setCityId(cityId);
                createAccountRequest.setRegionId(regionId);
                createAccountRequest.setDetailAddress(detailAddress);

                createAccountRequest.setParentId(currentVender.getVenderId());
                // If the last name check has not succeeded, the tap ends here without a message;
                // the user must leave the account field again to start a new check.
                if (nameAvailable) {
                    createAccountRequest.execute();
                    showLoadingDialog();
                }
            }

        } else if (view.getId() == R.id.store_name_et) {
            // A new request is made on each tap, so each tap reloads the groups.
            VenderGroupGetByVenderIdRequest venderGroupGetByVenderIdRequest
                    = new VenderGroupGetByVenderIdRequest(this);
            venderGroupGetByVenderIdRequest.setTag(REQUEST_VENDER_GROUPS);
            venderGroupGetByVenderIdRequest.setVenderId(venderId);
            venderGroupGetByVenderIdRequest.execute();
            showLoadingDialog();
        }
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Any focus change, gained or lost, clears nameAvailable, and the check runs only when the
        // field loses focus with text in it. Example: typing a name and then tapping the phone
        // field starts a check. Tapping back into the name field clears the flag until the field
        // is left again.
        if (view.getId() == R.id.account_name_et) {
            nameAvailable = false;
            String name = ((EditText) view).getText().toString();
            if (!TextUtils.isEmpty(name)) {
                if (!focus) {
                    checkAccountRequest.setAccount(name);
                    checkAccountRequest.execute();
                    showLoadingDialog();
                }
            }
        }
    }

}
