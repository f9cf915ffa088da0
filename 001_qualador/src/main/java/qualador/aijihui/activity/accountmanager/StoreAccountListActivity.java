/*
 * Shows the branch accounts of one vender group and lets the user filter, search and add them.
 * onCreate reads the group and owner from the Intent, sets up an initially empty adapter and calls
 * loadVenders, which sends an asynchronous branch request tagged LOAD_LIST_TYPE. onResult stores
 * the sorted reply in allVenders, gives it to the adapter and writes the enabled and disabled
 * counts into the title line. The status radio buttons, the search button and the keyboard search
 * action all filter allVenders in memory, so they only see data that has already arrived.
 * Returning from AddChildAccountActivity with code 200 and data reloads the list.
 */
package qualador.aijihui.activity.accountmanager;

import qualador.aijihui.R;
import qualador.aijihui.adapter.ChildAccountListAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.account.AccountAuditStatus;
import qualador.aijihui.account.AccountStatusFilter;
import qualador.aijihui.extendmodel.vender.SimpleVender;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.model.SimpleVenderComparator;
import qualador.aijihui.vendergroup.VenderGroupGetallBranchByVenderGroupIdRequest;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * 子账户列表Activity
 */
public class StoreAccountListActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, ConfigCallback {

    /**
     * Tag that identifies the branch-list request when it comes back in onResult.
     */
    private static final Integer LOAD_LIST_TYPE = 1;            // 加载列表的请求
    /**
     * Request code given to startActivityForResult; onActivityResult checks it to recognise the
     * return from the add-account screen.
     */
    private static final Integer ADD_ACCOUNT_REQUEST = 2;       // 添加子账户请求

    /**
     * Status code of the radio filter chosen last; onCheckedChanged sets it and then compares each
     * account's status against it.
     */
    Integer selectedStatus;     // 过滤选中Status

    private final Logger log = Logger.getLogger(getClass());// 日志记录
    /**
     * Text of the last search, taken from the search box by either the search button or the
     * keyboard search action.
     */
    String searchKeyword;               // 搜索关键字
    LinearLayout searchLayout = null;   // 搜索栏视图
    /**
     * Switched between the active and inactive search icons in onFocusChange.
     */
    ImageView searchImg = null;         // 左侧搜索图标
    /**
     * Visible only while the search box has focus; tapping it empties the box.
     */
    ImageView clearImg = null;          // 清空按钮图标
    // 下拉刷新
    PullToRefreshListView pullRefreshList = null;
    // ListView
    ListView listView = null;
    // 商户总数 等等
    Vender mainVender;
    /**
     * Size of the last loaded list, set in onResult.
     */
    Integer venderCount = 0;
    /**
     * Counters used while building the title text; onResult sets both back to 0 after writing it,
     * so the next reload counts from zero instead of adding to the old totals.
     */
    Integer enabledCount = 0;
    Integer disabledCount = 0;
    // RadioGroup 选择器
    @ViewInject(id = R.id.account_status_radiogroup_id)
    RadioGroup accountStatusRadiogroup = null;
    // 选择之-全部
    @ViewInject(id = R.id.all_radiobutton_id)
    RadioButton allRadiobutton = null;
    // 选择之-启用中
    @ViewInject(id = R.id.qiyongzhong_account_radiobutton_id)
    RadioButton qiyongzhongAccountRadiobutton = null;
    // 选择之-以停用
    @ViewInject(id = R.id.yitingyong_account_radiobutton_id)
    RadioButton yitingyongAccountRadiobutton = null;
    // 商户title
    @ViewInject(id = R.id.title_info_tv)
    TextView mTitleInfoTv = null;
    // 添加子账户
    @ViewInject(id = R.id.add_child_account_button_id)
    Button addChildAccountButton = null;
    // 搜索输入框
    @ViewInject(id = R.id.search_content_et_id)
    EditText searchContentEt = null;
    // 搜索按钮
    @ViewInject(id = R.id.search_btn_id)
    TextView searchBtn = null;
    @ViewInject(id = R.id.has_subaccount_layout)
    LinearLayout hasSubaccountLayout = null;
    // 返回按钮
    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;
    // 首页按钮
    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;
    // 账户列表
    List<SimpleVender> allVenders = new ArrayList<>();
    // 过滤后的列表
    List<SimpleVender> filteredVenders = new ArrayList<>();
    // 适配器
    ChildAccountListAdapter adapter = null;
    VenderGroup venderGroup;
    /**
     * Shown by the pull-to-refresh list whenever the adapter has no rows, with the sub-account
     * image and a no-accounts message.
     */
    View emptyView = null;
    // 子账户列表请求
    VenderGroupGetallBranchByVenderGroupIdRequest venderListRequest;

    /**
     * Group whose branches are requested; 0 when the Intent lacks the extra, and sent with the
     * request as it is.
     */
    Integer venderGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the view fields below are used.
        setContentView(R.layout.child_account_list_activity);

        setTitle("子账户管理");
        // 返回和home按钮
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);

        Intent intent = getIntent();

        // Without an Intent all three fields keep their defaults; loadVenders then fills
        // mainVender from DataManager.
        if (intent != null) {
            mainVender = (Vender) intent.getSerializableExtra("vender");
            venderGroup = (VenderGroup) intent.getSerializableExtra("vender_group");
            venderGroupId = intent.getIntExtra("vender_group_id", 0);
        }
        accountStatusRadiogroup.setOnCheckedChangeListener(this);
        addChildAccountButton.setOnClickListener(this);
        clearImg = (ImageView) findViewById(R.id.clear_img_id);
        clearImg.setOnClickListener(this);
        // 搜索事件
        searchBtn.setOnClickListener(this);
        searchImg = (ImageView) findViewById(R.id.search_img_id);
        // Looked up by the same id as its @ViewInject annotation, so both give the search box of
        // this layout.
        searchContentEt = (EditText) findViewById(R.id.search_content_et_id);
        searchContentEt.setOnEditorActionListener(this);
        searchContentEt.setOnFocusChangeListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);
        mTitleInfoTv = (TextView) findViewById(R.id.title_info_tv);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = pullRefreshList.getRefreshableView();
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        ((ImageView) emptyView.findViewById(R.id.empty_img_id)).setBackgroundResource
                (R.mipmap.subaccount);
        ((TextView) emptyView.findViewById(R.id.empty_txt_id)).setText("暂无子账户");
        pullRefreshList.setEmptyView(emptyView);
        // Pull gestures are disabled, so the listener callbacks below do nothing and the list is
        // refreshed only through loadVenders.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Rows have no divider; taps on them only log the position (see onItemClick).
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // The adapter starts with an empty list. The real list arrives asynchronously in
        // onResult.
        List<SimpleVender> venders = new ArrayList<>();
        // 适配器（初始化为空）
        adapter = new ChildAccountListAdapter(venders, this);
        pullRefreshList.setAdapter(adapter);

        // 加载商户列表
        loadVenders();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 加载商户列表
    public void loadVenders() {
        // Falls back to the globally stored vender when none came in the Intent; the request
        // itself only needs venderGroupId.
        if (mainVender == null) {
            mainVender = DataManager.getInstance().getVender();
        }

        // Built anew on each call; the tag is what onResult matches to pick out this reply.
        venderListRequest = new VenderGroupGetallBranchByVenderGroupIdRequest(this);
        venderListRequest.setTag(LOAD_LIST_TYPE);
        venderListRequest.setVenderGroupId(venderGroupId);
        venderListRequest.execute();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Makes sure mainVender is set before the add-account branch reads its id.
        if (mainVender == null) {
            mainVender = DataManager.getInstance().getVender();
        }
        // 添加子账户
        if (v.getId() == R.id.add_child_account_button_id) {
            Intent i = new Intent(this, AddChildAccountActivity.class);
            i.putExtra("vender_id", mainVender.getVenderId());
            i.putExtra("vender_group_id", venderGroupId);
            startActivityForResult(i, ADD_ACCOUNT_REQUEST);
        }
        // 首页按钮
        else if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        }
        // 搜索按钮
        else if (v.getId() == R.id.search_btn_id) {
            // Search rule: text that ToastUtil accepts as a mobile number must equal an account's
            // mobile exactly; any other text keeps accounts whose name contains it, e.g. searching
            // 张 keeps every name containing 张. The search runs over allVenders and ignores the
            // current radio filter.
            searchKeyword = searchContentEt.getText().toString();
            if (!TextUtils.isEmpty(searchKeyword)) {
                filteredVenders.clear();
                if (ToastUtil.isMobileNumber(searchKeyword)) {
                    for (SimpleVender vender : allVenders) {
                        if (vender.getVenderMobile().equals(searchKeyword)) {
                            filteredVenders.add(vender);
                        }
                    }
                } else {
                    for (SimpleVender vender : allVenders) {
                        if (vender.getVenderName().contains(searchKeyword)) {
                            filteredVenders.add(vender);
                        }
                    }
                }
                // The adapter shows the search result until a radio button or a reload replaces
                // it.
                adapter.setVenders(filteredVenders);
            } else {
                // An empty box only shows a toast; the list stays as it is.
                ToastUtil.showToast(StoreAccountListActivity.this, "请输入搜索内容");
            }

        }
        // 清除搜索框
        else if (v.getId() == R.id.clear_img_id) {
            // Only empties the box; the list keeps showing the last search result.
            searchContentEt.setText("");
        }
    }

    /**
     * 返回值
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The list is reloaded only when the add screen returns code 200 and also passes back
        // data.
        if (requestCode == ADD_ACCOUNT_REQUEST && resultCode == 200) {
            if (data != null) {
                // 重新加载子子账户列表信息
                loadVenders();
            }
        }
    }

    /**
     * 请求完成后处理
     *
     * @param request 请求
     */
    @Override
    public void onResult(BaseRequest request) {
        // Only the branch-list reply is handled here; replies with other tags are ignored.
        if (request.getTag() == LOAD_LIST_TYPE) {
            dismissLoadingDialog();
            if (request.getCode() == 200) {
                // The reply replaces allVenders, so any search or status filter shown before is
                // dropped and the adapter gets the full list.
                allVenders = (((VenderGroupGetallBranchByVenderGroupIdRequest) request)
                        .getBranches());
                if (allVenders != null) {
                    // Sorted in place with SimpleVenderComparator before counting and display.
                    Collections.sort(allVenders, new SimpleVenderComparator());
                    int venderSize = allVenders.size();
                    if (venderSize >= 0) {
                        adapter.setVenders(allVenders);
                        venderCount = allVenders.size();

                        // Accounts with a null status count toward the total but toward neither
                        // bucket: 5 accounts with 3 enabled, 1 disabled and 1 null give 共有合作商户 5
                        // 个，启用中 3 个，已停用 1 个.
                        for (SimpleVender simpleVender : allVenders) {
                            if (simpleVender.getVenderStatus() == null) {
                                continue;
                            }
                            if (simpleVender.getVenderStatus().equals(AccountAuditStatus.QI_YONG_ZHONG.getCode())) {
                                enabledCount++;
                            } else if (simpleVender.getVenderStatus().equals(AccountAuditStatus.YI_TING_YONG.getCode())) {
                                disabledCount++;
                            }
                        }

                        String subTitle = "共有合作商户 " + allVenders.size() + " 个，启用中 " + enabledCount
                                + " 个，已停用 " + disabledCount + " 个";
                        mTitleInfoTv.setText(subTitle);
                        enabledCount = 0;
                        disabledCount = 0;
                    }
                }

            } else {
                // A failed request leaves the list and title unchanged and shows an error toast
                // built from the code and cache key.
                ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row only logs it; no screen is opened from here.
        log.debug("onItemClick position = " + position + ", id = " + id);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Applies the same search rules as the search button in onClick; returning false leaves
        // the editor to go on with its default handling of the action.
        if (v.getId() == R.id.search_content_et_id) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = v.getText().toString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    filteredVenders.clear();
                    if (ToastUtil.isMobileNumber(searchKeyword)) {
                        for (SimpleVender vender : allVenders) {
                            if (vender.getVenderMobile().equals(searchKeyword)) {
                                filteredVenders.add(vender);
                            }
                        }
                    } else {
                        for (SimpleVender vender : allVenders) {
                            if (vender.getVenderName().contains(searchKeyword)) {
                                filteredVenders.add(vender);
                            }
                        }
                    }
                    adapter.setVenders(filteredVenders);
                } else {
                    ToastUtil.showToast(StoreAccountListActivity.this, "请输入搜索内容");
                }
            }
        }
        return false;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the search box shows the active icon and the clear button; losing focus
        // restores the plain icon and hides the clear button.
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

    /**
     * 单选按钮
     *
     * @param group     组
     * @param checkedId 单选按钮id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 过滤后存储的
        List<SimpleVender> filteredVenders = new ArrayList<>();
        // Each status case builds its list in a new local variable that hides the field of the
        // same name; the all case hands allVenders itself to the adapter. The choice ignores any
        // search text.
        switch (checkedId) {
            // 全部的单选按钮
            case R.id.all_radiobutton_id:
                selectedStatus = AccountStatusFilter.ALL.getCode();
                adapter.setVenders(allVenders);
                break;
            // 选择启用中的单选按钮
            case R.id.qiyongzhong_account_radiobutton_id:
                // Only accounts whose status is non-null and equal to the chosen code are kept.
                selectedStatus = AccountAuditStatus.QI_YONG_ZHONG.getCode();
                filteredVenders.clear();
                for (SimpleVender vender : allVenders) {
                    if (vender.getVenderStatus() != null && vender.getVenderStatus().equals
                            (selectedStatus)) {
                        filteredVenders.add(vender);
                    }
                }
                adapter.setVenders(filteredVenders);
                break;
            // 选择已停用的单选按钮
            case R.id.yitingyong_account_radiobutton_id:
                selectedStatus = AccountAuditStatus.YI_TING_YONG.getCode();
                filteredVenders.clear();
                for (SimpleVender vender : allVenders) {
                    if (vender.getVenderStatus() != null && vender.getVenderStatus().equals
                            (selectedStatus)) {
                        filteredVenders.add(vender);
                    }
                }
                adapter.setVenders(filteredVenders);
                break;
        }
    }
}
