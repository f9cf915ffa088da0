/*
 * Shows the inspection report for one order. onResume reads the order number and price from the
 * launching intent, shows the price and runs GetInspectionReportRequest, whose reply arrives in
 * onResult. On code 200 the product name, report items and images are read, and the container is
 * rebuilt with one inflated row per item. A row whose new and old value ids match is marked as
 * agreeing. Otherwise the row shows both values, a difference icon and a horizontal strip of the
 * images filed under that item's property id, and tapping one opens ShowInspectionImageActivity.
 * Any other code is shown as an error toast.
 */
package qualador.aijihui.activity.ordermanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.common.ShowInspectionImageActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.inquiry.GetInspectionReportRequest;
import qualador.aijihui.extendmodel.inquiry.InspectionImg;
import qualador.aijihui.extendmodel.inquiry.InspectionReport;
import qualador.aijihui.extendmodel.inquiry.InspectionReportItem;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ViewInspectionReportActivity extends BaseActivity implements View.OnClickListener,ConfigCallback {

    /**
     * Tag set on the request in onCreate and compared in onResult, so that replies carrying a
     * different tag are ignored.
     */
    private static final Integer requestType = 1;
    Logger log = Logger.getLogger(this.getClass());
    List<InspectionReportItem> reportItems = null;
    InspectionReport report = null;
    LinearLayout container = null;
    ScrollView scrollView = null;
    TextView priceTv = null;
    LinearLayout productLayout = null;
    TextView productNameTv = null;
    LinearLayout remarkLayout = null;
    TextView remarkTv = null;
    ImageButton homeButton = null;
    String orderNo = null;
    int inspectionPrice = 0;
    String remark = null;
    String productName = null;
    Integer productId = null;
    /**
     * Starts as an empty list and is replaced by the report's image list on each successful reply.
     * That list may be null, which the row loop checks before scanning it.
     */
    List<InspectionImg> inspectionImgs = new ArrayList<InspectionImg>();
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int messageType = msg.what;
            return false;
        }
    });


    /**
     * Receives this activity, which implements ConfigCallback and so supplies the onResult that
     * handles the request's reply.
     */
    GetInspectionReportRequest presenter = new GetInspectionReportRequest(this);

    @Override
    public void onCreate(Bundle savedInstanceStated) {
        super.onCreate(savedInstanceStated);
        setContentView(R.layout.activity_inspection_report);
        setTitle(this.getString(R.string.inspection_report));
        // Set once here, before onResume first calls execute, so every reply from this presenter
        // carries requestType.
        presenter.setTag(requestType);
        container = (LinearLayout) findViewById(R.id.container_ll_id);
        scrollView = (ScrollView) findViewById(R.id.scroll_view_id);
        homeButton = (ImageButton) findViewById(R.id.home_button_id);

        homeButton.setVisibility(View.VISIBLE);
        priceTv = (TextView) findViewById(R.id.price_btn_id);

        productLayout = (LinearLayout) findViewById(R.id.inspection_report_product_layout);
        productNameTv = (TextView)findViewById(R.id.inspection_report_value_tv_id);
        remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);
        remarkTv = (TextView)findViewById(R.id.inspection_remark_value_tv_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Extras are read on every resume, not only on creation, and the report is fetched again
        // each time. When inspection_price is absent, getIntExtra gives 0 and the label reads 质检价格
        // ￥0.
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("order_no");
            inspectionPrice = intent.getIntExtra("inspection_price", 0);
        }
        priceTv.setText("质检价格 ￥" + inspectionPrice);
        presenter.setTradeNo(orderNo);
        presenter.execute();
    }

    @Override
    public void onResult(BaseRequest baseRequest) {

        dismissLoadingDialog();
        if (baseRequest.getTag() != requestType) return;

        if (baseRequest.getCode() == 200) {
            GetInspectionReportRequest inspectionPresenter = (GetInspectionReportRequest) baseRequest;
            // Earlier rows are cleared first, because each resume fetches the report again and
            // would otherwise append a second copy of every item.
            container.removeAllViews();

            report = inspectionPresenter.getReport();
            reportItems = report.getReportItems();
            productName = report.getProductName();
            productId = report.getProductId();


            inspectionImgs = inspectionPresenter.getReport().getInspectionImgs();

            // A null product name hides the whole product section instead of showing it empty.
            if (productName != null) {
                productLayout.setVisibility(View.VISIBLE);
                productNameTv.setText(productName);
            }else{
                productLayout.setVisibility(View.GONE);
            }

            if (remark != null) {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkTv.setText(remark);
            }else{
                remarkLayout.setVisibility(View.GONE);
            }


            for (InspectionReportItem item : reportItems) {
                // Each report item gets its own freshly inflated row, which is filled from the
                // item and appended to container at full width and wrapped height.
                LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.inspection_report_item_layout, null);
                if (layout != null) {

                    TextView propertyNameTv = (TextView) layout.findViewById(R.id.property_name_tv_id);
                    TextView propertyValueTv = (TextView) layout.findViewById(R.id.property_value_tv_id);
                    ImageView checkIv = (ImageView) layout.findViewById(R.id.property_value_iv_id);
                    LinearLayout recheckLayout = (LinearLayout) layout.findViewById(R.id.recheck_layout_id);
                    TextView recheckTxt = (TextView) layout.findViewById(R.id.recheck_txt_id);
                    HorizontalListView imageListView = (HorizontalListView) layout.findViewById(R.id.image_list_view_id);

                    propertyNameTv.setText(item.getPropertyName());


                    layout.setEnabled(true);
                    layout.setOnClickListener(this);
                    // The item id is stored as the tag on both the row and its value text, and
                    // both use this activity as click listener, so a click reaching onClick
                    // carries the item id in the view's tag.
                    layout.setTag(item.getId());

                    // Equal new and old value ids mean inspection confirmed the listed value, so
                    // only the old value and the agree icon are shown. Otherwise the old value,
                    // the rechecked new value and the difference icon are all shown.
                    if (item.getNewValueId().equals(item.getOldValueId())) {
                        propertyValueTv.setText(item.getOldValueName());
                        checkIv.setBackgroundResource(R.mipmap.agree3x);
                        recheckLayout.setVisibility(View.GONE);
                        imageListView.setVisibility(View.GONE);
                    } else {
                        recheckLayout.setVisibility(View.VISIBLE);
                        propertyValueTv.setText(item.getOldValueName());
                        recheckTxt.setText(item.getNewValueName());
                        checkIv.setBackgroundResource(R.mipmap.difference3x);

                        // Declared final so the click listener below can read it. Images are
                        // matched to this row by property id. For example, with images for
                        // property ids 5, 5 and 7 and an item of property id 5, two URLs are
                        // collected and the strip is shown; zero matches hide the strip.
                        final List<String> imageUrls = new ArrayList<String>();
                        if(inspectionImgs != null && inspectionImgs.size() > 0 ){
                            for(InspectionImg img : inspectionImgs){
                                if(img.getPropertyId().equals(item.getPropertyId())){
                                    imageUrls.add(img.getInspectionImgSeed());
                                }
                            }
                        }

                        if(imageUrls.size() > 0){
                            imageListView.setVisibility(View.VISIBLE);
                        }else{
                            imageListView.setVisibility(View.GONE);
                        }

                        // The anonymous subclass's a method is given a holder and one URL string.
                        // It loads that URL into the holder's inspection_img_id view through
                        // imageLoader with displayImageOptions.
                        com.i.a.a.a.a_2<String> adapter = new com.i.a.a.a.a_2<String>(BaseApplication.getContext(), R.layout.list_item_image_layout, imageUrls) {
                            @Override
                            public void a(com.i.a.a.a_2 viewHolder, String imagePath) {
                                ImageView inspectionImg = (ImageView) viewHolder.a().findViewById(R.id.inspection_img_id);
                                imageLoader.displayImage(imagePath, inspectionImg, displayImageOptions, null, null);
                            }
                        };
                        imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                // The tapped position i indexes imageUrls, the same list given to
                                // the adapter. That URL is passed to ShowInspectionImageActivity
                                // as the img_url extra.
                                if(imageUrls != null && imageUrls.size()>0){
                                    String imgUrl = imageUrls.get(i);
                                    Intent intent = new Intent(ViewInspectionReportActivity.this, ShowInspectionImageActivity.class);
                                    intent.putExtra("img_url", imgUrl);
                                    startActivity(intent);
                                }

                            }
                        });
                        imageListView.setAdapter(adapter);
                    }

                    propertyValueTv.setTag(item.getId());
                    propertyValueTv.setOnClickListener(this);
                    container.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 0));

                }
            }

            scrollView.post(new Runnable() {
                @Override
                public void run() {
                }
            });

        } else {
            // A non-200 reply leaves the rows from any earlier load in place and only reports the
            // code and message.
            ToastUtil.showErrorToast(this, baseRequest.getCode(), baseRequest.getErrorMessage());
        }
    }


    @Override
    public void onClick(View view) {


    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog that is still showing before the activity is destroyed.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
