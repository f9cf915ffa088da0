/*
 * Shows a paged, pull-to-refresh list of one vendor's completed orders, filtered by a date range,
 * a search keyword and an inspection-result option chosen from a dropdown. Filter changes from the
 * calendar screen, the search button, the keyboard search key, the clear icon or the dropdown lead
 * to refreshOrders, which fills the shared VenderOrderSearchRequest from startTime, stopTime,
 * status and statusValues and asks for page 0. Pulling up calls loadMoreOrders, which sends the
 * same filters with the current pageIndex. onResult sorts each returned page, then replaces or
 * merges it into the settlement order list held by DataManager, advances pageIndex and rewrites
 * the header with the running count and summed price. The inner StatusDropdownListener fills the
 * dropdown, applies the starting filter taken from the launch intent, and opens or closes the
 * dropdown with its mask.
 */
package qualador.aijihui.activity.income;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.adapter.DealRecordListAdapter;
import qualador.aijihui.base.BaseActivity2;
import qualador.aijihui.calendar.CalendarActivity;
import qualador.aijihui.constant.state.InspectionOutcome;
import qualador.aijihui.constant.state.InspectionResultFilter;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.filtermenu.DropdownButton;
import qualador.aijihui.filtermenu.DropdownItem;
import qualador.aijihui.filtermenu.DropdownListView;
import qualador.aijihui.model.VenderOrderComparator;
import qualador.aijihui.request3.VenderOrderRequest;
import qualador.aijihui.request3.VenderOrderSearchRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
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

import butterknife.ButterKnife;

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
 * Acts as its own listener for clicks, search-field focus, row taps and keyboard actions, and as
 * the ConfigCallback whose onResult receives both requests' answers.
 */
public class DealRecordListActivity extends BaseActivity2 implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, ConfigCallback {

    /**
     * These tags are set on the two requests so onResult can tell their callbacks apart.
     */
    private final static Integer TYPE_ORDERS = 1;
    /**
     * Carried by orderListRequest; onResult takes no action for this tag.
     */
    private final static Integer TYPE_OTHER = 2;
    private final Logger logger = Logger.getLogger(getClass());

    private TextView titleView = null;
    private ImageButton homeButton = null;
    private ImageButton backButton = null;

    private LinearLayout searchLayout = null;
    private ImageView searchIcon = null;
    private EditText searchEditText = null;
    private TextView searchButton = null;
    private ImageView clearImage = null;

    boolean buKuanFlag = false;
    boolean huoMianFlag = false;

    TextView chooseTimeView;
    DropdownButton chooseStatusButton;
    DropdownListView statusDropdown;
    private StatusDropdownListener statusListener = new StatusDropdownListener();
    View maskView;

    Animation dropdownInAnim;
    Animation dropdownOutAnim;
    Animation dropdownMaskOutAnim;

    private PullToRefreshListView pullRefreshList = null;
    private ListView listView = null;
    private TextView titleInfoView = null;

    VenderOrderSearchRequest orderRequest = null;
    VenderOrderRequest orderListRequest = null;
    DealRecordListAdapter orderAdapter = null;

    Calendar calendar;
    /**
     * Current filter code from InspectionResultFilter; refreshOrders and loadMoreOrders turn it
     * into the validateResult, remitted and replenished fields of the request.
     */
    Integer status;

    /**
     * Filter code passed in by the launching screen, defaulting to the inspection-success code
     * when the "status" extra is absent.
     */
    Integer statusFilter;

    Vender vender;
    //请求接口需要
    String searchKeyword;
    Integer yanhuoStatus;
    /**
     * Order status keys sent with every request; each filter branch resets it to the single
     * SUCCESS key.
     */
    List<String> statusValues = new ArrayList<String>();

    /**
     * pageIndex is the next page to ask for: refreshOrders sets it to 0 and onResult adds one
     * after each successful answer whose totalCount is above zero. totalCount stays -1 until the
     * first answer arrives.
     */
    int pageIndex = 0;
    int pageSize = 10;
    int totalCount = -1;

    View emptyView = null;

    /**
     * Date strings returned by CalendarActivity; while null, the request carries no date bound.
     */
    String startTime = null;
    String stopTime = null;
    /**
     * Holds only the last page received, not the accumulated list, which lives in DataManager.
     */
    List<VenderOrder> orders = new ArrayList<VenderOrder>();

    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_deal_record_list);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // status starts equal to statusFilter; setupStatusOptions later reads it to choose the
            // preselected dropdown item.
            statusFilter = intent.getIntExtra("status", InspectionResultFilter.INSEPCTION_SUCCESS.getCode());
            status = statusFilter;
            vender = (Vender) intent.getSerializableExtra("vender");
            // Falls back to the vendor held by DataManager when none was passed in; refreshOrders
            // needs a non-null vendor for its id.
            if (vender == null) {
                vender = DataManager.getInstance().getVender();
            }
        }

        clearImage = (ImageView) findViewById(R.id.clear_img_id);
        clearImage.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.search_btn_id);
        searchButton.setOnClickListener(this);
        searchIcon = (ImageView) findViewById(R.id.search_img_id);
        searchEditText = (EditText) findViewById(R.id.search_content_et_id);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnFocusChangeListener(this);

        maskView = findViewById(R.id.mask);
        titleView = (TextView) findViewById(R.id.title_tv_id);
        titleView.setText("成交记录");
        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);


        chooseStatusButton = (DropdownButton) findViewById(R.id.chooseStatus);
        chooseTimeView = (TextView) findViewById(R.id.chooseTime);
        chooseTimeView.setOnClickListener(this);
        titleInfoView = (TextView) findViewById(R.id.title_info_tv);
        statusDropdown = (DropdownListView) findViewById(R.id.dropdownOrderStatus);
        dropdownInAnim = AnimationUtils.loadAnimation(DealRecordListActivity.this, R.anim.dropdown_in);
        dropdownOutAnim = AnimationUtils.loadAnimation(DealRecordListActivity.this, R.anim.dropdown_out);
        dropdownMaskOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);

        // Tapping the dimmed mask closes the open dropdown through the same onHide path the
        // dropdown itself uses.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusListener.onHide();
            }
        });
        calendar = (Calendar) Calendar.getInstance().clone();
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefreshList.requestFocus();
        listView = pullRefreshList.getRefreshableView();
        // Shown by the pull-to-refresh list whenever the adapter has no rows.
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout,null);
        ((ImageView)emptyView.findViewById(R.id.empty_img_id)).setBackgroundResource(R.mipmap.list_view_empty);
        ((TextView)emptyView.findViewById(R.id.empty_txt_id)).setText("暂无数据");
        pullRefreshList.setEmptyView(emptyView);
        // Only pull-down works at first; onResult switches to BOTH after the first successful
        // answer, which is what enables pull-up paging.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Must run after status is read from the intent and after the dropdown, button, mask and
        // mask animation are looked up, and before the first load, because it fills statusValues
        // that the first request sends.
        statusListener.setupStatusOptions();
        pullRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        refreshOrders();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        loadMoreOrders();
                    }
                });
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // Each request gets its tag so that onResult can tell which one answered.
        orderListRequest = new VenderOrderRequest(this);
        orderListRequest.setTag(TYPE_OTHER);
        orderRequest = new VenderOrderSearchRequest(this);
        orderRequest.setTag(TYPE_ORDERS);
        // The adapter starts empty; onResult swaps in the DataManager list once data arrives.
        List<VenderOrder> list = new ArrayList<>();
        orderAdapter = new DealRecordListAdapter(list, this);
        listView.setAdapter(orderAdapter);
        // Sends the first request for page 0 straight away, with the filter set up from the
        // intent.
        showListAndLoad();
    }

    private void showListAndLoad() {
        pullRefreshList.setVisibility(View.VISIBLE);
        refreshOrders();
    }

    @Override
    public void onClick(View v) {
        // The vendor is fetched again lazily in case it was still null when the screen opened.
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        if (v.getId() == R.id.chooseTime) {
            Intent intent = new Intent(DealRecordListActivity.this, CalendarActivity.class);
            // Request code 0x0001 must match the check in onActivityResult, or the chosen dates
            // are ignored.
            startActivityForResult(intent, 0x0001);
        } else if (v.getId() == R.id.back_button_id) {
            finish();
        } else if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        } else if (v.getId() == R.id.clear_img_id) {
            // Emptying the field before refreshing makes refreshOrders send neither mobile nor
            // order number.
            searchEditText.setText("");
            refreshOrders();
        } else if (v.getId() == R.id.search_btn_id) {
            //精确搜索
            searchKeyword = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(searchKeyword)) {
                refreshOrders();
            } else {
                ToastUtil.showToast(DealRecordListActivity.this, "请输入搜索内容");
            }

        }
    }

    /**
     * Starts a new search from page 0 with every current filter; adjusted is set to true so
     * onResult replaces the stored list instead of adding to it.
     */
    public void refreshOrders() {
        pageIndex = 0;
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        orderRequest.setPageIndex(pageIndex);
        orderRequest.setPageSize(pageSize);

        orderRequest.setStartTime(startTime);
        orderRequest.setEndTime(stopTime);
        orderRequest.setHeadVenderId(vender.getVenderId());
        orderRequest.setVenderType(2);
        // The keyword is always read back from the field here, so a value set in searchKeyword by
        // a caller is overwritten.
        searchKeyword = searchEditText.getText().toString();
        // A trimmed keyword that passes isMobileNumber is sent as the mobile number, and any other
        // text as the order number; the untrimmed text is what gets sent. With an empty field,
        // both are cleared.
        if(!TextUtils.isEmpty(searchKeyword)){
            if(ToastUtil.isMobileNumber(searchKeyword.trim())){
                orderRequest.setMobile(searchKeyword);
            }else{
                orderRequest.setOrderNo(searchKeyword);
            }
        }else{
            orderRequest.setMobile(null);
            orderRequest.setOrderNo(null);
        }

        // The same list object is handed over each time, so later changes to statusValues reach
        // the request that holds it.
        orderRequest.setStatuses(statusValues);

        //已验货成功和已验货失败
        if (this.status != null && this.status.equals(InspectionResultFilter.INSEPCTION_SUCCESS.getCode())) {
            orderRequest.setValidateResult(InspectionOutcome.YANHUO_SUCCESS.getCode());
        } else if (this.status != null && this.status.equals(InspectionResultFilter.INSPECTION_FAIL.getCode())) {
            orderRequest.setValidateResult(InspectionOutcome.YANHUO_FAIL.getCode());
        } else {
            orderRequest.setValidateResult(null);
        }

        // 已汇面
        if (this.status != null && this.status.equals(InspectionResultFilter.HUO_MIAN.getCode())) {
            orderRequest.setRemitted(true);
        } else {
            orderRequest.setRemitted(null);
        }

        //补款
        if (this.status != null && this.status.equals(InspectionResultFilter.BU_KUAN.getCode())) {
            orderRequest.setReplenished(true);
        } else {
            orderRequest.setReplenished(null);
        }
        orderRequest.setAdjusted(true);
        orderRequest.executeRequest();
        // The dialog is dismissed in onResult once the search request answers.
        showLoadingDialog();
    }

    /**
     * Asks for the page in pageIndex using the same filter mapping as refreshOrders; any change to
     * the mapping has to be made in both methods. adjusted is false, so onResult merges the page
     * into the stored list.
     */
    public void loadMoreOrders() {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        // pageIndex already points to the next page because onResult increments it. For example,
        // after page 0 returns with totalCount 25, pageIndex is 1 and pulling up requests page 1.
        orderRequest.setPageIndex(pageIndex);
        orderRequest.setPageSize(pageSize);

        orderRequest.setStartTime(startTime);
        orderRequest.setEndTime(stopTime);
        orderRequest.setHeadVenderId(vender.getVenderId());
        orderRequest.setVenderType(2);
        searchKeyword = searchEditText.getText().toString();
        if(!TextUtils.isEmpty(searchKeyword)){
            if(ToastUtil.isMobileNumber(searchKeyword.trim())){
                orderRequest.setMobile(searchKeyword);
            }else{
                orderRequest.setOrderNo(searchKeyword);
            }
        }else{
            orderRequest.setMobile(null);
            orderRequest.setOrderNo(null);
        }

        orderRequest.setStatuses(statusValues);
        if (this.status != null && this.status.equals(InspectionResultFilter.INSEPCTION_SUCCESS.getCode())) {
            orderRequest.setValidateResult(InspectionOutcome.YANHUO_SUCCESS.getCode());
        } else if (this.status != null && this.status.equals(InspectionResultFilter.INSPECTION_FAIL.getCode())) {
            orderRequest.setValidateResult(InspectionOutcome.YANHUO_FAIL.getCode());
        } else {
            orderRequest.setValidateResult(null);
        }

        //已汇面
        if (this.status != null && this.status.equals(InspectionResultFilter.HUO_MIAN.getCode())) {
            orderRequest.setRemitted(true);
        } else {
            orderRequest.setRemitted(null);
        }

        //补款
        if (this.status != null && this.status.equals(InspectionResultFilter.BU_KUAN.getCode())) {
            orderRequest.setReplenished(true);
        } else {
            orderRequest.setReplenished(null);
        }
        orderRequest.setAdjusted(false);
        orderRequest.executeRequest();
        showLoadingDialog();
    }

    @Override
    public void onResult(BaseRequest request) {
        // Only the search request's answer is handled; it closes the loading dialog opened by
        // refreshOrders or loadMoreOrders.
        if (request.getTag() == TYPE_ORDERS) {
            dismissLoadingDialog();
            // Any code other than 200 skips all list updates and only shows an error toast.
            if (request.getCode() == 200) {
                VenderOrderSearchRequest orderSearchRequest = (VenderOrderSearchRequest) request;
                totalCount = orderSearchRequest.getTotalCount();
                orders = orderSearchRequest.getOrders();

                // The adapter filters on the first status key the request carried, which is the
                // SUCCESS key that every filter branch sets.
                if (orderSearchRequest.getStatuses() != null && orderSearchRequest.getStatuses().size() > 0) {
                    orderAdapter.setStatusFilter(orderSearchRequest.getStatuses().get(0));
                }


                //排序处理
                if (orders != null && !orders.isEmpty()) {
                    // Each page is sorted on its own before it is stored, so a merged list is
                    // ordered page by page.
                    Collections.sort(orders, new VenderOrderComparator());
                }

                // A refresh replaces the settlement list with this page, while a load-more merges
                // into it. Either way, the adapter then shows DataManager's list rather than the
                // raw page.
                if (orderSearchRequest.isAdjusted()) {
                    if (orders != null && orders.size() >= 0) {
                        DataManager.getInstance().setSettlementOrders(orders);
                        orderAdapter.setOrders(DataManager.getInstance().getSettlementOrders());
                    }
                } else {
                    if (orders != null && orders.size() > 0) {
                        DataManager.getInstance().mergeSettlementOrders(orders);
                    }
                    orderAdapter.setOrders(DataManager.getInstance().getSettlementOrders());
                }

                // pageIndex does not advance when the server reports no matching orders, so the
                // next pull asks for the same page again.
                if (totalCount > 0) {
                    pageIndex++;
                }

                //设置页头的信息：当前搜索到的单子总单数、总价格
                int encodeStatusCount = DataManager.getInstance().getSettlementOrders().size();
                Integer encodeStatusTotalPrice = 0;
                for (VenderOrder venderOrder : DataManager.getInstance().getSettlementOrders()) {
                    encodeStatusTotalPrice += venderOrder.getVenderOrderPrice().intValue();
                }
                titleInfoView.setText("共计 " + encodeStatusCount + " 件,合计 " + encodeStatusTotalPrice + " 元");

                // When the accumulated count reaches the server's total, a toast says that
                // everything is loaded. Both branches leave pull-up enabled.
                if (encodeStatusCount == totalCount) {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    ToastUtil.showToast(DealRecordListActivity.this, "数据已全部加载完成");
                    pullRefreshList.onRefreshComplete();
                } else {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    pullRefreshList.onRefreshComplete();
                }
            } else {
                ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
            }
            // Stops the pull spinner for failed answers as well as successful ones.
            pullRefreshList.onRefreshComplete();
        } else if (request.getTag() == TYPE_OTHER) {

        }
    }

    /**
     * Only logs the tapped row's position and id; tapping a row does not open anything.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

        logger.debug("onItemClick position = " + position + ", id = " + id);

        if (pullRefreshList.j()) {
        }
    }

    /**
     * 给起始时间赋值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the calendar's answer to request code 0x0001 with result code 0x0000 and data
        // attached is used; any other result leaves the dates and the list unchanged.
        if (requestCode == 0x0001 && resultCode == 0x0000 && data != null) {
            startTime = data.getStringExtra("starttime");
            stopTime = data.getStringExtra("stoptime");

            // Both dates must be present to show the range label in the smaller 13sp text.
            // Otherwise the default label and 16sp size come back and the reload runs with
            // whatever was returned, which may clear the date bounds.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(stopTime)) {
                chooseTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                chooseTimeView.setText(startTime + "至" + stopTime);
                showListAndLoad();
            } else {
                chooseTimeView.setText("下单时间");
                chooseTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                showListAndLoad();
            }
            showLoadingDialog();
        }
    }

    // implements (OnEditorActionListener)
    // 软键盘搜索键
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search key on the keyboard starts a search, and an empty field gives a prompt
        // instead.
        if (v.getId() == R.id.search_content_et_id) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = v.getText().toString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    refreshOrders();
                } else {
                    ToastUtil.showToast(DealRecordListActivity.this, "请输入搜索内容");
                }
            }
        }
        // Returning false leaves the keyboard action to the default handling as well.
        return false;
    }


    // implements (OnFocusChangeListener)
    // 搜索输入框获焦变化
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The highlighted icon and the clear button appear only while the search field has focus,
        // so the field can be cleared only while it is being edited.
        if (v.getId() == R.id.search_content_et_id) {
            if (hasFocus) {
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

    /**
     * Undoes the registration with GlobalApplication made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApplication.removeActivity(this);
    }

    /**
     * Holds the open dropdown in the dropdown field, or null when none is open. That null check
     * tells the mask's fade-out listener whether to hide the views.
     */
    private class StatusDropdownListener implements DropdownListView.Listener {
        private DropdownListView dropdown;
        private List<DropdownItem> statusItems = new ArrayList<>();
        private List<DropdownItem> pendingItems = new ArrayList<>();

        /**
         * Items are appended to statusItems without being cleared, so a second call would list
         * every option twice. It starts by hiding the dropdown and mask so the screen opens
         * closed.
         */
        void setupStatusOptions() {
            hideDropdown();
            statusItems.add(new DropdownItem(InspectionResultFilter.ALL.getLabel(), InspectionResultFilter.ALL.getCode(), "ALL"));
            statusItems.add(new DropdownItem(InspectionResultFilter.INSEPCTION_SUCCESS.getLabel(), InspectionResultFilter.INSEPCTION_SUCCESS.getCode(), "INSEPCTION_SUCCESS"));
            statusItems.add(new DropdownItem(InspectionResultFilter.INSPECTION_FAIL.getLabel(), InspectionResultFilter.INSPECTION_FAIL.getCode(), "INSPECTION_FAIL"));
            statusItems.add(new DropdownItem(InspectionResultFilter.HUO_MIAN.getLabel(), InspectionResultFilter.HUO_MIAN.getCode(), "HUO_MIAN"));
            statusItems.add(new DropdownItem(InspectionResultFilter.BU_KUAN.getLabel(), InspectionResultFilter.BU_KUAN.getCode(), "BU_KUAN"));

            // status must be non-null here. The matching branch preselects that item and resets
            // statusValues to the SUCCESS key.
            if (status.equals(InspectionResultFilter.INSEPCTION_SUCCESS.getCode())) {
                statusDropdown.setItems(statusItems, chooseStatusButton, this, InspectionResultFilter.INSEPCTION_SUCCESS.getCode());
                status = InspectionResultFilter.INSEPCTION_SUCCESS.getCode();
                yanhuoStatus = InspectionOutcome.YANHUO_SUCCESS.getCode();
                statusValues.clear();
                statusValues.add(OrderStatus.SUCCESS.getKey());
            } else if (status.equals(InspectionResultFilter.INSPECTION_FAIL.getCode())) {
                statusDropdown.setItems(statusItems, chooseStatusButton, this, InspectionResultFilter.INSPECTION_FAIL.getCode());
                status = InspectionResultFilter.INSPECTION_FAIL.getCode();
                yanhuoStatus = InspectionOutcome.YANHUO_FAIL.getCode();
                statusValues.clear();
                statusValues.add(OrderStatus.SUCCESS.getKey());
            } else if (status.equals(InspectionResultFilter.HUO_MIAN.getCode())) {
                statusDropdown.setItems(statusItems, chooseStatusButton, this, InspectionResultFilter.HUO_MIAN.getCode());
                status = InspectionResultFilter.HUO_MIAN.getCode();
                statusValues.clear();
                huoMianFlag = true;
                statusValues.add(OrderStatus.SUCCESS.getKey());
                yanhuoStatus = null;
            } else if (status.equals(InspectionResultFilter.BU_KUAN.getCode())) {
                statusDropdown.setItems(statusItems, chooseStatusButton, this, InspectionResultFilter.BU_KUAN.getCode());
                status = InspectionResultFilter.BU_KUAN.getCode();
                statusValues.clear();
                buKuanFlag = true;
                statusValues.add(OrderStatus.SUCCESS.getKey());
                yanhuoStatus = null;
            } else {
                statusDropdown.setItems(statusItems, chooseStatusButton, this, InspectionResultFilter.ALL.getCode());
                status = InspectionResultFilter.ALL.getCode();
                statusValues.add(OrderStatus.SUCCESS.getKey());
            }
            // The dropdown and mask are made GONE only when the mask's fade-out ends with no
            // dropdown reopened during the fade, so a quick reopen is not hidden.
            dropdownMaskOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {

                }

                @Override
                public void onAnimationEnd(Animation a) {
                    if (dropdown == null) {
                        hideDropdown();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation a) {

                }
            });
        }

        /**
         * Changes only the filter fields and reloads from page 0; closing the dropdown is left to
         * onHide. A selected id that matches no option changes nothing.
         */
        @Override
        public void onItemSelected(DropdownListView source) {
            if (source == statusDropdown) {
                int selectedStatusId = statusDropdown.selectedItem.id;
                if (selectedStatusId == InspectionResultFilter.ALL.getCode()) {
                    status = InspectionResultFilter.ALL.getCode();
                    statusValues.clear();
                    statusValues.add(OrderStatus.SUCCESS.getKey());
                    showListAndLoad();
                } else if (selectedStatusId == InspectionResultFilter.INSEPCTION_SUCCESS.getCode()) {
                    status = InspectionResultFilter.INSEPCTION_SUCCESS.getCode();
                    yanhuoStatus = InspectionOutcome.YANHUO_SUCCESS.getCode();
                    statusValues.clear();
                    statusValues.add(OrderStatus.SUCCESS.getKey());
                    showListAndLoad();
                } else if (selectedStatusId == InspectionResultFilter.INSPECTION_FAIL.getCode()) {
                    status = InspectionResultFilter.INSPECTION_FAIL.getCode();
                    yanhuoStatus = InspectionOutcome.YANHUO_FAIL.getCode();
                    statusValues.clear();
                    statusValues.add(OrderStatus.SUCCESS.getKey());
                    showListAndLoad();
                } else if (selectedStatusId == InspectionResultFilter.HUO_MIAN.getCode()) {
                    status = InspectionResultFilter.HUO_MIAN.getCode();
                    statusValues.clear();
                    statusValues.add(OrderStatus.SUCCESS.getKey());
                    yanhuoStatus = null;
                    showListAndLoad();
                } else if (selectedStatusId == InspectionResultFilter.BU_KUAN.getCode()) {
                    status = InspectionResultFilter.BU_KUAN.getCode();
                    statusValues.clear();
                    statusValues.add(OrderStatus.SUCCESS.getKey());
                    yanhuoStatus = null;
                    showListAndLoad();
                }
            }
        }

        /**
         * Hides at once with no animation and cancels any running ones. The fade-out path goes
         * through here when the mask animation ends.
         */
        void hideDropdown() {
            chooseStatusButton.setChecked(false);
            statusDropdown.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            statusDropdown.clearAnimation();
            maskView.clearAnimation();
        }

        /**
         * Any other dropdown that is open is animated out and unchecked first, so at most one
         * stays open. The list and header are hidden while the dropdown shows.
         */
        @Override
        public void onShow(DropdownListView source) {
            if (dropdown != null) {
                dropdown.clearAnimation();
                dropdown.startAnimation(dropdownOutAnim);
                dropdown.setVisibility(View.GONE);
                dropdown.dropdownButton.setChecked(false);
            }
            dropdown = source;
            maskView.clearAnimation();
            maskView.setVisibility(View.VISIBLE);
            dropdown.clearAnimation();
            dropdown.startAnimation(dropdownInAnim);
            dropdown.setVisibility(View.VISIBLE);
            dropdown.dropdownButton.setChecked(true);
            pullRefreshList.setVisibility(View.GONE);
            titleInfoView.setVisibility(View.GONE);
        }

        /**
         * Brings the list and header back and starts the out animations. dropdown is cleared
         * afterwards so that the mask animation's end listener runs hideDropdown to make the views
         * GONE.
         */
        @Override
        public void onHide() {
            pullRefreshList.setVisibility(View.VISIBLE);
            titleInfoView.setVisibility(View.VISIBLE);
            if (dropdown != null) {
                dropdown.clearAnimation();
                dropdown.startAnimation(dropdownOutAnim);
                dropdown.dropdownButton.setChecked(false);
                maskView.clearAnimation();
                maskView.startAnimation(dropdownMaskOutAnim);
            }
            dropdown = null;
        }
    }
}
