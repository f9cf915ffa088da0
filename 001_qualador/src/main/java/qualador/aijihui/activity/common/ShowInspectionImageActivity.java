/*
 * Shows one inspection image full size, loading the "img_url" extra with the imageLoader and
 * displayImageOptions inherited from BaseActivity.
 */
package qualador.aijihui.activity.common;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;

import android.os.Bundle;
import android.widget.ImageView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 查看验机图片大图，图片地址由"img_url"传入
 */
public class ShowInspectionImageActivity extends BaseActivity {

    @ViewInject(id = R.id.inspection_img_id)
    ImageView inspectionImg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_inspection_image);
        setTitle("验机图片");
        setHomeButtonVisible(false);
        // A missing extra passes a null URL; the two trailing nulls mean no listeners are set, so
        // load results are not reported here.
        imageLoader.displayImage(getIntent().getStringExtra("img_url"), inspectionImg, displayImageOptions, null, null);
    }
}
