/*
 * Shows a paged, pull-to-refresh list of smashed golden egg prize records for one vender, filtered
 * by an optional search box. Every load goes through the single recordRequest object. refreshList
 * asks for page 0 with the smashed flag set, and loadNextPage asks for the current pageIndex with
 * that flag cleared. onResult reads the flag back to either replace or merge the list kept in
 * DataManager, then hands DataManager's list to the adapter. The vender comes from the "vender"
 * intent extra or, failing that, from DataManager, and onResume calls refreshList, so the list
 * restarts at page 0 each time the screen returns to the foreground.
 */
package qualador.aijihui.activity.eggactivity;

import qualador.aijihui.R;
import qualador.aijihui.adapter.EggBreakRecordListAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.request.egg.EggBreakSearchRequest;
import qualador.aijihui.extendmodel.breakegg.SmashGoldenEgg;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class EggBreakListActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, ConfigCallback {

    private final Logger logger = Logger.getLogger(this.getClass()); // 日志
    LinearLayout searchLayout = null;
    ImageView searchImg = null;
    ImageView clearImg = null;
    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;

    Integer totalCount = 0;

    @ViewInject(id = R.id.search_content_et_id)
    EditText searchContentEt = null;
    @ViewInject(id = R.id.search_btn_id)
    TextView searchBtn = null;
    @ViewInject(id = R.id.has_subaccount_layout)
    LinearLayout hasSubaccountLayout = null;
    ImageButton backButton = null;
    ImageButton homeButton = null;

    Vender vender;
    private static final Integer LIST_REQUEST_CODE = 1;
    /**
     * Index of the next page to request: reset to 0 by refreshList and advanced by one in onResult
     * after each non-empty page when the reported total is positive.
     */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * Total count reported by the last successful non-empty response; stays -1 until one arrives.
     */
    int resultCount = -1;

    View emptyView = null;
    /**
     * Reused for every list load, so each load must explicitly reset the filter fields it does not
     * use, or values from an earlier search would still be sent.
     */
    EggBreakSearchRequest recordRequest = new EggBreakSearchRequest(this);

    String keyword;
    List<SmashGoldenEgg> eggList = new ArrayList<>(); // 砸金蛋列表
    EggBreakRecordListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_egg_record_list_activity);
        setTitle("砸金蛋中奖记录");

        homeButton = (ImageButton) findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
        }

        clearImg = (ImageView) findViewById(R.id.clear_img_id);
        clearImg.setOnClickListener(this);
        // searchBtn gets its value only through its @ViewInject annotation, not through
        // findViewById, so it must already be populated when this line runs.
        searchBtn.setOnClickListener(this);

        searchImg = (ImageView) findViewById(R.id.search_img_id);
        searchContentEt = (EditText) findViewById(R.id.search_content_et_id);
        searchContentEt.setOnEditorActionListener(this);
        searchContentEt.setOnFocusChangeListener(this);

        searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = (ListView) pullRefreshList.getRefreshableView();

        // The inflated placeholder, with its store_empty image and text, is shown by the
        // pull-to-refresh list in place of the rows whenever the adapter has nothing to show.
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.empty_img_id);
        emptyImg.setBackgroundResource(R.mipmap.store_empty);
        TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt_id);
        emptyTxt.setText("暂无数据");
        pullRefreshList.setEmptyView(emptyView);

        // BOTH enables pull-down, which reloads from page 0, and pull-up, which fetches the next
        // page; the two callbacks below route them.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // The adapter starts empty; rows reach it only through adapter.setEggs in onResult.
        ArrayList<SmashGoldenEgg> list = new ArrayList<>();
        adapter = new EggBreakRecordListAdapter(list, this);
        pullRefreshList.setAdapter(adapter);

        recordRequest = new EggBreakSearchRequest(this);
        // The tag lets onResult pick out this request's results from other callbacks delivered to
        // this ConfigCallback.
        recordRequest.setTag(LIST_REQUEST_CODE);
    }

    /**
     * Reloads from page 0 using the current search text, and sets the smashed flag to true so
     * onResult replaces the stored list rather than merging into it. A keyword that
     * ToastUtil.isMobileNumber accepts is sent as the seller mobile, and anything else as the
     * search key. The other field is nulled because recordRequest keeps values from earlier calls.
     * The loading dialog shown here is dismissed in onResult.
     */
    public void refreshList() {
        pageIndex = 0;
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        recordRequest.setPageIndex(pageIndex);
        recordRequest.setPageSize(pageSize);
        recordRequest.setVenderId(vender.getVenderId());

        keyword = searchContentEt.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            if (ToastUtil.isMobileNumber(keyword)) {
                recordRequest.setSellerMobile(keyword);
                recordRequest.setSearchKey(null);
            } else {
                recordRequest.setSearchKey(keyword);
                recordRequest.setSellerMobile(null);
            }
        } else {
            recordRequest.setSearchKey(null);
            recordRequest.setSellerMobile(null);
        }

        recordRequest.setSmashed(true);
        recordRequest.execute();
        showLoadingDialog();
    }

    /**
     * Requests page pageIndex with the same vender and filter rules as refreshList, but with the
     * smashed flag false so onResult merges the page into DataManager's list. Example: after a
     * first load of 10 rows pageIndex is 1, so a pull-up asks for page 1.
     */
    public void loadNextPage() {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        recordRequest.setPageIndex(pageIndex);
        recordRequest.setPageSize(pageSize);
        recordRequest.setVenderId(vender.getVenderId());

        keyword = searchContentEt.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            if (ToastUtil.isMobileNumber(keyword)) {
                recordRequest.setSellerMobile(keyword);
                recordRequest.setSearchKey(null);
            } else {
                recordRequest.setSearchKey(keyword);
                recordRequest.setSellerMobile(null);
            }
        } else {
            recordRequest.setSearchKey(null);
            recordRequest.setSellerMobile(null);
        }

        recordRequest.setSmashed(false);
        recordRequest.execute();
        showLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        if (v.getId() == R.id.back_button_id) {
            finish();
        } else if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        } else if (v.getId() == R.id.search_btn_id) {
            keyword = searchContentEt.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                refreshList();
            } else {
                ToastUtil.showToast(this, "请输入搜索内容");
            }
        } else if (v.getId() == R.id.clear_img_id) {
            searchContentEt.setText("");
            refreshList();
        }
    }

    @Override
    public void onResult(BaseRequest request) {
        // Only results tagged LIST_REQUEST_CODE are handled, and only those dismiss the dialog and
        // stop the refresh indicator.
        if (request.getTag() == LIST_REQUEST_CODE) {
            dismissLoadingDialog();

            if (request.getCode() == 200) {
                EggBreakSearchRequest loanAccountListRequest = (EggBreakSearchRequest) request;
                // eggList is overwritten with just the page received; the accumulated rows live in
                // DataManager, not here.
                eggList = loanAccountListRequest.getResults();
                resultCount = loanAccountListRequest.getTotalCount();
                // A null or empty later page changes nothing; an empty first page clears the
                // stored list and the adapter.
                if (eggList != null && eggList.size() > 0) {

                    // getSmashed echoes the flag set by refreshList or loadNextPage: true replaces
                    // DataManager's list and false merges into it. In both cases the adapter is
                    // then given DataManager's list.
                    if (loanAccountListRequest.getSmashed()) {
                        if (eggList != null && eggList.size() >= 0) {
                            DataManager.getInstance().setSmashGoldenEggs(eggList);
                            adapter.setEggs(DataManager.getInstance().getSmashGoldenEggs());
                        }
                    } else {
                        if (eggList != null && eggList.size() > 0) {
                            DataManager.getInstance().mergeSmashGoldenEggs(eggList);
                        }
                        adapter.setEggs(DataManager.getInstance().getSmashGoldenEggs());
                    }
                    // Example: a first page of 10 rows with a total of 25 moves pageIndex from 0
                    // to 1, so the next pull-up asks for page 1.
                    if (resultCount > 0) {
                        pageIndex++;
                    }

                    totalCount = DataManager.getInstance().getVenderGroups().size();
                } else if (loanAccountListRequest.getSmashed()) {
                    DataManager.getInstance().setSmashGoldenEggs(new ArrayList<SmashGoldenEgg>());
                    adapter.setEggs(DataManager.getInstance().getSmashGoldenEggs());
                }
            } else {
                // On a non-200 code the list and pageIndex stay as they were, and only an error
                // toast is shown.
                ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
            }

            // Reached on success and on error alike, so the pull indicator stops once any tagged
            // result arrives.
            pullRefreshList.onRefreshComplete(); // 数据加载完毕后，必须先调用onRefreshComplete方法
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Item taps are only logged.
        logger.debug("onItemClick position = " + i + ", id = " + l);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search_content_et_id) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = v.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    refreshList();
                } else {
                    ToastUtil.showToast(this, "请输入搜索内容");
                }
            }
        }
        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after the search starts.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear icon is visible only while the search box has focus, and at the same time the
        // search icon switches between its normal and highlighted images.
        if (v.getId() == R.id.search_content_et_id) {
            if (hasFocus) {
                searchImg.setImageDrawable(null);
                searchImg.setBackgroundResource(R.mipmap.search_order_icon_on);
                clearImg.setVisibility(View.VISIBLE);
            } else {
                searchImg.setImageDrawable(null);
                searchImg.setBackgroundResource(R.mipmap.search_order);
                clearImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics library records time spent on this
        // page.
        MobclickAgent.onPageStart("EggBreakListActivity");
        // Each resume reloads from page 0, replacing any pages loaded before.
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EggBreakListActivity");
    }
}
