/*
 * Lists a vendor's settlement items in a pull-to-refresh list, filtered by settlement status
 * (dropdown), order number (search box) and a date range picked in CalendarActivity. Every filter
 * change calls loadFirstPage, which resets page to 0 and reconfigures the one shared
 * SettlementItemRequest; pulling up calls loadNextPage with the current page. Responses arrive in
 * onResult, which replaces or merges the item list held by DataManager, advances page and rebuilds
 * the per-status money totals shown in the title. Filter fields must be set before a load method
 * runs, because both copy them into the request at call time.
 */
package qualador.aijihui.activity.billmanager;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.settlement.SettlementProgress;
import qualador.aijihui.settlement.SettlementFilter;
import qualador.aijihui.calendar.CalendarActivity;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderSettlementItem;
import qualador.aijihui.filtermenu.DropdownButton;
import qualador.aijihui.filtermenu.DropdownItem;
import qualador.aijihui.filtermenu.DropdownListView;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.adapter.SettlementItemListAdapter;
import qualador.aijihui.settlement2.SettlementItemRequest;
import qualador.aijihui.model.VenderSettlementItemComparator;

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

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * Serves as its own click, focus, item-click and editor listener, and as the ConfigCallback passed
 * to SettlementItemRequest, so network results come back to onResult here.
 */
public class SettlementItemActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, ConfigCallback {
    private final Logger logger = Logger.getLogger(getClass());
    /**
     * Only the annotation fills searchLayout; onShow and onHide rely on it being non-null.
     */
    @ViewInject(id = R.id.search_layout_id)
    LinearLayout searchLayout = null;
    @ViewInject(id = R.id.search_content_et_id)
    EditText searchContentEt = null;
    @ViewInject(id=R.id.home_button_id)
    ImageButton navigatorBunnton = null;
    TextView searchButton = null;
    ImageView clearImage = null;
    ImageView searchImage = null;
    @ViewInject(id = R.id.chooseTime)
    TextView chooseTime;
    /**
     * Null means no status filter; the ALL option sets it back to null.
     */
    Integer settlementStatus;
    SettlementFilterListener filterMenu = new SettlementFilterListener();
    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;
    TextView titleInfo = null;
    SettlementItemRequest settlementItemRequest = null;
    SettlementItemListAdapter adapter = null;
    /**
     * Index of the next page to request: loadFirstPage resets it to 0 and onResult increments it
     * after a successful response with a positive total.
     */
    int page = 0;
    int pageSize = 15;
    /**
     * Stays -1 until the first response reports the server-side total.
     */
    int totalCount = -1;
    int resultOffset = 0;
    Vender vender = null;
    /**
     * Sent as the order number; null means no search.
     */
    String searchKeyword;
    /**
     * Both dates stay null until the calendar returns; they are sent as they are, so a null value
     * reaches the request unchanged.
     */
    String startTime = null;
    String stopTime = null;
    View emptyView = null;
    View mask;
    DropdownButton statusDropdownButton;
    DropdownListView statusDropdownList;
    Animation dropdownInAnimation;
    Animation dropdownOutAnimation;
    Animation maskOutAnimation;
    /**
     * Comes from the "settlement_invoice_no" intent extra and is sent with every page request.
     */
    String settlementInvoiceNo = null;
    /**
     * 账单按照各种状态区分后的总金额
     */
    Integer pendingTotal = 0;
    /**
     * All three totals are rebuilt from zero after each successful response, using intValue of
     * each deal price, so fractions are dropped per item: 12.7 plus 3.5 gives 15.
     */
    Integer settledTotal = 0;
    Integer settlingTotal = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settlement_item_list);

        setTitle("结算账单");
        // The intent is read here, but its extras are only applied after the list is set up.
        Intent intent= getIntent();
        if(vender==null){
            vender= DataManager.getInstance().getVender();
        }


        clearImage = (ImageView) findViewById(R.id.clear_img_id);
        clearImage.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.search_btn_id);
        searchButton.setOnClickListener(this);
        searchImage = (ImageView) findViewById(R.id.search_img_id);
        searchContentEt = (EditText) findViewById(R.id.search_content_et_id);
        searchContentEt.setOnEditorActionListener(this);
        searchContentEt.setOnFocusChangeListener(this);

        mask = findViewById(R.id.mask);

        titleInfo = (TextView) findViewById(R.id.title_info_tv);
        titleInfo.requestFocus();

        statusDropdownButton = (DropdownButton) findViewById(R.id.chooseSettlementStatus);

        chooseTime.setOnClickListener(this);
        navigatorBunnton.setOnClickListener(this);
        // Tag 1 is the only tag onResult handles, so the request must keep it.
        settlementItemRequest = new SettlementItemRequest(this);
        settlementItemRequest.setTag(1);

        statusDropdownButton.setOnClickListener(this);
        statusDropdownList = (DropdownListView) findViewById(R.id.dropdownSettleStatus);
        dropdownInAnimation = AnimationUtils.loadAnimation(SettlementItemActivity.this, R.anim.dropdown_in);
        dropdownOutAnimation = AnimationUtils.loadAnimation(SettlementItemActivity.this, R.anim.dropdown_out);
        maskOutAnimation = AnimationUtils.loadAnimation(SettlementItemActivity.this, R.anim.dropdown_mask_out);
        // init uses statusDropdownList, statusDropdownButton, mask and maskOutAnimation, so they
        // must be assigned before this call.
        filterMenu.init();
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterMenu.onHide();
            }
        });
        // The adapter starts on DataManager's stored list, so items kept from an earlier load show
        // until the first response replaces them.
        adapter = new SettlementItemListAdapter(DataManager.getInstance().getSettlementItems(), this);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefreshList.requestFocus();
        listView = (ListView) pullRefreshList.getRefreshableView();
        emptyView = LayoutInflater.from(SettlementItemActivity.this).inflate(R.layout.list_view_empty_layout, null);
        pullRefreshList.setEmptyView(emptyView);
        // BOTH enables both gestures: pull-down reloads from page 0 and pull-up fetches the next
        // page.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // Extras override the vender set above; a missing "vender" extra sets it to null, which
        // the check below then fills from DataManager again.
        if(intent!=null) {
            vender= (Vender) intent.getSerializableExtra("vender");
            settlementInvoiceNo = intent.getStringExtra("settlement_invoice_no");
        }
        if(vender==null){
            vender= DataManager.getInstance().getVender();
        }
        loadFirstPage();

    }

    /**
     * Drives the single status dropdown: it shows and hides the list with the mask, hides the
     * content underneath while open, and turns a selection into a new first-page load.
     * currentDropdown is the open dropdown, or null when none is open.
     */
    private class SettlementFilterListener implements DropdownListView.Listener {
        private DropdownListView currentDropdown;
        private List<DropdownItem> filterOptions = new ArrayList<DropdownItem>();

        void init() {
            resetFilterState();

            // Each option's id is a SettlementFilter code; onItemSelected maps it to the matching
            // SettlementProgress code.
            filterOptions.add(new DropdownItem(SettlementFilter.ALL.getLabel(), SettlementFilter.ALL.getCode(), "ALL"));
            filterOptions.add(new DropdownItem(SettlementFilter.DAI_JIE_SUAN.getLabel(),SettlementFilter.DAI_JIE_SUAN.getCode(), "DAI_JIE_SUAN"));
            filterOptions.add(new DropdownItem(SettlementFilter.JIE_SUAN_ZHONG.getLabel(), SettlementFilter.JIE_SUAN_ZHONG.getCode(), "JIE_SUAN_ZHONG"));
            filterOptions.add(new DropdownItem(SettlementFilter.YI_JIE_SUAN.getLabel(), SettlementFilter.YI_JIE_SUAN.getCode(), "YI_JIE_SUAN"));

            // ALL starts selected, which matches settlementStatus starting as null.
            statusDropdownList.setItems(filterOptions, statusDropdownButton, this, SettlementFilter.ALL.getCode());

            // When the mask fade-out ends, the list and mask are hidden for good, but only if no
            // dropdown was reopened during the animation.
            maskOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (currentDropdown == null) {
                        resetFilterState();
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        @Override
        public void onItemSelected(DropdownListView dlv) {
            if (dlv == statusDropdownList) {
                // An id that matches none of the four codes leaves settlementStatus unchanged and
                // triggers no reload.
                int selectId = statusDropdownList.selectedItem.id;
                if(selectId == SettlementFilter.ALL.getCode()){
                    settlementStatus = null;
                    loadFirstPage();
                }else if (selectId == SettlementFilter.DAI_JIE_SUAN.getCode()) {
                    settlementStatus = SettlementProgress.DAI_JIE_SUAN.getCode();
                    loadFirstPage();
                } else if (selectId == SettlementFilter.JIE_SUAN_ZHONG.getCode()) {
                    settlementStatus = SettlementProgress.JIE_SUAN_ZHONG.getCode();
                    loadFirstPage();
                } else if (selectId == SettlementFilter.YI_JIE_SUAN.getCode()) {
                    settlementStatus = SettlementProgress.YI_JIE_SUAN.getCode();
                    loadFirstPage();
                }
            }
        }

        /**
         * Hides the list and mask at once and cancels their running animations, so a late
         * animation cannot make them visible again.
         */
        void resetFilterState() {
            statusDropdownButton.setChecked(false);

            statusDropdownList.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);

            statusDropdownList.clearAnimation();
            mask.clearAnimation();
        }
        @Override
        public void onShow(DropdownListView dlv) {
            // Closes any dropdown that is already open before showing the new one, so at most one
            // is open.
            if (currentDropdown != null) { // hide other dropdown
                currentDropdown.clearAnimation();
                currentDropdown.startAnimation(dropdownOutAnimation);
                currentDropdown.setVisibility(View.GONE);
                currentDropdown.dropdownButton.setChecked(false);
            }

            currentDropdown = dlv;

            mask.clearAnimation();
            mask.setVisibility(View.VISIBLE);
            currentDropdown.clearAnimation();
            currentDropdown.startAnimation(dropdownInAnimation);
            currentDropdown.setVisibility(View.VISIBLE);
            currentDropdown.dropdownButton.setChecked(true);
            // The list, title and search bar stay hidden while a dropdown is open; onHide is the
            // only place that shows them again.
            pullRefreshList.setVisibility(View.GONE);
            titleInfo.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
        }

        @Override
        public void onHide() {
            pullRefreshList.setVisibility(View.VISIBLE);
            titleInfo.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            if (currentDropdown != null) {
                currentDropdown.clearAnimation();
                currentDropdown.startAnimation(dropdownOutAnimation);
                currentDropdown.dropdownButton.setChecked(false);

                mask.clearAnimation();
                mask.startAnimation(maskOutAnimation);
            }
            currentDropdown = null;
        }
    }

    /**
     * Restarts paging at index 0 with the current status, invoice number, searched order number
     * and date range. vender must be non-null here, because getVenderId is called without a check.
     */
    public void loadFirstPage() {
        page = 0;
        if(vender==null){
            vender= DataManager.getInstance().getVender();
        }
        // hasMore true marks a first-page load, so onResult replaces the stored list instead of
        // merging into it.
        settlementItemRequest.setHasMore(true);
        settlementItemRequest.setStatus(settlementStatus);
        settlementItemRequest.setVenderId(vender.getVenderId());
        settlementItemRequest.setInvoiceNo(settlementInvoiceNo);
        settlementItemRequest.setOrderNo(searchKeyword);
        settlementItemRequest.setBeginDate(startTime);
        settlementItemRequest.setEndDate(stopTime);
        settlementItemRequest.setPageIndex(page);
        settlementItemRequest.setPageSize(pageSize);
        // The loading dialog is dismissed in onResult when the tag-1 response arrives.
        settlementItemRequest.execute();
        showLoadingDialog();
    }
    /**
     * Asks for the page that onResult last advanced to. For example, after a first page succeeds
     * with totalCount 40, page is 1, so this requests index 1 with size 15. hasMore false makes
     * onResult merge the items.
     */
    public void loadNextPage() {
        if(vender==null){
            vender= DataManager.getInstance().getVender();
        }
        settlementItemRequest.setHasMore(false);
        settlementItemRequest.setStatus(settlementStatus);
        settlementItemRequest.setVenderId(vender.getVenderId());
        settlementItemRequest.setInvoiceNo(settlementInvoiceNo);
        settlementItemRequest.setOrderNo(searchKeyword);
        settlementItemRequest.setBeginDate(startTime);
        settlementItemRequest.setEndDate(stopTime);
        settlementItemRequest.setPageIndex(page);
        settlementItemRequest.setPageSize(pageSize);
        settlementItemRequest.execute();
        showLoadingDialog();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if(vender==null){
            vender= DataManager.getInstance().getVender();
        }
        // Request code 1 is the code onActivityResult checks for.
        if (v.getId() == R.id.chooseTime) {
            Intent filter_data = new Intent(
                    SettlementItemActivity.this,
                    CalendarActivity.class);
            startActivityForResult(filter_data, 1);
        } else if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        } else if (v.getId() == R.id.search_btn_id) {
            searchKeyword = searchContentEt.getText().toString();
            if (!TextUtils.isEmpty(searchKeyword)) {
                loadFirstPage();
            } else {
                ToastUtil.showMessage(SettlementItemActivity.this, "请输入搜索内容");
            }
        } else if (v.getId() == R.id.clear_img_id) {
            // Clearing resets the keyword to null, so the reload sends no order number.
            searchContentEt.setText("");
            searchKeyword = null;
            // 刷新页面
            loadFirstPage();
        }
    }

    @Override
    public void onResult(BaseRequest request) {
        // Only the tag-1 request is handled; any other request reaches only the final a() call.
        if (request.getTag().equals(1)) {
            dismissLoadingDialog();
            SettlementItemRequest settlementRequest = (SettlementItemRequest) request;
            // The total is read before the success check, so a failed response also updates
            // totalCount.
            totalCount = settlementRequest.getTotalCount();

            if (request.isSuccess()) {
                List<VenderSettlementItem> items = settlementRequest.getItems();
                VenderSettlementItemComparator venderSettlementItemComparator= new VenderSettlementItemComparator();
                // Each page is sorted in place before it is stored or merged.
                Collections.sort(items,venderSettlementItemComparator);
                // On a first-page load the size check always passes, so an empty response clears
                // the stored list.
                if (settlementRequest.getHasMore()) {
                    if (items.size() >= 0) {
                        DataManager.getInstance().setSettlementItems(items);
                        adapter.setItems(DataManager.getInstance().getSettlementItems());
                    }
                } else {
                    // A next page is merged only when it has items, but the adapter is refreshed
                    // in both cases.
                    if (items.size() > 0) {
                        DataManager.getInstance().mergeSettlementItems(items);
                    }
                    adapter.setItems(DataManager.getInstance().getSettlementItems());
                }

                // A total of 0 keeps page at 0, so a later pull-up asks for the first page again.
                if (totalCount > 0) {
                    page++;
                }
                List<VenderSettlementItem> tempList = DataManager.getInstance().getSettlementItems();
                int size = tempList.size();
                // When the stored count equals the server total, the "all loaded" toast appears;
                // in both branches the mode stays BOTH and a() is called.
                if (size == totalCount) {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    ToastUtil.showMessage(SettlementItemActivity.this, "数据已全部加载完成");
                    pullRefreshList.a();
                } else {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    pullRefreshList.a();
                }
                // Totals cover the whole stored list, not just the new page. For example, a
                // pending 100.9 and a settled 50 give "账单总数 2 ,待结算 100 元, 已结算 50 元". Items with
                // any other status count in size but add to no total.
                pendingTotal = 0;
                settledTotal = 0;
                settlingTotal= 0;
                for (VenderSettlementItem item : tempList) {
                    Integer status = item.getSettlementItemStatus();
                    if (status.equals(SettlementProgress.DAI_JIE_SUAN.getCode())) {
                        pendingTotal += item.getVenderOrderDealPrice().intValue();
                    } else if (status.equals(SettlementProgress.JIE_SUAN_ZHONG.getCode())) {
                        settlingTotal += item.getVenderOrderDealPrice().intValue();
                    } else if (status.equals(SettlementProgress.YI_JIE_SUAN.getCode())) {
                        settledTotal += item.getVenderOrderDealPrice().intValue();
                    }
                }
                String total = "账单总数 " + size + " ,";
                // Categories with a zero total are left out of the title text.
                if (pendingTotal > 0) {
                    total += "待结算 " + pendingTotal + " 元, ";
                }
                if (settlingTotal > 0) {
                    total += "结算中 " + settlingTotal + " 元, ";
                }
                if (settledTotal > 0) {
                    total += "已结算 " + settledTotal + " 元";
                }
                titleInfo.setText(total);
                resultOffset=0;
            } else {
                dismissLoadingDialog();
                // Errors are shown using the request's code and cache key; the list keeps its
                // previous items.
                ToastUtil.showError(this, settlementRequest.getCode(), settlementRequest.getCacheKey());
            }
        }
        // Called for every result, whatever its tag or outcome.
        pullRefreshList.a();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        logger.debug("onItemClick position = " + position + ", id = " + id);
        // Nothing happens beyond logging unless j() on the list returns true, in which case a hint
        // is shown.
        if (pullRefreshList.j()) {
            ToastUtil.showResource(SettlementItemActivity.this, R.string.refresh_list_hint);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0 (the value of Activity.RESULT_CANCELED) with data is accepted, so the
        // calendar must finish with that code for its dates to apply.
        if (requestCode == 1 && resultCode == 0 && data != null) {
            startTime = data.getStringExtra("starttime");
            stopTime = data.getStringExtra("stoptime");
            // With both dates set, the label shows "start至stop" in 11sp. Otherwise it goes back to
            // "结算时间" at 16sp, and the reload still sends whatever startTime and stopTime hold.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(stopTime)) {
                chooseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                String tmp = startTime + "至" + stopTime;
                chooseTime.setText(tmp);
                loadFirstPage();
            }else {
                chooseTime.setText("结算时间");
                chooseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                loadFirstPage();
            }
            showLoadingDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action on the search field counts. Returning false lets the
        // default editor handling go on.
        if (v.getId() == R.id.search_content_et_id
                && actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchKeyword = v.getText().toString();
            if (!TextUtils.isEmpty(searchKeyword)) {
                loadFirstPage();
            } else {
                ToastUtil.showMessage(SettlementItemActivity.this, "请输入搜索内容");
            }
        }

        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The highlighted icon and the clear button show only while the search field has focus.
        if (v.getId() == R.id.search_content_et_id) {
            if (hasFocus) {
                searchImage.setImageDrawable(null);
                searchImage.setBackgroundResource(R.mipmap.search_order_icon_on);
                clearImage.setVisibility(View.VISIBLE);
            } else {
                searchImage.setImageDrawable(null);
                searchImage.setBackgroundResource(R.mipmap.search_order);
                clearImage.setVisibility(View.GONE);
            }
        }
    }
}
