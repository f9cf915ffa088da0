/*
 * Edits one field of an existing store. The caller passes the field to change as modify_type,
 * which is compared against FieldType values, along with the store id and its current values; the
 * matching value prefills the single text box. On save, the non-empty text is set as just that
 * field on a reused update request together with the store id, and the request runs behind a
 * loading dialog. A successful reply stores the returned group in DataManager and hands it back to
 * the caller with result code 200 before finishing.
 */
package qualador.aijihui.activity.storemanager;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.FieldType;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.vendergroup.VenderGroupUpdateRequest;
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

public class ModifyStoreSingleInfoActivity extends BaseActivity implements View.OnClickListener, ConfigCallback {

    /**
     * Tag of the update request, checked in onResult to pick its reply.
     */
    public static final Integer REQUEST_MODIFY = 1;

    @ViewInject(id = R.id.edit_content_et)
    EditText editContentEt = null;
    @ViewInject(id = R.id.save_btn_id)
    Button saveBtn = null;
    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    String storeName = null;
    Integer storeArea = null;
    Integer saleScale = null;
    String detailAddress = null;
    Integer modifyType = null;
    Integer venderGroupId = null;

    VenderGroup venderGroup = null;

    VenderGroupUpdateRequest venderGroupUpdateRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_single_user_info);
        setTitle("修改门店资料");
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);

        saveBtn.setOnClickListener(this);

        // Numeric extras default to 0 and string extras to null when absent, so a missing
        // store_area prefills the box with "0".
        Intent intent = getIntent();
        if (intent != null) {
            modifyType = intent.getIntExtra("modify_type", 0);
            venderGroupId = intent.getIntExtra("vender_group_id", 0);
            detailAddress = intent.getStringExtra("store_detail_address");
            storeName = intent.getStringExtra("store_name");
            storeArea = intent.getIntExtra("store_area", 0);
            saleScale = intent.getIntExtra("store_sale_scales", 0);
        }

        // modify_type selects which value is shown; a type matching none of the four FieldType
        // values leaves the box untouched.
        if (FieldType.门店详细地址.getValue().equals(modifyType)) {
            editContentEt.setText(detailAddress);
        } else if (FieldType.门店面积.getValue().equals(modifyType)) {
            editContentEt.setText("" + storeArea);
        } else if (FieldType.销售规模.getValue().equals(modifyType)) {
            editContentEt.setText("" + saleScale);
        } else if (FieldType.店名.getValue().equals(modifyType)) {
            editContentEt.setText(storeName);
        }

        ToastUtil.setupEditText(editContentEt);

        // The update request is made once and reused, so each save re-executes it with the field
        // set by that branch.
        venderGroupUpdateRequest = new VenderGroupUpdateRequest(this);
        venderGroupUpdateRequest.setTag(REQUEST_MODIFY);
    }


    @Override
    public void onResult(BaseRequest request) {

        // On code 200 the returned group replaces the one held by DataManager and is put in the
        // result intent under vender_group; other codes show an error toast and keep the screen
        // open.
        if (request.getTag() == REQUEST_MODIFY) {
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                venderGroup = ((VenderGroupUpdateRequest) request).getVenderGroup();
                Intent intent = new Intent();

                DataManager.getInstance().setVenderGroup(venderGroup);

                intent.putExtra("vender_group", venderGroup);
                setResult(200, intent);
                finish();

            } else {
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_btn_id) {

            // Empty text stops every field type here; a type matching none of the four branches
            // sends nothing, even when text is entered.
            if (TextUtils.isEmpty(editContentEt.getText().toString())) {
                ToastUtil.showToast(this, "修改内容不能为空");
            } else if (FieldType.店名.getValue().equals(modifyType)) {
                storeName = editContentEt.getText().toString();
                // Each branch sets only its own field and the store id on the request before
                // executing it.
                venderGroupUpdateRequest.setGroupName(storeName);
                venderGroupUpdateRequest.setVenderGroupId(venderGroupId);
                venderGroupUpdateRequest.execute();

                showLoadingDialog();
            } else if (FieldType.门店详细地址.getValue().equals(modifyType)) {
                detailAddress = editContentEt.getText().toString();
                venderGroupUpdateRequest.setDetailAddress(detailAddress);
                venderGroupUpdateRequest.setVenderGroupId(venderGroupId);
                venderGroupUpdateRequest.execute();
                showLoadingDialog();
            } else if (FieldType.门店面积.getValue().equals(modifyType)) {
                if (TextUtils.isEmpty(editContentEt.getText().toString())) {
                    storeArea = 0;
                } else {
                    // Integer.valueOf needs a plain integer: "120" gives 120, while "12.5" throws
                    // NumberFormatException.
                    storeArea = Integer.valueOf(editContentEt.getText().toString());
                }
                venderGroupUpdateRequest.setVenderGroupArea(storeArea);
                venderGroupUpdateRequest.setVenderGroupId(venderGroupId);
                venderGroupUpdateRequest.execute();
                showLoadingDialog();
            } else if (FieldType.销售规模.getValue().equals(modifyType)) {
                if (TextUtils.isEmpty(editContentEt.getText().toString())) {
                    saleScale = 0;
                } else {
                    // The sales scale is sent as the month order count and parsed the same way as
                    // the area.
                    saleScale = Integer.valueOf(editContentEt.getText().toString());
                }
                venderGroupUpdateRequest.setMonthOrderCount(saleScale);
                venderGroupUpdateRequest.setVenderGroupId(venderGroupId);
                venderGroupUpdateRequest.execute();
                showLoadingDialog();
            }
        }
    }
}
