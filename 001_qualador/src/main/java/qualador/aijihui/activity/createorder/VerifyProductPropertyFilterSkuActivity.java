/*
 * Drives a screen where the user picks condition values for one order item, gets an inquiry price
 * and goes on to order creation. onCreate reads the cart and item from the intent extras and
 * starts a SKU request. onSkusLoaded maps each SKU id to its value ids and then always requests
 * the property list, from which onPropertiesLoaded builds one row of value buttons per property.
 * onClick records each pick, greys out SKU values that no SKU allows with the current picks,
 * updates the progress bar and resets updatePriceButton through setButtonStatus.
 * onPrimaryButtonClick sends the inquiry or submit request according to buttonStatus, and onResult
 * dispatches each reply by the presenter's tag, ending in goToCreateOrder after a passing submit
 * check.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.category.GoodsCategoryActivity;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.ChannelType;
import qualador.aijihui.dialog.TipDialog;
import qualador.aijihui.extendmodel.common.Manufacturer;
import qualador.aijihui.extendmodel.inquiry.AjhInquiry;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.inquiry.AjhInquiryProductRequest;
import qualador.aijihui.model.OrderCarItem;
import qualador.aijihui.model.OrderItem;
import qualador.aijihui.request3.RecycleTradeCreateRequest;
import qualador.aijihui.trade.request.RefuseRecycleCheckRequest;
import qualador.aijihui.ui.MyProgress;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.bluetooth.BluetoothClass;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.request.SkuRequest;
import com.qualador.ajhlib.request.TradePropertyRequest;
import com.qualador.ajhlib.model.ProductProperty;
import com.qualador.ajhlib.model.ProductPropertyDetailItem;
import com.qualador.ajhlib.model.ProductPropertyDetailItemComparator;
import com.qualador.ajhlib.model.SKU;
import com.qualador.ajhlib.util.AppUtils;
import com.f.a.a_2;
import com.f.a.k;
import com.f.a.a.c_2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.piwik.sdk.e_2;
import org.piwik.sdk.g_2;

public class VerifyProductPropertyFilterSkuActivity extends BaseActivity
        implements View.OnClickListener, ConfigCallback
{
    /**
     * Tags set on the presenters in onCreate; onResult compares presenter.getTag() against these
     * with equals to decide which handler runs, so each presenter needs a distinct tag.
     */
    private static final Integer MSG_INQUIRY = 1;
    private static final Integer MSG_PROPERTIES = 2;
    private static final Integer MSG_CANCEL = 3;
    private static final Integer MSG_SKUS = 4;
    private static final Integer MSG_PRICE_CHECK = 5;
    private static final Integer MSG_SUBMIT = 6;

    /**
     * Holds this activity from onCreate until onDestroy sets it back to null.
     */
    private static VerifyProductPropertyFilterSkuActivity instance = null;
    private Logger logger10 = Logger.getLogger(getClass());
    /**
     * Cart passed in the "order_car_item" extra; orderItem is the entry in it whose id matches
     * orderItemId, and moveToNextBatchItem later swaps both orderItem and orderItemId to another
     * trade of the same cart.
     */
    private OrderCarItem orderCarItem = null;
    private OrderItem orderItem = null;
    private boolean isBatchVerify = false;
    private int orderItemId = -1;
    private MyProgress progressBar;

    /**
     * Shared by refreshItemViews and moveToNextBatchItem to build the "name(position/count)" title
     * in batch mode; the cancel branch of onResult compares them to decide whether the last batch
     * item was reached.
     */
    private int tradeCount;
    private int tradePosition;

    List<ProductProperty> productPropertyList = null;
    /**
     * Checked by isPropertyListed; while it is null, isPropertyListed returns false.
     */
    List<Integer> skuPropertyIds = null;
    LinkedHashMap<String, String> propertyValueMap = null;

    List<SKU> skuList = null;
    /**
     * SKU id mapped to the value ids parsed from that SKU's semicolon-separated string in
     * onSkusLoaded; onClick uses it to find which value ids stay compatible with the current SKU
     * picks.
     */
    Map<Integer, List<Integer>> skuValueMap = new HashMap<>();

    /**
     * Every value button of a SKU property, collected in onPropertiesLoaded so onClick can
     * re-enable or grey them all after each SKU pick.
     */
    List<TextView> skuTextViews = new ArrayList<>();

    /**
     * Property id mapped to "propertyId_valueId" of the latest SKU value picked for it; putting
     * the same property id again replaces the earlier pick, so at most one value per SKU property
     * is kept.
     */
    private Map<Integer, String> selectedPairs = new LinkedHashMap<>();

    private TextView goodPriceText = null;
    private Button updatePriceButton = null;
    private ImageButton cancelOrderButton = null;
    private TextView remarkText = null;
    private EditText remarkEditText;
    private EditText serialNoEditText;
    private LinearLayout propertyContainer = null;
    private LinearLayout verifyContainer = null;
    private FrameLayout buttonContainerFrame = null;
    private RelativeLayout buttonContainerLayout = null;
    private ScrollView scrollView = null;
    /**
     * Snapshot of each property's selected value ids, taken when the properties load and again
     * after a successful inquiry; onPropertySelectionChanged compares against it, and its size is
     * the denominator of the progress fraction in onClick.
     */
    private SparseArray<List<Integer>> selectedValuesByProperty = null;
    /**
     * Property id mapped to the value id picked for it, filled by auto-selection in
     * onPropertiesLoaded and by every click; its size compared with selectedValuesByProperty
     * decides whether all properties count as answered.
     */
    private SparseArray<Integer> selectedValueIdByProperty = new SparseArray<>();
    /**
     * Keyed "propertyName_propertyId" with value "valueText_propertyId"; when the clicked value is
     * not found among the property's values the text part is empty, giving "_propertyId".
     */
    private Map<String, String> selectedValueNameMap = new LinkedHashMap<>();
    private String productName, inquiryKey = null;
    private TextView needPropertyTip = null;
    private TextView inquiryPriceTip = null;
    /**
     * True only when the cart id from the extras equals OrderCarItem.FAKE_ORDER_CAR_ID; it picks
     * the free-inquiry button text and decides whether the need-property tip may be shown.
     */
    boolean isFreeInquiry = false;
    private BluetoothClass.Device deviceInfo = null;
    private boolean hasPendingAction = false;
    private FrameLayout tipLayout = null;
    private String fromSource = null;
    private String productId= null;
    private int screenWidth = 0;
    /**
     * Kept so showImeiDialog can call a() on the built dialog after construction.
     */
    private a_2 dialog;
    private int orderCarInfoId = 0;
    private int scrollOffset = 0;


    private TextView verifyButton = null;
    /**
     * Read from the "issue_type" extra with default 0; the values 1, 2 and 3 make
     * onPropertiesLoaded pick one matching value per property and lock that property's buttons,
     * while any other value picks nothing.
     */
    private int issueType = 0;

    //this button's status
    private enum ButtonStatus{
        /**
         * NONE is only the starting value; setButtonStatus has no branch for it, so passing it
         * changes neither text nor stored status and only the item-status check at the end of
         * setButtonStatus applies.
         */
        BUTTON_STATUS_NONE,
        BUTTON_STATUS_INQUERY,
        BUTTON_STATUS_INQUERY_DISABLE,
        BUTTON_STATUS_RECHECK,
        BUTTON_STATUS_RECHECK_DISABLE,
        BUTTON_STATUS_REVERIFY,
        BUTTON_STATUS_REVERIFY_DISABLE,
        BUTTON_STATUS_SUBMIT_NEW_ODER,
    }

    /**
     * Read by onPrimaryButtonClick to choose the action; only INQUERY and SUBMIT_NEW_ODER lead to
     * a request there, the other states make a click do nothing.
     */
    ButtonStatus buttonStatus = ButtonStatus.BUTTON_STATUS_NONE;

    AjhInquiryProductRequest inquiryPresenter = new AjhInquiryProductRequest(this);
    TradePropertyRequest propertyPresenter = new TradePropertyRequest(this);
    RecycleTradeCreateRequest priceCheckPresenter = new RecycleTradeCreateRequest(this);
    SkuRequest skuPresenter = new SkuRequest(this);

    /**
     * Its success reply is read through getResult() in onResult: false shows a blocking tip
     * dialog, true opens the order creation screen.
     */
    RefuseRecycleCheckRequest submitPresenter = new RefuseRecycleCheckRequest(this);

    /**
     * Set from the inquiry reply; goToCreateOrder passes it on as the "ajhInquiry" extra, and its
     * key is copied into inquiryKey.
     */
    private AjhInquiry ajhInquiry = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_product_property_new);
        instance = this;
        setTitle(getString(R.string.verify_good));
        verifyButton = (TextView)findViewById(R.id.app_property_verify_btn_id);
        verifyButton.setOnClickListener(this);
        // Starts disabled, and onPropertiesLoaded disables it again and hides its container after
        // building the property rows.
        verifyButton.setEnabled(false);

        Button cancelSubmitBtn = (Button) findViewById(R.id.cancel_submit_btn_id);
        cancelSubmitBtn.setOnClickListener(this);

        verifyContainer = (LinearLayout) findViewById(R.id.app_verify_container);
        verifyContainer.setVisibility(View.GONE);

        buttonContainerFrame = (FrameLayout)findViewById(R.id.button_container_frame_layout_id);
        buttonContainerFrame.setVisibility(View.VISIBLE);


        tipLayout = (FrameLayout) findViewById(R.id.tip_framelayut);
        tipLayout.setVisibility(View.GONE);
        buttonContainerLayout = (RelativeLayout) findViewById(R.id.button_container_layout);
        // Result 0 stays in place unless a successful cancel reply later sets result 1.
        setResult(0, null);

        inquiryPriceTip = (TextView) findViewById(R.id.inquiry_price_tip_id);
        // Tagging each presenter before any request runs is what lets onResult tell the replies
        // apart.
        inquiryPresenter.setTag(MSG_INQUIRY);
        propertyPresenter.setTag(MSG_PROPERTIES);
        priceCheckPresenter.setTag(MSG_PRICE_CHECK);
        skuPresenter.setTag(MSG_SKUS);
        submitPresenter.setTag(MSG_SUBMIT);

        progressBar = (MyProgress) findViewById(R.id.progressbar);
        // Determinate progress starting at 0; onClick raises it through progressHandler as
        // properties get answered.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);

        propertyContainer = (LinearLayout)findViewById(R.id.container_ll_id);
        goodPriceText = (TextView)findViewById(R.id.good_price_tv_id);
        updatePriceButton = (Button)findViewById(R.id.update_price_btn_id);
        updatePriceButton.setOnClickListener(this);
        updatePriceButton.setEnabled(false);
        needPropertyTip = (TextView)findViewById(R.id.need_property_tip_id);
        remarkText = (TextView)findViewById(R.id.order_item_remark_et_id);
        remarkText.setOnClickListener(this);
        remarkEditText = (EditText) findViewById(R.id.remark_et_id);
        serialNoEditText = (EditText) findViewById(R.id.serial_no_et_id);
        // Serial number and remark start read-only; refreshItemViews later passes true or false to
        // ToastUtil.setEditEnabled for them depending on the item's status.
        serialNoEditText.setFocusable(false);
        serialNoEditText.setFocusableInTouchMode(false);

        remarkEditText.setFocusable(false);
        remarkEditText.setFocusableInTouchMode(false);

        scrollView = (ScrollView)findViewById(R.id.scroll_view_id);

        ImageButton previewButton = (ImageButton)findViewById(R.id.cancel_order_btn_id);
        previewButton.setOnClickListener(this);
        cancelOrderButton = previewButton;

        Intent callerIntent = getIntent();
        if(callerIntent != null)
        {
            fromSource = callerIntent.getStringExtra("FROM");

            Bundle data = callerIntent.getExtras();
            if(data != null )
            {
                // A missing "order_car_info_id" yields 0 from Bundle.getInt, which then decides
                // isFreeInquiry below.
                orderCarInfoId = data.getInt("order_car_info_id");
                data.getInt("order_type");
                orderItemId = data.getInt("id_order");
                isBatchVerify = data.getBoolean("is_batch_verify");
                productId = data.getString("product_id");
                productName = data.getString("product_name");
                data.getString("remote_uuid");
                orderCarItem = (OrderCarItem)data.getSerializable("order_car_item");

                // Defaults to 0, meaning no value is auto-selected.
                issueType = data.getInt("issue_type", 0);

                setTitle(productName);
            }
        }
        // Decided after the cart block above has already run; refreshItemViews and
        // loadSkusForItem, called in that block, do not read isFreeInquiry.
        if(orderCarInfoId == OrderCarItem.FAKE_ORDER_CAR_ID)
        {
            isFreeInquiry = true;
        }
        else
        {
            isFreeInquiry = false;
        }

        if(orderCarItem != null)
        {
            // May return null when no trade matches orderItemId; then no request is started and
            // the property area stays empty.
            orderItem = orderCarItem.getOrderItemById(orderItemId);
            refreshItemViews();
            if(orderItem != null)
            {
                // Starts the SKU → properties chain: the SKU reply's handler always requests
                // properties next, so one loading dialog covers both calls.
                loadSkusForItem(orderItem);
                if (orderItem.getImeiStr() != null) {
                    serialNoEditText.setText(orderItem.getImeiStr());
                } else {
                    serialNoEditText.setText("");
                }
                if (orderItem.getRemark() != null) {
                    remarkEditText.setText(orderItem.getRemark());
                } else {
                    remarkEditText.setText("");
                }

            }
        }

        // Free inquiry shows the top progress bar and tip and hides the verify block; the cart
        // flow shows the cancel button and verify block instead.
        if(isFreeInquiry)
        {
            previewButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            verifyContainer.setVisibility(View.GONE);
        }
        else
        {
            previewButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            verifyContainer.setVisibility(View.VISIBLE);
        }

        // Full screen width in pixels, used in onPropertiesLoaded to size value buttons two per
        // row.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
    }
    /**
     * Request id depends on the cart type: a new temporary cart sends the item's product id, any
     * other cart sends the item's own id; orderCarItem must be non-null here.
     */
    private void loadPropertiesForItem(OrderItem item)
    {
        if(orderCarItem.isNewTemp())
        {
            propertyPresenter.setProductId(item.getIdProduct());
        }
        else
        {
            propertyPresenter.setProductId(item.getId());
        }
        propertyPresenter.execute();
    }

    /**
     * Shows the loading dialog that onPropertiesLoaded, or onSkusLoaded on failure, later
     * dismisses.
     */
    private void loadSkusForItem(OrderItem item) {
        skuPresenter.setProductId(item.getIdProduct());
        skuPresenter.execute();
        showLoadingDialog();
    }


    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not stay attached to a finishing
        // window.
        dismissLoadingDialog();
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    /**
     * Only acts in batch mode: walks the cart's trades, skipping status 131072, and once the
     * current item has been passed it makes the next trade whose status is neither 16 nor 131072
     * the current one, clears serial and remark, and reloads its properties. refreshItemViews runs
     * inside the loop and recomputes tradeCount and tradePosition with its own filter before the
     * break, so when a new item is picked the title below uses those values. If no later trade
     * qualifies, orderItem is unchanged.
     */
    private void moveToNextBatchItem()
    {
        if(isBatchVerify)
        {
            java.util.List<OrderItem> items = orderCarItem.getTrades();
            int index = 0;
            tradeCount = 0;
            for(OrderItem item : items)
            {
                // Trades with status 131072 are neither counted nor eligible as the next item.
                if(item.getStatus().intValue() != 131072)
                {
                    tradeCount++;
                    if( index == 1 && (item.getStatus().intValue() != 16 &&
                            item.getStatus().intValue() != 131072))
                    {
                        remarkEditText.setText("");
                        serialNoEditText.setText("");
                        orderItem = item;
                        orderItemId = item.getId();
                        refreshItemViews();
                        loadPropertiesForItem(item);
                        break;
                    }
                    // Marks that the current item was reached; the flag takes effect from the
                    // following trade on, so the current item itself is never re-picked.
                    if(item.getId() == orderItem.getId())
                    {
                        tradePosition = tradeCount;
                        index = 1;
                    }
                }
            }
            if(tradeCount >=1) {
                setTitle(orderItem.getName() + "(" +tradePosition  + "/" + tradeCount  + ")");
            }
        }
    }

    /**
     * Appends an HTML img tag whose src is the given path and re-renders the whole text through
     * Html.fromHtml, so the existing text is parsed as HTML too; imageGetter is asked for the
     * drawable of that src.
     */
    private void appendImageToText(TextView textView, String path)
    {
        if(textView != null)
        {
            StringBuilder builder = new StringBuilder(textView.getText().toString());
            builder.append(" <img src='").append(path).append("'/>");
            textView.setText(Html.fromHtml(builder.toString(), imageGetter, null));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    /**
     * Refreshes title, price, remark and control state for orderItem. Controls stay active only
     * for item status 8, 16 or 2; any other status hides both button containers and disables the
     * price and cancel buttons. In batch mode the title gets a position suffix, for example
     * statuses [8, 16, 2 current, 131072] count as 1, skipped, 2, skipped, giving "name(2/2)".
     */
    private void refreshItemViews()
    {
        if(orderItem != null)
        {
            setTitle(orderItem.getName());
            // For a new temporary cart the cancel button is hidden, and when the stored
            // "new_order_mode" is 1 (default 2) the serial and remark rows are hidden as well.
            if(orderCarItem.isNewTemp()) {
                cancelOrderButton.setVisibility(View.GONE);
                int mode = AppConstants.getInt("new_order_mode", 2);
                if (mode == 1) {
                    LinearLayout imeiLL = (LinearLayout) findViewById(R.id.serial_no_ll);
                    if (imeiLL != null) {
                        imeiLL.setVisibility(View.GONE);
                    }
                    LinearLayout remarkLL = (LinearLayout) findViewById(R.id.remark_ll);
                    if (remarkLL != null) {
                        remarkLL.setVisibility(View.GONE);
                    }
                }
            }
            if(orderItem.getProductAmount() != null)
            {
                // Concatenation with "" turns the amount into its decimal text; goToCreateOrder
                // later parses this text back with Integer.parseInt.
                goodPriceText.setText("" + orderItem.getProductAmount());
            }
            else
            {
                goodPriceText.setText("");
            }

            ToastUtil.setTextOrEmpty(remarkText, orderItem.getRemark());
            final String imagePath = "remark";
            appendImageToText(remarkText, imagePath);
            // Same status set as the final check in setButtonStatus; changing one without the
            // other would let the button state and the containers disagree.
            if(!orderItem.getStatus().equals(8)
                    && !orderItem.getStatus().equals(16) &&
                    !orderItem.getStatus().equals(2))
            {
                buttonContainerFrame.setVisibility(View.GONE);
                buttonContainerLayout.setVisibility(View.GONE);
                updatePriceButton.setEnabled(false);
                cancelOrderButton.setEnabled(false);
                ToastUtil.setEditEnabled(serialNoEditText, true);
                ToastUtil.setEditEnabled(remarkEditText, true);
            }
            else
            {
                buttonContainerLayout.setVisibility(View.VISIBLE);
                buttonContainerFrame.setVisibility(View.VISIBLE);
                updatePriceButton.setEnabled(true);
                cancelOrderButton.setEnabled(true);
                ToastUtil.setEditEnabled(serialNoEditText, false);
                ToastUtil.setEditEnabled(remarkEditText, false);
            }

            if(isBatchVerify)
            {
                java.util.List<OrderItem> items = orderCarItem.getTrades();
                tradeCount = 0;
                for(OrderItem item : items)
                {
                    if(item.getStatus().intValue() != 131072 &&
                            item.getStatus().intValue() != 16)
                    {
                        tradeCount++;
                    }
                    // tradePosition takes the count reached at the current item, so a current item
                    // that is itself excluded gets the position of the last counted item before
                    // it.
                    if(item.getId() == orderItem.getId())
                    {
                        tradePosition = tradeCount;
                    }
                }
                if(tradeCount >=1) {
                    setTitle(orderItem.getName() + "(" +tradePosition  + "/" + tradeCount  + ")");
                }

            }
        }
    }
    /**
     * A property counts as required when it has price values and neither its productProperty nor
     * its showtype is 2; if any required one has no selected value the button becomes the disabled
     * inquiry state, else INQUERY for a new temporary cart or REVERIFY otherwise.
     * productPropertyList must already be loaded, since it is iterated without a null check.
     */
    private void updateButtonStateFromProperties() {
            boolean allTypeNotEmpty = true;
            if (orderItem != null) {
                for (ProductProperty property : productPropertyList) {
                    if (property.getPricePropertyValues() != null
                            && property.getPricePropertyValues().size() > 0 &&
                            property.getProductProperty() != 2 && property.getShowtype() != 2) {
                        List<Integer> selected =  property.getSelectedPropertyValues();
                        if(selected == null || selected.size() <= 0) {
                            allTypeNotEmpty = false;
                        }
                    }
                }

                if (!allTypeNotEmpty) {
                    if(isFreeInquiry)
                    {
                        needPropertyTip.setVisibility(View.VISIBLE);
                        tipLayout.setVisibility(View.VISIBLE);
                    }
                    setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY_DISABLE);
                } else {
                    needPropertyTip.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.GONE);
                    if (orderCarItem.isNewTemp()) {
                        setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY);
                    } else {
                        setButtonStatus(ButtonStatus.BUTTON_STATUS_REVERIFY);
                    }
                }
            }
    }

    /**
     * Concatenates the selected value ids of properties whose productProperty is 1, in list order
     * and comma-separated, for example selections [4, 9] and [12] give "4,9,12"; no matching
     * selections give "". This string feeds both the inquiry and the submit request.
     */
    private String joinSelectedValueIds(List<ProductProperty> properties)
    {
        StringBuilder builder = new StringBuilder();

        if(properties != null)
        {
            boolean isFirst = true;
            for(ProductProperty property: properties)
            {
                if(property.getProductProperty() == 1)
                {
                    for(Integer id: property.getSelectedPropertyValues())
                    {
                        if(!isFirst)
                        {
                            builder.append(",");
                        }
                        else
                        {
                            isFirst = false;
                        }
                        builder.append(id.toString());
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Same required-property rule as updateButtonStateFromProperties: returns false at the first
     * required property without a selection, and also when the property list or cart is null; only
     * then does the inquiry request get sent.
     */
    private boolean isPropertySelectionComplete()
    {
        boolean isCompleted = false;

        if(productPropertyList != null)
        {
            if(orderCarItem != null)
            {
                for(ProductProperty property : productPropertyList)
                {
                    if(property.getProductProperty() != 2)
                    {
                        List<Integer> ids = property.getSelectedPropertyValues();
                        List<ProductPropertyDetailItem> items = property.getPricePropertyValues();
                        if(ids == null || (ids != null && ids.size() == 0))
                        {
                            if (items != null && items.size() > 0 && property.getShowtype() != 2)
                            {
                                return false;
                            }
                        }
                    }
                }
                isCompleted = true;
            }
        }

        return isCompleted;
    }

    /**
     * Maps a state to the button's text and enabled flag and stores it in buttonStatus. The
     * disabled inquiry state is stored as INQUERY, so only the enabled flag tells the two apart.
     * The final check disables the button for any item status other than 8, 16 or 2, whatever
     * state was asked for.
     */
    private void setButtonStatus(ButtonStatus status)
    {
        if(status == ButtonStatus.BUTTON_STATUS_INQUERY)
        {
            buttonStatus = ButtonStatus.BUTTON_STATUS_INQUERY;
            if(isFreeInquiry)
            {
                updatePriceButton.setText(getString(R.string.free_inquiry));
            }
            else
            {
                updatePriceButton.setText(getString(R.string.update_price));
            }
            updatePriceButton.setEnabled(true);
        }
        else if(status == ButtonStatus.BUTTON_STATUS_INQUERY_DISABLE)
        {
            buttonStatus = ButtonStatus.BUTTON_STATUS_INQUERY;
            if(isFreeInquiry)
            {
                updatePriceButton.setText(getString(R.string.free_inquiry));
            }
            else
            {
                updatePriceButton.setText(getString(R.string.update_price));
            }
            updatePriceButton.setEnabled(false);
        }
        else if(status == ButtonStatus.BUTTON_STATUS_RECHECK)
        {
            buttonStatus = ButtonStatus.BUTTON_STATUS_RECHECK;
            updatePriceButton.setText(getString(R.string.confirm_verify_good));
            updatePriceButton.setEnabled(true);
        }
        else if(status == ButtonStatus.BUTTON_STATUS_RECHECK_DISABLE)
        {
            buttonStatus = ButtonStatus.BUTTON_STATUS_RECHECK_DISABLE;
            updatePriceButton.setText(getString(R.string.confirm_verify_good));
            updatePriceButton.setEnabled(false);
        }
        else if(status == ButtonStatus.BUTTON_STATUS_REVERIFY)
        {
            buttonStatus = ButtonStatus.BUTTON_STATUS_REVERIFY;
            updatePriceButton.setText(getString(R.string.reverify_product));
            updatePriceButton.setEnabled(true);
        }
        else if(status == ButtonStatus.BUTTON_STATUS_REVERIFY_DISABLE)
        {
            buttonStatus = ButtonStatus.BUTTON_STATUS_REVERIFY_DISABLE;
            updatePriceButton.setText(getString(R.string.reverify_product));
            updatePriceButton.setEnabled(false);
        }else if(status == ButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER){
            buttonStatus = ButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER;
            updatePriceButton.setText(getString(R.string.submit_new_order));
            updatePriceButton.setEnabled(true);
        }

        if(orderItem != null && !orderItem.getStatus().equals(8)
                && !orderItem.getStatus().equals(16) &&
                !orderItem.getStatus().equals(2))
        {
            updatePriceButton.setEnabled(false);
        }
    }

    /**
     * Compares the property's current selection with the snapshot in selectedValuesByProperty; any
     * difference re-enables the button as INQUERY so a changed selection can be re-priced. Called
     * last in onClick, so when it fires it sets the final button state.
     */
    private void onPropertySelectionChanged(ProductProperty property)
    {
        if(property != null)
        {
            List<Integer> selectedValues = property.getSelectedPropertyValues();
            if(!ToastUtil.isSameElements(selectedValuesByProperty.get(property.getId()), selectedValues))
            {
                setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY);
            }
        }
    }

    /**
     * Rebuilds the snapshot from copies of each property's selected ids, so later edits to the
     * property lists do not change it; each property's selected list is read with addAll and so is
     * expected to be non-null.
     */
    public void cacheSelectedValues(List<ProductProperty> properties)
    {
        selectedValuesByProperty = new SparseArray<>();
        for(ProductProperty property: properties)
        {
            List<Integer> values = new ArrayList<>();
            values.addAll(property.getSelectedPropertyValues());
            selectedValuesByProperty.put(property.getId(), values);
        }
    }

    /**
     * Builds the same snapshot as cacheSelectedValues; the vendor, charger and manufacturer
     * arguments are not read.
     */
    public void cacheSelectedValuesWithVendor(
            List<ProductProperty> properties,
            String venderCode,
            String chargerCode,
            Manufacturer manufacturer)
    {
        selectedValuesByProperty = new SparseArray<>();
        for(ProductProperty property: properties)
        {
            List<Integer> values = new ArrayList<>();
            values.addAll(property.getSelectedPropertyValues());
            selectedValuesByProperty.put(property.getId(), values);
        }
    }

    /**
     * Linear search of skuPropertyIds for the property's id; a null list counts as not listed.
     */
    private boolean isPropertyListed(ProductProperty property)
    {
        boolean result = false;
        if(skuPropertyIds != null)
        {
            for(Integer id : skuPropertyIds)
            {
                if(id.equals(property.getId()))
                {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    // getting currently default selected Property value
    private void onPropertiesLoaded(TradePropertyRequest presenter)
    {
        // Dismisses the loading dialog opened by loadSkusForItem, since the properties request
        // runs right after the SKU reply.
        dismissLoadingDialog();
        if (presenter.isSuccess()) {
            propertyContainer.removeAllViews();
            productPropertyList = presenter.getPropertyList();
            propertyValueMap = presenter.getPropertyMap();
            // The snapshot is taken before auto-selection below, so properties locked by issueType
            // differ from it.
            cacheSelectedValuesWithVendor(productPropertyList, "", "", null);
            int startIndex = 0;
            for (ProductProperty property : productPropertyList) {
                // Incremented before the empty checks, so numbering counts skipped properties too:
                // properties [A without values, B] show B as "2、B".
                startIndex++;
                if (property.getPricePropertyValues() != null) {
                    if (property.getPricePropertyValues().size() == 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                List<Integer> selectedValueIds = property.getSelectedPropertyValues();
                // Each property row carries its property id as tag; every value button inside gets
                // the tag "propertyId_valueId_isSku", for example "12_305_true", which onClick
                // splits on "_" to recover all three parts.
                LinearLayout itemLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.product_property_item_layout_new, null);
                if (itemLayout != null) {
                    itemLayout.setTag(property.getId());

                    TextView propertyText = (TextView) itemLayout.findViewById(R.id.property_name_tv_id);
                    GridLayout buttonContainer = (GridLayout) itemLayout.findViewById(R.id.gridlayout_id);
                    propertyText.setText(startIndex + "、" + property.getName());
                    propertyText.setFocusable(true);
                    propertyText.setFocusableInTouchMode(true);
                    propertyText.requestFocus();
                    propertyText.setTag("propertyNameTv_" + property.getId());

                    List<ProductPropertyDetailItem> items = property.getPricePropertyValues();
                    if (items != null && items.size() > 0) {
                        // Values are sorted in place with the library comparator, so both the
                        // button order and the search below follow that order.
                        Collections.sort(items, new ProductPropertyDetailItemComparator());
                        boolean isEnabled = true;
                        // auto select the value matching the issue type; the values are then locked
                        for (ProductPropertyDetailItem item : items) {

                            // For issueType 1, 2 or 3 the first value whose text contains the
                            // marker for that type becomes the property's only selection and is
                            // recorded in selectedValueIdByProperty; isEnabled then turns false,
                            // so every button of this property is created disabled and the pick
                            // cannot be changed. Properties without a matching value keep their
                            // buttons enabled.
                            if (item.getValue() == null) continue;

                            if (issueType == 2) {
                                if (item.getValue().contains("无法正常开机")) {
                                    isEnabled = false;
                                    selectedValueIds = new ArrayList<>();
                                    selectedValueIds.add(item.getId());
                                    property.setSelectedPropertyValues(selectedValueIds);
                                    selectedValueIdByProperty.put(property.getId(), item.getId());
                                    break;
                                } else {
                                    continue;
                                }
                            }
                            if (issueType == 1) {
                                if (item.getValue().contains("触摸功能不正常")) {
                                    isEnabled = false;
                                    selectedValueIds = new ArrayList<>();
                                    selectedValueIds.add(item.getId());
                                    property.setSelectedPropertyValues(selectedValueIds);
                                    selectedValueIdByProperty.put(property.getId(), item.getId());
                                    break;
                                } else {
                                    continue;
                                }
                            }

                            if (issueType == 3) {
                                if (item.getValue().contains("屏幕无法显示")) {
                                    isEnabled = false;
                                    selectedValueIds = new ArrayList<>();
                                    selectedValueIds.add(item.getId());
                                    property.setSelectedPropertyValues(selectedValueIds);
                                    selectedValueIdByProperty.put(property.getId(), item.getId());
                                    break;
                                } else {
                                    continue;
                                }
                            }


                        }
                        // One button per value; values with null text get a view but it is not
                        // added to the grid.
                        for (ProductPropertyDetailItem item : items) {

                            TextView detailText = (TextView) LayoutInflater.from(this).inflate(R.layout.product_property_detail_item, null, false);
                            //拼接处理--分割（）
                            if (item.getValue() != null) {
                                // Drops the bracketed part of a value, using the full-width or
                                // ASCII form: "Black(new)Edition" finds "(" at 5 and ")" at 9,
                                // giving "Black" plus "Edition", shown as "Black Edition".
                                if (item.getValue().contains("（") || item.getValue().contains("）")
                                        || item.getValue().contains("(") || item.getValue().contains(")")   ) {
                                    String firstPart = "";
                                    String secondPart = "";
                                    int firstIndex = item.getValue().indexOf("（");
                                    if (firstIndex == -1) {
                                        firstIndex = item.getValue().indexOf("(");
                                    }
                                    int edIndex = item.getValue().lastIndexOf("）");
                                    if (edIndex == -1) {
                                        edIndex = item.getValue().lastIndexOf(")");
                                    }
                                    firstPart = item.getValue().substring(0, firstIndex);
                                    secondPart = item.getValue().substring(edIndex + 1);
                                    detailText.setText(firstPart + " " + secondPart);
                                } else {
                                    detailText.setText(item.getValue());
                                }
                                // Two buttons per row: with a 1080 px screen and a 40 px margin
                                // dimension, each button is (1080 - 40) / 2 = 520 px wide.
                                detailText.setWidth((screenWidth - (int) (getResources().getDimension(R.dimen.product_property_margin))) / 2);
                                detailText.setHeight((int) getResources().getDimension(R.dimen.product_property_height));
                                detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.font_size));
                                //这里因为可能会加的是skuSelectTv，所以把SKU属性的值相应放入
                                detailText.setTag(property.getId() + "_" + item.getId() + "_" + property.isSkuProperty());
                                buttonContainer.addView(detailText);
                            }
                            detailText.setOnClickListener(this);
                            detailText.setEnabled(isEnabled);
                            if(property.isSkuProperty())
                                skuTextViews.add(detailText);
                            itemLayout.setEnabled(true);
                            serialNoEditText.setEnabled(true);
                            remarkEditText.setEnabled(true);
                            // Called once per value button; the result is overwritten by
                            // updateButtonStateFromProperties after all rows are built.
                            setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY);
                        }
                        //show prev setting or default setting

                        if (property.getShowtype() == 3 && selectedValueIds != null && selectedValueIds.size() > 0) {
                            for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                                View childButton = buttonContainer.getChildAt(i);
                                if (childButton != null && childButton instanceof android.widget.TextView) {
                                    String valueName = (String) childButton.getTag();
                                    if (valueName.split("_")[1].equals("" + selectedValueIds.get(0))) {
                                        childButton.setBackgroundResource(R.mipmap.product_property_selected);
                                        ((TextView) childButton).setTextColor(Color.parseColor("#008F59"));
                                    }
                                }
                            }
                        }

                    }
                    if (isPropertyListed(property)) {

                        propertyContainer.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                    } else {
                        propertyContainer.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                    }
                }
            }

                // Runs once after every row exists, so the button reflects whether all required
                // properties already have a selection.
                updateButtonStateFromProperties();
                // Posted so the scroll runs after the new rows have been laid out; requestFocus on
                // each title would otherwise leave the view scrolled to the last row.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            verifyButton.setEnabled(false);
            verifyContainer.setVisibility(View.GONE);
        }
        else
        {
            ToastUtil.showErrorToast(this, presenter.getCode(), presenter.getErrorMessage());
        }
    }

    /**
     * Parses each SKU's value string such as "3;7;9" into [3, 7, 9]; a string without ";" (a
     * single id or empty) gives an empty list, which onClick skips. The properties request is sent
     * whether or not this reply succeeded, so the dialog is dismissed here only on failure and
     * otherwise by onPropertiesLoaded.
     */
    private void onSkusLoaded(SkuRequest presenter) {
        if (presenter.isSuccess()) {
            skuList = presenter.getSkus();
            if(skuList != null && skuList.size() > 0) {
                for (SKU sku : skuList) {
                    String skuValueIds = sku.getSkuValueIds();
                    List<Integer> valueIds = new ArrayList<>();
                    if (!TextUtils.isEmpty(skuValueIds) && skuValueIds.contains(";")) {
                        String[] splitValueIds = skuValueIds.split(";");
                        if (splitValueIds.length > 0) {
                            for (int i = 0; i < splitValueIds.length; i++) {
                                if (!TextUtils.isEmpty(splitValueIds[i])) {
                                    // Integer.valueOf throws NumberFormatException for any
                                    // non-numeric part between separators.
                                    valueIds.add(Integer.valueOf(splitValueIds[i]));
                                }
                            }
                        }
                    }
                    skuValueMap.put(sku.getId(), valueIds);
                }
            }

        } else {
            dismissLoadingDialog();
            ToastUtil.showErrorToast(this, presenter.getCode(), presenter.getErrorMessage());
        }

        loadPropertiesForItem(orderItem);
    }

    @Override
    public void onResult(BaseRequest presenter)
    {
        if(presenter.getTag().equals(MSG_PROPERTIES))
        {
            TradePropertyRequest propertyPresenter = (TradePropertyRequest)presenter;
            onPropertiesLoaded(propertyPresenter);
        }
        else if(presenter.getTag().equals(MSG_INQUIRY))
        {
            // Inquiry reply: on success the current selections become the new snapshot, the price
            // field is filled and the button moves to SUBMIT_NEW_ODER for a new temporary cart or
            // RECHECK otherwise.
            dismissLoadingDialog();
            AjhInquiryProductRequest inquiryPresenter = (AjhInquiryProductRequest)presenter;
            if(presenter.isSuccess())
            {
                inquiryPriceTip.setVisibility(View.GONE);
                tipLayout.setVisibility(View.GONE);
                cacheSelectedValues(productPropertyList);
                ajhInquiry = inquiryPresenter.getInquiry();
                // Null when the reply carries no inquiry; goToCreateOrder passes it on as the
                // channel value either way.
                inquiryKey = (ajhInquiry != null && ajhInquiry.getInquiry() != null) ? ajhInquiry.getInquiry().getKey() : null;

                if(ajhInquiry != null) {
                    if(ajhInquiry.getReinquiry()!=null){
                        setTitle("创建订单");
                        // With a re-inquiry the price is kaFee plus performanceFee as whole
                        // numbers, for example 120 and 30 give "150"; if either fee is null the
                        // price text is left unchanged.
                        if (ajhInquiry.getKaFee() != null && ajhInquiry.getPerformanceFee() != null) {
                            Integer price = ajhInquiry.getKaFee().intValue() + ajhInquiry.getPerformanceFee().intValue();
                            goodPriceText.setText("" + price);
                        }
                    }else {
                            setTitle("创建订单");
                            goodPriceText.setText("" + ajhInquiry.getVenderOrderPrice());
                    }
                }
                else
                {
                    goodPriceText.setText("");
                }

                if(orderCarItem != null && orderCarItem.isNewTemp())
                {
                    setButtonStatus(ButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER);
                }
                else
                {
                    setButtonStatus(ButtonStatus.BUTTON_STATUS_RECHECK);
                }
                // Analytics is sent only when a tracker exists and the reply has an inquiry; the
                // label joins product id, price, vender id and the serial text with "_".
                g_2 tracker = GlobalApplication.getTracker();
                if(tracker != null)
                {
                    e_2.a().b().a(tracker);

                    if(ajhInquiry != null && ajhInquiry.getInquiry() != null) {
                        // 询价活动
                        e_2.a().a("ajh_manual_inquiry", "productId_price_venderId_imei")
                                .a(ajhInquiry.getInquiry().getIdProduct()+
                                        "_"+ajhInquiry.getVenderOrderPrice() +
                                        "_" + AppConstants.getVenderId()+
                                        "_"+serialNoEditText.getText().toString())
                                .a(1F).a(tracker);
                    }
                }
                if(ajhInquiry != null && ajhInquiry.getInquiry() != null) {
                // Same figures are also reported as a named Umeng event with one map entry per
                // field.
                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("productId",""+ajhInquiry.getInquiry().getIdProduct());
                eventMap.put("productName",productName);
                eventMap.put("price",""+ajhInquiry.getVenderOrderPrice());
                eventMap.put("venderId",""+ AppConstants.getVenderId());
                eventMap.put("imei",serialNoEditText.getText().toString());
                MobclickAgent.onEvent(this, "manualInquiryStatistic", eventMap);
                }
            }
            else
            {
                ToastUtil.showErrorToast(this, presenter.getCode(), presenter.getErrorMessage());
            }

        }
        else if(presenter.getTag().equals(MSG_CANCEL))
        {
            // On a successful cancel the item is given status 131072, which the batch helpers
            // skip, and the screen closes unless batch mode has later items, in which case
            // moveToNextBatchItem loads the next one.
            dismissLoadingDialog();
            if(presenter.isSuccess())
            {
                ToastUtil.showToast(this, getString(R.string.cancel_success));
                setResult(1, null);
                //update output item status
                if(orderItem != null)
                {
                    orderItem.setStatus(131072);
                    // tradeCount == tradePosition means the cancelled item was the last counted
                    // one in the batch.
                    if(isBatchVerify && tradeCount == tradePosition)
                    {
                        finish();
                    }
                    else if(isBatchVerify)
                    {
                        moveToNextBatchItem();
                    }
                    else
                    {
                        finish();
                    }
                }
            }
            else
            {
                ToastUtil.showErrorToast(this, presenter.getCode(), presenter.getErrorMessage());
            }
        }
        else if(presenter.getTag().equals(MSG_PRICE_CHECK)){
            dismissLoadingDialog();
            RecycleTradeCreateRequest priceCheckPresenter = (RecycleTradeCreateRequest) presenter;
            if(presenter.isSuccess()){

            }else{
                ToastUtil.showErrorToast(this, presenter.getCode(), presenter.getErrorMessage());
            }
        }
        else if(presenter.getTag().equals(MSG_SKUS)){
            onSkusLoaded((SkuRequest) presenter);
        }
        else if(presenter.getTag().equals(MSG_SUBMIT)){
            // Submit check reply: a false result shows a two-button dialog whose buttons both just
            // dismiss it, and a true result opens order creation.
            dismissLoadingDialog();
            if(presenter.isSuccess()){
                if (!submitPresenter.getResult()) {

                    TipDialog.TipDialogBuilder builder = new TipDialog.TipDialogBuilder(this);
                    builder.setMessage("无法下单!");
                    builder.setPositiveButton("确认",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("关闭",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                    dismissLoadingDialog();

                } else {
                    goToCreateOrder();
                }
            }else{
                dismissLoadingDialog();
                AppUtils.showErrorToast(this, presenter.getCode(), presenter.getErrorMessage());
            }
        }
    }
    /**
     * Returns null when no property has the id; onClick dereferences the result, so a button tag
     * must name a property in productPropertyList.
     */
    private ProductProperty findPropertyById(int propertyId)
    {
        ProductProperty property = null;
        for(ProductProperty p: productPropertyList)
        {
            if(p.getId() == propertyId)
            {
                property = p;
                break;
            }
        }
        return property;
    }
    /**
     * Linear search of the given list by id; returns null when absent.
     */
    private ProductPropertyDetailItem findDetailItemById(List<ProductPropertyDetailItem> items, int id)
    {
        ProductPropertyDetailItem ret = null;
        for(ProductPropertyDetailItem item: items)
        {
            if(item.getId() == id)
            {
                ret = item;
                break;
            }
        }
        return ret;
    }

    /**
     * INQUERY sends the inquiry once every required property has a value, otherwise shows a toast;
     * SUBMIT_NEW_ODER sends the submit check. Other states make this a no-op.
     */
    private void onPrimaryButtonClick()
    {
        if(buttonStatus == ButtonStatus.BUTTON_STATUS_INQUERY)
        {
            //check if all selected
            if(isPropertySelectionComplete() )
            {
                // reset clears the presenter before new parameters are set for this request.
                inquiryPresenter.reset();
                // Only a new temporary cart sets the product id here; otherwise the presenter's
                // product id is whatever it already holds.
                if(orderCarItem != null && orderItem != null && orderCarItem.isNewTemp())
                {
                    inquiryPresenter.setProductId(orderItem.getIdProduct());
                }
                inquiryPresenter.setPropertyValueIds(joinSelectedValueIds(productPropertyList));
                inquiryPresenter.setImei("");
                inquiryPresenter.setRemark("");
                inquiryPresenter.setMerchantId(Integer.valueOf(70));
                Vender vender = DataManager.getInstance().getVender();
                if(vender != null) {
                    Integer venderCode = vender.getVenderAgent();
                    inquiryPresenter.setAgentId(venderCode);
                }
                inquiryPresenter.execute();
                showLoadingDialog();
            }
            else
            {
                ToastUtil.showToast(this, getString(R.string.property_not_select));
            }
        }else if(buttonStatus == ButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER){
            // For categories 1 and 6 on the Guangxi mobile channel a serial is required: empty
            // text stops with a toast, and a length other than 14 or 15 stops with the IMEI
            // dialog.
            if(orderItem.getIdCategory() == 1 || orderItem.getIdCategory() == 6){
                String serialNo = serialNoEditText.getEditableText().toString();

                if(AppConstants.getInt("CHANNEL_ID", 0)
                        == ChannelType.AIJIHUI_GUANGXI_MOBILE.getValue()) {
                    if(TextUtils.isEmpty(serialNo)){
                        ToastUtil.showToast(this, "请输入序列号");
                        return;
                    }else if(!(serialNo.length()==15||serialNo.length()==14)){
                        showImeiDialog();
                        return;
                    }
                }
            }
            submitPresenter.setProductId(orderItem.getIdProduct());
            submitPresenter.setAppChannelId(Integer.valueOf(AppConstants.getInt("CHANNEL_ID", 0)));
            String ids = joinSelectedValueIds(productPropertyList);
            // Turns the joined id string back into integers, for example "4,9,12" becomes [4, 9,
            // 12].
            String[] str = ids.split(",");
            List<Integer> conditionIds = new ArrayList<>();
            for(int i=0; i<str.length; i++){
                conditionIds.add(Integer.valueOf(str[i]));
            }
            submitPresenter.setPpvIds(conditionIds);

            submitPresenter.execute();
            showLoadingDialog();

        }
    }

    /**
     * Inflates the IMEI layout and builds a dialog through the library chain, passing 95 percent
     * of displayMetrics.widthPixels as one argument (1080 gives 1026); the callback reacts only to
     * the ok button, calling c() on the dialog.
     */
    public void showImeiDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_validate_imei, null);
        this.dialog= a_2.a(this).a(new k(layout))
                .a(false).e((displayMetrics.widthPixels * 95) / 100)
                .d(-2).a(R.color.white)
                .b(R.color.mask_fg_color).c(17)
                .a(new c_2() {
                    @Override
                    public void a(a_2 _dialog, View v) {
                        switch (v.getId()) {
                            case R.id.ok_btn:
                                _dialog.c();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .b();
        this.dialog.a();
    }

    /**
     * Stores the order inputs in CreateOrderDataManager and starts CreateOrderActivity with the
     * manual-order flag, the serial text as "imei" and the inquiry object.
     */
    private void goToCreateOrder()
    {
        int categoryId = 0;
        // Model name and storage size are set only for a new temporary cart; the model name is the
        // product id as text and the storage size is the item name.
        if (orderCarItem != null && orderItem != null && orderCarItem.isNewTemp()) {
            CreateOrderDataManager.getInstance().setModelName(orderItem.getIdProduct() + "");
            CreateOrderDataManager.getInstance().setStorageSize(orderItem.getName());
        }
        // The price text is parsed into categoryId; an empty or non-numeric text throws, which is
        // caught and leaves 0.
        String price = goodPriceText.getText().toString();
        try{
            categoryId = Integer.parseInt(price);
        }catch(Exception e){
            // not a number: keep 0
        }

        CreateOrderDataManager.getInstance().setCategoryId(categoryId);
        CreateOrderDataManager.getInstance().setChannel(inquiryKey);

        String imei = serialNoEditText.getEditableText().toString();
        // The serial text is stored as the customer name and also sent as the "imei" extra.
        CreateOrderDataManager.getInstance().setCustomerName(imei);

        Intent intent = new Intent();
        intent.putExtra("is_manual_order", true);
        intent.putExtra("imei", imei);
        intent.putExtra("ajhInquiry", ajhInquiry);
        startActivityByName(CreateOrderActivity.class.getName(), intent);
    }

    @Override
    public void onClick(View v)
    {
        // Three kinds of click: the price button, value buttons (any view with a tag) and the
        // cancel-submit button. The preview branch below is never reached because its button is
        // not given this listener in onCreate.
        if(v == updatePriceButton)
        {
            logger10.debug("Verify button clicked");
            onPrimaryButtonClick();
        }
        else if(v.getTag() != null)// value button
        {
            Boolean isSkuProperty = false;
            String tagInfo = (String)v.getTag();//PropertyId PropertyValueId True/False
            Integer propertyId = 0;
            Integer valueId = 0;
            // A tag with fewer than three parts leaves propertyId and valueId at 0 and the pick is
            // treated as non-SKU.
            if(!TextUtils.isEmpty(tagInfo) && tagInfo.contains("_")){
                String[] ids = (tagInfo.split("_"));
                if(ids.length > 2) {
                    isSkuProperty = Boolean.parseBoolean(ids[2]);
                    propertyId = Integer.valueOf(ids[0]);
                    valueId = Integer.valueOf(ids[1]);
                }
            }
            if(isSkuProperty) {
                // Narrows SKU choices. SKUs whose value list holds every picked SKU value donate
                // all their values to validValues; the clicked value is removed from it. Buttons
                // of unpicked SKU properties outside validValues are greyed and disabled. Example:
                // SKUs {1: [3, 7], 2: [3, 8], 3: [4, 7]}, click value 3 → SKUs 1 and 2 match,
                // validValues {7, 8}; value 9 of another property is disabled, while values 7 and
                // 8 stay enabled.
                if(skuValueMap == null || selectedPairs == null) return;
                //case if selectedPairs contains a diff SKUPropertyId value
                selectedPairs.put(propertyId, propertyId + "_" + valueId);

                List<Integer> selectedValueList = new ArrayList<>();
                for(Map.Entry<Integer, String> selectedPair : selectedPairs.entrySet()) {
                    String pair = selectedPair.getValue();
                    if(pair != null && pair.contains("_") && pair.split("_").length > 1 ){
                        if(!TextUtils.isEmpty(pair.split("_")[1])) {
                            // Each value id is added once even if several pairs carry it.
                            if (!selectedValueList.contains(Integer.valueOf(pair.split("_")[1]))) {
                                selectedValueList.add(Integer.valueOf(pair.split("_")[1]));
                            }
                        }
                    }
                }
                Iterator iterator = skuValueMap.entrySet().iterator();
                List<Integer> validValues = new ArrayList<>();
                Integer skuId=0;
                Integer valueIdInEntry=0;
                Boolean has = false;
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    List<Integer> valueIds = (List<Integer>) entry.getValue();
                    if(valueIds == null || valueIds.size() <= 0) continue;
                    if(valueIds.containsAll(selectedValueList)){
                        for(Integer id : valueIds){
                            if(!validValues.contains(id)){
                                validValues.add(id);
                            }
                        }
                    }
                }
                if(validValues.contains(valueId)){
                    // valueId is an Integer, so this calls remove(Object) and drops the value
                    // rather than an index.
                    validValues.remove(valueId);
                }
                if(skuTextViews != null && skuTextViews.size() > 0){
                    for(TextView skuTextView : skuTextViews){
                        String info = (String) skuTextView.getTag();
                        if(TextUtils.isEmpty(info) || !info.contains("_")){ continue;}
                        String[] split = info.split("_");
                        if(split.length <= 2) { continue; }
                        Integer tempPropertyId = Integer.valueOf(split[0]);//PropertyId PropertyValueId IsSkuProperty
                        Integer tempValueId = Integer.valueOf(split[1]);
                        Boolean isSkuP = Boolean.parseBoolean(split[2]);
                        // A button of a property with no SKU pick yet is reset to the plain style
                        // before the enable check below.
                        if(!selectedPairs.containsKey(tempPropertyId)){
                            skuTextView.setTextColor(Color.parseColor("#333333"));
                            skuTextView.setBackgroundResource(R.drawable.product_property_round_corner_button_blue);
                        }
                        if(isSkuP && !validValues.contains(tempValueId) && !selectedPairs.containsKey(tempPropertyId)){
                            skuTextView.setTextColor(Color.parseColor("#e6e6e6"));
                            skuTextView.setEnabled(false);
                        }else {
                            skuTextView.setTextColor(Color.parseColor("#333333"));
                            skuTextView.setEnabled(true);
                        }
                    }
                }
            }
            // Only one highlighted value per row: the clicked button gets the selected style and
            // every sibling in the same grid is reset.
            v.setBackgroundResource(R.mipmap.product_property_selected);
            ((TextView)v).setTextColor(Color.parseColor("#008F59"));
            GridLayout buttonContainer = (GridLayout)(((View)v.getParent()));
            for(int i = 0; i < buttonContainer.getChildCount(); i ++)
            {
                View childButton = buttonContainer.getChildAt(i);
                if(childButton != v)
                {
                    if(childButton != null && childButton instanceof android.widget.TextView)
                    {
                        ((TextView)childButton).setTextColor(Color.parseColor("#333333"));
                        ((TextView)childButton).setBackgroundResource(R.drawable.product_property_round_corner_button_blue);
                    }
                }
            }

            // Scrolls down by one row's height (grid plus title) so the next property comes into
            // view; posted so the measured heights are final.
            int scrollDistance = 0;
            LinearLayout propertyItem = (LinearLayout)v.getParent().getParent();
            TextView title = (TextView) propertyItem.findViewById(R.id.property_name_tv_id);
            scrollDistance = buttonContainer.getHeight() + title.getHeight();
            final int distance = scrollDistance;
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollBy(0, distance);
                }
            });

                ProductProperty property = findPropertyById(propertyId);
                ProductPropertyDetailItem item = findDetailItemById(property.getPricePropertyValues(), valueId);
                // 缓存id和name 的map
                selectedValueIdByProperty.put(property.getId(), valueId);
                if(item != null) {
                    selectedValueNameMap.put(property.getName() + "_" + property.getId(), item.getValue() + "_" + property.getId());
                }else {
                    selectedValueNameMap.put(property.getName() + "_" + property.getId(), "_" + property.getId());
                }
                // Fraction of answered properties, for example 3 of 5 gives 0.6, shown as 60 by
                // progressHandler; sent as message 2 rather than set directly.
                float progress = selectedValueIdByProperty.size() / (float)(selectedValuesByProperty.size());
                Message msg = progressHandler.obtainMessage();
                msg.obj = progress;
                msg.what = 2;
                progressHandler.sendMessage(msg);

                // The button is enabled only when every property in the snapshot has an entry
                // here; otherwise it is disabled and, in free inquiry, the tip is shown.
                boolean allSelected = selectedValueIdByProperty.size() == selectedValuesByProperty.size() ? true : false;
                if(allSelected)
                {
                    needPropertyTip.setVisibility(View.GONE);
                    tipLayout.setVisibility(View.GONE);
                    setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY);
                }
                else
                {
                    if(isFreeInquiry)
                    {
                        needPropertyTip.setVisibility(View.VISIBLE);
                        tipLayout.setVisibility(View.VISIBLE);
                    }
                    setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY_DISABLE);
                }


                List<Integer> propertySelectedValueIds = property.getSelectedPropertyValues();

                // Keeps one selected value per property: the first existing id is dropped by index
                // and the clicked value's id appended, for example [5] becomes [8]; an empty or
                // null list is replaced by a new list holding only the new id.
                if(propertySelectedValueIds != null && propertySelectedValueIds.size()>0){
                  propertySelectedValueIds.remove(0);
                }else {
                    propertySelectedValueIds = new ArrayList<>();
                    property.setSelectedPropertyValues(propertySelectedValueIds);
                }
                propertySelectedValueIds.add(item.getId());
                // Must follow the list update above, since it compares the property's new
                // selection with the snapshot.
                onPropertySelectionChanged(property);

        }
        else if(v.getId() == R.id.preview_btn_id)
        {
            // the preview button has no action here
        }
        else if(v.getId() == R.id.cancel_submit_btn_id){
            // CLEAR_TOP returns to an existing category screen in the task and finishes the
            // activities above it.
            Intent intent = new Intent(this, GoodsCategoryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result 200 updates the remark text from the "new_remark" extra,
        // then appends the image tag again because setText replaced the old one.
        if (requestCode == 0 && resultCode == 200) {
            String remark = data.getStringExtra("new_remark");
            remarkText.setText(remark);
            final String imagePath = "remark";
            appendImageToText(remarkText, imagePath);
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page timing for analytics is started here and ended in onPause under the same page name.
        MobclickAgent.onPageStart("VerifyProductPropertyFilterSkuActivity");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("VerifyProductPropertyFilterSkuActivity");
    }
    /**
     * Built during field initialization, so it uses the Looper of the thread creating the
     * activity. Message 2 carries a Float fraction shown as a percentage; message 4 carries an
     * Integer offset to scroll to and resets scrollOffset. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2: //center progress bar via quantity
                    float progress = (Float)(msg.obj);
                    progressBar.setProgress(((int)(100*progress)));
                    break;
                case 4:  //scroll view option
                   int  scrollDistance = (Integer) msg.obj;
                    scrollView.smoothScrollTo(0, scrollDistance);
                    scrollView.invalidate();
                    scrollOffset = 0;
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Passed to Html.fromHtml in appendImageToText, which calls getDrawable with each img tag's
     * src, here "remark"; the bounds are set to the drawable's intrinsic size only when a drawable
     * is present.
     */
    private Html.ImageGetter imageGetter =new Html.ImageGetter() {

        public Drawable getDrawable(String source) {
            Drawable drawable=null;
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    };
}
