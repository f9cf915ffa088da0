/*
 * Screen for checking one order item, or a run of items in batch mode: the user picks one value
 * per price property, gets a price quote from the chosen value ids, and then either hands off to
 * order creation or moves to recheck. onCreate reads the intent extras and calls loadOrderItem.
 * That starts a chain of requests, each answered through onResult and routed by its tag: app
 * properties, then mapped units, then the property list, or the property list alone.
 * onPropertyListLoaded builds one row per property, with a grid of tappable cells tagged
 * "propertyId_detailId". Cell clicks, and test-report broadcasts passed through applyReportUnits
 * and selectDetailItem, update each ProductProperty's selected list, selectedValueArray and
 * propertyMap, and these drive the progress bar, the preview popup and the state of updateButton
 * set by setButtonStatus.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.activity.category.GoodsCategoryActivity;
import qualador.aijihui.activity.category.ProductPropertyPreviewPopup;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.common.Manufacturer;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.model.OrderCarItem;
import qualador.aijihui.model.OrderItem;
import qualador.aijihui.request3.RecycleTradeCreateRequest;
import qualador.aijihui.ui.MyProgress;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.bluetooth.BluetoothClass;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.model.AppProperty;
import com.qualador.ajhlib.model.ProductProperty;
import com.qualador.ajhlib.model.ProductPropertyDetailItem;
import com.qualador.ajhlib.model.ProductPropertyDetailItemComparator;
import com.qualador.ajhlib.request.AppPropertyRequest;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.request.InquiryProductRequest;
import com.qualador.ajhlib.request.MappedPricePropertyRequest;
import com.qualador.ajhlib.request.TradePropertyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VerifyProductPropertyNewActivity extends BaseActivity implements View.OnClickListener,ConfigCallback {

    /**
     * Holds the running screen from onCreate until the end of onDestroy, where it is set back to
     * null; it is static, so at most one screen is referenced at a time.
     */
    private static VerifyProductPropertyNewActivity instance = null;
    /**
     * Tags are set on the request objects in onCreate, and onResult compares request.getTag()
     * against them to decide which handler gets a response, so the values must stay distinct.
     */
    private static final Integer TAG_PRODUCT_PRICE = 1;
    private static final Integer TAG_INQUIRY_RESULT = 2;
    private static final Integer TAG_PROPERTY_LIST = 3;
    private static final Integer TAG_CANCEL_ORDER = 4;
    private static final Integer TAG_APP_PROPERTY = 6;
    private static final Integer TAG_MAPPED_UNITS = 7;
    private static final Integer TAG_SUBMIT_ORDER = 9;


    private MyProgress progressBar;

    private Logger logger11 = Logger.getLogger(this.getClass());

    /**
     * Number of batch items counted in the title and the 1-based position of the current one;
     * refreshOrderView and refreshTradeProgress recompute both, and the cancel branch of onResult
     * compares them to decide whether to finish.
     */
    private int totalItems;
    private int currentItemIndex;
    private OrderCarItem orderCarItem = null;
    private OrderItem orderItem = null;
    private boolean isBatchVerify = false; // 是否批量验货
    private int orderItemId = -1; // 当前验货商品id
    /**
     * Property list from the last successful TradePropertyRequest; each element's selected-value
     * list is what the quote id string, the validity checks and the snapshots are built from. It
     * stays null until the first list loads, and findProductProperty and updateSubmitState iterate
     * it without a null check.
     */
    List<ProductProperty> productProperties = null;
    List<AppProperty> appProperties = null;
    /**
     * Property ids returned by MappedPricePropertyRequest; isPropertyInquired tests membership in
     * it, and it stays null when the mapped-units chain is not used.
     */
    List<Integer> mappedUnitIds = null;
    LinkedHashMap<String, String> propertyValueMap = null;
    //控件
    private TextView priceTextView = null;
    private Button updateButton = null;
    private ImageButton cancelOrderButton = null;
    private TextView remarkTextView = null;
    private LinearLayout propertyContainer = null;
    private LinearLayout verifyContainer = null;
    private FrameLayout buttonFrame = null;
    private RelativeLayout buttonLayout = null;
    private ScrollView scrollView = null;
    /**
     * Snapshot, keyed by property id, of the selected value ids taken when the list loads
     * (initData) and again after each successful quote (saveOriginalSelections). Its size is the
     * divisor of the progress fraction, and onPropertySelectionChanged compares against it to tell
     * whether a new quote is needed.
     */
    private SparseArray<List<Integer>> originalSelectedValues = null;
    /**
     * Property id to the detail id chosen last; there is one entry per property, so size() counts
     * how many properties have an answer.
     */
    private SparseArray<Integer> selectedValueArray = new SparseArray<>();
    /**
     * Insertion-ordered labels shown by the preview popup. onClick stores entries under "name_id"
     * keys with "value_id" values, while selectDetailItem stores them under the bare property name
     * with the bare value.
     */
    private Map<String,String> propertyMap = new LinkedHashMap<>();
    private EditText serialNoEditText;
    private EditText remarkEditText;
    private String productSn = null;
    private String productImei = null;
    private Manufacturer manufacturer = null;
    /**
     * Key returned by a successful quote; submitNewOrder passes it on as the channel.
     */
    private String priceText = null;
    private TextView needPropertyTip = null;
    private TextView inquiryPriceTip = null;
    private ImageButton previewButton = null;
    private String productName = null;
    private Button cancelSubmitButton = null;

    private String remoteUuid = "";

    /**
     * True only when the cart id equals OrderCarItem.FAKE_ORDER_CAR_ID; it switches the layout to
     * preview and progress mode, and the quote button to the free-inquiry label.
     */
    boolean isFakeOrder = false;
    //是否是取消待提交单
    private boolean isCancelled = false;
    /* 是否再次验货 */
    private boolean isReverify = true;
    private BluetoothClass.Device bluetoothDevice = null;

    private boolean isDirty = false;
    // 订单类型
    private int orderType = -1;
    private FrameLayout tipFrame = null;
    // 标示从哪个Activity进入验货界面
    private String fromActivity = null;
    // 商品ID
    private String productId = null;
    private DisplayMetrics dm = null;
    // 屏幕宽度
    private int screenWidth = 0;

    private List<Integer> inquiryUnits = null;
    private List<Integer> extensionUnits = null;
    private List<Integer> appMappedUnits = null; // App映射单位


    /**
     * Cart id from the extras; it is used to look up the cart in DataManager and compared with the
     * fake id. It is 0 when the extra is missing.
     */
    private int orderCarId = 0;

    /**
     * Running sum of row heights built by scrollToProperty; the uiHandler sets it back to 0 after
     * each scroll, so each search starts from the top.
     */
    private int scrollOffset = 0;

    private TextView verifyButton = null;

    /**
     * From the "issue_type" extra, defaulting to 0; the values 1 and 2 make onPropertyListLoaded
     * preselect, and lock, the option whose text matches that issue.
     */
    private int issueType = 0;

    private boolean showProductId = false;

    /**
     * Mode of updateButton. onVerifyClicked acts only on BUTTON_STATUS_INQUERY (request a quote)
     * and BUTTON_STATUS_SUBMIT_NEW_ODER (hand off to order creation); a click in any other state
     * does nothing.
     */
    private enum ButtonStatus {
        BUTTON_STATUS_NONE,
        BUTTON_STATUS_INQUERY,
        BUTTON_STATUS_INQUERY_DISABLE,
        BUTTON_STATUS_RECHECK,
        BUTTON_STATUS_RECHECK_DISABLE,
        BUTTON_STATUS_REVERIFY,
        BUTTON_STATUS_REVERIFY_DISABLE,
        BUTTON_STATUS_SUBMIT_NEW_ODER
    }

    /**
     * Current mode, written only by setButtonStatus.
     */
    ButtonStatus buttonStatus = ButtonStatus.BUTTON_STATUS_NONE;
    /**
     * Each request is created once with this screen as its ConfigCallback and reused; its response
     * comes back through onResult. priceRequest is reset before every reuse, while the others are
     * only given a new product id.
     */
    InquiryProductRequest priceRequest = new InquiryProductRequest(this);
    TradePropertyRequest propertyListRequest = new TradePropertyRequest(this);
    RecycleTradeCreateRequest orderCarRequest = new RecycleTradeCreateRequest(this);
    AppPropertyRequest appPropertyRequest = new AppPropertyRequest(this);
    MappedPricePropertyRequest mappedUnitsRequest = new MappedPricePropertyRequest(this);

    /**
     * Handler built on the thread that creates the screen, so both messages run on the UI thread.
     * what 2 carries a progress fraction and what 4 carries a scroll target in pixels.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2: // 更新测试进度条
                {
                    // The message object must be a Float between 0 and 1; for example, 3 of 4
                    // properties answered gives 0.75, shown as 75.
                    float PERCENT = (float) msg.obj;
                    progressBar.setProgress((int) (PERCENT * 100));
                    break;
                }
                case 4: // 滑动测试项
                {
                    // Pixel offset sent by scrollToProperty; after the smooth scroll, scrollOffset
                    // is zeroed so the next search does not add to the old sum.
                    int height = (int) msg.obj;
                    logger11.debug("delta " + height);
                    scrollView.smoothScrollTo(0, height);
                    scrollView.invalidate();

                    scrollOffset = 0;
                    break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wires the views first, then reads the extras and starts loading. The views must be bound
        // before loadOrderItem and refreshOrderView, because both touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_product_property_new);
        instance = this;

        //设置标题
        setTitle(getString(R.string.verify_good));

        // Starts disabled; onPropertyListLoaded enables it only in verify mode 2 for categories 1
        // and 6.
        verifyButton = (TextView) findViewById(R.id.app_property_verify_btn_id);
        verifyButton.setOnClickListener(this);
        verifyButton.setEnabled(false);

        cancelSubmitButton = (Button) findViewById(R.id.cancel_submit_btn_id);
        cancelSubmitButton.setOnClickListener(this);
        verifyContainer = (LinearLayout) findViewById(R.id.app_verify_container);
        verifyContainer.setVisibility(View.GONE);
        buttonFrame = (FrameLayout) findViewById(R.id.button_container_frame_layout_id);
        buttonFrame.setVisibility(View.VISIBLE);
        tipFrame = (FrameLayout) findViewById(R.id.tip_framelayut);
        tipFrame.setVisibility(View.GONE);
        buttonLayout = (RelativeLayout) findViewById(R.id.button_container_layout);
        // Default result 0; a successful cancel in onResult changes it to 1.
        setResult(0, null);
        inquiryPriceTip = (TextView) findViewById(R.id.inquiry_price_tip_id);

        // Tags must be set before any execute call, including the one a few lines below, because
        // onResult routes purely by tag.
        priceRequest.setTag(TAG_PRODUCT_PRICE);
        propertyListRequest.setTag(TAG_PROPERTY_LIST);
        appPropertyRequest.setTag(TAG_APP_PROPERTY);
        mappedUnitsRequest.setTag(TAG_MAPPED_UNITS);
        orderCarRequest.setTag(TAG_SUBMIT_ORDER);



        progressBar = (MyProgress) findViewById(R.id.progressbar);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        previewButton = (ImageButton) findViewById(R.id.preview_btn_id);
        previewButton.setOnClickListener(this);
        propertyContainer = (LinearLayout) findViewById(R.id.container_ll_id);
        priceTextView = (TextView) findViewById(R.id.good_price_tv_id);
        updateButton = (Button) findViewById(R.id.update_price_btn_id);
        updateButton.setOnClickListener(this);
        updateButton.setEnabled(false);
        needPropertyTip = (TextView) findViewById(R.id.need_property_tip_id);
        remarkTextView = (TextView) findViewById(R.id.order_item_remark_et_id);
        remarkTextView.setOnClickListener(this);
        remarkEditText = (EditText) findViewById(R.id.remark_et_id);
        serialNoEditText = (EditText) findViewById(R.id.serial_no_et_id);
        // Serial and remark fields cannot take focus or typing here; refreshOrderView toggles only
        // their enabled state through ToastUtil.setEditEnabled.
        serialNoEditText.setFocusable(false);
        serialNoEditText.setFocusableInTouchMode(false);
        remarkEditText.setFocusable(false);
        remarkEditText.setFocusableInTouchMode(false);
        scrollView = (ScrollView) findViewById(R.id.scroll_view_id);
        cancelOrderButton = (ImageButton) findViewById(R.id.cancel_order_btn_id);
        cancelOrderButton.setOnClickListener(this);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregisterReceiver throws for a receiver that was never registered.
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.qualador.observerapp.action.query_test_report");
        registerReceiver(queryTestReportReceiver, itFilter);

        // When set, titles and labels also show raw product, property and detail ids in brackets.
        showProductId = AppConstants.shouldShowProductId();
        Intent intent = getIntent();
        if (null != intent) {
            fromActivity = intent.getStringExtra("FROM");
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // getInt returns 0 for missing keys, so a missing cart id becomes 0 and a missing
                // order id becomes 0.
                orderCarId = bundle.getInt("order_car_info_id");
                orderType = bundle.getInt("order_type");
                // The cart comes from the shared DataManager and may be null; every later use in
                // onCreate that reads it outside the SelectInspectionModeActivity branch is
                // guarded.
                orderCarItem = DataManager.getInstance().findCartItem(orderCarId);

                orderItemId = bundle.getInt("id_order");
                isBatchVerify = bundle.getBoolean("is_batch_verify");
                productId = bundle.getString("product_id");
                productName = bundle.getString("product_name");
                remoteUuid = bundle.getString("remote_uuid");
                issueType = bundle.getInt("issue_type", 0);
                if (showProductId) {
                    setTitle(productName + "(" + productId + ")");
                } else {
                    setTitle(productName);
                }

                logger11.debug("orderCarId = " + orderCarId);
                logger11.debug("mCurrentOrderItemIdProduct = " + orderItemId);
                logger11.debug("mIsBatchVerify = " + isBatchVerify);
                logger11.debug("mOrderCarInfo = " + orderCarItem);
            }

            // Entry from the inspection-mode screen: the IMEI extra is copied onto the item, the
            // three unit lists are kept for applyReportUnits once the rows exist, and the property
            // list is fetched by the product_id extra.
            if (fromActivity != null && fromActivity.equals("SelectInspectionModeActivity")) {
                OrderItem item = orderCarItem.getOrderItemById(orderItemId);
                if (item != null) {
                    item.setImeiStr(intent.getStringExtra("imei"));
                }
                inquiryUnits = intent.getIntegerArrayListExtra("inquiry_units");
                extensionUnits = intent.getIntegerArrayListExtra("extension_units");
                appMappedUnits = intent.getIntegerArrayListExtra("app_mapped_units");
                // Integer.valueOf throws NumberFormatException when product_id is missing or not
                // numeric.
                propertyListRequest.setProductId(Integer.valueOf(productId));
                propertyListRequest.execute();
            }
        }

        if (orderCarId == OrderCarItem.FAKE_ORDER_CAR_ID) {
            isFakeOrder = true;
        } else {
            isFakeOrder = false;
        }

        if (null != orderCarItem) {
            orderItem = orderCarItem.getOrderItemById(orderItemId);
            // Fills the title, price and buttons from the stored item before the property requests
            // answer.
            refreshOrderView();

            if (orderItem != null) {
                loadOrderItem(orderItem);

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

        logger11.debug("Config.mVerifyMode = " + AppConstants.verifyMode);
        // Fake carts get the preview button, progress bar and tip area; real carts get the cancel
        // button and the verify container.
        if (isFakeOrder) {
            previewButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            tipFrame.setVisibility(View.VISIBLE);
            verifyContainer.setVisibility(View.GONE);
        } else {
            previewButton.setVisibility(View.GONE);
            cancelOrderButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tipFrame.setVisibility(View.GONE);
            verifyContainer.setVisibility(View.VISIBLE);
        }

        // The screen width is kept for sizing option cells in two columns.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the loading dialog. Whichever response ends the chain, or the first one that fails,
     * dismisses it.
     */
    private void loadOrderItem(OrderItem orderItem) {
        showLoadingDialog();

        // In verify mode 2, for categories 1 or 6 on a cart that is not new-temp, the chain goes
        // app properties, then mapped units, then property list (onAppPropertiesLoaded,
        // onMappedUnitsLoaded). Note that the product id here is read from the field orderItem,
        // while the category is read from the parameter.
        if (AppConstants.verifyMode == 2
                && (orderItem.getIdCategory() == 1 || orderItem.getIdCategory() == 6)
                && !orderCarItem.isNewTemp()) {
            appPropertyRequest.setProductId(this.orderItem.getIdProduct());
            appPropertyRequest.execute();
        } else {
            // The property list is keyed by product id for new-temp carts and by order item id
            // otherwise; onMappedUnitsLoaded uses the same rule.
            if (orderCarItem.isNewTemp()) {
                propertyListRequest.setProductId(orderItem.getIdProduct());
            } else {
                propertyListRequest.setProductId(orderItem.getId());
            }
            propertyListRequest.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and the receiver registered in
        // onCreate is released; instance is cleared last.
        dismissLoadingDialog();
        unregisterReceiver(queryTestReportReceiver);
        super.onDestroy();
        instance = null;
    }

    /**
     * Restores the preview button; the preview popup's dismiss listener does the same.
     */
    public void showPreviewButton() {
        previewButton.setVisibility(View.VISIBLE);

    }

    /**
     * Posted, so the scroll runs after the pending layout pass and reaches the real bottom.
     */
    public void scrollToBottom() {
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }



    /**
     * Walks the property rows and adds each row's height to scrollOffset. At the row whose label
     * tag holds productPropertyId, it jumps to the top and then smooth-scrolls to the running sum
     * minus the previous row's height. Example: rows of 100, 120 and 80 px with the target third
     * gives 300 - 120 = 180.
     */
    public void scrollToProperty(int productPropertyId) {

        int count = propertyContainer.getChildCount();

        for (int i = 0; i < count; ++i) {
            View view = propertyContainer.getChildAt(i);
            int lastHeight = 0;

            // The first row has no previous row, so lastHeight stays 0.
            if (i >= 1) {
                lastHeight = propertyContainer.getChildAt(i - 1).getHeight();
            }

            // Not zeroed here; the reset happens in the uiHandler after the previous scroll.
            scrollOffset += view.getHeight();
            TextView textView = (TextView) view.findViewById(R.id.property_name_tv_id);
            String propertyTag = textView.getTag().toString();
            // Label tags have the form "propertyNameTv_<id>", set in onPropertyListLoaded, so the
            // second part is the property id. A row without such a label makes getTag() throw.
            int id = Integer.valueOf(propertyTag.split("_")[1]);
            if (id == productPropertyId) {
                logger11.debug("视图高度 " + scrollOffset);
                logger11.debug("前一个视图高度 " + lastHeight);
                // Both the posted jump to the top and the handler message go onto the UI thread's
                // queue; the jump is queued first, so the smooth scroll starts from the top.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                });
                //滑动到对应的位置
                Message msg = uiHandler.obtainMessage();
                msg.what = 4;
                // The value is autoboxed when sent, so the rows the loop adds afterwards do not
                // change the target.
                msg.obj = scrollOffset - lastHeight;
                uiHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    /**
     * Returns false only when exactly one value is selected and it equals itemId; a null list, an
     * empty list or several values all count as changed.
     */
    private boolean isSelectionChanged(List<Integer> selectedValues, int itemId) {
        if (selectedValues != null && selectedValues.size() == 1 && selectedValues.get(0) == itemId) {
            return false;
        }
        return true;
    }

    /**
     * Applies test-report unit ids to the rows. Each id is matched against every property's
     * values; on a match the property records that detail id, and selectDetailItem repaints the
     * row unless the id is already its sole selection. App-mapped ids go first, then inquiry ids,
     * then extension ids, so a later list wins for the same property. All three lists must be
     * non-null, because iterating a null list throws.
     */
    private void applyReportUnits(List<Integer> inquiryUnits, List<Integer> exception_items,
                                  List<Integer> appMappedUnits) {
        // Example: unit 305 found in property 12's values sets selectedValueArray[12] = 305; if
        // property 12 already had exactly [305], the row is left as it is.
        for (int item : appMappedUnits) {
            if (productProperties != null) {
                // 遍历映射单位
                for (ProductProperty pp : productProperties) {
                    List<ProductPropertyDetailItem> listPropertyItems = pp.getPricePropertyValues();
                    if (listPropertyItems != null) {
                        for (ProductPropertyDetailItem ppdi : listPropertyItems) {
                            if (ppdi.getId() == item) {
                                selectedValueArray.put(pp.getId(), ppdi.getId());
                                if (isSelectionChanged(pp.getSelectedPropertyValues(), item)) {
                                    selectDetailItem(pp.getId(), item, true, true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Same matching as above, but passes isInit false to selectDetailItem.
        for (int item : inquiryUnits) {
            if (productProperties != null) {
                for (ProductProperty pp : productProperties) {
                    List<ProductPropertyDetailItem> listPropertyItems = pp.getPricePropertyValues();
                    if (listPropertyItems != null) {
                        for (ProductPropertyDetailItem ppdi : listPropertyItems) {
                            if (ppdi.getId() == item) {
                                selectedValueArray.put(pp.getId(), ppdi.getId());
                                if (isSelectionChanged(pp.getSelectedPropertyValues(), item)) {
                                    selectDetailItem(pp.getId(), item, false, true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Extension ids, which are the second argument, are applied last.
        for (int item : exception_items) {
            if (productProperties != null) {
                for (ProductProperty pp : productProperties) {
                    List<ProductPropertyDetailItem> listPropertyItems = pp.getPricePropertyValues();
                    if (listPropertyItems != null) {
                        for (ProductPropertyDetailItem ppdi : listPropertyItems) {
                            if (ppdi.getId() == item) {
                                selectedValueArray.put(pp.getId(), ppdi.getId());
                                if (isSelectionChanged(pp.getSelectedPropertyValues(), item)) {
                                    selectDetailItem(pp.getId(), item, false, true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * After a batch cancel, walks the cart's trades: items with status 131072 are skipped before
     * anything else, the rest are counted, and once the loop has passed the item matching
     * orderItem, the next counted item whose status is not 16 becomes current and is reloaded.
     */
    private void refreshTradeProgress() {
        if (isBatchVerify) {
            List<OrderItem> collections = orderCarItem.getTrades();
            totalItems = 0;
            boolean isFound = false;

            // totalItems counts every item except status 131072; refreshOrderView also leaves out
            // status 16, so the two counts can differ.
            for (OrderItem ci : collections) {
                if (ci.getStatus().intValue() != 131072) {
                    ++totalItems;
                } else {
                    continue;
                }

                // Switching items clears the serial and remark fields, updates the fields and
                // view, and starts a new property load for the new item.
                if (isFound && ci.getStatus().intValue() != 16 && ci.getStatus().intValue() != 131072) {
                    remarkEditText.setText("");
                    serialNoEditText.setText("");

                    //显示下一个订单
                    orderItem = ci;
                    orderItemId = ci.getId();
                    refreshOrderView();
                    loadOrderItem(ci);

                    break;
                }

                // Records the 1-based position of the current item among the counted ones and arms
                // the switch for the next item.
                if (ci.getId() == orderItem.getId()) {
                    currentItemIndex = totalItems;
                    isFound = true;
                }
            }

            logger11.debug("mTotalItems = " + totalItems + ", mCurrentItem = " + currentItemIndex);
            logger11.debug("mCurrentOrderItem = " + orderItem);

            // The title becomes "name(position/total)" only when at least one item was counted.
            if (totalItems >= 1) {
                setTitle(orderItem.getName() + "(" + currentItemIndex + "/" + totalItems + ")");
            }
        }
    }
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            logger11.debug("getDrawable source = " + source);

            Drawable drawable = null;

            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }

            logger11.debug("drawable = " + drawable);

            return drawable;
        }
    };


    /**
     * Re-parses the label's plain text as HTML with an image tag appended, resolving it through
     * imageGetter. Earlier spans are lost because the text goes through toString(), and each call
     * appends one more tag.
     */
    private void appendImageToView(TextView textView, String imageUrl) {
        if (textView != null) {
            textView.setText(Html.fromHtml(textView.getText().toString()
                            + " <img src='" + imageUrl + "'/>",
                    imageGetter, null));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
    /**
     * Syncs the title, new-temp visibility, price, remark, button availability and the batch
     * position with the current orderItem. Nothing happens while orderItem is null.
     */
    private void refreshOrderView() {
        if (orderItem != null) {
            if (showProductId) {
                setTitle(orderItem.getName() + "(" + orderItem.getIdProduct() + ")");
            } else {
                setTitle(orderItem.getName());
            }

            // New-temp carts never show the cancel button. With the "new_order_mode" setting equal
            // to 1 (the default is 2), the serial and remark rows are hidden as well.
            if (orderCarItem.isNewTemp()) {
                cancelOrderButton.setVisibility(View.GONE);
                if (AppConstants.getIntValue("new_order_mode", 2) == 1) {
                    LinearLayout serialNoLayout = (LinearLayout) findViewById(R.id.serial_no_ll);
                    if (serialNoLayout != null) {
                        serialNoLayout.setVisibility(View.GONE);
                    }

                    LinearLayout remarkLayout = (LinearLayout) findViewById(R.id.remark_ll);
                    if (remarkLayout != null) {
                        remarkLayout.setVisibility(View.GONE);
                    }
                }
            }

            // A null amount shows as empty text, not as "null".
            if (orderItem.getProductAmount() != null) {
                priceTextView.setText("" + orderItem.getProductAmount());
            } else {
                priceTextView.setText("");
            }

            // The remark label gets an image tag appended after its text, through
            // appendImageToView.
            ToastUtil.setTextOrEmpty(remarkTextView, orderItem.getRemark());
            appendImageToView(remarkTextView, "remark");

            // For statuses 8, 16 and 2 the action buttons show and the fields are made
            // non-editable. Any other status hides the buttons and makes the fields editable;
            // setButtonStatus also keeps updateButton disabled outside these three statuses.
            if (orderItem.getStatus().equals(8)
                    || orderItem.getStatus().equals(16)
                    || orderItem.getStatus().equals(2)) {
                buttonLayout.setVisibility(View.VISIBLE);
                buttonFrame.setVisibility(View.VISIBLE);
                updateButton.setEnabled(true);
                cancelOrderButton.setEnabled(true);
                ToastUtil.setEditEnabled(serialNoEditText, false);
                ToastUtil.setEditEnabled(remarkEditText, false);
            } else {
                buttonFrame.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                updateButton.setEnabled(false);
                cancelOrderButton.setEnabled(false);
                ToastUtil.setEditEnabled(serialNoEditText, true);
                ToastUtil.setEditEnabled(remarkEditText, true);
            }

            // In batch mode, counts the items whose status is neither 131072 nor 16. Example:
            // statuses [8, 16, 8] with the current item third gives total 2 and position 2, so the
            // title reads "name(2/2)".
            if (isBatchVerify) {
                List<OrderItem> collections = orderCarItem.getTrades();
                totalItems = 0;

                for (OrderItem ci : collections) {
                    if (ci.getStatus().intValue() != 131072
                            && ci.getStatus().intValue() != 16) {
                        ++totalItems;
                    }

                    if (ci.getId() == orderItem.getId()) {
                        currentItemIndex = totalItems;
                    }
                }

                if (totalItems >= 1) {
                    setTitle(orderItem.getName() + "(" + currentItemIndex + "/" + totalItems + ")");
                }
            }
        }

    }

    /**
     * Checks that every property with options that is not type 2 and not showtype 2 has a
     * selection. A gap disables the quote button (and shows the tip on fake carts); otherwise the
     * button mode is chosen for the cart. It needs productProperties to be loaded, because it
     * iterates the list without a null check.
     */
    private void updateSubmitState() {
        boolean isAllPropertySelected = true;
        if (orderItem != null) {
            for (ProductProperty pp : productProperties) {
                if (pp.getPricePropertyValues() != null
                        && pp.getPricePropertyValues().size() > 0
                        && pp.getProductProperty() != 2) {
                    List<Integer> listInts = pp.getSelectedPropertyValues();
                    if (listInts == null || listInts.size() <= 0) {
                        if (pp.getShowtype() != 2) {
                            isAllPropertySelected = false;
                        }
                    }
                }
            }

            logger11.debug("isAllPropertySelected = " + isAllPropertySelected);

            // A missing answer keeps the quote label but disables the button.
            if (!isAllPropertySelected) {
                if (isFakeOrder) {
                    needPropertyTip.setVisibility(View.VISIBLE);
                    tipFrame.setVisibility(View.VISIBLE);
                }

                setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY_DISABLE);
            } else {
                needPropertyTip.setVisibility(View.GONE);
                tipFrame.setVisibility(View.GONE);
                // New-temp carts go straight to quoting. Other carts go to REVERIFY, since this
                // class never reassigns isReverify from true.
                if (orderCarItem.isNewTemp()) {
                    setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY);
                } else {
                    if (isReverify) {
                        setButtonStatus(ButtonStatus.BUTTON_STATUS_REVERIFY);
                    } else {
                        setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY);
                    }
                }
            }
        }
    }

    /**
     * Joins, in list order and separated by commas, the selected ids of properties whose type is
     * 1; other types are left out. Example: A (type 1) [3], B (type 2) [7], C (type 1) [5, 9]
     * gives "3,5,9". An empty or null property list gives "".
     */
    private String buildSelectedIdString(List<ProductProperty> productProperties) {
        StringBuilder sb = new StringBuilder();

        if (productProperties != null) {
            boolean isFirst = true;
            for (ProductProperty pp : productProperties) {
                // A type-1 property must have a non-null selected list here, or the for-each
                // throws.
                if (pp.getProductProperty() == 1) {
                    List<Integer> listSelectedValues = pp.getSelectedPropertyValues();
                    for (Integer i : listSelectedValues) {
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            sb.append(",");
                        }

                        sb.append(i.toString());
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns false when the properties or the cart are missing. A property fails only when it has
     * options but no selection, and type-2 properties and showtype-2 properties are exempt. An
     * empty property list counts as valid.
     */
    private boolean areAllPropertiesValid() {
        if (productProperties != null && orderCarItem != null) {
            for (ProductProperty pp : productProperties) {
                if (pp.getProductProperty() == 2) {
                    continue;
                }

                List<Integer> listInts = pp.getSelectedPropertyValues();
                List<ProductPropertyDetailItem> listProperties = pp.getPricePropertyValues();
                logger11.debug("listInts = " + listInts);
                logger11.debug("listProperties = " + listProperties);

                // A property without options can never fail, since it has nothing to pick.
                if ((listInts == null || (listInts != null && listInts.size() == 0))
                        && listProperties != null && listProperties.size() > 0) {

                    if (pp.getShowtype() == 2) {
                        continue;
                    }
                    // 至少有一个属性值没选.
                    logger11.debug("pp = " + pp);
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Sets the label, the enabled state and the stored mode for the requested status, then applies
     * a final rule: when the item's status is not 8, 16 or 2, the button is disabled whatever was
     * asked. Example: REVERIFY on an item with status 4 shows the reverify label but stays
     * disabled. BUTTON_STATUS_NONE only applies that final rule.
     */
    private void setButtonStatus(ButtonStatus newButtonStatus) {
        if (newButtonStatus == ButtonStatus.BUTTON_STATUS_INQUERY) {
            buttonStatus = ButtonStatus.BUTTON_STATUS_INQUERY;
            if (isFakeOrder) {
                updateButton.setText(getString(R.string.free_inquiry));
            } else {
                updateButton.setText(getString(R.string.update_price));
            }
            updateButton.setEnabled(true);
        } else if (newButtonStatus == ButtonStatus.BUTTON_STATUS_INQUERY_DISABLE) {
            // The disabled quote state is stored as BUTTON_STATUS_INQUERY, so onVerifyClicked
            // treats it as a quote request once the button is enabled again.
            buttonStatus = ButtonStatus.BUTTON_STATUS_INQUERY;
            if (isFakeOrder) {
                updateButton.setText(getString(R.string.free_inquiry));
            } else {
                updateButton.setText(getString(R.string.update_price));
            }
            updateButton.setEnabled(false);
        } else if (newButtonStatus == ButtonStatus.BUTTON_STATUS_RECHECK) {
            buttonStatus = ButtonStatus.BUTTON_STATUS_RECHECK;
            updateButton.setText(getString(R.string.confirm_verify_good));
            updateButton.setEnabled(true);
        } else if (newButtonStatus == ButtonStatus.BUTTON_STATUS_RECHECK_DISABLE) {
            buttonStatus = ButtonStatus.BUTTON_STATUS_RECHECK_DISABLE;
            updateButton.setText(getString(R.string.confirm_verify_good));
            updateButton.setEnabled(false);
        } else if (newButtonStatus == ButtonStatus.BUTTON_STATUS_REVERIFY) {
            buttonStatus = ButtonStatus.BUTTON_STATUS_REVERIFY;
            updateButton.setText(getString(R.string.reverify_product));
            updateButton.setEnabled(true);
        } else if (newButtonStatus == ButtonStatus.BUTTON_STATUS_REVERIFY_DISABLE) {
            buttonStatus = ButtonStatus.BUTTON_STATUS_REVERIFY_DISABLE;
            updateButton.setText(getString(R.string.reverify_product));
            updateButton.setEnabled(false);
        } else if (newButtonStatus == ButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER) {
            buttonStatus = ButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER;
            updateButton.setText(getString(R.string.submit_new_order));
            updateButton.setEnabled(true);
        }

        // Runs after every branch, so it overrides any enable done above.
        if (orderItem != null && !orderItem.getStatus().equals(8)
                && !orderItem.getStatus().equals(16)
                && !orderItem.getStatus().equals(2)
                ) {

            updateButton.setEnabled(false);
        }
    }

    /**
     * When a property's selection no longer matches the snapshot from the last load or quote, the
     * button goes back to the enabled quote state, so a changed answer needs a new quote. It needs
     * originalSelectedValues to be set, which happens when the list loads.
     */
    private void onPropertySelectionChanged(ProductProperty pp) {
        if (pp != null) {
            List<Integer> mNewSelected = pp.getSelectedPropertyValues();
            List<Integer> mOrigSelected = originalSelectedValues.get(pp.getId());

            logger11.debug("mNewSelected = "  + mNewSelected);
            logger11.debug("mOrigSelected = " + mOrigSelected);
            // The comparison goes through ToastUtil.isSameElements, and a missing snapshot entry
            // is passed in as null.
            if (!ToastUtil.isSameElements(mOrigSelected, mNewSelected)) {
                setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY);
            }
        }
    }

    /**
     * Snapshots each property's selection into a new list, so later edits to the property's own
     * list do not change the snapshot. Every selected list must be non-null, because addAll(null)
     * throws.
     */
    public void saveOriginalSelections(List<ProductProperty> productProperties) {
        originalSelectedValues = new SparseArray<List<Integer>>();
        for (ProductProperty pp : productProperties) {
            List<Integer> listInts = new ArrayList<Integer>();
            // This is a copy, not the property's list, which onClick and selectDetailItem edit in
            // place.
            listInts.addAll(pp.getSelectedPropertyValues());
            originalSelectedValues.put(pp.getId(), listInts);
        }
    }
    /**
     * Takes the same snapshot as saveOriginalSelections, and also stores the serial, IMEI and
     * manufacturer values passed in. onPropertyListLoaded passes "", "" and null.
     */
    public void initData(List<ProductProperty> properties, String imei, String imsi, Manufacturer manu) {
        originalSelectedValues = new SparseArray<List<Integer>>();
        for (ProductProperty pp : properties) {
            List<Integer> listInts = new ArrayList<Integer>();
            listInts.addAll(pp.getSelectedPropertyValues());
            originalSelectedValues.put(pp.getId(), listInts);
        }

        productSn = imei;
        productImei = imsi;
        manufacturer = manu;
    }
    /**
     * Linear search for the property id in mappedUnitIds; it returns false when that list is null.
     */
    private boolean isPropertyInquired(ProductProperty pp) {
        if (mappedUnitIds != null) {
            for (Integer i : mappedUnitIds) {
                if (i.equals(pp.getId())) {
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Handles the property-list response: it rebuilds every row, applies preselections and report
     * units, then sets the button and verify-container state. On failure it only shows an error
     * toast, so any old rows stay.
     */
    private void onPropertyListLoaded(TradePropertyRequest request) {
        dismissLoadingDialog();

        if (request.isSuccess()) {
            // Old rows are removed first, because a batch switch or a second load reuses the same
            // container.
            propertyContainer.removeAllViews();

            productProperties = request.getPropertyList();
            propertyValueMap = request.getPropertyMap();

            // The snapshot is taken before the issue-type preselection below, so a preselected
            // value differs from the snapshot.
            initData(productProperties, "", "", null);

            // Counts every property, including the ones skipped for having no options, so the
            // label numbers can skip. Example: if the second property has no options, the rows
            // read 1 and 3.
            int index = 0;

            for (ProductProperty pp : productProperties) {

                ++index;

                // A property without options gets no row and no cell.
                if (pp.getPricePropertyValues() == null || pp.getPricePropertyValues().size() == 0) {
                    continue;
                }

                List<Integer> listInts = pp.getSelectedPropertyValues();
                LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.product_property_item_layout_new, null);

                if (linearLayout != null) {
                    // The row tag is the property id; the label and cell tags below carry the
                    // string forms that scrollToProperty, onClick and selectDetailItem split on
                    // the underscore.
                    linearLayout.setTag(pp.getId());
                    TextView propertyName = (TextView) linearLayout.findViewById(R.id.property_name_tv_id);

                    GridLayout ll = (GridLayout) linearLayout.findViewById(R.id.gridlayout_id);
                    // Labels read "index、name", with the id in brackets when ids are shown.
                    if (showProductId) {
                        propertyName.setText(index + "、" + pp.getName() + "(" + pp.getId() + ")");
                    } else {
                        propertyName.setText(index + "、" + pp.getName());
                    }
                    // Each label requests focus as it is built, so focus ends on the last row's
                    // label; the posted scroll to the top below runs after that.
                    propertyName.setFocusable(true);
                    propertyName.setFocusableInTouchMode(true);
                    propertyName.requestFocus();
                    // The label tag has the form "propertyNameTv_<id>", which scrollToProperty
                    // parses.
                    propertyName.setTag("propertyNameTv_" + pp.getId());

                    List<ProductPropertyDetailItem> listPropertyItems = pp.getPricePropertyValues();

                    if (listPropertyItems != null && listPropertyItems.size() > 0) {
                        boolean defaultEnable = true;
                        // Options are sorted in place with ProductPropertyDetailItemComparator, so
                        // the row order also becomes the order in pp's list.
                        Collections.sort(listPropertyItems, new ProductPropertyDetailItemComparator());
                        // 按问题类型预选对应的属性值，并锁定该属性的选项
                        for (ProductPropertyDetailItem ppdi : listPropertyItems) {
                            // For issueType 2 the first option containing the "无法正常开机" text is
                            // chosen, and for issueType 1 the one containing "触摸功能不正常"; that
                            // property's selection becomes just that id and all of its cells are
                            // disabled.
                            if (ppdi.getValue() == null) {
                                continue;
                            }
                            if (issueType == 2) {
                                if (ppdi.getValue().contains("无法正常开机")) {
                                    defaultEnable = false;
                                    listInts = new ArrayList<>();
                                    listInts.add(ppdi.getId());
                                    pp.setSelectedPropertyValues(listInts);
                                    selectedValueArray.put(pp.getId(), ppdi.getId());
                                    break;
                                }
                            } else if (issueType == 1 && ppdi.getValue().contains("触摸功能不正常")) {
                                defaultEnable = false;
                                listInts = new ArrayList<>();
                                listInts.add(ppdi.getId());
                                pp.setSelectedPropertyValues(listInts);
                                selectedValueArray.put(pp.getId(), ppdi.getId());
                                break;
                            }
                        }
                        // One cell per option. Options with a null value are still inflated, given
                        // a click listener and disabled as needed, but never added to the grid.
                        for (ProductPropertyDetailItem ppdi : listPropertyItems) {
                            TextView cb = (TextView) LayoutInflater.from(this).inflate(R.layout.product_property_detail_item, null, false);

                            if (ppdi.getValue() != null) {
                                logger11.debug("验货界面价格属性值 ppdi.getValue() = " + ppdi.getValue());
                                // Text containing any full-width or ASCII bracket is cut at the
                                // first full-width opening bracket, or else at the first ASCII
                                // one. Example: "良好(轻微划痕)" shows "良好".
                                if (ppdi.getValue().contains("（") || ppdi.getValue().contains("）") || ppdi.getValue().contains("(") || ppdi.getValue().contains(")")) {
                                    int bracketIndex = ppdi.getValue().indexOf("（");

                                    if (bracketIndex == -1) {
                                        bracketIndex = ppdi.getValue().indexOf("(");
                                    }

                                    if (showProductId) {
                                        cb.setText(ppdi.getValue().substring(0, bracketIndex) + pp.getName() + "(" + ppdi.getId() + ")");
                                    } else {
                                        cb.setText(ppdi.getValue().substring(0, bracketIndex));
                                    }

                                    // Two cells per row: half of the screen width minus the
                                    // margin. Example: 1080 px with a 40 px margin gives 520 px
                                    // per cell.
                                    cb.setWidth((screenWidth - (int)getResources().getDimension(R.dimen.product_property_margin)) / 2);
                                    cb.setHeight((int)getResources().getDimension( R.dimen.product_property_height));
                                    cb.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)getResources().getDimension(R.dimen.font_size));
                                    // The "propertyId_detailId" tag is what marks a view as an
                                    // option cell in onClick.
                                    cb.setTag(pp.getId() + "_" + ppdi.getId());
                                    ll.addView(cb);
                                } else {
                                    if (showProductId) {
                                        cb.setText(ppdi.getValue() + pp.getName() +  "(" + ppdi.getId() + ")");
                                    } else {
                                        cb.setText(ppdi.getValue());
                                    }

                                    cb.setWidth((screenWidth - (int)getResources().getDimension(R.dimen.product_property_margin)) / 2);
                                    cb.setHeight((int)getResources().getDimension( R.dimen.product_property_height));
                                    cb.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)getResources().getDimension(R.dimen.font_size));
                                    cb.setTag(pp.getId() + "_" + ppdi.getId());
                                    ll.addView(cb);
                                }
                            }
                            // A cell is disabled when issueType locked this property, so the
                            // preselected answer cannot be changed by tapping.
                            cb.setOnClickListener(this);
                            // setButtonStatus runs once per cell; updateSubmitState sets the final
                            // mode after the loop.
                            cb.setEnabled(defaultEnable);
                            linearLayout.setEnabled(true);
                            serialNoEditText.setEnabled(true);
                            remarkEditText.setEnabled(true);
                            setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY);
                        }
                    }

                    // For showtype 3 rows, the cells whose tag contains the first selected id as a
                    // substring get the selected background and text color.
                    if (pp.getShowtype() == 3) {
                        if (listInts != null && listInts.size() > 0) {

                            for (int i = 0; i < ll.getChildCount(); i++) {
                                View view = ll.getChildAt(i);
                                if (view != null && view instanceof TextView) {
                                    // 先把数值分割,这个是propertyID_PropertyDetailID
                                    String tag = (String) view.getTag();
                                    if (tag.contains(""+listInts.get(0))) { //如果包含选中的PropertyDetailID，则改变背景色
                                        view.setBackgroundResource(R.mipmap.product_property_selected);
                                        TextView myCb = (TextView) view;
                                        myCb.setTextColor(Color.parseColor((String) "#008F59"));
                                    }
                                }
                            }
                        }
                    }


                    // Both branches add the row with the same full-width, wrap-content parameters.
                    if (isPropertyInquired(pp)) {
                        this.propertyContainer.addView(linearLayout, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                    } else {
                        this.propertyContainer.addView(linearLayout, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                    }
                }
            }


            // Report units are applied only after all rows exist, because selectDetailItem
            // repaints cells by walking the container.
            if (fromActivity != null && fromActivity.equals("SelectInspectionModeActivity")) {
                applyReportUnits(inquiryUnits, extensionUnits, appMappedUnits);
            }

            // Runs after preselection and report units, so the button reflects every selection
            // made during loading.
            updateSubmitState();

            // Posted so the jump to the top happens after the new rows are laid out.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });

            // The verify container shows only for verify mode 2 with category 1 or 6 and only when
            // isReverify is false; otherwise it stays hidden.
            if (AppConstants.verifyMode == 2 && orderItem != null && (orderItem.getIdCategory() == 1 || orderItem.getIdCategory() == 6)) {
                verifyButton.setEnabled(true);
                if (isReverify) {
                    verifyContainer.setVisibility(View.GONE);
                } else {
                    verifyContainer.setVisibility(View.VISIBLE);
                }
            } else {
                verifyButton.setEnabled(false);
                verifyContainer.setVisibility(View.GONE);
            }

        } else {
            ToastUtil.showErrorToast(VerifyProductPropertyNewActivity.this, request.getCode(), request.getErrorMessage());
        }
    }

    /**
     * Second link of the chain: on success, the mapped units are fetched for the same product and
     * the loading dialog stays up. On failure, the chain stops here with the dialog dismissed.
     */
    private void onAppPropertiesLoaded(AppPropertyRequest request) {
        if (request.isSuccess()) {
            appProperties = request.getAppProperties();
            // orderItem must be set here, since this request is only started from loadOrderItem
            // for a non-null item.
            mappedUnitsRequest.setProductId(orderItem.getIdProduct());
            mappedUnitsRequest.execute();
        } else {
            dismissLoadingDialog();
            ToastUtil.showErrorToast(VerifyProductPropertyNewActivity.this, request.getCode(), request.getErrorMessage());
        }
    }

    /**
     * Third link: stores the mapped ids, then fetches the property list using the same
     * product-or-item id rule as loadOrderItem.
     */
    private void onMappedUnitsLoaded(MappedPricePropertyRequest request) {
        if (request.isSuccess()) {
            mappedUnitIds = request.getPriceNameIds();
            if (orderCarItem.isNewTemp()) {
                propertyListRequest.setProductId(orderItem.getIdProduct());
            } else {
                propertyListRequest.setProductId(orderItem.getId());
            }
            propertyListRequest.execute();
        } else {
            dismissLoadingDialog();
            ToastUtil.showErrorToast(VerifyProductPropertyNewActivity.this, request.getCode(), request.getErrorMessage());
        }
    }

    /**
     * Single entry point for every request response; it branches on the tag set in onCreate.
     */
    @Override
    public void onResult(BaseRequest request) {

        logger11.debug("OnRequestResponse error code = " + request.getCode() + ", tag = " + request.getTag());

        // Each of these three handlers owns dismissing the dialog for its part of the chain.
        if (request.getTag() == TAG_PROPERTY_LIST) {
            onPropertyListLoaded((TradePropertyRequest) request);
        } else if (request.getTag() == TAG_APP_PROPERTY) {
            onAppPropertiesLoaded((AppPropertyRequest) request);
        } else if (request.getTag() == TAG_MAPPED_UNITS) {
            onMappedUnitsLoaded((MappedPricePropertyRequest) request);
        } else if (request.getTag() == TAG_PRODUCT_PRICE) {
            dismissLoadingDialog();
            InquiryProductRequest inquiryProductRequest = (InquiryProductRequest) request;
            if (request.isSuccess()) {
                //更新价格
                inquiryPriceTip.setVisibility(View.GONE);
                tipFrame.setVisibility(View.GONE);

                // A successful quote resets the snapshot, so onPropertySelectionChanged sends the
                // button back to quoting after any later change.
                saveOriginalSelections(productProperties);
                priceText = inquiryProductRequest.getKey();

                // Only a top price above 0 is shown; 0 or less clears the field, and
                // submitNewOrder then reads that empty text.
                if (inquiryProductRequest.getTopPrice() > 0) {
                    priceTextView.setText("" + inquiryProductRequest.getTopPrice());
                } else {
                    priceTextView.setText("");
                }
                // After a quote, new-temp carts may submit a new order; other carts move to the
                // recheck state.
                if (orderCarItem != null && orderCarItem.isNewTemp()) {
                    setButtonStatus(ButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER);
                } else {
                    setButtonStatus(ButtonStatus.BUTTON_STATUS_RECHECK);
                }
            } else {
                ToastUtil.showErrorToast(VerifyProductPropertyNewActivity.this, request.getCode(), request.getErrorMessage());
            }
        } else if (request.getTag() == TAG_CANCEL_ORDER) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                ToastUtil.showToast(VerifyProductPropertyNewActivity.this, getString(R.string.cancel_success));
                // A successful cancel marks the item with status 131072, which both batch counters
                // leave out, and sets the result to 1 for the caller.
                isCancelled = true;
                setResult(1, null);
                if (orderItem != null) {
                    orderItem.setStatus(131072);
                    logger11.debug("mIsBatchVerify = " + isBatchVerify + ", mTotalItems = "
                            + ", mCurrentItem = " + currentItemIndex);
                    // With a null orderItem, only the toast and the result are applied.
                    if (isBatchVerify && totalItems == currentItemIndex) { // 该订单已经是最后一个已验货订单
                        finish();
                    } else if (isBatchVerify) {
                        // Batch cancel of an item other than the last counted one goes on through
                        // refreshTradeProgress.
                        refreshTradeProgress();
                    } else {
                        finish();
                    }
                }
            } else {
                ToastUtil.showErrorToast(VerifyProductPropertyNewActivity.this, request.getCode(), request.getErrorMessage());
            }
        } else if (request.getTag() == TAG_SUBMIT_ORDER) { // 新建订单
            dismissLoadingDialog();
            RecycleTradeCreateRequest checkProductRequest = (RecycleTradeCreateRequest) request;
            if (!request.isSuccess()) {
                ToastUtil.showErrorToast(VerifyProductPropertyNewActivity.this, request.getCode(), request.getErrorMessage());
            }
        }
    }




    /**
     * Linear search by property id; it returns null when no property matches, and it needs
     * productProperties to be non-null.
     */
    private ProductProperty findProductProperty(int productPropertyId) {
        for (ProductProperty pp : productProperties) {
            if (pp.getId() == productPropertyId) {
                return pp;
            }
        }

        return null;
    }

    /**
     * Linear search by detail id within one property's options; it returns null when none matches.
     */
    private ProductPropertyDetailItem findDetailItem(List<ProductPropertyDetailItem> list, int detailId) {
        for (ProductPropertyDetailItem ppdi : list) {
            if (ppdi.getId() == detailId) {
                return ppdi;
            }
        }

        return null;
    }

    /**
     * Runs the action for the current button mode. In quote mode it validates the answers and
     * sends the quote request, whose answer is handled in onResult; in submit mode it hands off to
     * submitNewOrder.
     */
    private void onVerifyClicked() {
        if (buttonStatus == ButtonStatus.BUTTON_STATUS_INQUERY) { // 需要询价
            if (areAllPropertiesValid()) {
                // reset() clears what the previous quote set on the shared request object before
                // new values are filled in.
                priceRequest.reset();
                // The product id is set only for new-temp carts.
                if (orderCarItem != null && orderItem != null && orderCarItem.isNewTemp()) {
                    priceRequest.setProductId(orderItem.getIdProduct());
                }
                priceRequest.setPropertyValueIds(buildSelectedIdString(productProperties));
                priceRequest.setThresholdUnits("");
                priceRequest.setAppUnits("");

                // Fixed merchant id 70; the agent id is added only when DataManager has a vendor.
                priceRequest.setMerchantId(70);

                Vender vender = DataManager.getInstance().getVender();
                if (vender != null) {
                    priceRequest.setAgentId(vender.getVenderAgent());
                }

                priceRequest.execute();

                showLoadingDialog();
            } else {
                ToastUtil.showToast(this, getString(R.string.property_not_select));
            }
        } else if (buttonStatus == ButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER) {
            if (orderItem.getIdCategory() != 1 && orderItem.getIdCategory() == 6) {

            }

            // Submit mode does not re-check the answers; the quote that led to this state already
            // did.
            submitNewOrder();
        }

    }

    /**
     * Fills the shared CreateOrderDataManager from the item and the on-screen fields, then opens
     * CreateOrderActivity marked as a manual order.
     */
    private void submitNewOrder() {
        if (orderCarItem != null && orderItem != null && orderCarItem.isNewTemp()) {
            // The model name and storage size come from the item's product id and name, and only
            // for new-temp carts.
            CreateOrderDataManager.getInstance().setModelName(orderItem.getIdProduct() + "");
            CreateOrderDataManager.getInstance().setStorageSize(orderItem.getName());
        }

        // The category id is parsed from the price text shown; text that does not parse, such as
        // "" or "1999.5", leaves 0, while "1200" gives 1200.
        String price = priceTextView.getText().toString();
        int categoryId = 0;
        try {
             categoryId = Integer.parseInt(price);
        } catch (Exception e) {

        }
        CreateOrderDataManager.getInstance().setCategoryId(categoryId);
        // The channel is the key from the last successful quote, and the customer name is whatever
        // the serial field holds.
        CreateOrderDataManager.getInstance().setChannel(priceText);
        String mCustomerName = serialNoEditText.getEditableText().toString();
        CreateOrderDataManager.getInstance().setCustomerName(mCustomerName);

       // This intent carries only the manual-order flag; everything else travels through
       // CreateOrderDataManager.
       Intent intent = new Intent();
        intent.putExtra("is_manual_order", true);
        startActivityByName(CreateOrderActivity.class.getName(),intent);
    }


    /**
     * Routes clicks in a fixed order: the update button first, then any view with a non-null tag,
     * treated as an option cell whose tag is a "propertyId_detailId" string, then the preview
     * button, then the back-to-goods button.
     */
    @Override
    public void onClick(final View v) {
        // The update button is checked by identity before the tag test.
        if (v == updateButton) {
            logger11.debug("Verify button clicked");
            onVerifyClicked();
        } else if (v.getTag() != null) {
            String propertyTag = (String) v.getTag();
            logger11.debug("propertyTag = " + propertyTag);
            // Single choice: the clicked cell gets the selected look and every other cell in the
            // same grid gets the plain look.
            TextView selectTextview = (TextView) v;
            selectTextview.setBackgroundResource(R.mipmap.product_property_selected);
            selectTextview.setTextColor(Color.parseColor((String) "#008F59"));

            //获取grid layout
            GridLayout gridLayout = ((GridLayout) v.getParent());
            for (int i = 0; i < gridLayout.getChildCount(); i ++) {
                View radioButton = gridLayout.getChildAt(i);
                if (radioButton != v && radioButton != null && radioButton instanceof TextView) {
                    TextView rb = ((TextView) radioButton);
                    rb.setTextColor(Color.parseColor((String) "#333333"));
                    rb.setBackgroundResource(R.drawable.product_property_round_corner_button_blue);
                }
            }

            // 可以单选
            // 获取父布局
            LinearLayout parentLL = (LinearLayout) v.getParent().getParent();
            // The scroll amount is the grid height plus the label height, so the next property's
            // row moves toward the viewport.
            TextView tv = (TextView) parentLL.findViewById(R.id.property_name_tv_id);
            // Posted so the scroll runs after the click has been handled.
            final int totalHeight = gridLayout.getHeight()
                    + tv.getHeight();
            logger11.debug("mPropertyName Tag = " +tv.getTag());
            logger11.debug("total Height = " + totalHeight);
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollBy(0, totalHeight);
                }
            });

            // 先把数值分割,这个是propertyID_PropertyDetailID
            ProductProperty pp = findProductProperty(Integer.valueOf(propertyTag.split("_")[0]));
            // The detail is looked up in the property's options by the second part of the tag.
            ProductPropertyDetailItem ppdi = findDetailItem(pp.getPricePropertyValues(), Integer.valueOf(propertyTag.split("_")[1]));

            // One entry per property, so clicking again in the same row replaces the old answer
            // instead of adding one.
            selectedValueArray.put(pp.getId(), Integer.valueOf(propertyTag.split("_")[1]));
            if (ppdi != null)
                propertyMap.put(pp.getName() + "_" + pp.getId(), ppdi.getValue() + "_" + pp.getId());
            else
                propertyMap.put(pp.getName() + "_" + pp.getId(),"_" + pp.getId());

            logger11.debug("mPropertyMap = " + propertyMap);
            logger11.debug("onClick mSelectedInquiryPropertyArray = " + selectedValueArray);

            // Answered properties divided by the snapshot size; for example, 3 of 5 gives 0.6, and
            // the handler shows 60.
            float PERCENT = (float) selectedValueArray.size() / originalSelectedValues.size();
            Message msg = uiHandler.obtainMessage();
            msg.obj = PERCENT;
            msg.what = 2;
            uiHandler.sendMessage(msg);

            // Once every property in the snapshot has an answer, the tip hides and quoting is
            // enabled; otherwise quoting stays disabled, and fake carts show the tip.
            boolean isSame = (selectedValueArray.size() == originalSelectedValues.size() ? true : false);
            if (isSame) {
                needPropertyTip.setVisibility(View.GONE);
                tipFrame.setVisibility(View.GONE);

                setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY);
            } else {
                if (isFakeOrder) {
                    needPropertyTip.setVisibility(View.VISIBLE);
                    tipFrame.setVisibility(View.VISIBLE);
                }
                setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY_DISABLE);
            }

            // Single choice: the first existing id is removed and the clicked one appended; a
            // missing list is created and attached to the property.
            List<Integer> productPropertyDetailItemIds = pp.getSelectedPropertyValues();
            if (productPropertyDetailItemIds != null && productPropertyDetailItemIds.size() > 0) {
                productPropertyDetailItemIds.remove(0);
            } else {
                productPropertyDetailItemIds = new ArrayList<Integer>();
                pp.setSelectedPropertyValues(productPropertyDetailItemIds);
            }

            productPropertyDetailItemIds.add(ppdi.getId());
            // Runs last, so a selection that differs from the snapshot leaves the button in the
            // enabled quote state even when the check above had disabled it.
            onPropertySelectionChanged(pp);

            logger11.debug("onClick mSelectedInquiryPropertyArray.size() = " + selectedValueArray.size());
            logger11.debug("onClick mOrigSelectedPropertyArray.size() = " + originalSelectedValues.size());
            logger11.debug("onClick PERCENT = " + PERCENT);
        } else if (v.getId() == R.id.preview_btn_id) {
            // 这个是转入属性预览界面
            Rect vi=new Rect(); // 窗口可见区域
            // The visible window frame excludes system bars; its height and the full display
            // height are passed to the popup.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(vi);
            // The serial field's text goes to the popup together with the current propertyMap.
            String mCustomerName = serialNoEditText.getEditableText().toString();
            ProductPropertyPreviewPopup productPropertyPreviewPopup = new ProductPropertyPreviewPopup(this, propertyMap,
                    dm.heightPixels, vi.height(), this, mCustomerName);

            productPropertyPreviewPopup.setFocusable(true);
            int height = (int) getResources().getDimension(R.dimen.product_property_height);
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            // The dismiss listener restores full window opacity and brings the preview button
            // back.
            productPropertyPreviewPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1.0f;
                    VerifyProductPropertyNewActivity.this.getWindow().setAttributes(params);
                    previewButton.setVisibility(View.VISIBLE);
                }
            });

            // A transparent background drawable is set on the popup.
            productPropertyPreviewPopup.setBackgroundDrawable(new ColorDrawable(0));
            // The preview opens only after at least one selection: the window dims to half opacity
            // and the popup appears near the bottom of the main layout.
            if (selectedValueArray.size() > 0) {
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                productPropertyPreviewPopup.showAtLocation((View) findViewById(R.id.main_layout_id), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                previewButton.setVisibility(View.GONE);
            } else {
                ToastUtil.showToast(this, "请选择价格属性");
            }
        } else if (v.getId() == R.id.cancel_submit_btn_id) { // 返回货品选择主页
            // CLEAR_TOP brings back an existing goods-category screen and closes the screens above
            // it in the task.
            Intent goodsIntent = new Intent(this, GoodsCategoryActivity.class);
            goodsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goodsIntent);
        }
    }
    /**
     * Applies one detail id to one property from outside a click. It repaints that property's
     * cells, updates the property's selection and propertyMap, then puts the button in the enabled
     * quote state and hides the tip and the progress bar.
     */
    public void selectDetailItem(int productPropertyId, int selectedPropertyDetailItemId, boolean isInit, boolean isServer) {
        //界面初始化
        if (null != propertyContainer) {
            // Walks every row and cell, because the rows are tagged only with ids and not indexed
            // by property.
            int count = propertyContainer.getChildCount();

            for (int i = 0; i < count; ++i) {
                View propertyNameLayout = propertyContainer.getChildAt(i);
                View gridView = propertyNameLayout.findViewById(R.id.gridlayout_id);
                if (gridView != null) {
                    GridLayout gridLayout = (GridLayout) gridView;
                    int gridItemCount = gridLayout.getChildCount();
                    for (int j = 0; j < gridItemCount; j ++) {
                        View view = gridLayout.getChildAt(j);
                        if (view != null && view instanceof TextView) {
                            // 先把数值分割,这个是propertyID_PropertyDetailID
                            String tag = (String) view.getTag();
                            int propertyIDInt = Integer.valueOf(tag.split("_")[0]);
                            int propertyDetailIDInt = Integer.valueOf(tag.split("_")[1]);
                            // Every cell of the property is reset first, then only the matching
                            // detail gets the selected look, so at most one cell stays
                            // highlighted.
                            if (propertyIDInt == productPropertyId) {
                                TextView myCb = (TextView) view;
                                myCb.setBackgroundResource(R.drawable.product_property_round_corner_button_blue);
                                myCb.setTextColor(Color.parseColor((String) "#333333"));
                                if (propertyDetailIDInt == selectedPropertyDetailItemId) {
                                  logger11.debug("propertyID = " + propertyIDInt + "  propertyDetailID = " + propertyDetailIDInt + " productPropertyId = " + productPropertyId + " selectedPropertyDetailItemId =" + selectedPropertyDetailItemId);
                                    myCb.setBackgroundResource(R.mipmap.product_property_selected);
                                    myCb.setTextColor(Color.parseColor((String) "#008F59"));
                                }
                            }
                        }
                    }
                }
            }
        }

        // pp is null when no property has this id; ppdi stays null then as well.
        ProductProperty pp = findProductProperty(productPropertyId);
        ProductPropertyDetailItem ppdi = null;

        if (pp != null) {
            ppdi = findDetailItem(pp.getPricePropertyValues(), selectedPropertyDetailItemId);
        }

        // Single choice: the first existing id is replaced, and an empty or missing list becomes a
        // new one-element list.
        if (ppdi != null) {
            propertyMap.put(pp.getName(), ppdi.getValue());
            List<Integer> productPropertyDetailItemIds = pp.getSelectedPropertyValues();
            if (productPropertyDetailItemIds != null && productPropertyDetailItemIds.size() > 0) {
                productPropertyDetailItemIds.remove(0);
                productPropertyDetailItemIds.add(selectedPropertyDetailItemId);
            } else {
                List<Integer> properties = new ArrayList<>();
                properties.add(selectedPropertyDetailItemId);
                pp.setSelectedPropertyValues(properties);
            }
        } else {
            propertyMap.put(pp.getName(), "");
        }

        // These UI changes happen whether or not the detail was found.
        needPropertyTip.setVisibility(View.GONE);
        tipFrame.setVisibility(View.GONE);
        setButtonStatus(ButtonStatus.BUTTON_STATUS_INQUERY);
        progressBar.setVisibility(View.GONE);
        needPropertyTip.setVisibility(View.GONE);
        // The snapshot comparison runs last; since the button is already in quote mode, it changes
        // nothing more.
        onPropertySelectionChanged(pp);
    }

    /**
     * Applies a remark edited on another screen: only request 0 answered with result 200 is
     * handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger11.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);

        // data must be non-null for that pair, since getStringExtra is called on it directly.
        if (requestCode == 0 && resultCode == 200) {
            String remarkString = data.getStringExtra("new_remark");
            remarkTextView.setText(remarkString);
            appendImageToView(remarkTextView, "remark");
        }
    }

    /**
     * Receives test reports while the screen exists, since it is registered in onCreate and
     * released in onDestroy; it applies the report's unit ids to the rows and can overwrite the
     * serial field.
     */
    BroadcastReceiver queryTestReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the report action registered in onCreate is handled.
            if (intent.getAction().equals("com.qualador.observerapp.action.query_test_report")) {
                List<Integer> listInquiryUnits = intent.getIntegerArrayListExtra("inquiry_units");
                List<Integer> listExtensionUnits = intent.getIntegerArrayListExtra("extension_units");
                List<Integer> listAppMappedUnits = intent.getIntegerArrayListExtra("app_mapped_units");
                String mSerialNo = intent.getStringExtra("IMEI");

                logger11.debug("mQueryTestReportReceiver listInquiryUnits = " + listInquiryUnits);
                logger11.debug("mQueryTestReportReceiver listExtensionUnits = " + listExtensionUnits);

                // An empty or missing IMEI leaves the serial field unchanged.
                if (!TextUtils.isEmpty(mSerialNo)) {
                    serialNoEditText.setText(mSerialNo);
                }

                // The three extras must all be present, since applyReportUnits iterates each list.
                // Before the property list loads, productProperties is null and no selection
                // changes.
                applyReportUnits(listInquiryUnits, listExtensionUnits, listAppMappedUnits);
            }
        }
    };


}
