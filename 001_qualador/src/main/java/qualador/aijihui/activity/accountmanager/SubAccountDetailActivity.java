/*
 * Shows one sub-account's details and lets the user edit its contact name, mobile and mail.
 * onCreate reads vender_id from the Intent and sends a VenderDetailRequest tagged
 * LOAD_DETAIL_TYPE; onResult stores the reply in detailVender and as DataManager's current vender,
 * then fills the text views. Tapping a field opens an edit screen with a request code; on a return
 * with code 200, name and mail edits send the same request object again under a new tag to fetch
 * fresh details, while a mobile edit is shown straight from the returned vender. onResume redraws
 * from DataManager's current vender, so that shared value is what the screen shows on each resume.
 */
package qualador.aijihui.activity.accountmanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.ordermanager.SpecialSubAccountOrderListActivity;
import qualador.aijihui.activity.usercenter.ModifyKABranchSingleInfoActivity;
import qualador.aijihui.activity.usercenter.ModifyPhoneActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.FieldType;
import qualador.aijihui.constant.OrderStatus;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 账号详情Activity
 */
public class SubAccountDetailActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {

    /**
     * Tags for detailRequest, matched in onResult; the MODIFY_ values are instead request codes
     * matched in onActivityResult.
     */
    static final Integer LOAD_DETAIL_TYPE = 1;     // 加载详情的请求
    static final Integer MODIFY_NAME_REQUEST = 2;    //  更改昵称的请求
    static final Integer MODIFY_MOBILE_REQUEST = 3;  //  更改手机的请求
    static final Integer MODIFY_MAIL_REQUEST = 4;     //  更改邮箱的请求
    static final Integer NAME_MODIFIED_TYPE = 5;         //  更改昵称返回
    static final Integer MAIL_MODIFIED_TYPE = 6;        //  更改邮箱返回
    static final Integer SPARE_REQUEST_TYPE = 7;
    @ViewInject(id = R.id.name_tv)
    TextView nameTv = null;       // 名称显示
    @ViewInject(id = R.id.name_layout)
    LinearLayout nameLayout = null;        // 修改名称布局
    @ViewInject(id = R.id.mobile_tv)
    TextView mobileTv = null;           // 手机显示
    @ViewInject(id = R.id.mobile_layout)
    LinearLayout mobileLayout = null;       // 修改手机布局
    @ViewInject(id = R.id.mail_tv)
    TextView mailTv = null;       // 邮箱显示
    @ViewInject(id = R.id.mail_layout)
    LinearLayout mailLayout = null;     // 修改邮箱布局
    @ViewInject(id = R.id.vender_account_tv_id)
    TextView venderAccountTv = null;
    @ViewInject(id = R.id.mendian_name_tv_id)
    TextView mendianNameTv = null;
    // 返回按钮
    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    // 首页按钮
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;
    @ViewInject(id = R.id.order_list_btn)
    Button orderListBtn = null;
    // 商户详情
    Vender detailVender = null;
    /**
     * Parsed from the vender_id string extra; 0 when that extra is absent.
     */
    Integer venderId = null;                // 商户id
    /**
     * One request object serves the first load and the refreshes after name or mail edits; its tag
     * tells onResult which of these a reply belongs to.
     */
    VenderDetailRequest detailRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_account_detail_info);
        setTitle("用户资料");
        // 返回和主页按钮
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);
        // Created before the Intent is read; its tag and id are set just before each execute.
        detailRequest = new VenderDetailRequest(this);
        nameLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);

        Intent intent = getIntent();

        if (intent != null) {
            // vender_id arrives as a String; Integer.valueOf parses it as a decimal and throws
            // NumberFormatException on other text.
            if (intent.getStringExtra("vender_id") != null) {
                venderId = Integer.valueOf(intent.getStringExtra("vender_id"));
            } else {
                venderId = 0;
            }
        }

        orderListBtn.setOnClickListener(this);

        detailRequest.setTag(LOAD_DETAIL_TYPE);
        detailRequest.setVenderId(venderId);
        detailRequest.execute();
        // The dialog is dismissed in onResult for each of the three tags.
        showLoadingDialog();
    }

    /**
     * Does nothing for a null vender; group name and mail are set only when their parent objects
     * exist, so otherwise those views keep their earlier text.
     */
    public void showVender(Vender vender) {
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
     * 请求完成后处理
     *
     * @param request 请求
     */
    @Override
    public void onResult(BaseRequest request) {
        if (request.getTag() == LOAD_DETAIL_TYPE) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                detailVender = ((VenderDetailRequest) request).getVender();
                // Stored globally so onResume, onClick and onActivityResult can use it when
                // detailVender is null.
                DataManager.getInstance().setCurrentVender(detailVender);
                showVender(detailVender);
            } else {
                ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
            }
        } else if (request.getTag() == NAME_MODIFIED_TYPE) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                Vender updatedVender = ((VenderDetailRequest) request).getVender();
                DataManager.getInstance().setCurrentVender(updatedVender);
                // The name is refreshed only when the vender has a detail object, although the
                // text itself comes from getContact.
                if (updatedVender.getVenderDetail() != null) {
                    nameTv.setText(updatedVender.getContact());
                }
            } else {
                ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
            }
        } else if (request.getTag() == MAIL_MODIFIED_TYPE) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                Vender updatedVender = ((VenderDetailRequest) request).getVender();
                DataManager.getInstance().setCurrentVender(updatedVender);
                if (updatedVender.getVenderDetail() != null) {
                    mailTv.setText(updatedVender.getVenderDetail().getMail());
                }
            } else {
                ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
            }
        }
    }

    /**
     * 返回结果
     *
     * @param requestCode 请求
     * @param resultCode  响应码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Falls back to the shared current vender when no detail has been loaded into this
        // activity yet.
        if (detailVender == null) {
            detailVender = DataManager.getInstance().getCurrentVender();
        }

        if (requestCode == MODIFY_NAME_REQUEST && resultCode == 200) {
            if (data != null) {
                // The returned vender's id drives the refetch; the displayed name changes only
                // when the NAME_MODIFIED_TYPE reply reaches onResult.
                detailVender = (Vender) data.getSerializableExtra("vender");
                detailRequest.setTag(NAME_MODIFIED_TYPE);
                detailRequest.setVenderId(detailVender.getVenderId());
                detailRequest.execute();
                showLoadingDialog();
            }
        } else if (requestCode == MODIFY_MOBILE_REQUEST && resultCode == 200) {
            if (data != null) {
                // No refetch for the mobile: the text comes straight from the returned vender, and
                // DataManager is not updated here.
                detailVender = (Vender) data.getSerializableExtra("vender");
                mobileTv.setText(detailVender.getVenderMobile());
            }
        } else if (requestCode == MODIFY_MAIL_REQUEST && resultCode == 200) {
            if (data != null) {
                detailVender = (Vender) data.getSerializableExtra("vender");
                detailRequest.setTag(MAIL_MODIFIED_TYPE);
                detailRequest.setVenderId(detailVender.getVenderId());
                detailRequest.execute();
                showLoadingDialog();
            }
        }
    }

    /**
     * 点击事件
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Edits need a loaded vender; until one exists, every tap except the home button is
        // ignored.
        if (detailVender == null) {
            detailVender = DataManager.getInstance().getCurrentVender();
        }
        if (detailVender == null && v.getId() != R.id.home_button_id) {
            return;
        }
        // 点击首页
        if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        }
        // 点击订单列表按钮
        else if (v.getId() == R.id.order_list_btn) {
            Intent intent = new Intent(this, SpecialSubAccountOrderListActivity.class);
            // Opens the order list for this sub-account with the DAI_JIAN_HUO status, along with
            // the globally stored main vender.
            intent.putExtra("status", OrderStatus.DAI_JIAN_HUO.getValue());
            intent.putExtra("sub_vender_id", detailVender.getVenderId());
            Vender vender = DataManager.getInstance().getVender();
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.name_layout) {
            Intent nickNameIntent = new Intent(this, ModifyKABranchSingleInfoActivity
                    .class);
            // The current field text goes along with the edit request.
            nickNameIntent.putExtra("modify_type", FieldType.联系人.getValue());
            nickNameIntent.putExtra("contact_name", nameTv.getText().toString());
            nickNameIntent.putExtra("vender_id", detailVender.getVenderId());
            startActivityForResult(nickNameIntent, MODIFY_NAME_REQUEST);
        } else if (v.getId() == R.id.mobile_layout) {
            Intent mobileIntent = new Intent(this, ModifyPhoneActivity.class);
            mobileIntent.putExtra("modify_type", FieldType.手机.getValue());
            mobileIntent.putExtra("phone", mobileTv.getText().toString());
            mobileIntent.putExtra("from", "SubAccountDetailActivity");
            mobileIntent.putExtra("vender_id", detailVender.getVenderId());
            startActivityForResult(mobileIntent, MODIFY_MOBILE_REQUEST);
        } else if (v.getId() == R.id.mail_layout) {
            Intent mailIntent = new Intent(this, ModifyKABranchSingleInfoActivity.class);
            mailIntent.putExtra("modify_type", FieldType.邮箱.getValue());
            mailIntent.putExtra("email", mailTv.getText().toString());
            mailIntent.putExtra("vender_id", detailVender.getVenderId());
            startActivityForResult(mailIntent, MODIFY_MAIL_REQUEST);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the shared current vender, which onResult replaces after each successful
        // load or refresh.
        Vender vender = DataManager.getInstance().getCurrentVender();
        showVender(vender);
    }
}
