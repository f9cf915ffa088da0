/*
 * Shows the sub accounts of one vender and lets the user filter them by status, search them and
 * open the screen that adds a new one. loadVenders sends a GetChildAccountRequest tagged with
 * loadRequestType. onResult then sorts the returned list into allVenders, gives it to the adapter,
 * applies the checked status radio again and writes the enabled and stopped counts into the title
 * text. A load runs from onCreate, from every onResume, after a successful add result and on a
 * SubAccountStopSuccessEvent. The status filter and both search paths always start from
 * allVenders, so a search ignores the status radio and a status change drops the search result.
 */
package qualador.aijihui.activity.accountmanager;

import qualador.aijihui.R;
import qualador.aijihui.account.AccountAuditStatus;
import qualador.aijihui.account.AccountStatusFilter;
import qualador.aijihui.adapter.ChildAccountListAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.request2.GetChildAccountRequest;
import qualador.aijihui.extendmodel.eventmodel.SubAccountStopSuccessEvent;
import qualador.aijihui.extendmodel.vender.SimpleVender;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.model.SimpleVenderComparator;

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
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：子账户列表
 */
public class SubAccountListActivity extends BaseActivity implements View.OnClickListener , View.OnFocusChangeListener,
                                                                    AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, ConfigCallback {

    private final Logger logger = Logger.getLogger(getClass());

    /**
     * Boxed tag for the load request. onResult matches it with ==, which relies on getTag
     * returning this same object that loadVenders passed to setTag.
     */
    private static final Integer loadRequestType = 1;
    /**
     * Request code for AddChildAccountActivity. It is unboxed when passed to
     * startActivityForResult and when compared in onActivityResult.
     */
    private static final Integer addAccountRequestCode = 2;
    GetChildAccountRequest vendorRequest;

    /**
     * Code of the status filter last chosen in onCheckedChanged. It holds the ALL code from
     * AccountStatusFilter, otherwise an AccountAuditStatus code.
     */
    Integer statusFilter;
    LinearLayout searchLayout = null;
    ImageView searchImg = null;
    ImageView clearImg = null;
    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;
    View emptyView = null;
    /**
     * totalCount is set to the list size in onResult. enabledCount and disabledCount are running
     * tallies that onResult sets back to 0 after writing the title, so the next load counts from
     * zero.
     */
    Integer totalCount = 0;
    Integer enabledCount = 0;
    Integer disabledCount = 0;
    /**
     * These annotated views are used in onCreate without a findViewById call, so they must already
     * be set once setContentView returns.
     */
    @ViewInject(id = R.id.account_status_radiogroup_id)
    RadioGroup accountStatusRadiogroup = null;
    @ViewInject(id = R.id.all_radiobutton_id)
    RadioButton allRadiobutton = null;
    @ViewInject(id = R.id.qiyongzhong_account_radiobutton_id)
    RadioButton qiyongzhongAccountRadiobutton = null;
    @ViewInject(id = R.id.yitingyong_account_radiobutton_id)
    RadioButton yitingyongAccountRadiobutton = null;
    @ViewInject(id = R.id.title_info_tv)
    TextView mTitleInfoTv = null;
    @ViewInject(id = R.id.add_child_account_button_id)
    Button addChildAccountButton = null;
    @ViewInject(id = R.id.search_content_et_id)
    EditText searchContentEt = null;
    String keyword;//搜索关键字


    @ViewInject(id = R.id.search_btn_id)
    TextView searchBtn = null;
    ChildAccountListAdapter adapter = null;

    @ViewInject(id = R.id.has_subaccount_layout)
    LinearLayout hasSubaccountLayout = null;

    ImageButton backButton = null;
    ImageButton homeButton = null;
    /**
     * Full sorted list from the last successful load, replaced as a whole on each one. Every
     * filter and search reads from this list.
     */
    List<SimpleVender> allVenders = new ArrayList<SimpleVender>();
    /**
     * One list instance reused for search results: it is cleared and refilled on each search, and
     * the adapter holds this same instance.
     */
    List<SimpleVender> filteredVenders = new ArrayList<SimpleVender>();
    /**
     * Vender whose sub accounts are listed. It comes from the "vender" extra or, failing that,
     * from DataManager on first use.
     */
    Vender currentVender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_account_list_activity);
        setTitle("子账户管理");

        homeButton = (ImageButton)findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);

        backButton = (ImageButton)findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        allRadiobutton.requestFocus();

        Intent intent = getIntent();
        if (intent != null) {
            // The extra may be absent, leaving currentVender null; loadVenders and onClick then fall
            // back to the current vender from DataManager.
            currentVender = (Vender)intent.getSerializableExtra("vender");
        }

        accountStatusRadiogroup.setOnCheckedChangeListener(this);
        addChildAccountButton.setOnClickListener(this);
        clearImg = (ImageView)findViewById(R.id.clear_img_id);
        clearImg.setOnClickListener(this);

        searchBtn.setOnClickListener(this);
        searchImg = (ImageView)findViewById(R.id.search_img_id);
        searchContentEt = (EditText)findViewById(R.id.search_content_et_id);
        searchContentEt.setOnEditorActionListener(this);
        searchContentEt.setOnFocusChangeListener(this);
        searchLayout = (LinearLayout)findViewById(R.id.search_layout_id);
        mTitleInfoTv = (TextView)findViewById(R.id.title_info_tv);
        pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        listView = (ListView) pullRefreshList.getRefreshableView();

        //列表为空时显示的view
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        ImageView emptyImg = (ImageView)emptyView.findViewById(R.id.empty_img_id);
        emptyImg.setBackgroundResource(R.mipmap.subaccount);

        TextView emptyTxt = (TextView)emptyView.findViewById(R.id.empty_txt_id);
        emptyTxt.setText("暂无子账户");
        pullRefreshList.setEmptyView(emptyView);
        //列表不支持下拉/上拉刷新
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        // Both refresh callbacks are empty, and the mode set above is DISABLED.
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // The adapter starts with an empty list, so the empty view shows until the first onResult
        // fills it.
        List<SimpleVender> vendors = new ArrayList<>();
        adapter = new ChildAccountListAdapter(vendors, this);

        pullRefreshList.setAdapter(adapter);

        loadVenders();

    }

    /**
     * Fetches the sub accounts of currentVender; the result arrives in onResult with loadRequestType as
     * its tag.
     */
    public void loadVenders() {
        // currentVender must not be null past this point, because its id is read below.
        if (currentVender == null) {
            this.currentVender = DataManager.getInstance().getCurrentVender();
        }
        vendorRequest = new GetChildAccountRequest(this);
        // The cast passes the loadRequestType object itself as the tag, keeping the identity check
        // in onResult valid.
        vendorRequest.setTag((Object) loadRequestType);
        vendorRequest.setVenderId(currentVender.getVenderId());
        vendorRequest.execute();
    }

    @Override
    public void onClick(View v) {
        // The same fallback as in loadVenders, needed because the add branch reads currentVender's
        // status and id.
        if (currentVender == null) {
            this.currentVender = DataManager.getInstance().getCurrentVender();
        }
        if (v.getId() == R.id.add_child_account_button_id) {
            // A vender whose status equals the YI_TING_YONG code gets a toast and cannot open the
            // add screen.
            if(currentVender.getVenderStatus().equals(AccountAuditStatus.YI_TING_YONG.getCode())) {
                ToastUtil.showToast(this, "该账户被停用，不能创添加子账户");
                return;
            }
            Intent intent = new Intent(this, AddChildAccountActivity.class);
            intent.putExtra("vender_id", currentVender.getVenderId());
            // The result comes back to onActivityResult, which reloads the list.
            startActivityForResult(intent, addAccountRequestCode);

        } else if (v.getId() == R.id.back_button_id) {
            finish();
        } else if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        } else if (v.getId() == R.id.search_btn_id) {
            // An empty keyword only shows a toast and leaves the list as it was.
            keyword = searchContentEt.getText().toString();
            if(TextUtils.isEmpty(keyword)) {
                ToastUtil.showToast(this, "请输入搜索内容");
            }else{
                filteredVenders.clear();
                if(ToastUtil.isMobileNumber(keyword)) {//当内容是手机号时，按手机号精确搜索
                    for(SimpleVender po : allVenders) {
                        // A mobile number must match exactly; a vender with a null mobile would
                        // make this equals call throw.
                        if(po.getVenderMobile().equals(keyword)) {
                            filteredVenders.add(po);
                        }
                    }
                }else{//否则，搜索子账户名进行包含搜索
                    for(SimpleVender po : allVenders) {
                        // Name search is a substring match: keyword "12" matches a name "Store 12"
                        // and also "Store 120".
                        if(po.getVenderName().contains(keyword)) {
                            filteredVenders.add(po);
                        }
                    }
                }
                // Only the search result is shown now; the status radio keeps its checked state
                // but is not applied to it.
                adapter.setVenders(filteredVenders);
            }
        } else if (v.getId() == R.id.clear_img_id) {
            // Clearing the text does not restore the full list; that happens on a status change or
            // a reload.
            searchContentEt.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload happens only when the add screen returns result code 200 together with a
        // non-null Intent.
        if (requestCode == addAccountRequestCode) {
            if (resultCode == 200) {
                if (data != null) {
                    loadVenders();
                }
            }
        }

    }

    @Override
    public void onResult(BaseRequest request) {
        if (request.getTag() == loadRequestType) {
            dismissLoadingDialog();
            if (request.isSuccess()) {
                // The request's list replaces allVenders and may be null.
                this.allVenders = ((GetChildAccountRequest)request).getBranches();
                // The size test passes for any non-null list, empty ones included, so this works
                // as a null check.
                if (allVenders != null && allVenders.size() >= 0) {
                    Collections.sort(allVenders, new SimpleVenderComparator());
                    adapter.setVenders(allVenders);
                    // Applies the checked status radio again, so for a non-All choice the adapter
                    // ends up with the filtered list instead of the full one set just above. Any
                    // active search is not applied again.
                    onCheckedChanged(accountStatusRadiogroup, accountStatusRadiogroup.getCheckedRadioButtonId());
                    totalCount = allVenders.size();
                    // Example: statuses enabled, enabled, stopped and null give a total of 4, with
                    // 2 enabled and 1 stopped; the null one is skipped and does not appear in
                    // either count.
                    for (SimpleVender e : allVenders) {
                        if (e.getVenderStatus() == null) {
                            continue;
                        }
                        if (e.getVenderStatus().equals(AccountAuditStatus.QI_YONG_ZHONG.getCode())) {
                            enabledCount++;
                        }else if (e.getVenderStatus().equals(AccountAuditStatus.YI_TING_YONG.getCode())) {
                            disabledCount++;
                        }
                    }
                }

                // The title uses allVenders.size() and the two counts gathered above.
                String titleContent = "共有合作商户 " + allVenders.size() + " 个，启用中 " + enabledCount + " 个，已停用 " + disabledCount + " 个";
                mTitleInfoTv.setText(titleContent);
                enabledCount = 0;
                disabledCount = 0;
            } else {
                // On failure the previous list and title stay on screen.
                ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        logger.debug("onItemClick position = " + position + ", id = " + id);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //键盘搜索键监听
        if(v.getId() == R.id.search_content_et_id && actionId == EditorInfo.IME_ACTION_SEARCH){
            // The same search as the search button: exact match on the mobile number, otherwise a
            // substring match on the name.
            keyword = v.getText().toString();

            if(TextUtils.isEmpty(keyword)) {
                ToastUtil.showToast(this, "请输入搜索内容");
            }else{
                filteredVenders.clear();
                if(ToastUtil.isMobileNumber(keyword)) {
                    for(SimpleVender po : allVenders) {
                        if(po.getVenderMobile().equals(keyword)) {
                            filteredVenders.add(po);
                        }
                    }
                }else{
                    for(SimpleVender po : allVenders) {
                        if(po.getVenderName().contains(keyword)) {
                            filteredVenders.add(po);
                        }
                    }
                }
                adapter.setVenders(filteredVenders);
            }
        }
        // Returning false leaves the event unconsumed, so the default handling for the editor
        // action still runs.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v.getId() == R.id.search_content_et_id) {
            if(hasFocus) {
                // The drawable is cleared before the background is set. The clear icon is visible
                // only while the search field has focus.
                searchImg.setImageDrawable(null);
                searchImg.setBackgroundResource(R.mipmap.search_order_icon_on);
                clearImg.setVisibility(View.VISIBLE);
            }else{
                searchImg.setImageDrawable(null);
                searchImg.setBackgroundResource(R.mipmap.search_order);
                clearImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A fresh list on each call, so the lists the adapter held before are not changed.
        List<SimpleVender> vendors = new ArrayList<>();
        switch (checkedId) {
            case R.id.all_radiobutton_id:
                this.statusFilter = AccountStatusFilter.ALL.getCode();
                // The All choice hands over allVenders itself rather than a copy.
                adapter.setVenders(allVenders);
                break;
            case R.id.qiyongzhong_account_radiobutton_id:
                this.statusFilter = AccountAuditStatus.QI_YONG_ZHONG.getCode();
                vendors.clear();
                for(SimpleVender po : allVenders) {
                    // Accounts with a null status match neither status choice; they show only
                    // under All.
                    if(po.getVenderStatus() != null && po.getVenderStatus().equals(statusFilter)) {
                        vendors.add(po);
                    }
                }
                adapter.setVenders(vendors);
                break;
            case R.id.yitingyong_account_radiobutton_id:
                this.statusFilter = AccountAuditStatus.YI_TING_YONG.getCode();
                vendors.clear();
                for(SimpleVender po : allVenders) {
                    if(po.getVenderStatus() != null && po.getVenderStatus().equals(statusFilter)) {
                        vendors.add(po);
                    }
                }
                adapter.setVenders(vendors);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(SubAccountStopSuccessEvent event) {
        loadVenders();
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	// onCreate has already called loadVenders, so the first display sends two load requests;
    	// the later result to arrive replaces the earlier one.
    	loadVenders();
    }
}
