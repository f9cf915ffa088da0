/*
 * Shows a vendor's settlement invoices in a pull-to-refresh list, filtered by a date range and a
 * status dropdown. refreshInvoices and loadNextPage both set up the one shared
 * SettlementInvoiceRequest from the current vender, status filter, dates and page index. onResult
 * then replaces or merges the list held by DataManager, advances the page and rebuilds the
 * count-and-amount summary above the list. The list adapter and onItemClick both read that same
 * DataManager list, so they stay in step with what was last loaded. The inner DropdownController
 * shows and hides the status menu with its mask, and maps each choice to a status code before
 * reloading.
 */
package qualador.aijihui.activity.billmanager;

import qualador.aijihui.R;
import qualador.aijihui.adapter.SettlementInvoiceListAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.calendar.CalendarActivity;
import qualador.aijihui.settlement.SettlementFilter;
import qualador.aijihui.settlement.SettlementStatus;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderSettlementInvoice;
import qualador.aijihui.filtermenu.DropdownButton;
import qualador.aijihui.filtermenu.DropdownItem;
import qualador.aijihui.filtermenu.DropdownListView;
import qualador.aijihui.model.VenderSettlementInvoiceComparator;
import qualador.aijihui.settlement2.SettlementInvoiceRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * The activity gets request replies through onResult as the ConfigCallback. It also handles its
 * own clicks, search-box focus changes, list-row clicks and the keyboard search action.
 */
public class SettlementInvoiceActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener, OnItemClickListener, OnEditorActionListener, ConfigCallback {
	private final Logger logger = Logger.getLogger(getClass());
	@ViewInject(id = R.id.search_layout_id)
    LinearLayout searchLayout = null;
    @ViewInject(id = R.id.search_content_et_id)
    EditText searchContentEt = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton navigatorBunnton = null;
    TextView searchButton = null;
    ImageView clearImage = null;
    ImageView searchImage = null;
    //筛选
    @ViewInject(id = R.id.chooseTime)
    TextView chooseTime;
    DropdownButton statusButton;    //筛选状态选择
    
    /**
     * Status menu whose selection drives statusFilter; DropdownController shows it above maskView.
     */
    DropdownListView statusDropdown;
    View maskView;  //筛选菜单遮罩层
    Animation dropdownInAnim;   //筛选菜单进入时的动画效果
    Animation dropdownOutAnim;  //筛选菜单隐藏时的动画效果
    Animation dropdownMaskOutAnim;
    /**
     * Created when the field is initialised, so it exists before onCreate calls
     * setupDropdownOptions. That call still needs statusDropdown, statusButton and maskView to be
     * bound first.
     */
    DropdownController dropdownController = new DropdownController();

    String searchKeyword; //搜索内容
    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;
    TextView titleInfoView = null;
    SettlementInvoiceRequest invoiceRequest = null;
    SettlementInvoiceListAdapter invoiceAdapter = null;

    /**
     * Zero-based page to request next. refreshInvoices resets it to 0, and onResult adds one after
     * each successful reply whose total is positive.
     */
    int pageIndex = 0;
    int pageSize = 15;
    /**
     * Total reported by the last reply, and -1 until the first one arrives. onResult compares it
     * with the stored list size to tell when every row is loaded.
     */
    int totalCount = -1;
    int lastLoadState = 0;
    Vender vender = null;
    String startTime = null;
    String stopTime = null;
    View emptyView = null;
    /**
     * Status code sent with each request; null means no status filter, which is the ALL choice.
     */
    Integer statusFilter;
    /**
     * Whole-unit sums per status, recomputed from the full stored list on each successful reply.
     */
    Integer pendingAmount = 0;
    Integer settledAmount = 0;
    Integer cancelledAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_invoice_list);
        setTitle("结算账单");

        // Read here but only used further down, after the views are bound.
        Intent intent = this.getIntent();
        if(vender==null){
            vender = DataManager.getInstance().getVender();
        }
        clearImage = (ImageView)findViewById(R.id.clear_img_id);
        clearImage.setOnClickListener(this);

        searchButton = (TextView)findViewById(R.id.search_btn_id);
        searchButton.setOnClickListener(this);

        searchImage = (ImageView)findViewById(R.id.search_img_id);

        searchContentEt = (EditText)findViewById(R.id.search_content_et_id);
        searchContentEt.setOnEditorActionListener(this);
        searchContentEt.setOnFocusChangeListener(this);

        maskView = findViewById(R.id.mask);

        titleInfoView = (TextView)findViewById(R.id.title_info_tv);
        titleInfoView.requestFocus();
        navigatorBunnton.setOnClickListener(this);
        searchLayout=(LinearLayout)findViewById(R.id.search_layout_id);
        searchLayout.setVisibility(View.GONE);
        statusButton = (DropdownButton) this.findViewById(R.id.chooseSettlementStatus);
        chooseTime.setOnClickListener(this);

        // The activity passes itself to the request, and tag 1 is how onResult recognises replies
        // to this request.
        invoiceRequest = new SettlementInvoiceRequest(this);
        invoiceRequest.setTag(1);

        //筛选菜单
        statusButton.setOnClickListener(this);
        statusDropdown = (DropdownListView)findViewById(R.id.dropdownSettleStatus);
        dropdownInAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
        dropdownOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
        dropdownMaskOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);
        // Must run after statusDropdown, statusButton, maskView and the three animations are
        // bound, because setupDropdownOptions uses all of them.
        dropdownController.setupDropdownOptions();
        // Tapping the dimmed area outside the menu closes it.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dropdownController.onHide();
            }
        });

        // The adapter starts from whatever list DataManager holds at this point, until the first
        // reply replaces it.
        invoiceAdapter = new SettlementInvoiceListAdapter(DataManager.getInstance().getSettlementInvoices(), this);
        pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        listView = pullRefreshList.getRefreshableView();
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        pullRefreshList.setEmptyView(emptyView);
        pullRefreshList.setMode(Mode.BOTH); //同时设置下拉刷新和上拉加载更多
        pullRefreshList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {  //下拉刷新的回调方法
                refreshInvoices(); //刷新结算单列表
            }

            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {  //上拉加载的回调方法
                loadNextPage(); //加载结算单列表
            }
        });

        listView.setAdapter(invoiceAdapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // A "vender" extra in the intent overrides the earlier fallback; when it is absent, the
        // DataManager vender is used again.
        if(intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
        }
        if(vender==null){
            vender = DataManager.getInstance().getVender();
        }
        // First load, from page 0 with no status filter and no dates.
        refreshInvoices();
    }

    /**
     * Starts over from page 0 with the current filters. setHasMore(true) tells onResult to replace
     * the stored list rather than merge into it. Every request field is set again because
     * loadNextPage shares the same request object.
     */
    public void refreshInvoices(){
        pageIndex = 0;
        if(vender==null){
            vender = DataManager.getInstance().getVender();
        }
        invoiceRequest.setHasMore(true);
        invoiceRequest.setStatus(statusFilter);
        invoiceRequest.setVenderId(vender.getVenderId());
        invoiceRequest.setBeginDate(startTime);
        invoiceRequest.setEndDate(stopTime);
        invoiceRequest.setPageIndex(pageIndex);
        invoiceRequest.setPageSize(pageSize);
        invoiceRequest.execute();
        showLoadingDialog();
    }

    /**
     * Requests pageIndex as the last successful reply left it. For example, after two successful
     * loads with a positive total it asks for page 2. setHasMore(false) makes onResult merge the
     * page into the stored list.
     */
    public void loadNextPage(){
        if(vender==null){
            vender = DataManager.getInstance().getVender();
        }
        invoiceRequest.setHasMore(false);
        invoiceRequest.setStatus(statusFilter);
        invoiceRequest.setVenderId(vender.getVenderId());
        invoiceRequest.setBeginDate(startTime);
        invoiceRequest.setEndDate(stopTime);
        invoiceRequest.setPageIndex(pageIndex);
        invoiceRequest.setPageSize(pageSize);
        invoiceRequest.execute();
        showLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The date label opens the calendar with request code 1, which onActivityResult checks; the
     * home button opens the popup menu.
     */
    @Override
    public void onClick(View view) {
        if(vender == null){
            vender = DataManager.getInstance().getVender();
        }
        if(view.getId() == R.id.chooseTime){  //日期
            Intent intent = new Intent(this, CalendarActivity.class);
            startActivityForResult(intent, 1);
        }else if(view.getId() == R.id.home_button_id){
        	showPopupMenu(view);
        }
    }

    /**
     * Only replies tagged 1 are handled, but the closing pullRefreshList.a() call runs for every
     * reply.
     */
    @Override
    public void onResult(BaseRequest baseRequest) {
        if(baseRequest.getTag().equals(1)){
            dismissLoadingDialog();
            SettlementInvoiceRequest request =(SettlementInvoiceRequest)baseRequest;
            totalCount = request.getTotalCount();
            if(baseRequest.isSuccess()) {
                List<VenderSettlementInvoice> settlementInvoices = request.getInvoices();
                // Each page is sorted with VenderSettlementInvoiceComparator before it is stored
                // or merged.
                Collections.sort(settlementInvoices, new VenderSettlementInvoiceComparator());
                // True comes from refreshInvoices: the stored list is replaced, even by an empty
                // page, which clears old rows. False comes from loadNextPage: only a non-empty
                // page is merged.
                if (request.getHasMore()) {
                    if(settlementInvoices!= null && settlementInvoices.size() >= 0) {
                        DataManager.getInstance().setSettlementInvoices(settlementInvoices);
                        invoiceAdapter.setInvoices(DataManager.getInstance().getSettlementInvoices());
                    }
                } else {
                    if (settlementInvoices != null && settlementInvoices.size() > 0) {
                        DataManager.getInstance().mergeSettlementInvoices(settlementInvoices);
                    }
                    invoiceAdapter.setInvoices(DataManager.getInstance().getSettlementInvoices());
                }
                // A total of zero leaves pageIndex unchanged, so the next pull-up asks for the
                // same page again.
                if (totalCount > 0) {
                    pageIndex = pageIndex + 1;
                }
                List<VenderSettlementInvoice> invoices = DataManager.getInstance().getSettlementInvoices();
                int num = invoices.size();
                // Every row is loaded when the stored list size equals the reported total. For
                // example, a total of 15 with 15 rows stored shows the "all loaded" toast. The
                // mode is set to BOTH in both branches, so pulling up stays possible.
                if (num == totalCount) {
                    pullRefreshList.setMode(Mode.BOTH);
                    ToastUtil.showToast(this, "数据已全部加载完成");
                    pullRefreshList.a();
                } else {
                    pullRefreshList.setMode(Mode.BOTH);
                    pullRefreshList.a();
                }

                pendingAmount = 0;
                settledAmount = 0;
                cancelledAmount = 0;
                // Sums run over the whole stored list, not just the new page. intValue drops each
                // amount's fraction before adding, so pending amounts of 12.5 and 7.9 give 19. An
                // invoice with any other status counts toward num but toward no sum.
                for(VenderSettlementInvoice invoice : invoices){
                	Integer invoiceStatus =  invoice.getSettlementInvoiceStatus();
                	if(invoiceStatus.equals(SettlementStatus.DAI_JIE_SUAN.getCode())){
                		pendingAmount = pendingAmount + invoice.getSettlementInvoiceAmount().intValue();
                	}else if(invoiceStatus.equals(SettlementStatus.YI_QU_XIAO.getCode())){
                		cancelledAmount = cancelledAmount + invoice.getSettlementInvoiceAmount().intValue();
                	}else if(invoiceStatus.equals(SettlementStatus.YI_JIE_SUAN.getCode())){
                		settledAmount = settledAmount + invoice.getSettlementInvoiceAmount().intValue();
                	}
                }
                
                // Categories whose sum is zero are left out. For example, 3 invoices with 100
                // pending and 50 settled give "账单总数 3 ,待结算 100 元, 已结算 50 元 ".
                String summaryPrefix = "账单总数 " + num + " ,";
                if (pendingAmount > 0) {
                	summaryPrefix += "待结算 " + pendingAmount + " 元, ";
                }
                if (cancelledAmount > 0) {
                	summaryPrefix += "已取消 " + cancelledAmount + " 元, ";
                }
                if (settledAmount > 0) {
                	summaryPrefix += "已结算 " + settledAmount + " 元 " ;
                }
                titleInfoView.setText(summaryPrefix);

                lastLoadState = 0;
            }else{
                // On failure the stored list and the summary stay as they were, and the error
                // toast uses the request's code and cache key.
                dismissLoadingDialog();
                ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
            }
        }
        pullRefreshList.a();
    }

    /**
     * Logs the tap, then opens the detail screen for the stored invoice under the tapped row.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        logger.debug("onItemClick position = " + position + ", id = " + id);
        // While pullRefreshList.j() returns true, a hint toast is shown instead of opening the
        // detail screen.
        if(pullRefreshList.j()){
            ToastUtil.showToastRes(this, R.string.refresh_list_hint);
            return;
        }
        // 列表头部占用第一个位置
        VenderSettlementInvoice invoice = (VenderSettlementInvoice)DataManager.getInstance().getSettlementInvoices().get(position - 1);
        // The detail screen receives the invoice number and the current vender.
        if (invoice != null){
            Intent intent = new Intent(this, SettlementItemActivity.class);
            intent.putExtra("settlement_invoice_no", invoice.getSettlementInvoiceNo());
            intent.putExtra("vender", vender);
            startActivity(intent);
        }else{
            ToastUtil.showToast(this, "没有查询到结算单信息");
        }
    }

    /**
     * Only request code 1 with resultCode 0 and non-null data is acted on. If either date is
     * empty, the label goes back to its default text at 16sp. A full range is shown as start至stop
     * at 11sp. Both paths reload from page 0 with whatever dates came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1){  //选取开始时间和结束时间返回
            if(resultCode == 0 && data != null){
                startTime = data.getStringExtra("starttime");
                stopTime = data.getStringExtra("stoptime");
                if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(stopTime)) {
                    chooseTime.setText("结算时间");
                    chooseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    refreshInvoices();
                } else {
                    chooseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    String date = startTime + "至" + stopTime;
                    chooseTime.setText(date);
                    refreshInvoices();
                }
                showLoadingDialog();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Acts only on the search key of the search box. An empty keyword shows a toast and sends
     * nothing; any other keyword reloads from page 0. Returning false leaves the key event to its
     * default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        if(v.getId() == R.id.search_content_et_id && actionId == EditorInfo.IME_ACTION_SEARCH){
            searchKeyword = v.getText().toString();
            if(!TextUtils.isEmpty(searchKeyword)){
                refreshInvoices();

            }else{
                ToastUtil.showToast(this, "请输入搜索内容");
            }
        }
        return false;
    }

    /**
     * Swaps the search icon to its active or idle image and shows the clear button only while the
     * box has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v.getId() == R.id.search_content_et_id){
            if(hasFocus){
                searchImage.setImageDrawable(null);
                searchImage.setBackgroundResource(R.mipmap.search_order_icon_on);
                clearImage.setVisibility(View.VISIBLE);
            }else{
                searchImage.setImageDrawable(null);
                searchImage.setBackgroundResource(R.mipmap.search_order);
                clearImage.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Tracks the one open menu in currentDropdown, which is null when none is open. It is the
     * listener passed to statusDropdown.setItems, so it receives onShow, onHide and
     * onItemSelected.
     */
    private class DropdownController implements DropdownListView.Listener
    {
        private DropdownListView currentDropdown;
        
        /**
         * Four options in display order: all, pending, cancelled and settled.
         */
        private List<DropdownItem> dropdownItems = new ArrayList<DropdownItem>();

        void setupDropdownOptions()
        {
            hideDropdown();  //初始化时将筛选菜单设为隐藏状态

            dropdownItems.add(new DropdownItem(SettlementFilter.ALL.getLabel(), SettlementFilter.ALL.getCode(), "ALL"));
            dropdownItems.add(new DropdownItem(SettlementFilter.DAI_JIE_SUAN.getLabel(), SettlementFilter.DAI_JIE_SUAN.getCode(), "DAI_JIE_SUAN"));
            dropdownItems.add(new DropdownItem(SettlementFilter.CANCEL.getLabel(), SettlementFilter.CANCEL.getCode(), "YI_QU_XIAO"));
            dropdownItems.add(new DropdownItem(SettlementFilter.YI_JIE_SUAN.getLabel(), SettlementFilter.YI_JIE_SUAN.getCode(), "YI_JIE_SUAN"));

            // ALL's code is the first selection, which matches the initial null statusFilter.
            statusDropdown.setItems(dropdownItems, statusButton, this, SettlementFilter.ALL.getCode());

            // onHide only plays the exit animations. When the mask's exit animation ends and no
            // menu has been reopened in the meantime, hideDropdown sets the views to GONE.
            dropdownMaskOutAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation paramAnimation) {
				}
				@Override
				public void onAnimationRepeat(Animation paramAnimation) {
				}
				
				@Override
				public void onAnimationEnd(android.view.animation.Animation paramAnimation) {
					if(currentDropdown == null) {
						hideDropdown();
					}

				}
            });


        }


		/**
		 * Maps the chosen filter code to the SettlementStatus code sent with the request, or to
		 * null for ALL, then reloads from page 0. A code matching no option changes nothing.
		 */
		@Override
        public void onItemSelected(DropdownListView dropdown) {
                if(dropdown == statusDropdown) {
                    int selectedCode = statusDropdown.selectedItem.id;
                    if(selectedCode == SettlementFilter.ALL.getCode()) {
                        statusFilter = null;
                        refreshInvoices();  //根据筛选条件加载数据
                    } else if(selectedCode == SettlementFilter.DAI_JIE_SUAN.getCode()) {
                    	statusFilter = SettlementStatus.DAI_JIE_SUAN.getCode();
                        refreshInvoices();
                    } else if(selectedCode == SettlementFilter.CANCEL.getCode()) {
                    	statusFilter = SettlementStatus.YI_QU_XIAO.getCode();
                        refreshInvoices();
                    } else if(selectedCode == SettlementFilter.YI_JIE_SUAN.getCode()){
                    	statusFilter = SettlementStatus.YI_JIE_SUAN.getCode();
                        refreshInvoices();
                    }
                }
            }



        /**
         * Unchecks the button, sets the menu and mask to GONE, and clears their animations so none
         * stays attached to the hidden views.
         */
        void hideDropdown() {
            statusButton.setChecked(false);

            statusDropdown.setVisibility(View.GONE);

            maskView.setVisibility(View.GONE);
            statusDropdown.clearAnimation();
            maskView.clearAnimation();
        }
        
		/**
		 * Any other open menu is animated out and unchecked first, so only one is shown at a time.
		 * The list and the summary title stay hidden while the menu and mask are visible.
		 */
		@Override
        public void onShow(DropdownListView dropdown) {
            if (currentDropdown != null) {  //有已显示的筛选菜单，隐藏之
                currentDropdown.clearAnimation();
                currentDropdown.startAnimation(dropdownOutAnim);
                currentDropdown.setVisibility(View.GONE);
                currentDropdown.dropdownButton.setChecked(false);
            }
            currentDropdown = dropdown;
            maskView.clearAnimation();
            maskView.setVisibility(View.VISIBLE);
            currentDropdown.clearAnimation();
            currentDropdown.startAnimation(dropdownInAnim);
            currentDropdown.setVisibility(View.VISIBLE);
            currentDropdown.dropdownButton.setChecked(true);
            pullRefreshList.setVisibility(View.GONE);
            titleInfoView.setVisibility(View.GONE);
 
        }

        /**
         * Brings back the list and title at once. The menu and mask only start their exit
         * animations here, and the mask animation's listener hides them for good. Setting
         * currentDropdown to null is what lets that listener go ahead.
         */
        @Override
        public void onHide() {
        	pullRefreshList.setVisibility(View.VISIBLE);
            titleInfoView.setVisibility(View.VISIBLE);
        	if (currentDropdown != null) {  //筛选菜单消失
                currentDropdown.clearAnimation();
                currentDropdown.startAnimation(dropdownOutAnim);
                currentDropdown.dropdownButton.setChecked(false);            
                
                maskView.clearAnimation();
                maskView.startAnimation(dropdownMaskOutAnim);
            }
            currentDropdown = null;
        }
    }
}
