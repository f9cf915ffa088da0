/*
 * Shows a paged list of orders filtered by order status, inspection result, order-date range and a
 * search keyword, and totals the loaded orders in a summary line. Every reload goes through
 * initOrderList: it fetches the server time (tag 6), and when that succeeds onResult attaches the
 * adapter and calls refresh. refresh and loadMore then fill one shared VenderOrderSearchRequest
 * from the fields statusFilters, settleStatus, startTime, stopTime and the search text. Results
 * are kept in DataManager's settlement-order list: a first page replaces it and later pages merge
 * into it. The inner FilterController turns dropdown choices into those filter fields and shows or
 * hides the dropdown panels over the list.
 */
package qualador.aijihui.activity.ordermanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.adapter.VenderOrderAdapter2;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.calendar.CalendarActivity;
import qualador.aijihui.constant.OrderStatus;
import qualador.aijihui.constant.state.InspectionOutcome;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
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
import com.handmark.pulltorefresh.library.f_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 订单管理列表：按订单状态、验货结果、下单时间筛选，支持按手机号或订单号搜索
 */
public class StoreOrderListActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		ConfigCallback {

	private final Logger logger = Logger.getLogger(getClass());

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	// message 各种message
	private static final Integer REQUEST_ORDER_LIST = 1;
	/**
	 * Tags are set on the request objects in onCreate and compared in onResult, which acts only on
	 * REQUEST_ORDER_LIST and on the literal tag 6 used by the system-time request.
	 */
	private static final Integer REQUEST_REFRESH = 2;
	private static final Integer REQUEST_STATUS = 3;
	private static final Integer REQUEST_SETTLE = 4;

	TextView titleView = null;
	ImageButton homeButton = null;
	ImageButton backButton = null;
	LinearLayout searchLayout = null;

	// 搜索布局
	ImageView searchIcon = null;
	EditText searchEdit = null;

	TextView searchButton = null;
	ImageView clearImage = null;

	private FilterController filterController = new FilterController();
	/**
	 * Its listener's a callback calls refresh and its b callback calls loadMore; it also wraps
	 * listView.
	 */
	private f_2 refreshList = null;
	private ListView listView = null;
	private TextView summaryView = null;

	// 过滤按钮
	DropdownButton statusButton;
	DropdownButton settleButton;
	DropdownListView settleStatusList;
	DropdownListView orderStatusList;
	Animation dropdownInAnim;
	Animation dropdownOutAnim;
	Animation maskOutAnim;
	View maskView;
	TextView timeView;

	// 数据对象
	Vender vender;
	/**
	 * Filled from the "vender_group_id" extra (0 if absent) and sent unchanged with every list
	 * request.
	 */
	Integer venderGroupId;
	VenderGroup venderGroup;
	String keyword;

	// Request
	VenderOrderAgreeAdjustRequest statusRequest = null;
	VenderOrderRefuseAdjustRequest detailRequest = null;
	VenderOrderSearchRequest orderListRequest = null;
	VenderOrderRequest confirmRequest = null;
	GetSystemTimeRequest orderCountRequest = null;
	/**
	 * Holds the server time returned by GetSystemTimeRequest, which the adapter receives through
	 * setBaseTime before it is attached to listView.
	 */
	Long orderCount;

	// 适配器
	VenderOrderAdapter2 orderAdapter = null;

	// 过滤选项的初始设置，从初始设置和用户操作过过滤列表获取到的
	List<String> statusFilters = new ArrayList<String>();
	// 页码 每页的数量 记录数量
	int pageIndex = 0;
	/**
	 * pageIndex is the page number sent next: refresh sends 0, and each successful response with
	 * totalCount > 0 adds one, so the next loadMore asks for the following page of pageSize
	 * orders.
	 */
	int pageSize = 10;
	/**
	 * Stays -1 until the first successful list response, so the "all loaded" comparison in
	 * onResult cannot match before then.
	 */
	int totalCount = -1;

	View emptyView = null;

	/**
	 * Both stay null until CalendarActivity returns a result, and are passed as they are to every
	 * list request.
	 */
	String startTime = null;// 订单筛选中的开始日期
	String stopTime = null;// 订单筛选中的结束日期

	// 当前过滤条件
	Integer currentStatus;
	/**
	 * Null means no inspection-result filter; it only reaches the request when the single status
	 * filter is SUCCESS.
	 */
	Integer settleStatus;
	Calendar calendar;

	// 开场时的过滤条件
	Integer initialStatus;

	/**
	 * Replaced by each response, so it holds only the latest page; the accumulated list lives in
	 * DataManager.
	 */
	List<VenderOrder> venderOrders = new ArrayList<VenderOrder>();

	/**
	 * 处理适配器发来的消息
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The handler is handed to the adapter in initOrderList, so the adapter can send what
			// 2 to reload from page 0; other codes are consumed and ignored.
			switch (msg.what) {
			case 2:
				// 刷新列表
				refresh();
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy so the application-wide registry drops this
		// screen when it closes.
		GlobalApplication.addActivity(this);
		setContentView(R.layout.activity_child_account_order_list);

		// 1.接收intent传来的参数
		Intent intent = getIntent();
		// When the extra is missing, initialStatus defaults to DAI_JIAN_HUO;
		// FilterController.initFilters later maps currentStatus to a status filter.
		if (intent != null) {
			// 获取从上个页面传递过来的status;默认为取得待检货
			initialStatus = intent.getIntExtra("status",
					OrderStatus.DAI_JIAN_HUO.getValue());

			currentStatus = initialStatus;
			vender = (Vender) intent.getSerializableExtra("vender");

			venderGroupId = intent.getIntExtra("vender_group_id", 0);
			venderGroup = (VenderGroup) intent.getSerializableExtra("vender_group");
			// Intent values take priority, and DataManager's stored vender and vender group are
			// used only when the extras are missing.
			if(vender == null){
				vender = DataManager.getInstance().getVender();
			}
			if(venderGroup == null){
				venderGroup = DataManager.getInstance().getVenderGroup();
			}
		}

		// 2.搜索框
		clearImage = (ImageView) findViewById(R.id.clear_img_id);
		clearImage.setOnClickListener(this);
		searchButton = (TextView) findViewById(R.id.search_btn_id);
		searchButton.setOnClickListener(this);
		searchIcon = (ImageView) findViewById(R.id.search_img_id);
		searchEdit = (EditText) findViewById(R.id.search_content_et_id);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.setOnFocusChangeListener(this);

		// 3.标题栏布局
		maskView = findViewById(R.id.mask);
		titleView = (TextView) findViewById(R.id.title_tv_id);
		titleView.setText("订单管理");
		backButton = (ImageButton) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		homeButton = (ImageButton) findViewById(R.id.home_button_id);
		homeButton.setOnClickListener(this);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);

		// 4.初始化下拉菜单
		statusButton = (DropdownButton) findViewById(R.id.chooseStatus);
		settleButton = (DropdownButton) findViewById(R.id.chooseSettlementStatus);
		settleButton.setOnClickListener(this);
		timeView = (TextView) findViewById(R.id.chooseTime);
		timeView.setOnClickListener(this);
		summaryView = (TextView) findViewById(R.id.title_info_tv);
		orderStatusList = (DropdownListView) findViewById(R.id.dropdownOrderStatus);
		settleStatusList = (DropdownListView) findViewById(R.id.dropdownSettleStatus);

		// dropdownOut and dropdownIn play on the panels, and the mask's out animation also ends a
		// close sequence through its listener in initFilters.
		dropdownInAnim = AnimationUtils.loadAnimation(this,R.anim.dropdown_in);
		dropdownOutAnim = AnimationUtils.loadAnimation(this,R.anim.dropdown_out);
		maskOutAnim = AnimationUtils.loadAnimation(this,R.anim.dropdown_mask_out);

		// Tapping the dimmed mask closes whichever dropdown is open, the same as onHide.
		maskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterController.onHide();
			}
		});
		calendar = (Calendar) Calendar.getInstance().clone();
		refreshList = (f_2) findViewById(R.id.pull_refresh_list);
		refreshList.requestFocus();
		listView = (ListView) refreshList.getRefreshableView();
		emptyView = LayoutInflater.from(this).inflate( R.layout.list_view_empty_layout, null);
		((ImageView) emptyView.findViewById(R.id.empty_img_id) ).setBackgroundResource( R.mipmap.list_view_empty);
		((TextView) emptyView.findViewById(R.id.empty_txt_id) ).setText("暂无数据");
		refreshList.setEmptyView( emptyView);
		// The first load allows pull from the start only; after a successful list response
		// onResult switches to BOTH so pulling from the end reaches loadMore.
		refreshList.setMode(com.handmark.pulltorefresh.library.e_2.b_2.PULL_FROM_START);

		// Must run after the dropdown views and mask are bound, because it uses them, and before
		// initOrderList, because the first refresh reads the statusFilters it fills.
		filterController.initFilters();

		refreshList.setOnRefreshListener(new com.handmark.pulltorefresh.library.e_2.f_2<ListView>() {

			@Override
			public void a( com.handmark.pulltorefresh.library.e_2<ListView> refreshView) {
				refresh();
			}

			@Override
			public void b( com.handmark.pulltorefresh.library.e_2<ListView> refreshView) {

				loadMore();
			}
		});
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		// Each request gets this activity as its ConfigCallback, so every response arrives in
		// onResult, where it is told apart by tag.
		statusRequest = new VenderOrderAgreeAdjustRequest(this);
		statusRequest.setTag(REQUEST_STATUS);
		detailRequest = new VenderOrderRefuseAdjustRequest(this);
		detailRequest.setTag(REQUEST_SETTLE);
		confirmRequest = new VenderOrderRequest(this);
		confirmRequest.setTag(REQUEST_REFRESH);
		orderListRequest = new VenderOrderSearchRequest(this);
		orderListRequest.setTag(REQUEST_ORDER_LIST);
		// Starts the first load: system time first, then the list once that succeeds.
		initOrderList();

	}

	/**
	 * 设置Adapter并请求系统时间
	 */
	private void initOrderList() {
		refreshList.setVisibility(View.VISIBLE);
		// The adapter starts from whatever settlement orders DataManager already holds, so earlier
		// results can show until the new list arrives.
		List<VenderOrder> visitOrders = DataManager.getInstance().getSettlementOrders();
		orderAdapter = new VenderOrderAdapter2(visitOrders, this, handler, vender);
		// A new request is built on each call with tag 6; onResult uses that tag to attach the
		// adapter and start refresh.
		orderCountRequest = new GetSystemTimeRequest(this);
		orderCountRequest.setTag(6);
		orderCountRequest.execute();
		// The dialog stays up through the chained list request and is dismissed in onResult,
		// either when the list arrives or when the time request fails.
		showLoadingDialog();
	}

	@Override
	public void onClick(View view) {
		// Restores the vender from DataManager if it was lost, as refresh and loadMore also do.
		if(vender == null){
			vender = DataManager.getInstance().getVender();
		}
		// 日历组件
		if (view.getId() == R.id.chooseTime) {
			Intent intent = new Intent(this, CalendarActivity.class);
			// Request code 1 is the only one onActivityResult handles.
			startActivityForResult(intent, 1);

			// 返回
		} else if (view.getId() == R.id.back_button_id) {
			finish();

		} else if (view.getId() == R.id.home_button_id) {
			showPopupMenu(view);

			// 清空按钮，从搜索条件中释放掉输入的内容
		} else if (view.getId() == R.id.clear_img_id) {
			// Clearing the text and then calling refresh reloads without keyword filters, because
			// refresh reads the now-empty field and nulls mobile and order number.
			searchEdit.setText("");
			refresh();
			// 搜索按钮
		} else if (view.getId() == R.id.search_btn_id) {
			// An empty keyword only shows a toast and leaves the current list as it is.
			keyword = ((EditText) searchEdit).getText().toString();
			if (!TextUtils.isEmpty(keyword)) {
				refresh();
			} else {
				ToastUtil.showToast(this, "请输入搜索内容");
			}
		}
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {
		// Resetting to page 0 makes this a full reload, and onResult replaces the stored orders
		// because setAdjusted(true) marks it.
		pageIndex = 0;
		if(vender == null){
			vender = DataManager.getInstance().getVender();
		}
		orderListRequest.setPageIndex(pageIndex);
		orderListRequest.setPageSize(pageSize);
		orderListRequest.setStartTime(startTime);
		orderListRequest.setEndTime(stopTime);
		orderListRequest.setVenderGroupId(venderGroupId);
		// The keyword is re-read from the field on every call, so text typed but not submitted is
		// still applied when pulling to refresh.
		keyword = ((EditText) searchEdit).getText().toString();

		// A trimmed keyword that ToastUtil.isPhoneNumber accepts goes out as the mobile, and any
		// other text as the order number.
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
		// An empty list is sent when the ALL status is chosen.
		orderListRequest.setStatuses(statusFilters);
		// The inspection result applies only when exactly one status is filtered and it is
		// SUCCESS; with ALL (no entries) or any other status it is cleared.
		String status = statusFilters != null && statusFilters.size() == 1 ? statusFilters.get(0) : null;
		if (status != null && status.equals(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey())) {
			orderListRequest.setValidateResult(settleStatus);
		} else {
			orderListRequest.setValidateResult(null);
		}
		// Marks this request as a first-page load; onResult reads this flag back to decide between
		// replacing and merging the stored orders.
		orderListRequest.setAdjusted(true);
		orderListRequest.execute();
		showLoadingDialog();
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		if(vender == null){
			vender = DataManager.getInstance().getVender();
		}
		// Sends the pageIndex advanced by the previous successful response and repeats the same
		// filter setup as refresh.
		orderListRequest.setPageIndex(pageIndex);
		orderListRequest.setPageSize(pageSize);
		orderListRequest.setStartTime(startTime);
		orderListRequest.setEndTime(stopTime);
		keyword = ((EditText) searchEdit).getText().toString();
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
		orderListRequest.setVenderGroupId(venderGroupId);
		orderListRequest.setStatuses(statusFilters);
		String status = statusFilters != null && statusFilters.size() == 1 ? statusFilters.get(0) : null;
		if (status != null && status.equals(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey())) {
			orderListRequest.setValidateResult(settleStatus);
		}else {
			orderListRequest.setValidateResult(null);
		}
		// false makes onResult merge this page into the stored orders instead of replacing them.
		orderListRequest.setAdjusted(false);
		orderListRequest.execute();

		showLoadingDialog();
	}

	/**
	 * 网络返回回调方法
	 */
	@Override
	public void onResult(BaseRequest request) {
		// List responses from both refresh and loadMore arrive here; the dialog is dismissed
		// whether the call succeeded or not.
		if (request.getTag() == REQUEST_ORDER_LIST) {
			dismissLoadingDialog();
			if (request.getCode() == 200) {
				VenderOrderSearchRequest orderRequest = (VenderOrderSearchRequest) request;
				totalCount = orderRequest.getTotalCount();
				// Sorting with VenderOrderComparator happens per page, before storing or merging.
				venderOrders = orderRequest.getOrders();
				if (venderOrders != null) {
					Collections.sort(venderOrders,new VenderOrderComparator());
				}
				// A refresh response replaces DataManager's settlement orders, while a loadMore
				// response merges non-empty pages into them, and the adapter is then pointed at
				// the stored list either way.
				if (orderRequest.isAdjusted()) {
					if (null != venderOrders && venderOrders.size() >= 0) {
						DataManager.getInstance().setSettlementOrders(venderOrders);
						orderAdapter.setOrders(DataManager.getInstance().getSettlementOrders());
					}
				} else {
					if (null != venderOrders && venderOrders.size() > 0) {
						DataManager.getInstance().mergeSettlementOrders(venderOrders);
					}
					orderAdapter.setOrders(DataManager.getInstance().getSettlementOrders());
				}
				// With totalCount 25 and pageSize 10, a refresh leaves pageIndex at 1, and the
				// next two loadMore calls move it to 2 and then 3.
				if (totalCount > 0) {
					pageIndex++;
				}
				// The count and money summary covers all stored orders, not only the latest page.
				int settlementNumbers = DataManager.getInstance().getSettlementOrders().size();
				Integer totalMoney = 0;
				for (VenderOrder venderOrder : DataManager.getInstance().getSettlementOrders()) {
					// Orders whose getIsRiskControl is non-null and true add their KA fee and all
					// others add their order price, each cut to an int; for example, a
					// risk-controlled fee of 120.5 plus a price of 300 gives 420 yuan.
					if(venderOrder.getIsRiskControl() != null && Boolean.valueOf(venderOrder.getIsRiskControl())){
						totalMoney += venderOrder.getKaFee().intValue();
					}else{
						totalMoney += venderOrder.getVenderOrderPrice().intValue();
					}

				}
				summaryView.setText("共计 " + settlementNumbers+ " 件,合计 " + totalMoney + " 元");

				// The "all loaded" toast appears only when the stored count equals the server
				// total, such as 25 of 25; both branches set the mode to BOTH.
				if (settlementNumbers == totalCount) {
					refreshList.setMode(com.handmark.pulltorefresh.library.e_2.b_2.BOTH);
					ToastUtil.showToast(this, "数据已全部加载完成");
					refreshList.a();
				} else {
					refreshList.setMode(com.handmark.pulltorefresh.library.e_2.b_2.BOTH);
					refreshList.a();
				}
			} else {
				// On failure the stored orders and summary keep their previous values.
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
			refreshList.a();
		}
		else if (request.getTag() != REQUEST_REFRESH && request.getTag().equals(6)) {
			if (request.getCode() == 200) {
				GetSystemTimeRequest ProductRequest = (GetSystemTimeRequest) request;
				orderCount = ProductRequest.getSystemTime();
				// The server time is given to the adapter before setAdapter so the rows are built
				// with it from the start.
				orderAdapter.setBaseTime(orderCount);
				listView.setAdapter(orderAdapter);
				// Chains the list load; on failure no list request is made and only the error
				// toast shows.
				refresh();
			} else {
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, request.getCode(),request.getCacheKey());
			}
		}
	}

	/*
	 * 列表项点击，刷新中不处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		logger.debug("onItemClick position = " + position + ", id = " + id);
		// Taps that arrive while refreshList.j() returns true are ignored.
		if (refreshList.j()) {
			return;
		}
	}

	/**
	 * 处理界面跳转再返回的操作
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the calendar result (request code 1) with result code 0 and data attached is
		// handled; the two extras become the order-date range.
		if (requestCode == 1 && resultCode == 0 && data != null) {
			startTime = data.getStringExtra("starttime");
			stopTime = data.getStringExtra("stoptime");
			// A range needs both dates; otherwise the label goes back to "下单时间", but the possibly
			// partial values still stay in startTime and stopTime.
			if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(stopTime)) {
				// Unit 2 is scaled pixels, so a range label uses 13sp and the plain label uses
				// 16sp.
				timeView.setTextSize(2, 13);
				timeView.setText(startTime + "至" + stopTime);
				initOrderList();
			} else {
				timeView.setText("下单时间");
				timeView.setTextSize(2, 16);
				initOrderList();
			}
			showLoadingDialog();
		}
	}
	/**
	 * enter
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (view.getId() == R.id.search_content_et_id && actionId == EditorInfo.IME_ACTION_SEARCH) {
			keyword = ((EditText) view).getText().toString();

			if (!TextUtils.isEmpty(keyword)) {
				refresh();
			} else {
				ToastUtil.showToast(this, "请输入搜索内容");
			}
		}

		// Returning false lets the default editor-action handling run after the search has
		// started.
		return false;
	}

	/**
	 * when click searchView it's foucosed
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (v.getId() == R.id.search_content_et_id) {

			// The clear button is visible only while the search field has focus, and the icon
			// switches between its on and plain images to match.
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


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the registry it joined in onCreate.
		GlobalApplication.removeActivity(this);
	}


	/**
	 * Listens to both dropdown panels, keeps track of which one is open, and turns each choice
	 * into statusFilters, currentStatus and settleStatus before reloading.
	 */
	private class FilterController implements DropdownListView.Listener {

		private List<DropdownItem> statusItems = new ArrayList<DropdownItem>();
		private List<DropdownItem> settleItems = new ArrayList<DropdownItem>();

		/**
		 * The open panel, or null when none is open; the mask animation listener reads it to
		 * decide whether to hide everything.
		 */
		private DropdownListView currentDropdown;

		/**
		 * 初始化筛选菜单
		 */
		void initFilters() {
			// Starts with every panel, the mask and both buttons closed, whatever the layout
			// declares.
			hideDropdowns();

			// 订单tab
			statusItems.add(new DropdownItem(OrderStatus.ALL.getLabel(),OrderStatus.ALL.getValue(), "ALL"));
			statusItems.add(new DropdownItem(OrderStatus.DAI_FA_HUO.getLabel(),OrderStatus.DAI_FA_HUO.getValue(), "DAI_FA_HUO"));
			statusItems.add(new DropdownItem(OrderStatus.DAI_SHOU_HUO.getLabel(),OrderStatus.DAI_SHOU_HUO.getValue(), "DAI_SHOU_HUO"));
			statusItems.add(new DropdownItem(OrderStatus.DAI_YAN_HUO.getLabel(),OrderStatus.DAI_YAN_HUO.getValue(), "DAI_YAN_HUO"));
			statusItems.add(new DropdownItem(OrderStatus.DAI_TIAO_JIA.getLabel(),OrderStatus.DAI_TIAO_JIA.getValue(), "DAI_TIAO_JIA"));
			statusItems.add(new DropdownItem(OrderStatus.WAIT_FOR_USER_CONFIRMING.getLabel(),OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue(), "WAIT_FOR_USER_CONFIRMING"));
			statusItems.add(new DropdownItem(OrderStatus.WAIT_FOR_ONDOOR.getLabel(),OrderStatus.WAIT_FOR_ONDOOR.getValue(), "WAIT_FOR_ONDOOR"));
			statusItems.add(new DropdownItem(OrderStatus.SUCCESS.getLabel(),OrderStatus.SUCCESS.getValue(), "SUCCESS"));
			statusItems.add(new DropdownItem(OrderStatus.FAIL.getLabel(),OrderStatus.FAIL.getValue(), "FAIL"));
			// Maps the status value shown in the UI to the server key sent in statusFilters;
			// DAI_FA_HUO, for example, becomes WAIT_FOR_SENDING, and currentStatus must be
			// non-null here.
			if (currentStatus.equals(OrderStatus.DAI_FA_HUO.getValue())) {
				orderStatusList.setItems(statusItems, statusButton, this,OrderStatus.DAI_FA_HUO.getValue());
				currentStatus = OrderStatus.DAI_FA_HUO.getValue();
				statusFilters.clear();
				statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_SENDING.getKey());
			} else if (currentStatus.equals(OrderStatus.DAI_TIAO_JIA.getValue())) {
				orderStatusList.setItems(statusItems, statusButton, this,OrderStatus.DAI_TIAO_JIA.getValue());
				currentStatus = OrderStatus.DAI_TIAO_JIA.getValue();
				statusFilters.clear();
				statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ADJUSTING.getKey());
			} else if (currentStatus.equals(OrderStatus.DAI_SHOU_HUO.getValue())) {
				orderStatusList.setItems(statusItems, statusButton, this,OrderStatus.DAI_SHOU_HUO.getValue());
				currentStatus = OrderStatus.DAI_SHOU_HUO.getValue();
				statusFilters.clear();
				statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RECEIVING.getKey());
			} else if (currentStatus.equals(OrderStatus.DAI_YAN_HUO.getValue())) {
				orderStatusList.setItems(statusItems, statusButton, this,OrderStatus.DAI_YAN_HUO.getValue());
				currentStatus = OrderStatus.DAI_YAN_HUO.getValue();
				statusFilters.clear();
				statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_CHECKING.getKey());

			} else if (currentStatus.equals(OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue())){
				orderStatusList.setItems(statusItems, statusButton, this,OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue());
				currentStatus = OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue();
				statusFilters.clear();
				statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey());
			} else if (currentStatus.equals(OrderStatus.SUCCESS.getValue())){
				orderStatusList.setItems(statusItems, statusButton, this,OrderStatus.SUCCESS.getValue());
				currentStatus = OrderStatus.SUCCESS.getValue();
				statusFilters.clear();
				statusFilters.add(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey());
			} else if (currentStatus.equals(OrderStatus.FAIL.getValue())){
				orderStatusList.setItems(statusItems, statusButton, this,OrderStatus.FAIL.getValue());
				currentStatus = OrderStatus.FAIL.getValue();
				statusFilters.clear();
				statusFilters.add(qualador.aijihui.constant.state.OrderStatus.FAIL.getKey());
			} else if (currentStatus.equals(OrderStatus.WAIT_FOR_ONDOOR.getValue())) {
				orderStatusList.setItems(statusItems, statusButton, this,OrderStatus.WAIT_FOR_ONDOOR.getValue());
				currentStatus = OrderStatus.WAIT_FOR_ONDOOR.getValue();
				statusFilters.clear();
				statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ONDOOR.getKey());
			}else {
				orderStatusList.setItems(statusItems, statusButton, this,OrderStatus.ALL.getValue());
				currentStatus = OrderStatus.ALL.getValue();
				statusFilters.clear();
			}
			// 结算tab
			settleItems.add(new DropdownItem(InspectionOutcome.ALL.getLabel(),InspectionOutcome.ALL.getCode(), "ALL"));
			settleItems.add(new DropdownItem(InspectionOutcome.YANHUO_SUCCESS.getLabel(), InspectionOutcome.YANHUO_SUCCESS.getCode(), "YANHUO_SUCCESS"));
			settleItems.add(new DropdownItem(InspectionOutcome.YANHUO_FAIL.getLabel(),InspectionOutcome.YANHUO_FAIL.getCode(), "YANHUO_FAIL"));
			// The inspection-result menu always starts at ALL, matching settleStatus being null at
			// that point.
			settleStatusList.setItems(settleItems, settleButton, this, InspectionOutcome.ALL.getCode());

			maskOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Runs when the mask's out animation finishes; if a new panel was opened in
					// the meantime, currentDropdown is non-null and nothing is hidden.
					if (currentDropdown == null) {
						hideDropdowns();
					}
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

		}

		@Override
		public void onItemSelected(DropdownListView dropdownListView) {
			// Each branch changes one filter field and calls initOrderList, so every choice
			// fetches the system time again and then reloads from page 0.
			if (dropdownListView == settleStatusList) {
				// 验货结果 是否结算
				int selectedId = settleStatusList.selectedItem.id;
				// Choosing ALL clears settleStatus, so refresh sends no inspection result even
				// when the status is SUCCESS.
				if (selectedId == InspectionOutcome.ALL.getCode()) {
					settleStatus = null;
					initOrderList();
				} else
					if (selectedId == InspectionOutcome.YANHUO_SUCCESS.getCode()) {
					settleStatus = InspectionOutcome.YANHUO_SUCCESS.getCode();
					initOrderList();
				} else
					if (selectedId == InspectionOutcome.YANHUO_FAIL.getCode()) {
					settleStatus = InspectionOutcome.YANHUO_FAIL.getCode();
					initOrderList();
				}
			} else if (dropdownListView == orderStatusList) {
				// 订单状态 除了全部之外 其他的都有各自的Filter来进行区分
				int selectedId = orderStatusList.selectedItem.id;
				if (selectedId == OrderStatus.ALL.getValue()) {
					currentStatus = OrderStatus.ALL.getValue();
					statusFilters.clear();
					settleButton.setVisibility(View.GONE);
					initOrderList();

				} else if (selectedId == OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue()) {
					// 待用户确认
					currentStatus = OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue();
					statusFilters.clear();
					statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey());
					settleButton.setVisibility(View.GONE);
					initOrderList();

				} else if (selectedId == OrderStatus.DAI_FA_HUO.getValue()) {
					// 待发货
					currentStatus = OrderStatus.DAI_FA_HUO.getValue();
					statusFilters.clear();
					statusFilters
							.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_SENDING.getKey());
					settleButton.setVisibility(View.GONE);
					initOrderList();
				} else if (selectedId == OrderStatus.DAI_SHOU_HUO.getValue()) {
					// 待收货
					currentStatus = OrderStatus.DAI_SHOU_HUO.getValue();
					statusFilters.clear();
					statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RECEIVING.getKey());
					settleButton.setVisibility(View.GONE);
					initOrderList();
				}else if (selectedId == OrderStatus.DAI_YAN_HUO.getValue()) {
					// 待验货
					currentStatus = OrderStatus.DAI_YAN_HUO.getValue();
					statusFilters.clear();
					statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_CHECKING.getKey());
					settleButton.setVisibility(View.GONE);
					initOrderList();
				} else if (selectedId == OrderStatus.DAI_TIAO_JIA.getValue()) {
					// 待调价
					currentStatus = OrderStatus.DAI_TIAO_JIA.getValue();
					statusFilters.clear();
					statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ADJUSTING.getKey());
					settleButton.setVisibility(View.GONE);
					initOrderList();
				} else if (selectedId == OrderStatus.DAI_TUI_HUO.getValue()) {
					// 待退货
					currentStatus = OrderStatus.DAI_TUI_HUO.getValue();
					statusFilters.clear();
					statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RETURNING.getKey());
					settleButton.setVisibility(View.GONE);
					initOrderList();
				} else if (selectedId == OrderStatus.SUCCESS.getValue()) {
					// 已完成
					currentStatus = OrderStatus.SUCCESS.getValue();
					statusFilters.clear();
					statusFilters.add(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey());
					settleButton.setVisibility(View.VISIBLE);
					initOrderList();
				} else if (selectedId == OrderStatus.FAIL.getValue()) {
					// 已取消
					currentStatus = OrderStatus.FAIL.getValue();
					statusFilters.clear();
					statusFilters.add(qualador.aijihui.constant.state.OrderStatus.FAIL.getKey());
					settleButton.setVisibility(View.GONE);
					initOrderList();
				} else if (selectedId == OrderStatus.WAIT_FOR_ONDOOR.getValue()) {
					// 待上门
					currentStatus = OrderStatus.WAIT_FOR_ONDOOR.getValue();
					statusFilters.clear();
					statusFilters.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ONDOOR.getKey());
					settleButton.setVisibility(View.GONE);
					initOrderList();
				}
			}
		}

		// 隐藏筛选
		void hideDropdowns() {
			// Clearing the animations makes GONE take effect at once, with no animation still
			// drawing the panels.
			settleButton.setChecked(false);
			statusButton.setChecked(false);
			orderStatusList.setVisibility(View.GONE);
			settleStatusList.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);

			orderStatusList.clearAnimation();
			settleStatusList.clearAnimation();
			maskView.clearAnimation();
		}

		/**
		 * 过滤下拉列表展开执行动画
		 */
		@Override
		public void onShow(DropdownListView dropdownListView) {
			// 如果点击下拉查询条件的顺序发生改变，先把页面状态进行维护
			if (currentDropdown != null) {
				// Switching straight from one panel to another closes the old one and unchecks its
				// button, so only one panel is ever open.
				currentDropdown.clearAnimation();
				currentDropdown.startAnimation(dropdownOutAnim);
				currentDropdown.setVisibility(View.GONE);
				currentDropdown.dropdownButton.setChecked(false);
			}
			// 过滤
			currentDropdown = dropdownListView;
			maskView.clearAnimation();
			maskView.setVisibility(View.VISIBLE);

			currentDropdown.clearAnimation();
			currentDropdown.startAnimation(dropdownInAnim);
			currentDropdown.setVisibility(View.VISIBLE);
			currentDropdown.dropdownButton.setChecked(true);

			// 隐藏列表区域
			refreshList.setVisibility(View.GONE);
			summaryView.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
		}

		@Override
		public void onHide() {
			// 恢复列表显示
			refreshList.setVisibility(View.VISIBLE);
			summaryView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
			// The out animations run only if a panel was open; the mask's animation listener then
			// calls hideDropdowns to set the views to GONE.
			if (currentDropdown != null) {
				currentDropdown.clearAnimation();
				currentDropdown.startAnimation(dropdownOutAnim);
				currentDropdown.dropdownButton.setChecked(false);
				maskView.clearAnimation();
				maskView.startAnimation(maskOutAnim);
			}
			// Cleared after the animations start, so the mask animation's end handler sees null
			// and does the final hide.
			currentDropdown = null;
		}

	}
}
