/*
 * Shows a paged, filterable list of one sub-account's orders, with an order count and a price
 * total above the list. Each refresh first asks for the server time through refreshOrders. Only
 * when that result reaches onResult is the adapter attached and the first page of orders
 * requested, using the current status, inspection-result, date-range and keyword filters. Order
 * pages are kept in the DataManager's settlement-order list: a first-page result replaces that
 * list, a next-page result is merged into it, and the adapter is then pointed back at it. The
 * inner DropdownFilterHandler owns the two dropdown menus and the mask, turns a menu pick into
 * statusValues and settleFilter, and calls refreshOrders.
 */
package qualador.aijihui.activity.ordermanager;

import qualador.aijihui.R;
import qualador.aijihui.adapter.VenderOrderAdapter2;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.base.BaseActivity2;
import qualador.aijihui.calendar.CalendarActivity;
import qualador.aijihui.account.AccountHierarchy;
import qualador.aijihui.constant.OrderStatus;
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
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import android.app.Dialog;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Serves as its own click, focus, item-click and editor listener, and as the ConfigCallback that
 * receives every request result in onResult, where requests are told apart by the tag each was
 * given when created.
 */
public class SpecialSubAccountOrderListActivity extends BaseActivity2 implements
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, ConfigCallback {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Request tags. onResult compares REQUEST_ORDER_LIST and REQUEST_SUB_ACCOUNT with ==, and
	 * compares the server-time request against the literal tag 6 with equals.
	 */
	private static final Integer REQUEST_ORDER_LIST = 1;
	private static final Integer REQUEST_SUB_ACCOUNT = 2;
	private static final Integer REQUEST_FILTER = 3;
	private static final Integer REQUEST_SUMMARY = 4;
	/**
	 * Holds the value returned by GetSystemTimeRequest.getSystemTime; it reaches the adapter
	 * through setBaseTime before the list view gets that adapter.
	 */
	Long accountCount;

	TextView chooseTimeView;

	DropdownButton settleButton;
	DropdownButton statusButton;
	DropdownListView statusMenu;
	DropdownListView settleMenu;
	Animation showAnim;
	Animation hideAnim;
	Animation maskFadeOutAnim;

	/**
	 * Read from the intent's "status" extra, defaulting to OrderStatus.ALL; it is used only to
	 * seed statusFilter.
	 */
	Integer statusType;
	/**
	 * setupFilterMenus reads this value and replaces any value it does not recognise with
	 * OrderStatus.ALL.
	 */
	Integer statusFilter; // 订单状态过滤条件
	/**
	 * Null means no inspection-result filter. Even when set, it is sent only while statusValues
	 * holds exactly the SUCCESS key.
	 */
	Integer settleFilter; // 订单结算状态过滤条件
	Vender vender;
	/**
	 * Comes from the "sub_vender_id" extra, defaulting to 0, and is sent as the branch vender id
	 * on every order request.
	 */
	Integer subVenderId;

	String keyword;

	VenderOrderAgreeAdjustRequest childAccountRequest = null;
	VenderOrderRefuseAdjustRequest settleRequest = null;
	VenderOrderSearchRequest orderListRequest = null;
	VenderOrderRequest summaryRequest = null;
	GetSystemTimeRequest countRequest = null;

	VenderOrderAdapter2 orderAdapter = null;

	/**
	 * Server status keys sent with each order request; an empty list means all statuses.
	 * setupFilterMenus and onItemSelected keep it to zero or one key.
	 */
	List<String> statusValues = new ArrayList<String>();
	/**
	 * Zero-based page for the next request. For example, with pageSize 10 and 25 orders, the first
	 * load asks for page 0 and moves this to 1, and the next pull-up asks for page 1 and moves it
	 * to 2.
	 */
	int pageIndex = 0;
	int pageSize = 10;
	/**
	 * Stays at -1 until the first successful order result, then holds the server's total, which is
	 * compared with the cached row count to detect that every order is loaded.
	 */
	int totalCount = -1;

	View emptyView = null;

	/**
	 * Date range returned by CalendarActivity; both stay null until a range is picked and are sent
	 * as they are with every order request.
	 */
	String startTime = null;
	String stopTime = null;
	/**
	 * Holds the page most recently returned by the server after sorting; the rows on screen come
	 * from the DataManager list instead.
	 */
	List<VenderOrder> orders = new ArrayList<VenderOrder>();


	private final Logger logger = Logger.getLogger(getClass());

	TextView titleView = null;
	ImageButton homeButton = null;
	ImageButton backButton = null;
	LinearLayout searchLayout = null;
	ImageView searchIcon = null;
	EditText searchEdit = null;
	TextView searchButton = null;
	ImageView clearIcon = null;
	/**
	 * Created when the activity is constructed, but its setupFilterMenus touches views, so it runs
	 * only after onCreate has found them.
	 */
	private DropdownFilterHandler filterHandler = new DropdownFilterHandler();
	private PullToRefreshListView pullRefreshList = null;
	private ListView listView = null;
	private TextView titleInfoView = null;
	View maskView;
	Calendar calendar;
	Dialog loadingDialog;

	/**
	 * Handed to the adapter. A message with what 2 reloads the first page; any other what value is
	 * ignored but still reported as handled by returning true.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 2:// //列表刷新
					reloadFirstPage();
					break;
			}
			return true;
		}
		});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApplication.addActivity(this);

		setContentView(R.layout.activity_child_account_order_list);

		Intent intent = getIntent();
		if (intent != null) {
			statusType = intent.getIntExtra("status", OrderStatus.ALL.getValue());
			statusFilter = statusType;
			vender = (Vender) intent.getSerializableExtra("vender");
			// With no "vender" extra, the vender falls back to the DataManager's current vender,
			// which later supplies the head vender id.
			subVenderId = intent.getIntExtra("sub_vender_id", 0);

			if (vender == null) {
				vender = DataManager.getInstance().getVender();
			}
		}

		clearIcon = (ImageView) findViewById(R.id.clear_img_id);
		clearIcon.setOnClickListener(this);

		searchButton = (TextView) findViewById(R.id.search_btn_id);
		searchButton.setOnClickListener(this);
		searchIcon = (ImageView) findViewById(R.id.search_img_id);
		searchEdit = (EditText) findViewById(R.id.search_content_et_id);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.setOnFocusChangeListener(this);

		maskView = findViewById(R.id.mask);

		titleView = (TextView) findViewById(R.id.title_tv_id);
		titleView.setText("订单管理");

		backButton = (ImageButton) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		homeButton = (ImageButton) findViewById(R.id.home_button_id);
		homeButton.setOnClickListener(this);

		searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);

		statusButton = (DropdownButton) findViewById(R.id.chooseStatus);
		settleButton = (DropdownButton) findViewById(R.id.chooseSettlementStatus);
		settleButton.setOnClickListener(this);
		chooseTimeView = (TextView) findViewById(R.id.chooseTime);
		chooseTimeView.setOnClickListener(this);
		titleInfoView = (TextView) findViewById(R.id.title_info_tv);

		statusMenu = (DropdownListView) findViewById(R.id.dropdownOrderStatus);
		settleMenu = (DropdownListView) findViewById(R.id.dropdownSettleStatus);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);

		maskFadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);
		// A tap on the mask closes whichever dropdown is open, through the same onHide path a menu
		// uses.
		maskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterHandler.onHide();
			}
		});

		calendar = (Calendar) Calendar.getInstance().clone();
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullRefreshList.requestFocus();
		listView = pullRefreshList.getRefreshableView();
		// The pull list shows this view whenever the adapter has no rows.
		emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
		((ImageView)this.emptyView.findViewById(R.id.empty_img_id)).setBackgroundResource(R.mipmap.list_view_empty);
		((TextView)this.emptyView.findViewById(R.id.empty_txt_id)).setText("暂无数据");
		this.pullRefreshList.setEmptyView(this.emptyView);
		// Starts with pull-down only; onResult switches to BOTH after an order result, so pull-up
		// can then load further pages.
		this.pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// Must run before refreshOrders. It fills statusValues from statusFilter, which the first
		// reloadFirstPage sends, and it needs statusFilter to be non-null.
		filterHandler.setupFilterMenus();

		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Callback a of the refresh listener reloads page zero with the current filters.
			@Override
			public void a(PullToRefreshBase<ListView> refreshView) {
				reloadFirstPage();
			}

			// Callback b of the refresh listener asks for the page at the current pageIndex and
			// merges it into the cached list.
			@Override
			public void b(PullToRefreshBase<ListView> refreshView) {
				loadNextPage();
			}
		});

		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);

		// Each request object is built once and reused; its tag routes the result in onResult. The
		// order-list request is refilled and re-executed for every page.
		childAccountRequest = new VenderOrderAgreeAdjustRequest(this);
		childAccountRequest.setTag(REQUEST_FILTER);
		settleRequest = new VenderOrderRefuseAdjustRequest(this);
		settleRequest.setTag(REQUEST_SUMMARY);
		summaryRequest = new VenderOrderRequest(this);
		summaryRequest.setTag(REQUEST_SUB_ACCOUNT);
		orderListRequest = new VenderOrderSearchRequest(this);
		orderListRequest.setTag(REQUEST_ORDER_LIST);

		refreshOrders();
	}

	/**
	 * Rebuilds the adapter and requests the server time; the list is reloaded once it arrives.
	 */
	private void refreshOrders() {
		this.pullRefreshList.setVisibility(View.VISIBLE);
		// The new adapter starts from the orders already cached in DataManager. It is attached to
		// the list only when the server-time result arrives in onResult.
		List<VenderOrder> list = DataManager.getInstance().getSettlementOrders();
		orderAdapter = new VenderOrderAdapter2(list,this, messageHandler,vender);

		countRequest = new GetSystemTimeRequest(this);
		// Tag 6 is what onResult matches, with equals, to recognise this request.
		countRequest.setTag(6);
		countRequest.execute();
		// The dialog stays up until the order-list result arrives, or until a failed server-time
		// result dismisses it. reloadFirstPage swaps in a fresh dialog in between.
		showLoadingDialog();
	}


	@Override
	public void onClick(View v) {

		// Guarantees a vender before any branch below leads to reloadFirstPage, which reads its
		// id.
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}

		if (v.getId() == R.id.chooseTime) {
			// 跳转到日期选择
			Intent intent = new Intent(this, CalendarActivity.class);
			// Request code 1 is the only code onActivityResult handles.
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.back_button_id) {
			this.finish();
		} else if (v.getId() == R.id.home_button_id) {
			showPopupMenu(v);
		} else if (v.getId() == R.id.clear_img_id) {
			// With the field emptied, reloadFirstPage reads an empty keyword and clears both the
			// mobile and the order-number filters.
			this.searchEdit.setText("");
			reloadFirstPage(); //刷新列表内容
		} else if (v.getId() == R.id.search_btn_id) {
			// A blank keyword only shows a toast and sends no request.
			keyword = this.searchEdit.getText().toString();
			if(!TextUtils.isEmpty(keyword)){
				reloadFirstPage(); //重新加载内容
			} else {
				ToastUtil.showToast(this, "请输入搜索内容");
			}
		}
	}

	/**
	 * Builds the whole query for page zero from the current fields and marks it adjusted, so that
	 * onResult replaces the cached list instead of merging into it. Every filter setter is called
	 * again each time, because the one request object keeps the values from its previous use.
	 */
	public void reloadFirstPage() {
		this.pageIndex = 0;
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}
		orderListRequest.setPageIndex(pageIndex);
		orderListRequest.setPageSize(pageSize);
		orderListRequest.setStartTime(startTime);
		orderListRequest.setEndTime(stopTime);
		orderListRequest.setVenderType(AccountHierarchy.子账号.getCode());
		orderListRequest.setHeadVenderId(vender.getVenderId());
		orderListRequest.setBranchVenderId(this.subVenderId);

		// The keyword is read again from the edit field, so typed but unsubmitted text also
		// filters a pull-down or a menu-triggered reload.
		this.keyword = this.searchEdit.getText().toString();
		if(!TextUtils.isEmpty(this.keyword)){
			// The trimmed text decides whether the keyword is a mobile number, but the untrimmed
			// keyword is what gets sent.
			if(ToastUtil.isMobileNumber(this.keyword.trim())){ //手机号搜索
				orderListRequest.setMobile(keyword);
			}else { //订单号搜索
				orderListRequest.setOrderNo(keyword);
			}
		}else{
			orderListRequest.setMobile(null);
			orderListRequest.setOrderNo(null);
		}

		orderListRequest.setStatuses(statusValues);

		// A status is picked only when exactly one key is set. For example, statusValues holding
		// only the SUCCESS key with settleFilter set to the YANHUO_FAIL code sends that code; an
		// empty statusValues (all statuses) sends null.
		String status = null;
		if (statusValues != null && statusValues.size() == 1) {
			status = statusValues.get(0);
		}
		if (status != null && status.equals(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey())) {
			orderListRequest.setValidateResult(settleFilter);
		} else {
			orderListRequest.setValidateResult(null);
		}

		// onResult reads this flag back through isAdjusted to choose between replacing and
		// merging.
		orderListRequest.setAdjusted(true);
		orderListRequest.execute();
		showLoadingDialog();
	}

	/**
	 * Sends the same query as reloadFirstPage, but keeps the current pageIndex and clears the
	 * adjusted flag, so onResult merges the page into the cache.
	 */
	public void loadNextPage() {
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}

		orderListRequest.setPageIndex(pageIndex);
		orderListRequest.setPageSize(pageSize);
		orderListRequest.setStartTime(startTime);
		orderListRequest.setEndTime(stopTime);
		keyword = searchEdit.getText().toString();
		if(!TextUtils.isEmpty(keyword)){
			if(ToastUtil.isMobileNumber(keyword.trim())){ //手机号搜索
				orderListRequest.setMobile(keyword);
			}else { //订单号搜索
				orderListRequest.setOrderNo(keyword);
			}
		}else{
			orderListRequest.setMobile(null);
			orderListRequest.setOrderNo(null);
		}
		orderListRequest.setVenderType(AccountHierarchy.子账号.getCode());
		orderListRequest.setHeadVenderId(vender.getVenderId());
		orderListRequest.setBranchVenderId(this.subVenderId);
		orderListRequest.setStatuses(statusValues);

		String status = null;
		if (statusValues != null && statusValues.size() == 1) {
			status = statusValues.get(0);
		}
		if (status != null && status.equals(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey())) {
			orderListRequest.setValidateResult(settleFilter);
		} else {
			orderListRequest.setValidateResult(null);
		}

		orderListRequest.setAdjusted(false);
		orderListRequest.execute();
		showLoadingDialog();
	}

	@Override
	public void onResult(BaseRequest request) {
		// Handles a page of orders. The loading dialog is dismissed whether the request succeeded
		// or failed.
		if (request.getTag() == REQUEST_ORDER_LIST) {
			dismissLoadingDialog();
			if (request.getCode() == 200) {

				//刷新数据
				VenderOrderSearchRequest myRequest = (VenderOrderSearchRequest) request;
				totalCount = myRequest.getTotalCount();
				orders = myRequest.getOrders();

				// A null order list is neither sorted nor cached. Otherwise the page is sorted
				// with VenderOrderComparator before it reaches DataManager.
				if (orders != null) {
					Collections.sort(orders, new VenderOrderComparator());
				}

				// A first-page result replaces the cache even when it is empty, so an empty page
				// clears the rows. A next-page result is merged only when it has rows, but the
				// adapter is reset in both cases.
				if (myRequest.isAdjusted()) {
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

				// The page only advances when the server reports a positive total, so after a
				// result with a total of zero the next pull-up asks for the same page again.
				if(totalCount > 0){
					pageIndex++;
				}

				// The count and the sum cover the whole cached list, not only the page just
				// received.
				int orderCount = DataManager.getInstance().getSettlementOrders().size();

				Integer orderSum = 0;
				for (VenderOrder order : DataManager.getInstance().getSettlementOrders()) {
					// intValue drops each price's fraction before adding, so prices of 12.8 and
					// 5.5 show a total of 17.
					orderSum += order.getVenderOrderPrice().intValue();
				}

				this.titleInfoView.setText("共计 "+orderCount+" 件,合计 "+orderSum+" 元");


				// Equal counts mean every order is cached; for example, a total of 25 is reached
				// after pages 0, 1 and 2 of size 10. Both branches set mode BOTH; they differ only
				// in the completion toast.
				if (orderCount == totalCount) {

					pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

					ToastUtil.showToast(this, "数据已全部加载完成");
					pullRefreshList.a();
				} else {
					pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

					pullRefreshList.a();
				}

			} else {

				// On a non-200 code, an error toast shows the code and the cache key; the cache
				// and pageIndex stay unchanged.
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}

			// a() is called on the list after every order result, whether it succeeded or failed.
			pullRefreshList.a();

		} else if (request.getTag() == REQUEST_SUB_ACCOUNT) {
			// results of this request are ignored

		} else if (request.getTag().equals(6)) {
			if (request.getCode() == 200) {
				this.accountCount = ((GetSystemTimeRequest)request).getSystemTime();
				// The base time is set on the adapter before the adapter is attached and before
				// the first order page is requested.
				orderAdapter.setBaseTime(accountCount);
				listView.setAdapter(orderAdapter);

				this.reloadFirstPage();
			} else {
				// On failure, the adapter is not attached and no order request is sent; only the
				// dialog is closed and the error shown.
				dismissLoadingDialog();
				ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		logger.debug("onItemClick position = " + position + ", id = " + id);

		if (pullRefreshList.j()) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles only request code 1, a result code of 0 and a non-null intent.
		if (requestCode == 1 && resultCode == 0) {
			if (data != null) {
				this.startTime = data.getStringExtra("starttime");
				this.stopTime = data.getStringExtra("stoptime");
				// If both dates are present, the label shows the range at 13sp; otherwise it is
				// reset at 16sp. Either way the times are kept exactly as received and go out with
				// the next order request.
				if (!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.stopTime)) {
					this.chooseTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					this.chooseTimeView.setText(this.startTime + "至" + this.stopTime);
					this.refreshOrders();
				} else {
					this.chooseTimeView.setText("下单时间");
					this.chooseTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					this.refreshOrders();
				}
				// Replaces the dialog that refreshOrders has just opened, so one dialog is still
				// on screen.
				this.showLoadingDialog();
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search IME action on the search field triggers a reload. Returning false leaves
		// the event to the default handling.
		if(v.getId() == R.id.search_content_et_id){
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				this.keyword = v.getText().toString();
				if(!TextUtils.isEmpty(this.keyword)){
					this.reloadFirstPage();
				} else {
					ToastUtil.showToast(this, "请输入搜索内容");
				}
			}
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The clear icon is visible only while the search field has focus; the search icon swaps
		// between its focused and unfocused images.
		if(v.getId() == R.id.search_content_et_id){
			if(hasFocus){
				this.searchIcon.setImageDrawable(null);
				this.searchIcon.setBackgroundResource(R.mipmap.search_order_icon_on);
				this.clearIcon.setVisibility(View.VISIBLE);
			}else{
				this.searchIcon.setImageDrawable(null);
				this.searchIcon.setBackgroundResource(R.mipmap.search_order);
				this.clearIcon.setVisibility(View.GONE);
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
		// Removes the entry that onCreate added to GlobalApplication.
		GlobalApplication.removeActivity(this);
	}

	@Override
	public void showLoadingDialog() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
		this.loadingDialog = DialogUtils.createLoadingDialog(this);
		this.loadingDialog.setCancelable(false);
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.show();
	}

	@Override
	public void dismissLoadingDialog() {
		// The null check makes repeated calls harmless.
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
	}

	/**
	 * Owns the state of the two dropdown menus and turns a selection into filter fields plus a
	 * refresh.
	 */
	private class DropdownFilterHandler implements DropdownListView.Listener {

		/**
		 * The menu currently shown, or null. onShow sets it, onHide clears it, and the mask
		 * fade-out listener checks it.
		 */
		private DropdownListView openMenu;
		private List<DropdownItem> orderStatusItems = new ArrayList<DropdownItem>();
		private List<DropdownItem> settleStatusItems = new ArrayList<DropdownItem>();

		/**
		 * Appends the menu items on every call, so a second call would duplicate the entries;
		 * onCreate calls it once.
		 */
		void setupFilterMenus() {
			// Starts with both menus, both buttons and the mask closed.
			hideFilterMenus();

			orderStatusItems.add(new DropdownItem(OrderStatus.ALL.getLabel(), OrderStatus.ALL.getValue(), "ALL"));
			orderStatusItems.add(new DropdownItem(OrderStatus.DAI_FA_HUO.getLabel(), OrderStatus.DAI_FA_HUO.getValue(), "DAI_FA_HUO"));
			orderStatusItems.add(new DropdownItem(OrderStatus.DAI_SHOU_HUO.getLabel(), OrderStatus.DAI_SHOU_HUO.getValue(), "DAI_SHOU_HUO"));
			orderStatusItems.add(new DropdownItem(OrderStatus.DAI_YAN_HUO.getLabel(), OrderStatus.DAI_YAN_HUO.getValue(), "DAI_YAN_HUO"));
			orderStatusItems.add(new DropdownItem(OrderStatus.DAI_TIAO_JIA.getLabel(), OrderStatus.DAI_TIAO_JIA.getValue(), "DAI_TIAO_JIA"));
			orderStatusItems.add(new DropdownItem(OrderStatus.WAIT_FOR_USER_CONFIRMING.getLabel(), OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue(), "WAIT_FOR_USER_CONFIRMING"));
			orderStatusItems.add(new DropdownItem(OrderStatus.WAIT_FOR_ONDOOR.getLabel(), OrderStatus.WAIT_FOR_ONDOOR.getValue(), "WAIT_FOR_ONDOOR"));
			orderStatusItems.add(new DropdownItem(OrderStatus.SUCCESS.getLabel(), OrderStatus.SUCCESS.getValue(), "SUCCESS"));
			orderStatusItems.add(new DropdownItem(OrderStatus.FAIL.getLabel(), OrderStatus.FAIL.getValue(), "FAIL"));

			// Maps the incoming menu value (constant.OrderStatus) to the server key
			// (constant.state.OrderStatus). Names differ between the two, for example DAI_FA_HUO
			// becomes WAIT_FOR_SENDING.
			if (statusFilter.equals(OrderStatus.DAI_FA_HUO.getValue())) { // 待发货
				statusMenu.setItems(orderStatusItems, statusButton, this, OrderStatus.DAI_FA_HUO.getValue());
				statusFilter = OrderStatus.DAI_FA_HUO.getValue();
				statusValues.clear();
				statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_SENDING.getKey());
			} else if (statusFilter.equals(OrderStatus.DAI_TIAO_JIA.getValue())) {// 待调价
				statusMenu.setItems(orderStatusItems, statusButton, this, OrderStatus.DAI_TIAO_JIA.getValue());
				statusFilter = OrderStatus.DAI_TIAO_JIA.getValue();
				statusValues.clear();
				statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ADJUSTING.getKey());
			} else if (statusFilter.equals(OrderStatus.DAI_SHOU_HUO.getValue())) { // 待收货
				statusMenu.setItems(orderStatusItems, statusButton, this, OrderStatus.DAI_SHOU_HUO.getValue());
				statusFilter = OrderStatus.DAI_SHOU_HUO.getValue();
				statusValues.clear();
				statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RECEIVING.getKey());
			} else if (statusFilter.equals(OrderStatus.DAI_YAN_HUO.getValue())) { // 待验货
				statusMenu.setItems(orderStatusItems, statusButton, this, OrderStatus.DAI_YAN_HUO.getValue());
				statusFilter = OrderStatus.DAI_YAN_HUO.getValue();
				statusValues.clear();
				statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_CHECKING.getKey());
			} else if (statusFilter.equals(OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue())) { // 待用户确认
				statusMenu.setItems(orderStatusItems, statusButton, this, OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue());
				statusFilter = OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue();
				statusValues.clear();
				statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey());
			} else if (statusFilter.equals(OrderStatus.SUCCESS.getValue())) { // 已成功
				statusMenu.setItems(orderStatusItems, statusButton, this, OrderStatus.SUCCESS.getValue());
				statusFilter = OrderStatus.SUCCESS.getValue();
				statusValues.clear();
				statusValues.add(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey());
			} else if (statusFilter.equals(OrderStatus.FAIL.getValue())) { // 失败
				statusMenu.setItems(orderStatusItems, statusButton, this, OrderStatus.FAIL.getValue());
				statusFilter = OrderStatus.FAIL.getValue();
				statusValues.clear();
				statusValues.add(qualador.aijihui.constant.state.OrderStatus.FAIL.getKey());
			}else if (statusFilter.equals(OrderStatus.WAIT_FOR_ONDOOR.getValue())) { // 待揽件
				statusMenu.setItems(orderStatusItems, statusButton, this, OrderStatus.WAIT_FOR_ONDOOR.getValue());
				statusFilter = OrderStatus.WAIT_FOR_ONDOOR.getValue();
				statusValues.clear();
				statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ONDOOR.getKey());
			} else { // 默认全部
				statusMenu.setItems(orderStatusItems, statusButton, this, OrderStatus.ALL.getValue());
				statusFilter = OrderStatus.ALL.getValue();
				statusValues.clear();
			}


			// The inspection-result menu preselects ALL, which matches the initial null
			// settleFilter.
			settleStatusItems.add(new DropdownItem(InspectionOutcome.ALL.getLabel(), InspectionOutcome.ALL.getCode(), "ALL"));
			settleStatusItems.add(new DropdownItem(InspectionOutcome.YANHUO_SUCCESS.getLabel(), InspectionOutcome.YANHUO_SUCCESS.getCode(), "YANHUO_SUCCESS"));
			settleStatusItems.add(new DropdownItem(InspectionOutcome.YANHUO_FAIL.getLabel(), InspectionOutcome.YANHUO_FAIL.getCode(), "YANHUO_FAIL"));

			settleMenu.setItems(settleStatusItems, settleButton, this, InspectionOutcome.ALL.getCode());


			// After the mask fades out, the views are hidden for good only if no menu was reopened
			// during the animation, that is, only if openMenu is still null.
			maskFadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// nothing
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// nothing
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (openMenu == null) hideFilterMenus();
				}
			});
		}

		@Override
		public void onItemSelected(DropdownListView menu) {

			// 结算状态
			if (menu == settleMenu) {
				int id = settleMenu.selectedItem.id;
				if (id == InspectionOutcome.ALL.getCode()) { // 验货结果：全部
					settleFilter = null;
					refreshOrders();
				} else if (id == InspectionOutcome.YANHUO_SUCCESS.getCode()) { // 验货结果：验货成功
					settleFilter = InspectionOutcome.YANHUO_SUCCESS.getCode();
					refreshOrders();
				} else if (id == InspectionOutcome.YANHUO_FAIL.getCode()) { // 验货结果：验货失败
					settleFilter = InspectionOutcome.YANHUO_FAIL.getCode();
					refreshOrders();
				}
			} else if (menu == statusMenu) {
				// settleFilter is not cleared when the status changes; reloadFirstPage simply
				// stops sending it unless the status is SUCCESS.
				int id = statusMenu.selectedItem.id;
				if (id == OrderStatus.ALL.getValue()) { // 全部
					statusFilter = OrderStatus.ALL.getValue();
					statusValues.clear();
					settleButton.setVisibility(View.GONE);
					refreshOrders();
				} else if (id == OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue()) { // 待用户确认
					statusFilter = OrderStatus.WAIT_FOR_USER_CONFIRMING.getValue();
					statusValues.clear();
					statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_USER_CONFIRMING.getKey());
					settleButton.setVisibility(View.GONE);
					refreshOrders();
				} else if (id == OrderStatus.DAI_FA_HUO.getValue()) { // 待发货
					statusFilter = OrderStatus.DAI_FA_HUO.getValue();
					statusValues.clear();
					statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_SENDING.getKey());
					settleButton.setVisibility(View.GONE);
					refreshOrders();
				} else if (id == OrderStatus.DAI_SHOU_HUO.getValue()) { // 待收货
					statusFilter = OrderStatus.DAI_SHOU_HUO.getValue();
					statusValues.clear();
					statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RECEIVING.getKey());
					settleButton.setVisibility(View.GONE);
					refreshOrders();
				} else if (id == OrderStatus.DAI_YAN_HUO.getValue()) { // 待验货
					statusFilter = OrderStatus.DAI_YAN_HUO.getValue();
					statusValues.clear();
					statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_CHECKING.getKey());
					settleButton.setVisibility(View.GONE);
					refreshOrders();
				} else if (id == OrderStatus.DAI_TIAO_JIA.getValue()) { // 待调价
					statusFilter = OrderStatus.DAI_TIAO_JIA.getValue();
					statusValues.clear();
					statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ADJUSTING.getKey());
					settleButton.setVisibility(View.GONE);
					refreshOrders();
				} else if (id == OrderStatus.DAI_TUI_HUO.getValue()) { // 待退货
					statusFilter = OrderStatus.DAI_TUI_HUO.getValue();
					statusValues.clear();
					statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_RETURNING.getKey());
					settleButton.setVisibility(View.GONE);
					refreshOrders();
				} else if (id == OrderStatus.SUCCESS.getValue()) { // 回购成功
					statusFilter = OrderStatus.SUCCESS.getValue();
					statusValues.clear();
					statusValues.add(qualador.aijihui.constant.state.OrderStatus.SUCCESS.getKey());
					settleButton.setVisibility(View.VISIBLE);
					refreshOrders();
				} else if (id == OrderStatus.FAIL.getValue()) { // 回购失败
					statusFilter = OrderStatus.FAIL.getValue();
					statusValues.clear();
					statusValues.add(qualador.aijihui.constant.state.OrderStatus.FAIL.getKey());
					settleButton.setVisibility(View.GONE);
					refreshOrders();
				} else if (id == OrderStatus.WAIT_FOR_ONDOOR.getValue()) { // 待揽件
					statusFilter = OrderStatus.WAIT_FOR_ONDOOR.getValue();
					statusValues.clear();
					statusValues.add(qualador.aijihui.constant.state.OrderStatus.WAIT_FOR_ONDOOR.getKey());
					settleButton.setVisibility(View.GONE);
					refreshOrders();
				}
			}
		}

		/**
		 * 隐藏过滤菜单
		 */
		void hideFilterMenus() {
			// Hides everything at once without animation and cancels any running animations, so
			// nothing reappears when an animation ends.
			settleButton.setChecked(false);
			statusButton.setChecked(false);
			statusMenu.setVisibility(View.GONE);
			settleMenu.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			statusMenu.clearAnimation();
			settleMenu.clearAnimation();
			maskView.clearAnimation();
		}

		/**
		 * 显示过滤菜单
		 */
		@Override
		public void onShow(DropdownListView menu) {
			// When switching directly from one menu to another, the old menu is hidden and its
			// button unchecked before the new one opens. While a menu is open, the list, the
			// summary and the search bar are hidden.
			if (openMenu != null) {
				openMenu.clearAnimation();
				openMenu.startAnimation(hideAnim);
				openMenu.setVisibility(View.GONE);
				openMenu.dropdownButton.setChecked(false);
			}
			openMenu = menu;
			maskView.clearAnimation();
			maskView.setVisibility(View.VISIBLE);
			openMenu.clearAnimation();
			openMenu.startAnimation(showAnim);
			openMenu.setVisibility(View.VISIBLE);
			openMenu.dropdownButton.setChecked(true);

			pullRefreshList.setVisibility(View.GONE);
			titleInfoView.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
		}

		/**
		 * 隐藏过滤菜单
		 */
		@Override
		public void onHide() {
			// The list, summary and search bar come back at once, while the menu and mask animate
			// out. The final hiding is left to the mask fade-out listener; if no menu is open,
			// only the views are restored.
			pullRefreshList.setVisibility(View.VISIBLE);
			titleInfoView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
			if (openMenu != null) {
				openMenu.clearAnimation();
				openMenu.startAnimation(hideAnim);
				openMenu.dropdownButton.setChecked(false);
				maskView.clearAnimation();
				maskView.startAnimation(maskFadeOutAnim);
			}
			openMenu = null;
		}
	}
}
