/*
 * Lists one vender's orders and lets the user filter them by order status, inspection outcome,
 * order-time range and a mobile-or-order-number keyword, with paged pull-to-refresh loading. Every
 * filter change goes through reload(), which asks the server for its time first; only when that
 * answer arrives is the adapter attached and loadFirstPage() run. Search results come back through
 * onResult(), which either replaces or merges the orders kept in DataManager and updates the
 * running count and total. The filter menu callback, the page methods and onResult share the
 * fields statuses, validateResult, startTime, endTime, pageIndex and totalCount.
 */
package qualador.aijihui.activity.ordermanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.adapter.VenderOrderAdapter2;
import qualador.aijihui.base.BaseActivity2;
import qualador.aijihui.calendar.CalendarActivity;
import qualador.aijihui.constant.state.InspectionOutcome;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.filtermenu.DropdownButton;
import qualador.aijihui.filtermenu.DropdownItem;
import qualador.aijihui.filtermenu.DropdownListView;
import qualador.aijihui.model.VenderOrderComparator;
import qualador.aijihui.request3.GetSystemTimeRequest;
import qualador.aijihui.request3.VenderOrderAgreeAdjustRequest;
import qualador.aijihui.request3.VenderOrderRefuseAdjustRequest;
import qualador.aijihui.request3.VenderOrderRequest;
import qualador.aijihui.request3.VenderOrderSearchRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Every request built here is given this activity as its ConfigCallback, so all server replies
 * arrive in onResult() and are told apart by their tag. The activity also serves as click, focus,
 * list-item and keyboard-action listener for its own views.
 */
public class ChildAccountOrderListActivity extends BaseActivity2
        implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener
        , TextView.OnEditorActionListener, ConfigCallback {
    private final Logger logger = Logger.getLogger(this.getClass());
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Tags that onResult() compares against req.getTag() to tell replies apart; the system-time
     * request uses the literal tag 5 instead of a constant.
     */
    private static final Integer TAG_SEARCH = 1;
    private static final Integer TAG_VENDER_ORDER= 2;
    private static final Integer TAG_AGREE= 3;
    private static final Integer TAG_REFUSE= 4;

    TextView timeText;
    Calendar calendar;
    View mask;
    DropdownButton statusButton;
    DropdownButton settlementButton;
    DropdownListView settleStatusList;
    DropdownListView orderStatusList;
    /**
     * Animations for the dropdown lists sliding in and out and for the mask fading away; maskOut
     * gets its end listener in FilterMenuCallback.initItems(), so it must be loaded before that
     * call.
     */
    Animation dropdownIn;
    Animation dropdownOut;
    Animation maskOut;

    //当前的筛选条件
    Integer currentStatus;
    //保存验货状态码
    Integer validateResult;

    TextView titleView = null;
    ImageButton homeButton = null;
    ImageButton backButton = null;
    LinearLayout searchLayout = null;
    ImageView searchIcon = null;
    EditText searchEdit = null;
    TextView searchButton = null;
    ImageView clearImage = null;
    // 回调类对象
    private FilterMenuCallback filterCallback = new FilterMenuCallback();
    private PullToRefreshListView refreshList = null;
    private ListView listView = null;
    private TextView titleInfoView = null;
    VenderOrderAgreeAdjustRequest agreeRequest = null;
    VenderOrderRefuseAdjustRequest refuseRequest = null;
    VenderOrderSearchRequest searchRequest = null;
    VenderOrderRequest orderRequest = null;
    GetSystemTimeRequest systemTimeRequest = null;
    Vender vender;
    VenderOrderAdapter2 adapter = null;

    //VenderOrderSearchRequest的参数变量
    String searchKeyword;
    /**
     * Status keys sent with each search. They are rebuilt from the chosen menu item, and an empty
     * list is what the ALL choice produces.
     */
    List<String> statuses = new ArrayList<>();
    //记录当前页为第几页
    int pageIndex = 0;
    /**
     * Rows asked for per page. With totalCount 25 the pages are 10, 10 and 5 rows, and pageIndex
     * runs 0, 1, 2.
     */
    int pageSize = 10;
    //totalCount默认为-1，进行第一次请求网络拿到总数之后再赋值
    int totalCount = -1;
    /**
     * Server time from the last successful GetSystemTimeRequest; it is handed to the adapter as
     * its base time before the adapter is attached to the list.
     */
    Long systemTime;
    View emptyView = null;
    //按下单时间筛选的开始时间
    String startTime = null;
    //按下单时间筛选的结束时间
    String endTime = null;
    /**
     * Status passed in by the starting Intent. loadFirstPage() and loadNextPage() each declare a
     * local String named status that hides this field.
     */
    Integer status;
    /**
     * Holds only the latest page from onResult(); the full accumulated list lives in DataManager's
     * settlement orders.
     */
    List<VenderOrder> orders = new ArrayList<>();
    /**
     * This handler is passed to the adapter in reload(). A message whose what is 2 reloads the
     * first page, and any other message is consumed with no action because the callback returns
     * true.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
                loadFirstPage();
                break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle paramBundle) {
        // currentStatus is set from the Intent before filterCallback.initItems() runs, because
        // initItems() reads it to choose the starting menu item and fill statuses.
        super.onCreate(paramBundle);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_child_account_order_list);
        Intent intent = this.getIntent();
        if (intent != null) {
            // If no status extra is given, the ALL value is used, so initItems() clears statuses
            // and no status key is sent.
            status = intent.getIntExtra("status", qualador.aijihui.constant.OrderStatus.ALL.getValue());
            currentStatus = status;
            vender = (Vender) intent
                    .getSerializableExtra("vender");
            // The vender can come from the Intent or, failing that, from DataManager; each entry
            // point below repeats this fallback before using vender.getVenderId().
            if (vender == null) {
                vender = DataManager.getInstance().getVender();
            }
        }
        clearImage = (ImageView) findViewById(R.id.clear_img_id);
        clearImage.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.search_btn_id);
        searchButton.setOnClickListener(this);
        searchIcon = (ImageView) findViewById(R.id.search_img_id);
        searchEdit = (EditText) findViewById(R.id.search_content_et_id);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnFocusChangeListener(this);
        mask = findViewById(R.id.mask);
        titleView = ((TextView) findViewById(R.id.title_tv_id));
        titleView.setText("订单管理");
        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);
        //statusButton:订单状态的input控件，settlementButton:验货状态的input控件
        statusButton = (DropdownButton) findViewById(R.id.chooseStatus);
        settlementButton = (DropdownButton) findViewById(R.id.chooseSettlementStatus);
        // Only settlementButton is given this listener here; statusButton and both buttons are
        // also handed to the DropdownListView objects in initItems().
        settlementButton.setOnClickListener(this);
        //timeText：时间选择的input控件
        timeText = (TextView) findViewById(R.id.chooseTime);
        timeText.setOnClickListener(this);
        titleInfoView = (TextView) findViewById(R.id.title_info_tv);
        //orderStatusList:订单状态的展示控件，settleStatusList:验货状态的展示控件
        orderStatusList = (DropdownListView) findViewById(R.id.dropdownOrderStatus);
        settleStatusList = (DropdownListView) findViewById(R.id.dropdownSettleStatus);
        dropdownIn = AnimationUtils
                .loadAnimation(this, R.anim.dropdown_in);
        dropdownOut = AnimationUtils.loadAnimation(this,
                R.anim.dropdown_out);
        maskOut = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterCallback.onHide();
            }
        });
        calendar = (Calendar) Calendar.getInstance().clone();
        refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        refreshList.requestFocus();
        listView = refreshList.getRefreshableView();
        emptyView = LayoutInflater.from(this).inflate(
                R.layout.list_view_empty_layout, null);
        ((ImageView) emptyView.findViewById(R.id.empty_img_id))
                .setBackgroundResource(R.mipmap.list_view_empty);
        ((TextView) emptyView.findViewById(R.id.empty_txt_id)).setText("暂无数据");
        refreshList.setEmptyView(emptyView);
        // Pull-up loading stays off until the first search reply; onResult() then switches the
        // list to BOTH.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Runs after the views and animations are found and loaded, because hideMenus() and the
        // maskOut listener use them.
        filterCallback.initItems();
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新列表
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                loadNextPage();
            }
        });
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // Search requests are created before reload(), since the system-time reply calls
        // loadFirstPage(), which fills and runs searchRequest.
        agreeRequest = new VenderOrderAgreeAdjustRequest(this);
        agreeRequest.setTag(TAG_AGREE);
        refuseRequest = new VenderOrderRefuseAdjustRequest(this);
        refuseRequest.setTag(TAG_REFUSE);
        orderRequest = new VenderOrderRequest(this);
        orderRequest.setTag(TAG_VENDER_ORDER);
        searchRequest = new VenderOrderSearchRequest(this);
        searchRequest.setTag(TAG_SEARCH);
        // Starts the first load: system time first, then the first page of orders.
        reload();
    }

    /**
     * 重新加载Activity
     */
    private void reload() {
        refreshList.setVisibility(View.VISIBLE);
        // The adapter starts on whatever DataManager already holds, so the old rows stay visible
        // until the new first page replaces them.
        List<VenderOrder> list = DataManager.getInstance().getSettlementOrders();
        // A new adapter is built on every reload, but it is only attached to listView once the
        // system-time reply arrives.
        adapter = new VenderOrderAdapter2(list, ChildAccountOrderListActivity.this, handler,
                vender);
        //获取系统时间的请求，回调中设置适配器并加载第一页
        systemTimeRequest = new GetSystemTimeRequest(this);
        // Tag 5 routes the reply to the system-time branch of onResult().
        systemTimeRequest.setTag(5);
        systemTimeRequest.execute();
        showLoadingDialog();
    }

    @Override
    public void onClick(View view) {
        // Falls back to DataManager when no vender was set in onCreate().
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        // Request code 1 is what onActivityResult() checks to accept the chosen time range.
        if (view.getId() == R.id.chooseTime) {
            startActivityForResult(new Intent(this, CalendarActivity.class), 1);
        } else if (view.getId() == R.id.back_button_id) {
            finish();
        } else if (view.getId() == R.id.home_button_id) {
            showPopupMenu(view);
        } else if (view.getId() == R.id.clear_img_id) {
            // Clearing the text first means loadFirstPage() reads an empty keyword and sends null
            // for both mobile and order number.
            searchEdit.setText("");
            loadFirstPage();
        } else if (view.getId() == R.id.search_btn_id) {
            // An empty keyword only shows a toast; loadFirstPage() reads the text box again
            // itself.
            searchKeyword = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(searchKeyword)) {
                loadFirstPage();
            } else {
                ToastUtil.showToast(this, "请输入搜索内容");
            }
        }
    }

    /**
     * Starts a fresh search from page 0, using every current filter. The reply is flagged as
     * adjusted, so onResult() replaces the stored orders instead of merging into them.
     */
    public void loadFirstPage() {
        //第一次进行请求时，直接将pageIndex设置为0
        pageIndex = 0;
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        // Page size and index are sent as boxed Integers; pageIndex is 0 here because a new search
        // always starts over.
        searchRequest.setPageIndex(Integer.valueOf(pageIndex));
        searchRequest.setPageSize(Integer.valueOf(pageSize));
        searchRequest.setStartTime(startTime);
        searchRequest.setEndTime(endTime);
        searchRequest.setVenderId(vender.getVenderId());
        searchKeyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(searchKeyword)) {
            // The check runs on the trimmed text, but the untrimmed keyword is what gets sent.
            // Text such as a phone number goes as mobile, and anything else goes as an order
            // number.
            if (ToastUtil.isMobileNumber(searchKeyword.trim())) {
                searchRequest.setMobile(searchKeyword);
            } else {
                searchRequest.setOrderNo(searchKeyword);
            }
        } else {
            searchRequest.setMobile(null);
            searchRequest.setOrderNo(null);
        }
        searchRequest.setStatuses(statuses);
        String status = null;
        // The inspection filter is used only when exactly one status key is chosen. With statuses
        // empty (ALL) or holding two keys, status stays null.
        if (statuses != null && statuses.size() == 1) {
            status = statuses.get(0);
        }
        // validateResult is sent only under the SUCCESS status. For any other status it is set to
        // null, even if an outcome was picked earlier.
        if (status != null && status.equals(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey())) {
            searchRequest.setValidateResult(validateResult);
        } else {
            searchRequest.setValidateResult(null);
        }
        // The adjusted flag rides along on the request and comes back through
        // request.isAdjusted(), telling onResult() this reply replaces the first page.
        searchRequest.setAdjusted(true);
        searchRequest.execute();
        showLoadingDialog();
    }

    //上拉加载下一页
    public void loadNextPage() {
        // Builds the same query as loadFirstPage(), but with the current pageIndex, which
        // onResult() has already moved past the pages received.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        // After the first page arrives pageIndex is 1, so this asks for rows 10 to 19 when
        // pageSize is 10.
        searchRequest.setPageIndex(Integer.valueOf(pageIndex));
        searchRequest.setPageSize(Integer.valueOf(pageSize));
        searchRequest.setStartTime(startTime);
        searchRequest.setEndTime(endTime);
        searchRequest.setVenderId(vender.getVenderId());
        searchKeyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(searchKeyword)) {
            if (ToastUtil.isMobileNumber(searchKeyword.trim())) {
                searchRequest.setMobile(searchKeyword);
            } else {
                searchRequest.setOrderNo(searchKeyword);
            }
        } else {
            searchRequest.setMobile(null);
            searchRequest.setOrderNo(null);
        }
        searchRequest.setStatuses(statuses);
        String status = null;
        if (statuses != null && statuses.size() == 1) {
            status = statuses.get(0);
        }
        if (status != null && status.equals(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey())) {
            searchRequest.setValidateResult(validateResult);
        } else {
            searchRequest.setValidateResult(null);
        }
        // False marks the reply as a further page, so onResult() merges it into the stored orders.
        searchRequest.setAdjusted(false);
        searchRequest.execute();
        showLoadingDialog();
    }

    /**
     * Handles every request reply. Search replies update the stored orders, the page counter and
     * the summary line, and the system-time reply attaches the adapter and starts the first
     * search.
     */
    @Override
    public void onResult(BaseRequest req) {
        // The search branch always dismisses the loading dialog and finishes with refreshList.a(),
        // whether the reply succeeded or failed.
        if (req.getTag() == TAG_SEARCH) {
            dismissLoadingDialog();
            if (req.getCode() == 200) {
                VenderOrderSearchRequest request = (VenderOrderSearchRequest) req;
                // totalCount is overwritten by every reply; -1 stays only until the first
                // successful search.
                totalCount = request.getTotalCount();
                // Each page is sorted on its own with VenderOrderComparator before it is stored or
                // merged.
                orders = request.getOrders();
                if (orders != null && !orders.isEmpty()) {
                    Collections.sort(orders, new VenderOrderComparator());
                }
                //如果是刷新第一页需要执行的代码
                if (request.isAdjusted()) {
                    // For a first page the stored orders are replaced wholesale, even when the
                    // list is empty, so a search with no matches clears the list.
                    if (orders != null && orders.size() >= 0) {
                        DataManager.getInstance().setSettlementOrders(orders);
                        adapter.setOrders(DataManager.getInstance().getSettlementOrders());
                    }
                } else {
                    //如果是加载更多需要执行的代码
                    if (orders != null && orders.size() > 0) {
                        // An empty further page leaves the stored list untouched, but the adapter
                        // is still given the stored list again.
                        DataManager.getInstance().mergeSettlementOrders(orders);
                    }
                    adapter.setOrders(DataManager.getInstance().getSettlementOrders());
                }
                //pageIndex实时记录当前是第几页
                if (totalCount > 0) {
                    // The counter advances only when the server reports orders at all. With
                    // totalCount 0, pageIndex stays 0.
                    pageIndex++;
                }
                //计算价格和比较数量时不采用totalCount的值，而是采用DataManager中存储的订单集合来算
                int unit = DataManager.getInstance().getSettlementOrders().size();
                // The sum is rebuilt from every stored order, not only this page. Risk-controlled
                // orders add their kaFee, and all others add their vender price.
                Integer count = Integer.valueOf(0);
                for (VenderOrder order : DataManager.getInstance().getSettlementOrders()) {
                    // Boolean.valueOf treats a missing flag as false, and the null check skips
                    // such orders, which then count at their vender price.
                    if (order.getIsRiskControl() != null && Boolean.valueOf(order.getIsRiskControl())) {
                        count += order.getKaFee().intValue();
                    } else {
                        count += order.getVenderOrderPrice().intValue();
                    }
                }
                // intValue() drops the fraction of each fee before adding. Orders of 99.5 and
                // 100.7 show as 共计 2 件,合计 199 元.
                titleInfoView.setText("共计 " + unit + " 件,合计 " + count + " 元");

                // The toast appears once the stored count equals the server total. With pageSize
                // 10 and totalCount 25, that happens on the third reply, when unit reaches 25.
                // Both branches leave the list in BOTH mode.
                if (unit == totalCount) {
                    refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    ToastUtil.showToast(this, "数据已全部加载完成");
                    refreshList.a();
                } else {
                    refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshList.a();
                }
            } else {
                // The error toast uses the request's code and cache key; the stored orders and
                // pageIndex stay as they were.
                ToastUtil.showErrorToast(this, req.getCode(), req.getCacheKey());
            }
            refreshList.a();
        } else if (req.getTag() != TAG_VENDER_ORDER && req.getTag().equals(5)) {
            if (req.getCode() == 200) {
                // The adapter needs the base time before it is attached, so setBaseTime comes
                // before setAdapter.
                systemTime = ((GetSystemTimeRequest) req).getSystemTime();
                adapter.setBaseTime(systemTime);
                listView.setAdapter(adapter);
                // The loading dialog stays up here; the search reply dismisses it.
                loadFirstPage();
            } else {
                // On failure the adapter is never attached and no search is sent, so the dialog is
                // closed here.
                dismissLoadingDialog();
                ToastUtil.showErrorToast(this, req.getCode(), req.getCacheKey());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only logs the tapped row's position and id.
        logger.debug("onItemClick position = " + position + ", id = " + id);
        if (refreshList.j()) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only replies to request code 1 that carry data and use result code 0, the value
        // of Activity.RESULT_CANCELED.
        if ((requestCode == 1) && (resultCode == 0) && (data != null)) {
            // The range comes back as the extras starttime and stoptime and is sent unchanged as
            // the search's start and end time.
            this.startTime = data.getStringExtra("starttime");
            this.endTime = data.getStringExtra("stoptime");
            // If either end is empty, the label goes back to its default and the returned values,
            // empty ones included, are still used for the reload.
            if (TextUtils.isEmpty(this.startTime) || TextUtils.isEmpty(this.endTime)) {
                timeText.setText("下单时间");
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the default label is 16sp and a full
                // range is shrunk to 13sp to fit.
                timeText.setTextSize(2, 16);
                reload();
            } else {
                timeText.setTextSize(2, 13);
                timeText.setText(this.startTime + "至" + this.endTime);
                reload();
            }
            showLoadingDialog();
        }
    }

    /**
     * Runs a new first-page search when the keyboard's search action fires on the search box, and
     * shows a toast when the box is empty.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (view.getId() == R.id.search_content_et_id) {
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                searchKeyword = view.getText().toString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    loadFirstPage();
                } else {
                    ToastUtil.showToast(this, "请输入搜索内容");
                }
            }
        }
        // Returning false lets the editor go on with its default action handling after the search
        // starts.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocused) {
        // The clear button is shown only while the search box has focus, and the icon changes to
        // match.
        if (view.getId() == R.id.search_content_et_id) {
            if (hasFocused) {
                searchIcon.setImageDrawable(null);
                searchIcon.setBackgroundResource(R.mipmap.search_order_icon_on);
                clearImage.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setImageDrawable(null);
                searchIcon.setBackgroundResource(R.mipmap.search_order);
                clearImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes the activity off the GlobalApplication registry that onCreate() added it to.
        GlobalApplication.removeActivity(this);
    }

    /**
     * 内部类，回调类
     */
    private class FilterMenuCallback implements DropdownListView.Listener {
        //DropdownListView这个类的Item改变时会触发该Listener的onItemSelected方法
        private DropdownListView currentList;
        /**
         * Menu entries built once in initItems(). Each entry holds a label, the status value
         * compared in onItemSelected() and a name.
         */
        private List<DropdownItem> orderStatusItems = new ArrayList<DropdownItem>();
        private List<DropdownItem> settleStatusItems = new ArrayList<DropdownItem>();

        //在onCreate()中被调用
        void initItems() {
            //初始化时隐藏菜单
            hideMenus();
            //订单状态的item集合，参数依次为：显示名称、状态码、名称
            orderStatusItems.add(new DropdownItem(qualador.aijihui.constant.OrderStatus.ALL.getLabel(),
                    qualador.aijihui.constant.OrderStatus.ALL.getValue(),
                    "ALL"));
            orderStatusItems.add(new DropdownItem(qualador.aijihui.constant.OrderStatus.DAI_FA_HUO.getLabel(),
                    qualador.aijihui.constant.OrderStatus.DAI_FA_HUO.getValue(),
                    "DAI_FA_HUO"));
            orderStatusItems.add(new DropdownItem(qualador.aijihui.constant.OrderStatus.DAI_SHOU_HUO.getLabel(),
                    qualador.aijihui.constant.OrderStatus.DAI_SHOU_HUO.getValue(),
                    "DAI_SHOU_HUO"));
            orderStatusItems.add(new DropdownItem(qualador.aijihui.constant.OrderStatus.DAI_YAN_HUO.getLabel(),
                    qualador.aijihui.constant.OrderStatus.DAI_YAN_HUO.getValue(),
                    "DAI_YAN_HUO"));
            orderStatusItems.add(new DropdownItem(qualador.aijihui.constant.OrderStatus.DAI_TIAO_JIA.getLabel(),
                    qualador.aijihui.constant.OrderStatus.DAI_TIAO_JIA.getValue(),
                    "DAI_TIAO_JIA"));
            orderStatusItems.add(new DropdownItem(qualador.aijihui.constant.OrderStatus.WAIT_FOR_USER_CONFIRMING.getLabel(),
                    qualador.aijihui.constant.OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue(),
                    "WAIT_FOR_USER_CONFIRMING"));
            orderStatusItems.add(new DropdownItem(qualador.aijihui.constant.OrderStatus.WAIT_FOR_ONDOOR.getLabel(),
                    qualador.aijihui.constant.OrderStatus.WAIT_FOR_ONDOOR.getValue(),
                    "WAIT_FOR_ONDOOR"));
            orderStatusItems.add(new DropdownItem(qualador.aijihui.constant.OrderStatus.SUCCESS.getLabel(),
                    qualador.aijihui.constant.OrderStatus.SUCCESS.getValue(),
                    "SUCCESS"));
            orderStatusItems.add(new DropdownItem(qualador.aijihui.constant.OrderStatus.FAIL.getLabel(),
                    qualador.aijihui.constant.OrderStatus.FAIL.getValue(),
                    "FAIL"));
            //等待发货的菜单状态
            if (currentStatus.equals(qualador.aijihui.constant.OrderStatus.DAI_FA_HUO.getValue())) {
                // The starting menu choice and statuses mirror the status passed in, mapping the
                // menu value to its state key. For example, DAI_FA_HUO is sent as
                // WAIT_FOR_SENDING.
                orderStatusList.setItems(orderStatusItems, statusButton, this,
                        qualador.aijihui.constant.OrderStatus.DAI_FA_HUO.getValue());
                //全局变量currentStatus保存着当前筛选条件
                currentStatus = qualador.aijihui.constant.OrderStatus.DAI_FA_HUO.getValue();
                //全局变量statuses保存着发送网络请求时使用的订单状态参数
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_SENDING.getKey());
            } else if (currentStatus.equals(qualador.aijihui.constant.OrderStatus.DAI_TIAO_JIA.getValue())) {
                orderStatusList.setItems(orderStatusItems, statusButton, this,
                        qualador.aijihui.constant.OrderStatus.DAI_TIAO_JIA.getValue());
                //全局变量currentStatus保存着当前筛选条件
                currentStatus = qualador.aijihui.constant.OrderStatus.DAI_TIAO_JIA.getValue();
                //全局变量statuses保存着发送网络请求时使用的订单状态参数
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ADJUSTING.getKey());
            } else if (currentStatus.equals(qualador.aijihui.constant.OrderStatus.DAI_SHOU_HUO.getValue())) {
                orderStatusList.setItems(orderStatusItems, statusButton, this,
                        qualador.aijihui.constant.OrderStatus.DAI_SHOU_HUO.getValue());
                //全局变量currentStatus保存着当前筛选条件
                currentStatus = qualador.aijihui.constant.OrderStatus.DAI_SHOU_HUO.getValue();
                //全局变量statuses保存着发送网络请求时使用的订单状态参数
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RECEIVING.getKey());
            } else if (currentStatus.equals(qualador.aijihui.constant.OrderStatus.DAI_YAN_HUO.getValue())) {
                orderStatusList.setItems(orderStatusItems, statusButton, this,
                        qualador.aijihui.constant.OrderStatus.DAI_YAN_HUO.getValue());
                //全局变量currentStatus保存着当前筛选条件
                currentStatus = qualador.aijihui.constant.OrderStatus.DAI_YAN_HUO.getValue();
                //全局变量statuses保存着发送网络请求时使用的订单状态参数
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_CHECKING.getKey());
            } else if (currentStatus.equals(qualador.aijihui.constant.OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue())) {
                orderStatusList.setItems(orderStatusItems, statusButton, this,
                        qualador.aijihui.constant.OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue());
                //全局变量currentStatus保存着当前筛选条件
                currentStatus = qualador.aijihui.constant.OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue();
                //全局变量statuses保存着发送网络请求时使用的订单状态参数
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey());
            } else if (currentStatus.equals(qualador.aijihui.constant.OrderStatus.SUCCESS.getValue())) {
                orderStatusList.setItems(orderStatusItems, statusButton, this,
                        qualador.aijihui.constant.OrderStatus.SUCCESS.getValue());
                currentStatus = qualador.aijihui.constant.OrderStatus.SUCCESS.getValue();
                //全局变量statuses保存着发送网络请求时使用的订单状态参数
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey());
            } else if (currentStatus.equals(qualador.aijihui.constant.OrderStatus.FAIL.getValue())) {
                orderStatusList.setItems(orderStatusItems, statusButton, this,
                        qualador.aijihui.constant.OrderStatus.FAIL.getValue());
                currentStatus = qualador.aijihui.constant.OrderStatus.FAIL.getValue();
                //全局变量statuses保存着发送网络请求时使用的订单状态参数
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.FAIL.getKey());
            } else if (currentStatus.equals(qualador.aijihui.constant.OrderStatus.WAIT_FOR_ONDOOR.getValue())) {
                orderStatusList.setItems(orderStatusItems, statusButton, this,
                        qualador.aijihui.constant.OrderStatus.WAIT_FOR_ONDOOR.getValue());
                currentStatus = qualador.aijihui.constant.OrderStatus.WAIT_FOR_ONDOOR.getValue();
                //全局变量statuses保存着发送网络请求时使用的订单状态参数
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ONDOOR.getKey());
            } else {
                // ALL, and any incoming status not matched above, falls back to ALL with an empty
                // statuses list.
                orderStatusList.setItems(orderStatusItems, statusButton, this,
                        qualador.aijihui.constant.OrderStatus.ALL.getValue());
                currentStatus = qualador.aijihui.constant.OrderStatus.ALL.getValue();
                statuses.clear();
            }
            // The inspection menu always starts on ALL, and validateResult is left null.
            settleStatusItems.add(new DropdownItem(InspectionOutcome.ALL.getLabel(),
                    InspectionOutcome.ALL.getCode(),
                    "ALL"));
            settleStatusItems.add(new DropdownItem(InspectionOutcome.YANHUO_SUCCESS.getLabel(),
                    InspectionOutcome.YANHUO_SUCCESS.getCode(),
                    "YANHUO_SUCCESS"));
            settleStatusItems.add(new DropdownItem(InspectionOutcome.YANHUO_FAIL.getLabel(),
                    InspectionOutcome.YANHUO_FAIL.getCode(),
                    "YANHUO_FAIL"));
            settleStatusList.setItems(settleStatusItems, settlementButton, this,
                    InspectionOutcome.ALL.getCode());

            // onHide() only starts the out animations. When the mask animation ends, hideMenus()
            // sets the final GONE state, but only if no menu was reopened in the meantime.
            maskOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation paramAnonymousAnimation) {
                }

                @Override
                public void onAnimationEnd(Animation paramAnonymousAnimation) {
                    // A non-null currentList means onShow() opened another menu during the fade,
                    // so hiding everything would close it.
                    if (currentList == null) {
                        hideMenus();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation paramAnonymousAnimation) {
                }
            });
        }

        //DropdownListView对象的onselect事件的Callback方法
        @Override
        public void onItemSelected(DropdownListView dropdownListView) {
            //验货状态的ListView
            if (dropdownListView == settleStatusList) {
                //获取当前ListView选中的item的id
                int id = settleStatusList.selectedItem.
                        id;
                // Each inspection choice sets validateResult and reloads. It takes effect only
                // while statuses holds just the SUCCESS key, as loadFirstPage() requires.
                if (id == InspectionOutcome.ALL.getCode()) {
                    //清空验货状态筛选条件
                    validateResult = null;
                    // reload() fetches the system time again before the first page, so every
                    // filter change takes two requests.
                    reload();
                } else if (id == InspectionOutcome.YANHUO_SUCCESS.getCode()) {
                    validateResult = InspectionOutcome.YANHUO_SUCCESS.getCode();
                    reload();
                } else if (id == InspectionOutcome.YANHUO_FAIL.getCode()) {
                    validateResult = InspectionOutcome.YANHUO_FAIL.getCode();
                    reload();
                }
                //菜单状态的ListView
            } else if (dropdownListView == orderStatusList) {
                int id = orderStatusList.selectedItem.
                        id;
                // Each order-status choice sets currentStatus, replaces statuses with the matching
                // state key, sets the inspection button's visibility and reloads. An id that
                // matches no branch changes nothing.
                if (id == qualador.aijihui.constant.OrderStatus.ALL.getValue()) {
                    //设置当前的筛选条件和获取数据时需要用到的参数
                    currentStatus = qualador.aijihui.constant.OrderStatus.ALL.getValue();
                    statuses.clear();
                    // The inspection menu is hidden for every status except SUCCESS. A
                    // validateResult picked earlier is kept, but it is not sent.
                    settlementButton.setVisibility(View.GONE);
                    reload();
                } else if (id == qualador.aijihui.constant.OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue()) {
                    //设置当前的筛选条件和获取数据时需要用到的参数
                    currentStatus = qualador.aijihui.constant.OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey());
                    settlementButton.setVisibility(View.GONE);
                    reload();
                } else if (id == qualador.aijihui.constant.OrderStatus.DAI_FA_HUO.getValue()) {
                    //设置当前的筛选条件和获取数据时需要用到的参数
                    currentStatus = qualador.aijihui.constant.OrderStatus.DAI_FA_HUO.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_SENDING.getKey());
                    settlementButton.setVisibility(View.GONE);
                    reload();
                } else if (id == qualador.aijihui.constant.OrderStatus.DAI_SHOU_HUO.getValue()) {
                    //设置当前的筛选条件和获取数据时需要用到的参数
                    currentStatus = qualador.aijihui.constant.OrderStatus.DAI_SHOU_HUO.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RECEIVING.getKey());
                    settlementButton.setVisibility(View.GONE);
                    reload();
                } else if (id == qualador.aijihui.constant.OrderStatus.DAI_YAN_HUO.getValue()) {
                    //设置当前的筛选条件和获取数据时需要用到的参数
                    currentStatus = qualador.aijihui.constant.OrderStatus.DAI_YAN_HUO.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_CHECKING.getKey());
                    settlementButton.setVisibility(View.GONE);
                    reload();
                } else if (id == qualador.aijihui.constant.OrderStatus.DAI_TIAO_JIA.getValue()) {
                    //设置当前的筛选条件和获取数据时需要用到的参数
                    currentStatus = qualador.aijihui.constant.OrderStatus.DAI_TIAO_JIA.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ADJUSTING.getKey());
                    settlementButton.setVisibility(View.GONE);
                    reload();
                } else if (id == qualador.aijihui.constant.OrderStatus.DAI_TUI_HUO.getValue()) {
                    //设置当前的筛选条件和获取数据时需要用到的参数
                    currentStatus = qualador.aijihui.constant.OrderStatus.DAI_TUI_HUO.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RETURNING.getKey());
                    settlementButton.setVisibility(View.GONE);
                    reload();
                } else if (id == qualador.aijihui.constant.OrderStatus.SUCCESS.getValue()) {
                    //设置当前的筛选条件和获取数据时需要用到的参数
                    currentStatus = qualador.aijihui.constant.OrderStatus.SUCCESS.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey());
                    //在回收成功条件下，可以选验货状态
                    settlementButton.setVisibility(View.VISIBLE);
                    // Under SUCCESS the inspection button is shown, and any validateResult chosen
                    // earlier is sent again with this search.
                    reload();
                } else if (id == qualador.aijihui.constant.OrderStatus.FAIL.getValue()) {
                    //设置当前的筛选条件和获取数据时需要用到的参数
                    currentStatus = qualador.aijihui.constant.OrderStatus.FAIL.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.FAIL.getKey());
                    settlementButton.setVisibility(View.GONE);
                    reload();
                } else if (id == qualador.aijihui.constant.OrderStatus.WAIT_FOR_ONDOOR.getValue()) {
                    //设置当前的筛选条件和获取数据时需要用到的参数
                    currentStatus = qualador.aijihui.constant.OrderStatus.WAIT_FOR_ONDOOR.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ONDOOR.getKey());
                    settlementButton.setVisibility(View.GONE);
                    reload();
                }
            }

        }

        /**
         * Puts the menus in their closed state: no button checked, both lists and the mask gone,
         * and pending animations cleared. It runs at start-up and after the mask fade ends.
         */
        void hideMenus() {
            settlementButton.setChecked(false);
            statusButton.setChecked(false);
            orderStatusList.setVisibility(View.GONE);
            settleStatusList.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            orderStatusList.clearAnimation();
            settleStatusList.clearAnimation();
            mask.clearAnimation();
        }

        /**
         * Opens the given dropdown and hides the order list, summary line and search bar behind
         * it. A menu that is already open is first animated out and unchecked.
         */
        @Override
        public void onShow(DropdownListView dropdownListView) {
            if (currentList != null) {
                currentList.clearAnimation();
                currentList.startAnimation(dropdownOut);
                currentList.setVisibility(View.GONE);
                currentList.dropdownButton.setChecked(false);
            }
            // currentList records the open menu; onHide() and the maskOut listener read it to
            // decide what to close.
            currentList = dropdownListView;
            mask.clearAnimation();
            mask.setVisibility(View.VISIBLE);
            currentList.clearAnimation();
            currentList.startAnimation(dropdownIn);
            currentList.setVisibility(View.VISIBLE);
            currentList.dropdownButton.setChecked(true);
            // The list and header are hidden while a menu is open; onHide() shows them again.
            refreshList.setVisibility(View.GONE);
            titleInfoView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
        }

        /**
         * Closes the menu: the list, summary and search bar come back at once, while the dropdown
         * and mask animate out. Their final GONE state is left to the maskOut listener.
         */
        @Override
        public void onHide() {
            refreshList.setVisibility(View.VISIBLE);
            titleInfoView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            // With no open menu, no animation starts, so the maskOut listener does not run.
            if (currentList != null) {
                currentList.clearAnimation();
                currentList.startAnimation(dropdownOut);
                currentList.dropdownButton.setChecked(false);
                mask.clearAnimation();
                mask.startAnimation(maskOut);
            }
            // Cleared after the animations start, so the maskOut end listener sees null and calls
            // hideMenus().
            currentList = null;
        }
    }

}
