/*
 * Shows a sub-account order list for one head vendor, filtered by order status, inspection
 * outcome, date range and a phone or order-number keyword, with pull-down reload and pull-up
 * paging. Startup, filter changes and date changes go through setupOrderList, which first asks for
 * the server time. That response gives the time to the adapter, attaches the adapter and calls
 * reloadList. Each order page response then fires one vendor-detail request per order, and the
 * loading dialog closes and the page index advances only when all of them have answered. The
 * dropdowns write the shared statuses and ychStatus fields, which reloadList and loadMore copy
 * into the one reused search request, while the shown list lives in DataManager's settlement
 * orders.
 */
package qualador.aijihui.activity.ordermanager;

import qualador.aijihui.R;
import qualador.aijihui.adapter.VenderOrderAdapter2;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.calendar.CalendarActivity;
import qualador.aijihui.account.AccountHierarchy;
import qualador.aijihui.constant.OrderStatus;
import qualador.aijihui.constant.state.InspectionOutcome;
import qualador.aijihui.request3.GetSystemTimeRequest;
import qualador.aijihui.request3.VenderOrderAgreeAdjustRequest;
import qualador.aijihui.request3.VenderOrderRefuseAdjustRequest;
import qualador.aijihui.request3.VenderOrderRequest;
import qualador.aijihui.request3.VenderOrderSearchRequest;
import qualador.aijihui.vender.VenderDetailRequest;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.filtermenu.DropdownButton;
import qualador.aijihui.filtermenu.DropdownItem;
import qualador.aijihui.filtermenu.DropdownListView;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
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
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Every callback lands here: button clicks, search-box focus and IME actions, list item clicks,
 * and ConfigCallback.onResult, which tells finished requests apart by their Integer tag.
 */
public class MainAccountOrderListActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, ConfigCallback {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * onResult matches these tags with equals: 1 is the order page, 2 the order request, 3 and 4
     * the agree and refuse adjust requests, 5 a vendor detail; the system-time request uses the
     * literal 6.
     */
    private static final Integer REQ_TAG_1 = 1;
    private static final Integer REQ_TAG_2 = 2;
    private static final Integer REQ_TAG_3 = 3;
    private static final Integer REQ_TAG_4 = 4;
    private static final Integer REQ_TAG_5 = 5;
    /**
     * Server time from the tag-6 response, handed to the adapter as its base time before the
     * adapter is attached to the list.
     */
    Long mBaseLine;

    TextView select_time;
    /**
     * Status from the launching intent, copied into selectedStatus, which setupFilterMenus maps to
     * a statuses key.
     */
    Integer status;
    /**
     * Inspection outcome picked in the second dropdown, null for all; reloadList and loadMore send
     * it only when statuses holds exactly the SUCCESS key.
     */
    Integer ychStatus;

    Calendar calendar;
    View mask;

    /**
     * Button bound to the order-status dropdown; chooseSettlementStatus opens the inspection
     * dropdown, and onItemSelected shows it only when SUCCESS is picked.
     */
    DropdownButton activeMenuButton;
    DropdownButton chooseSettlementStatus;

    DropdownListView dropdownAggr;
    DropdownListView dropdownStatus;

    /**
     * dropdownIn and dropdownOut play on whichever dropdown opens or closes; the end listener set
     * on maskOut in setupFilterMenus does the final hiding.
     */
    Animation dropdownIn;
    Animation dropdownOut;
    Animation maskOut;

    /**
     * Menu value of the chosen order status, from the OrderStatus constants rather than the
     * request keys kept in statuses.
     */
    Integer selectedStatus;
    Vender mVencer;
    /**
     * Last text read from the search box; reloadList and loadMore reread it from the box on every
     * call.
     */
    String keyword;
    /**
     * 当前Activity的日志输出工具类
     */
    private final Logger mLog = Logger.getLogger(getClass());

    /**
     * 头部导航标题文本
     */
    TextView title_tv_id = null;

    /**
     * 头部导航后退按钮
     */
    ImageButton back_button_id = null;

    /**
     * 头部主页按钮
     */
    ImageButton home_button_id = null;

    /**
     * 搜索表单
     */
    LinearLayout search_layout_id = null;
    /**
     * onFocusChange swaps search_img_id's icon and shows clear_img_id only while the search box
     * has focus.
     */
    ImageView search_img_id = null;
    EditText search_content_et_id = null;
    TextView search_btn_id = null;
    ImageView clear_img_id = null;

    /**
     * Holds both dropdown item lists and the open dropdown; mask clicks and dropdown picks come
     * back through it.
     */
    private OrderFilterCallback filterCallback = new OrderFilterCallback();

    /**
     * 下拉刷新视图
     */
    private PullToRefreshListView pullRefreshList = null;

    /**
     * 下拉刷新中的真实较表视图
     */
    private ListView listView = null;

    /**
     * 合计信息文本
     */
    private TextView title_info_tv = null;

    /**
     * Built in onCreate with tag 3; orderStatusRequest below gets tag 4.
     */
    VenderOrderAgreeAdjustRequest fundsRequest = null;

    VenderOrderRefuseAdjustRequest orderStatusRequest = null;

    /**
     * 请求：加载订单列表
     */
    VenderOrderSearchRequest orderListRequest = null;

    /**
     * Tag 2; onResult takes no action on its responses.
     */
    VenderOrderRequest orderCountRequest = null;

    /**
     * 请求：加载商户详情
     */
    VenderDetailRequest venderDetailRequest = null;

    /**
     * 请求：获取系统时间
     */
    GetSystemTimeRequest getSystemTimeRequest = null;

    /**
     * 订单适配器
     */
    VenderOrderAdapter2 vendorOrderAdapter = null;

    /**
     * Status keys sent with every list request; empty means no status filter, and setupFilterMenus
     * and onItemSelected keep it at zero or one key.
     */
    List<String> statuses = new ArrayList<>();

    /**
     * 页码
     */
    int pageIndex = 0;

    /**
     * 页大小
     */
    int pageSize = 10;

    /**
     * 订单总数
     */
    int totalOrderCount = -1;

    /**
     * 空试图
     */
    View emptyView = null;

    /**
     * Start and end of the date range from the starttime and stoptime extras of CalendarActivity;
     * null until a range is picked, and copied into every list request.
     */
    String beginTime = null;

    String endTime = null;

    /**
     * 已返回的商户详情请求数量
     */
    Integer reqCount = 0;

    /**
     * 当前页发出的商户详情请求
     */
    List<VenderDetailRequest> detailRequests = new ArrayList<VenderDetailRequest>();

    /**
     * 完成状态
     */
    Boolean finished = false;

    /**
     * 订单列表
     */
    List<VenderOrder> orders = new ArrayList<VenderOrder>();

    /**
     * 消息处理
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // A message with what 2 reloads from the first page; this handler is passed to the
                // adapter in setupOrderList.
                case 2:
                    reloadList();
                    break;
                default:
                    break;
            }
            // Returning true marks each message handled, unknown codes included.
            return true;
        }
    });

    /**
     * Reads status and vendor from the intent, binds the views, builds the filter menus and the
     * reused requests, then starts the first load through setupOrderList. The requests and
     * listView must exist before that call, because its tag-6 response sets the adapter on
     * listView and sends orderListRequest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_main_account_order_list);

        Intent intent = getIntent();
        if (intent != null) {
            // With no status extra the ALL value is used, which leaves statuses empty.
            status = intent.getIntExtra("status", OrderStatus.ALL.getValue());
            selectedStatus = status;
            mVencer = (Vender) intent.getSerializableExtra("vender");

            // A vendor absent from the intent falls back to DataManager's; its id is sent as the
            // head vendor id, so it must be non-null before any list request.
            if (mVencer == null) {
                mVencer = DataManager.getInstance().getVender();
            }
        }

        // 初始化视图
        clear_img_id = (ImageView) findViewById(R.id.clear_img_id);
        clear_img_id.setOnClickListener(this);
        search_btn_id = (TextView) findViewById(R.id.search_btn_id);
        search_btn_id.setOnClickListener(this);
        search_img_id = (ImageView) findViewById(R.id.search_img_id);
        search_content_et_id = (EditText) findViewById(R.id.search_content_et_id);
        search_content_et_id.setOnEditorActionListener(this);
        search_content_et_id.setOnFocusChangeListener(this);

        mask = (View) findViewById(R.id.mask);

        title_tv_id = (TextView) findViewById(R.id.title_tv_id);
        title_tv_id.setText("订单管理");

        back_button_id = (ImageButton) findViewById(R.id.back_button_id);
        back_button_id.setOnClickListener(this);

        home_button_id = (ImageButton) findViewById(R.id.home_button_id);
        home_button_id.setOnClickListener(this);

        search_layout_id = (LinearLayout) findViewById(R.id.search_layout_id);

        activeMenuButton = (DropdownButton) findViewById(R.id.chooseStatus);
        chooseSettlementStatus = (DropdownButton) findViewById(R.id.chooseSettlementStatus);
        chooseSettlementStatus.setOnClickListener(this);
        select_time = (TextView) findViewById(R.id.chooseTime);
        select_time.setOnClickListener(this);

        title_info_tv = (TextView) findViewById(R.id.title_info_tv);

        dropdownAggr = (DropdownListView) findViewById(R.id.dropdownOrderStatus);
        dropdownStatus = (DropdownListView) findViewById(R.id.dropdownSettleStatus);

        dropdownIn = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
        dropdownOut = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
        maskOut = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);

        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterCallback.onHide();
            }
        });
        calendar = (Calendar) Calendar.getInstance().clone();

        pullRefreshList = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        pullRefreshList.requestFocus();

        listView = pullRefreshList.getRefreshableView();

        emptyView = (LayoutInflater.from(this)).inflate(R.layout.list_view_empty_layout, null);
        ((ImageView) emptyView.findViewById(R.id.empty_img_id)).setBackgroundResource(R.mipmap.list_view_empty);
        ((TextView) emptyView.findViewById(R.id.empty_txt_id)).setText("暂无数据");

        pullRefreshList.setEmptyView(emptyView);
        // Only pull-down works until the first order page answers; onResult then switches to BOTH
        // so pull-up reaches loadMore.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // This must run after the dropdown views, buttons and mask are found. It reads selectedStatus and
        // fills statuses before the first list request is built.
        filterCallback.setupFilterMenus();

        // Pull-down restarts at page 0; pull-up asks for the page held in pageIndex.
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // Each request is built once and reused; its tag is how onResult recognizes its answer.
        fundsRequest = new VenderOrderAgreeAdjustRequest(this);
        fundsRequest.setTag(REQ_TAG_3);

        orderStatusRequest = new VenderOrderRefuseAdjustRequest(this);
        orderStatusRequest.setTag(REQ_TAG_4);

        orderCountRequest = new VenderOrderRequest(this);
        orderCountRequest.setTag(REQ_TAG_2);

        orderListRequest = new VenderOrderSearchRequest(this);
        orderListRequest.setTag(REQ_TAG_1);

        setupOrderList();
    }

    /**
     * Rebuilds the adapter over DataManager's current settlement orders and asks for the server
     * time. The list is requested only when that time comes back under tag 6, so each filter
     * change costs a time request before the order request. The adapter is attached to the list in
     * onResult, not here.
     */
    private void setupOrderList() {
        pullRefreshList.setVisibility(View.VISIBLE);
        List<VenderOrder> venderOrders = DataManager.getInstance().getSettlementOrders();
        vendorOrderAdapter = new VenderOrderAdapter2(venderOrders, this, mHandler, mVencer);

        getSystemTimeRequest = new GetSystemTimeRequest(this);
        // Tag 6 is matched by the literal in onResult.
        getSystemTimeRequest.setTag(6);
        getSystemTimeRequest.execute();

        showLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        // Same vendor fallback as onCreate, for when the intent gave none.
        if (mVencer == null) {
            mVencer = DataManager.getInstance().getVender();
        }
        // Request code 1 is what onActivityResult checks for the calendar's answer.
        if (v.getId() == R.id.chooseTime) {
            Intent intent = new Intent(this, CalendarActivity.class);
            this.startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.back_button_id) {
            this.finish();
        } else if (v.getId() == R.id.home_button_id) {
            this.showPopupMenu(v);
        } else if (v.getId() == R.id.clear_img_id) {
            // Clearing the text and reloading drops the keyword filter, because reloadList sets
            // mobile and order number to null when the box is empty.
            this.search_content_et_id.setText("");
            reloadList();
        } else if (v.getId() == R.id.search_btn_id) {
            // Empty text only shows a prompt toast and sends no request.
            keyword = this.search_content_et_id.getText().toString();
            if (!(TextUtils.isEmpty(keyword))) {
                reloadList();
            } else {
                ToastUtil.showToast(this, "请输入搜索内容");
            }
        }
    }

    /**
     * Builds the search request for page 0 from the date range, keyword, statuses and inspection
     * outcome. It sends adjusted true, so the vendor-detail answers later replace DataManager's
     * orders instead of merging into them.
     */
    public void reloadList() {
        pageIndex = 0;
        if (mVencer == null) {
            mVencer = DataManager.getInstance().getVender();
        }
        orderListRequest.setPageIndex(pageIndex);
        orderListRequest.setPageSize(pageSize);
        orderListRequest.setStartTime(beginTime);
        orderListRequest.setEndTime(endTime);
        // Sub-account orders under the current vendor as head vendor; mVencer must be non-null
        // here.
        orderListRequest.setHeadVenderId(mVencer.getVenderId());
        orderListRequest.setVenderType(AccountHierarchy.子账号.getCode());
        keyword = search_content_et_id.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            // A keyword that passes the phone check after trimming filters by mobile; anything
            // else, such as a typed order number, filters by order number.
            if (ToastUtil.isPhoneNumber(keyword.trim())) {
                orderListRequest.setMobile(keyword);
            } else {
                orderListRequest.setOrderNo(keyword);
            }
        } else {
            orderListRequest.setMobile(null);
            orderListRequest.setOrderNo(null);
        }

        orderListRequest.setStatuses(statuses);
        String status = null;
        // A single status is picked out only when exactly one key is present; with none, status
        // stays null and no inspection outcome is sent.
        if (statuses != null && statuses.size() == 1) {
            status = statuses.get(0);
        }

        // Inspection outcome applies only to successful orders: with statuses holding just the
        // SUCCESS key and ychStatus set to a YANHUO code, that code is sent; otherwise null.
        if (status != null && status.equals(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey())) {
            orderListRequest.setValidateResult(ychStatus);
        } else {
            orderListRequest.setValidateResult(null);
        }
        // Read back through isAdjusted in onResult and passed on to each detail request as loaded.
        orderListRequest.setAdjusted(true);
        orderListRequest.execute();

        showLoadingDialog();
    }

    /**
     * Same request as reloadList but keeps pageIndex, which onResult advanced after the last
     * complete page, and sends adjusted false so results are merged into the existing list.
     * Example: after a first page of 10 orders whose 10 detail answers all came back, pageIndex is
     * 1 and this asks for page 1.
     */
    public void loadMore() {
        if (mVencer == null) {
            mVencer = DataManager.getInstance().getVender();
        }
        orderListRequest.setPageIndex(pageIndex);
        orderListRequest.setPageSize(pageSize);
        orderListRequest.setStartTime(beginTime);
        orderListRequest.setEndTime(endTime);

        keyword = search_content_et_id.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            if (ToastUtil.isPhoneNumber(keyword.trim())) {
                orderListRequest.setMobile(keyword);
            } else {
                orderListRequest.setOrderNo(keyword);
            }
        } else {
            orderListRequest.setMobile(null);
            orderListRequest.setOrderNo(null);
        }
        orderListRequest.setVenderType(AccountHierarchy.子账号.getCode());
        orderListRequest.setHeadVenderId(mVencer.getVenderId());
        orderListRequest.setStatuses(statuses);
        String status = null;
        if (statuses != null && statuses.size() == 1) {
            status = statuses.get(0);
        }
        if (status != null && status.equals(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey())) {
            orderListRequest.setValidateResult(ychStatus);
        } else {
            orderListRequest.setValidateResult(null);
        }
        // False means the detail answers merge this page into DataManager rather than replacing
        // it.
        orderListRequest.setAdjusted(false);
        orderListRequest.execute();

        showLoadingDialog();

    }

    /**
     * Dispatches each finished request by tag; every branch reads or writes the shared orders,
     * detailRequests, reqCount and pageIndex fields.
     */
    @Override
    public void onResult(BaseRequest req) {
        if (req.getTag().equals(REQ_TAG_1)) {
            dismissLoadingDialog();

            if (req.getCode() == 200) {
                VenderOrderSearchRequest orderListReq = (VenderOrderSearchRequest) req;
                // This page's orders stay in the orders field; the detail answers patch these same
                // objects and publish them.
                totalOrderCount = orderListReq.getTotalCount();
                orders = orderListReq.getOrders();
                // Clearing the list and counter makes any detail answer still pending from an
                // earlier page fail the contains check and be ignored.
                detailRequests.clear();
                reqCount = 0;
                if (orders != null && orders.size() > 0) {

                    // One detail request per order, even when orders share a vendor; each carries
                    // the page's adjusted flag as loaded. The dialog is shown per request but
                    // closed only after the last answer.
                    for (VenderOrder venderOrder : orders) {
                        venderDetailRequest = new VenderDetailRequest(this);
                        venderDetailRequest.setTag(REQ_TAG_5);
                        venderDetailRequest.setVenderId(venderOrder.getVenderId());
                        venderDetailRequest.setLoaded(orderListReq.isAdjusted());
                        detailRequests.add(venderDetailRequest);
                        venderDetailRequest.execute();
                        showLoadingDialog();
                    }
                } else {
                    // With no orders, no detail answer will arrive, so list, paging and summary
                    // are settled here: a reload publishes the empty result, a load-more keeps the
                    // current list.
                    if (orderListReq.isAdjusted()) {
                        if (orders != null && orders.size() >= 0) {
                            DataManager.getInstance().setSettlementOrders(orders);
                            vendorOrderAdapter.setOrders(DataManager.getInstance().getSettlementOrders());
                        }
                    } else {
                        if (orders != null && orders.size() > 0) {
                            DataManager.getInstance().mergeSettlementOrders(orders);
                        }

                        vendorOrderAdapter.setOrders(DataManager.getInstance().getSettlementOrders());
                    }

                    // A total of 0 leaves pageIndex at 0.
                    if (totalOrderCount > 0) {
                        pageIndex++;
                    }
                    int localSize = DataManager.getInstance().getSettlementOrders().size();
                    // The summary counts every order held in DataManager, not just this page. Each
                    // amount is converted with intValue before adding: one risk-controlled order
                    // with KaFee 30 plus another priced 100 shows 2 items and 130.
                    Integer allFee = 0;

                    for (VenderOrder venderOrder : DataManager.getInstance().getSettlementOrders()) {
                        if (venderOrder.getIsRiskControl() != null && Boolean.valueOf(venderOrder.getIsRiskControl())) {
                            allFee = venderOrder.getKaFee().intValue() + allFee;
                        } else {
                            allFee = venderOrder.getVenderOrderPrice().intValue() + allFee;
                        }
                    }
                    title_info_tv.setText("共计 " + localSize + " 件," + "合计 " + allFee + " 元");

                    // Both branches enable pull-up; the all-loaded toast appears only when the
                    // local count equals the server total.
                    if (localSize == totalOrderCount) {
                        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                        ToastUtil.showToast(this, "数据已全部加载完成");
                        pullRefreshList.a();
                    } else {
                        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                        pullRefreshList.a();
                    }

                }
            } else {
                // A failed page leaves list, paging and mode unchanged.
                ToastUtil.showErrorToast(this, req.getCode(), req.getCacheKey());
            }

            pullRefreshList.a();
        } else if (req.getTag().equals(REQ_TAG_5)) {
            // Only answers from the current page's batch count, so a reload started while older
            // details were pending cannot mix pages.
            if (!detailRequests.contains(req)) {
                return;
            }
            // Counted before the status check, so a failed answer still moves the batch toward
            // completion.
            reqCount = reqCount + 1;

            VenderDetailRequest vendorDetailReq = (VenderDetailRequest) req;

            if (vendorDetailReq.getCode() == 200) {
                Vender tmpVencer = vendorDetailReq.getVender();
                // Every order in the page with this vendor id gets the vendor object; answers for
                // a repeated vendor set it again.
                for (VenderOrder order : orders) {
                    if (order.getVenderId().equals(tmpVencer.getVenderId())) {
                        order.setVender(tmpVencer);
                    }
                }

                // loaded holds the page's adjusted flag: true after reloadList replaces
                // DataManager's list with this page, false after loadMore merges it. This runs on
                // each successful answer, so the adapter is refreshed once per vendor reply.
                if (vendorDetailReq.getLoaded()) {
                    if (orders != null && orders.size() >= 0) {
                        DataManager.getInstance().setSettlementOrders(orders);
                        vendorOrderAdapter.setOrders(DataManager.getInstance().getSettlementOrders());
                    }
                } else {
                    if (orders != null && orders.size() > 0) {
                        DataManager.getInstance().mergeSettlementOrders(orders);
                    }
                    vendorOrderAdapter.setOrders(DataManager.getInstance().getSettlementOrders());
                }
                // Summary recomputed the same way as for an empty page, over all held orders.
                int localSize = DataManager.getInstance().getSettlementOrders().size();
                Integer allFee = 0;
                for (VenderOrder venderOrder : DataManager.getInstance().getSettlementOrders()) {
                    // As in the empty-page path, risk-controlled orders count their KaFee.
                    if (venderOrder.getIsRiskControl() != null && Boolean.valueOf(venderOrder.getIsRiskControl())) {
                        allFee = venderOrder.getKaFee().intValue() + allFee;
                    } else {
                        allFee = venderOrder.getVenderOrderPrice().intValue() + allFee;
                    }
                }
                title_info_tv.setText("共计 " + localSize + " 件," + "合计 " + allFee + " 元");

                if (localSize == totalOrderCount) {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    ToastUtil.showToast(this, "数据已全部加载完成");
                    pullRefreshList.a();
                } else {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    pullRefreshList.a();
                }
            } else {
                ToastUtil.showErrorToast(this, req.getCode(), req.getCacheKey());
            }
            // The batch ends when answers equal the page's order count, e.g. 10 orders and the
            // tenth answer: the dialog closes, the counter resets and pageIndex advances once for
            // the whole page.
            if (reqCount.equals(orders.size())) {
                dismissLoadingDialog();
                reqCount = 0;
                if (totalOrderCount > 0) {
                    pageIndex++;
                }
                finished = true;
            } else {
                finished = false;
            }
        } else if (req.getTag().equals(REQ_TAG_2)) {
            // 订单总数请求的结果不做处理
        } else if (req.getTag().equals(6)) {
            // Only once the server time arrives is the adapter given its base time, attached to
            // the list and the first page requested; on failure the dialog closes and nothing
            // loads.
            if (req.getCode() == 200) {
                GetSystemTimeRequest request = (GetSystemTimeRequest) req;
                mBaseLine = request.getSystemTime();
                vendorOrderAdapter.setBaseTime(mBaseLine);
                listView.setAdapter(vendorOrderAdapter);
                reloadList();
            } else {
                dismissLoadingDialog();
                ToastUtil.showErrorToast(this, req.getCode(), req.getCacheKey());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Logs the tapped position and row id.
        mLog.debug("onItemClick position = " + pos + ", id = " + id);

        if (pullRefreshList.j()) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 1 is the CalendarActivity launched from onClick; result code 0 is taken as
        // its answer, and a null intent changes nothing.
        if (requestCode == 1 && resultCode == 0) {
            if (data != null) {
                beginTime = data.getStringExtra("starttime");
                endTime = data.getStringExtra("stoptime");
                // The button shows the range at 13sp only when both dates are non-empty, otherwise
                // its default label at 16sp; both paths rebuild the list with whatever beginTime
                // and endTime now hold.
                if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
                    select_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    select_time.setText(beginTime + "至" + endTime);
                    setupOrderList();
                } else {
                    select_time.setText("下单时间");
                    select_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    setupOrderList();
                }
                showLoadingDialog();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action of this box triggers a search; empty text gives a prompt instead.
        if (v.getId() == R.id.search_content_et_id && actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = v.getText().toString();
            if (!(TextUtils.isEmpty(keyword))) {
                reloadList();
            } else {
                ToastUtil.showToast(this, "请输入搜索内容");
            }
        }
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus shows the active icon and the clear button; losing it restores the plain icon and
        // hides the button.
        if (view.getId() == R.id.search_content_et_id) {
            if (hasFocus) {
                search_img_id.setImageDrawable(null);
                search_img_id.setBackgroundResource(R.mipmap.search_order_icon_on);
                clear_img_id.setVisibility(View.VISIBLE);
            } else {
                search_img_id.setImageDrawable(null);
                search_img_id.setBackgroundResource(R.mipmap.search_order);
                clear_img_id.setVisibility(View.GONE);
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
        // Pairs with addActivity in onCreate.
        GlobalApplication.removeActivity(this);
    }

    /**
     * Drives the two dropdowns and the mask: onShow opens one dropdown at a time and hides the
     * list, onHide starts the close animations, and the maskOut end listener does the final hiding
     * once no dropdown is open.
     */
    private class OrderFilterCallback implements DropdownListView.Listener {

        /**
         * Dropdown now open, or null; the maskOut end listener hides everything only when it is
         * null.
         */
        private DropdownListView activeDropdown;

        /**
         * Status items for the first menu; orderTypeItems holds the three inspection outcomes.
         * Both are only appended to, so a second setupFilterMenus call would duplicate the items.
         */
        private List<DropdownItem> aggrItems = new ArrayList<>();

        private List<DropdownItem> orderTypeItems = new ArrayList<>();

        /**
         * Starts with everything hidden, builds the nine status items, preselects the one matching
         * selectedStatus and sets statuses to its key. Example: launched with DAI_YAN_HUO, that
         * item is shown and statuses becomes the WAIT_FOR_CHECKING key; an unmatched value falls
         * to ALL with statuses empty.
         */
        void setupFilterMenus() {
            hideDropdowns();
            aggrItems.add(new DropdownItem(OrderStatus.ALL.getLabel(), OrderStatus.ALL.getValue(), "ALL"));
            aggrItems.add(new DropdownItem(OrderStatus.DAI_FA_HUO.getLabel(), OrderStatus.DAI_FA_HUO.getValue(), "DAI_FA_HUO"));
            aggrItems.add(new DropdownItem(OrderStatus.DAI_SHOU_HUO.getLabel(), OrderStatus.DAI_SHOU_HUO.getValue(), "DAI_SHOU_HUO"));
            aggrItems.add(new DropdownItem(OrderStatus.DAI_YAN_HUO.getLabel(), OrderStatus.DAI_YAN_HUO.getValue(), "DAI_YAN_HUO"));
            aggrItems.add(new DropdownItem(OrderStatus.DAI_TIAO_JIA.getLabel(), OrderStatus.DAI_TIAO_JIA.getValue(), "DAI_TIAO_JIA"));
            aggrItems.add(new DropdownItem(OrderStatus.WAIT_FOR_USER_CONFIRMING.getLabel(), OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue(), "WAIT_FOR_USER_CONFIRMING"));
            aggrItems.add(new DropdownItem(OrderStatus.WAIT_FOR_ONDOOR.getLabel(), OrderStatus.WAIT_FOR_ONDOOR.getValue(), "WAIT_FOR_ONDOOR"));
            aggrItems.add(new DropdownItem(OrderStatus.SUCCESS.getLabel(), OrderStatus.SUCCESS.getValue(), "SUCCESS"));
            aggrItems.add(new DropdownItem(OrderStatus.FAIL.getLabel(), OrderStatus.FAIL.getValue(), "FAIL"));

            // Menu values and request keys come from two different OrderStatus types, so each
            // branch maps one to the other.
            if (selectedStatus.equals(OrderStatus.DAI_FA_HUO.getValue())) {
                dropdownAggr.setItems(aggrItems, activeMenuButton, this, OrderStatus.DAI_FA_HUO.getValue());
                selectedStatus = OrderStatus.DAI_FA_HUO.getValue();
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_SENDING.getKey());
            } else if (selectedStatus.equals(OrderStatus.DAI_TIAO_JIA.getValue())) {
                dropdownAggr.setItems(aggrItems, activeMenuButton, this, OrderStatus.DAI_TIAO_JIA.getValue());
                selectedStatus = OrderStatus.DAI_TIAO_JIA.getValue();
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ADJUSTING.getKey());
            } else if (selectedStatus.equals(OrderStatus.DAI_SHOU_HUO.getValue())) {
                dropdownAggr.setItems(aggrItems, activeMenuButton, this, OrderStatus.DAI_SHOU_HUO.getValue());
                selectedStatus = OrderStatus.DAI_SHOU_HUO.getValue();
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RECEIVING.getKey());
            } else if (selectedStatus.equals(OrderStatus.DAI_YAN_HUO.getValue())) {
                dropdownAggr.setItems(aggrItems, activeMenuButton, this, OrderStatus.DAI_YAN_HUO.getValue());
                selectedStatus = OrderStatus.DAI_YAN_HUO.getValue();
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_CHECKING.getKey());
            } else if (selectedStatus.equals(OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue())) {
                dropdownAggr.setItems(aggrItems, activeMenuButton, this, OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue());
                selectedStatus = OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue();
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey());
            } else if (selectedStatus.equals(OrderStatus.SUCCESS.getValue())) {
                dropdownAggr.setItems(aggrItems, activeMenuButton, this, OrderStatus.SUCCESS.getValue());
                selectedStatus = OrderStatus.SUCCESS.getValue();
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey());
            } else if (selectedStatus.equals(OrderStatus.FAIL.getValue())) {
                dropdownAggr.setItems(aggrItems, activeMenuButton, this, OrderStatus.FAIL.getValue());
                selectedStatus = OrderStatus.FAIL.getValue();
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.FAIL.getKey());
            } else if (selectedStatus.equals(OrderStatus.WAIT_FOR_ONDOOR.getValue())) {
                dropdownAggr.setItems(aggrItems, activeMenuButton, this, OrderStatus.WAIT_FOR_ONDOOR.getValue());
                selectedStatus = OrderStatus.WAIT_FOR_ONDOOR.getValue();
                statuses.clear();
                statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ONDOOR.getKey());
            } else {
                dropdownAggr.setItems(aggrItems, activeMenuButton, this, OrderStatus.ALL.getValue());
                selectedStatus = OrderStatus.ALL.getValue();
                statuses.clear();
            }

            orderTypeItems.add(new DropdownItem(InspectionOutcome.ALL.getLabel(), InspectionOutcome.ALL.getCode(), "ALL"));
            orderTypeItems.add(new DropdownItem(InspectionOutcome.YANHUO_SUCCESS.getLabel(), InspectionOutcome.YANHUO_SUCCESS.getCode(), "YANHUO_SUCCESS"));
            orderTypeItems.add(new DropdownItem(InspectionOutcome.YANHUO_FAIL.getLabel(), InspectionOutcome.YANHUO_FAIL.getCode(), "YANHUO_FAIL"));

            // The inspection menu starts at ALL, matching ychStatus being null at launch.
            dropdownStatus.setItems(orderTypeItems, chooseSettlementStatus, this, InspectionOutcome.ALL.getCode());

            maskOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If another dropdown opened while the mask faded, activeDropdown is set and
                    // nothing is hidden.
                    if (activeDropdown == null) {
                        hideDropdowns();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        @Override
        public void onItemSelected(DropdownListView dropdown) {
            if (dropdown == dropdownStatus) {
                // ALL clears ychStatus; an id matching none of the three codes changes nothing and
                // loads nothing.
                int ycStatus = dropdownStatus.selectedItem.id;
                if (ycStatus == InspectionOutcome.ALL.getCode()) {
                    ychStatus = null;
                    setupOrderList();
                } else if (ycStatus == InspectionOutcome.YANHUO_SUCCESS.getCode()) {
                    ychStatus = InspectionOutcome.YANHUO_SUCCESS.getCode();
                    setupOrderList();
                } else if (ycStatus == InspectionOutcome.YANHUO_FAIL.getCode()) {
                    ychStatus = InspectionOutcome.YANHUO_FAIL.getCode();
                    setupOrderList();
                }
            } else if (dropdown == dropdownAggr) {
                // Each status sets selectedStatus and statuses to one key, ALL to none; only
                // SUCCESS shows the inspection button, since ychStatus is sent only for that
                // status. An id matching no branch leaves the filters untouched.
                int aggrStatus = dropdownAggr.selectedItem.id;
                if (aggrStatus == OrderStatus.ALL.getValue()) {
                    selectedStatus = OrderStatus.ALL.getValue();
                    statuses.clear();
                    chooseSettlementStatus.setVisibility(View.GONE);
                    setupOrderList();
                } else if (aggrStatus == OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue()) {
                    selectedStatus = OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey());
                    chooseSettlementStatus.setVisibility(View.GONE);
                    setupOrderList();
                } else if (aggrStatus == OrderStatus.DAI_FA_HUO.getValue()) {
                    selectedStatus = OrderStatus.DAI_FA_HUO.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_SENDING.getKey());
                    chooseSettlementStatus.setVisibility(View.GONE);
                    setupOrderList();
                } else if (aggrStatus == OrderStatus.DAI_SHOU_HUO.getValue()) {
                    selectedStatus = OrderStatus.DAI_SHOU_HUO.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RECEIVING.getKey());
                    chooseSettlementStatus.setVisibility(View.GONE);
                    setupOrderList();
                } else if (aggrStatus == OrderStatus.DAI_YAN_HUO.getValue()) {
                    selectedStatus = OrderStatus.DAI_YAN_HUO.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_CHECKING.getKey());
                    chooseSettlementStatus.setVisibility(View.GONE);
                    setupOrderList();
                } else if (aggrStatus == OrderStatus.DAI_TIAO_JIA.getValue()) {
                    selectedStatus = OrderStatus.DAI_TIAO_JIA.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ADJUSTING.getKey());
                    chooseSettlementStatus.setVisibility(View.GONE);
                    setupOrderList();
                } else if (aggrStatus == OrderStatus.DAI_TUI_HUO.getValue()) {
                    selectedStatus = OrderStatus.DAI_TUI_HUO.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RETURNING.getKey());
                    chooseSettlementStatus.setVisibility(View.GONE);
                    setupOrderList();
                } else if (aggrStatus == OrderStatus.SUCCESS.getValue()) {
                    selectedStatus = OrderStatus.SUCCESS.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey());
                    chooseSettlementStatus.setVisibility(View.VISIBLE);
                    setupOrderList();
                } else if (aggrStatus == OrderStatus.FAIL.getValue()) {
                    selectedStatus = OrderStatus.FAIL.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.FAIL.getKey());
                    chooseSettlementStatus.setVisibility(View.GONE);
                    setupOrderList();
                } else if (aggrStatus == OrderStatus.WAIT_FOR_ONDOOR.getValue()) {
                    selectedStatus = OrderStatus.WAIT_FOR_ONDOOR.getValue();
                    statuses.clear();
                    statuses.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ONDOOR.getKey());
                    chooseSettlementStatus.setVisibility(View.GONE);
                    setupOrderList();
                }
            }
        }

        /**
         * Unchecks both buttons, hides both dropdowns and the mask and cancels their animations at
         * once, with no exit animation; used at setup and when maskOut ends.
         */
        void hideDropdowns() {
            chooseSettlementStatus.setChecked(false);
            activeMenuButton.setChecked(false);
            dropdownAggr.setVisibility(View.GONE);
            dropdownStatus.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            dropdownAggr.clearAnimation();
            dropdownStatus.clearAnimation();
            mask.clearAnimation();
        }

        @Override
        public void onShow(DropdownListView dropdown) {
            // Opening a second dropdown closes the first right away, so at most one is visible.
            if (activeDropdown != null) {
                activeDropdown.clearAnimation();
                activeDropdown.startAnimation(dropdownOut);
                activeDropdown.setVisibility(View.GONE);
                activeDropdown.dropdownButton.setChecked(false);
            }

            activeDropdown = dropdown;
            mask.clearAnimation();
            mask.setVisibility(View.VISIBLE);
            activeDropdown.clearAnimation();
            activeDropdown.startAnimation(dropdownIn);
            activeDropdown.setVisibility(View.VISIBLE);
            activeDropdown.dropdownButton.setChecked(true);
            // While a menu is open the list, summary and search bar are hidden; onHide restores
            // them.
            pullRefreshList.setVisibility(View.GONE);
            title_info_tv.setVisibility(View.GONE);
            search_layout_id.setVisibility(View.GONE);
        }

        @Override
        public void onHide() {
            // Restores the list views at once but leaves the dropdown to its exit animation;
            // clearing activeDropdown lets the maskOut end listener hide the dropdowns and mask.
            pullRefreshList.setVisibility(View.VISIBLE);
            title_info_tv.setVisibility(View.VISIBLE);
            search_layout_id.setVisibility(View.VISIBLE);
            if (activeDropdown != null) {
                activeDropdown.clearAnimation();
                activeDropdown.startAnimation(dropdownOut);
                activeDropdown.dropdownButton.setChecked(false);
                mask.clearAnimation();
                mask.startAnimation(maskOut);
            }
            activeDropdown = null;
        }

    }
}
