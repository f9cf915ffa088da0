/*
 * Shows a vender's account, group name, contact, mobile and mail, filled first from the intent or
 * cache and then from a fresh detail request. Edits open separate screens for a result. On return,
 * a name or mail change sends the detail request again with the REFRESH_CONTACT or REFRESH_MAIL
 * tag, so onResult updates just that field, while a mobile change is shown straight from the
 * returned vender. Each successful detail reply also replaces the DataManager cache, which
 * onResume reads to refill the fields.
 */
package qualador.aijihui.activity.usercenter;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.FieldType;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用户中心->用户基本信息 子账户
 */
public class SubUserInfoActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {
    /**
     * REQUEST_VENDER_INFO, REFRESH_CONTACT and REFRESH_MAIL tag the replies of the one detail
     * request; the three REQUEST_EDIT_ values are request codes for the edit screens.
     */
    static final Integer REQUEST_VENDER_INFO = 1;
    static final Integer REQUEST_EDIT_NAME = 2;
    static final Integer REQUEST_EDIT_MOBILE = 3;
    static final Integer REQUEST_EDIT_MAIL = 4;
    static final Integer REFRESH_CONTACT = 5;
    static final Integer REFRESH_MAIL = 6;

    @ViewInject(id = R.id.name_tv)
    TextView nameTv = null;
    @ViewInject(id = R.id.name_layout)
    LinearLayout nameLayout = null;
    @ViewInject(id = R.id.mobile_tv)
    TextView mobileTv = null;
    @ViewInject(id = R.id.mobile_layout)
    LinearLayout mobileLayout = null;
    @ViewInject(id = R.id.mail_tv)
    TextView mailTv = null;
    @ViewInject(id = R.id.mail_layout)
    LinearLayout mailLayout = null;

    @ViewInject(id = R.id.vender_account_tv_id)
    TextView venderAccountTv = null;
    @ViewInject(id = R.id.mendian_name_tv_id)
    TextView mendianNameTv = null;

    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    /**
     * Vender whose id every request and edit screen uses; it comes from the intent, the cache, a
     * detail reply or an edit screen's result.
     */
    Vender currentVender = null;

    VenderDetailRequest venderInfoRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_user_info);
        setTitle("用户资料");
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);

        nameLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);

        // One request object serves the first load and both refreshes; its tag is set before each
        // execute so onResult knows which fields to update.
        venderInfoRequest = new VenderDetailRequest(this);

        Intent intent = getIntent();
        if (intent != null) {
            currentVender = (Vender) intent.getSerializableExtra("vender");
            // Fields are filled right away from the intent's vender, before the detail reply
            // arrives.
            if (currentVender != null) {
                fillVenderInfo(currentVender);
            }
        }
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }

        //获取详情
        venderInfoRequest.setTag(REQUEST_VENDER_INFO);
        // currentVender is used without a null check, so either the intent or the cache must supply a
        // vender.
        venderInfoRequest.setVenderId(currentVender.getVenderId());
        venderInfoRequest.execute();
        showLoadingDialog();
    }

    @Override
    public void onResult(BaseRequest response) {
        // The first-load reply refills every field, while each refresh reply updates a single one.
        if (response.getTag() == REQUEST_VENDER_INFO) {
            dismissLoadingDialog();
            if (response.getCode() == 200) {
                currentVender = ((VenderDetailRequest) response).getVender();
                DataManager.getInstance().setVender(currentVender);
                fillVenderInfo(currentVender);
            } else {
                ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
            }
        } else if (response.getTag() == REFRESH_CONTACT) {
            dismissLoadingDialog();
            if (response.getCode() == 200) {
                currentVender = ((VenderDetailRequest) response).getVender();
                DataManager.getInstance().setVender(currentVender);

                // The contact name is set only when the vender has a detail record, though it is
                // read from the vender itself.
                if (currentVender.getVenderDetail() != null) {
                    nameTv.setText(currentVender.getContact());
                }
            } else {
                ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
            }
        } else if (response.getTag() == REFRESH_MAIL) {
            dismissLoadingDialog();
            if (response.getCode() == 200) {
                currentVender = ((VenderDetailRequest) response).getVender();
                DataManager.getInstance().setVender(currentVender);

                if (currentVender.getVenderDetail() != null) {
                    mailTv.setText(currentVender.getVenderDetail().getMail());
                }
            } else {
                ToastUtil.showErrorToast(this, response.getCode(), response.getCacheKey());
            }
        }

    }

    /**
     * A null vender leaves every field untouched; the group name and mail are skipped when their
     * parent objects are missing, so the old text stays.
     */
    public void fillVenderInfo(Vender vender) {
        if (vender != null) {
            if (vender.getVenderGroup() != null) {
                mendianNameTv.setText(vender.getVenderGroup().getVenderGroupName());
            }
            venderAccountTv.setText(vender.getVenderAccount());
            nameTv.setText(vender.getContact());
            mobileTv.setText(vender.getVenderMobile());
            if (vender.getVenderDetail() != null) {
                mailTv.setText(vender.getVenderDetail().getMail());
            }
        }
    }


    /**
     * Edit screens must finish with result code 200 and return the vender under "vender"; any
     * other code or a null data intent changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }

        if (requestCode == REQUEST_EDIT_NAME && resultCode == 200) {
            if (data != null) {
                currentVender = (Vender) data.getSerializableExtra("vender");
                //重新刷新联系人
                venderInfoRequest.setTag(REFRESH_CONTACT);
                venderInfoRequest.setVenderId(currentVender.getVenderId());
                venderInfoRequest.execute();
                showLoadingDialog();
            }
        } else if (requestCode == REQUEST_EDIT_MOBILE && resultCode == 200) {
            if (data != null) {
                currentVender = (Vender) data.getSerializableExtra("vender");
                // The mobile number is shown directly from the returned vender, with no new
                // request and no cache update.
                mobileTv.setText(currentVender.getVenderMobile());
            }
        } else if (requestCode == REQUEST_EDIT_MAIL && resultCode == 200) {
            if (data != null) {
                currentVender = (Vender) data.getSerializableExtra("vender");
                //重新刷新邮箱
                venderInfoRequest.setTag(REFRESH_MAIL);
                venderInfoRequest.setVenderId(currentVender.getVenderId());
                venderInfoRequest.execute();
                showLoadingDialog();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }
        // Each edit screen gets the modify type, the field's current text and the vender id; name
        // and mail share one screen, told apart by modify_type.
        if (v.getId() == R.id.name_layout) {
            Intent intent = new Intent(this, ModifyKABranchSingleInfoActivity.class);
            intent.putExtra("modify_type", FieldType.联系人.getValue());
            intent.putExtra("contact_name", nameTv.getText().toString());
            intent.putExtra("vender_id", currentVender.getVenderId());
            startActivityForResult(intent, REQUEST_EDIT_NAME);
        } else if (v.getId() == R.id.mobile_layout) {
            Intent intent = new Intent(this, ModifyPhoneActivity.class);
            intent.putExtra("modify_type", FieldType.手机.getValue());
            intent.putExtra("phone", mobileTv.getText().toString());
            intent.putExtra("from", "SubUserInfoActivity");
            intent.putExtra("vender_id", currentVender.getVenderId());
            startActivityForResult(intent, REQUEST_EDIT_MOBILE);
        } else if (v.getId() == R.id.mail_layout) {
            Intent intent = new Intent(this, ModifyKABranchSingleInfoActivity.class);
            intent.putExtra("modify_type", FieldType.邮箱.getValue());
            intent.putExtra("email", mailTv.getText().toString());
            intent.putExtra("vender_id", currentVender.getVenderId());
            startActivityForResult(intent, REQUEST_EDIT_MAIL);
        }
        //菜单
        else if (v.getId() == R.id.home_button_id) {
            this.showPopupMenu(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the cached vender refills the fields; a null cache
        // leaves them as they are.
        fillVenderInfo(DataManager.getInstance().getVender());
    }

}
