/*
 * Sends the user to the next order-creation step according to the tapped entry. Phone-and-pad
 * entries open DownloadAndScanAppTestReportActivity. Notebook and manual-create entries both open
 * GoodsCategoryActivity, each with its own category_ids extra. Every handler just builds an intent
 * and starts the next activity, so this screen keeps no state.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.activity.category.GoodsCategoryActivity;
import qualador.aijihui.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 创建订单选择活动页
 */
public class CategoryChooseActivity extends BaseActivity {
    /**
     * 手动创建
     */
    @ViewInject(click = "onManualCreateBtnClicked",id = R.id.manual_create_iv_id)
    private ImageView manualCreateImg;
    /**
     * 手机Pad
     */
    @ViewInject(click = "onPhoneAndPadBtnClicked",id = R.id.phone_and_pad_iv_id)
    private ImageView mPhoneAndPadIV;
    /**
     * The image and the text of each entry name the same click method, so tapping either one
     * triggers it. The click attribute names these handlers by string, so renaming a handler means
     * changing the annotations too.
     */
    @ViewInject(click = "onPhoneAndPadBtnClicked",id = R.id.phone_and_pad_tv_id)
    private TextView mPhoneAndPadTV;
     /**
     * 笔记本
     */
    @ViewInject(click = "onNotebookBtnClicked",id = R.id.notebook_iv_id)
    private ImageView mNotebookIV;
    @ViewInject(click = "onNotebookBtnClicked",id = R.id.notebook_tv_id)
    private TextView mNotebookTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_choose);

        setTitle(getString(R.string.create_order_form__title));
        // The home button is hidden on this screen.
        setHomeButtonVisible(false);


    }

    /**
     * 手机Pad
     * @param view
     */
    public void onPhoneAndPadBtnClicked(View view) {
        Intent intent = new Intent();
        intent.setClass(CategoryChooseActivity.this,DownloadAndScanAppTestReportActivity.class);
        startActivity(intent);

    }

    /**
     * 笔记本
     * @param view
     */
    public void onNotebookBtnClicked(View view) {
        Intent intent = new Intent();
        intent.setClass(CategoryChooseActivity.this, GoodsCategoryActivity.class);
        ArrayList<Integer> categoryIds = new ArrayList<>();
        // The notebook route passes the single id 5 as category_ids.
        categoryIds.add(5);
        intent.putIntegerArrayListExtra("category_ids", categoryIds);
        startActivity(intent);
    }

    public void onManualCreateBtnClicked(View view){
        Intent intent = new Intent();
        intent.setClass(this, GoodsCategoryActivity.class);
        ArrayList<Integer> categoryIds = new ArrayList<>();
        // Manual creation passes two ids, 1 and 6, under the same category_ids key the notebook
        // route uses, so both routes share GoodsCategoryActivity's input format.
        categoryIds.add(1);
        categoryIds.add(6);
        intent.putIntegerArrayListExtra("category_ids", categoryIds);
        startActivity(intent);
    }
}
