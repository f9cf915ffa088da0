/*
 * Lists a vender's settlement transactions page by page, with radio buttons to filter by income
 * type. A single SettleaccountTransactionSearchRequest is reused for every load. loadFirstPage and
 * loadNextPage set its page, size, vender id and type filter and execute it. onResult then either
 * replaces or merges the transaction list held by DataManager and hands that list to
 * MingXiAdapter. Pulling the list calls back into the two load methods, and any filter change
 * restarts from the first page. pageIndex, totalCount and transactionType are shared by the
 * loaders, the filter handler and the callback.
 */
package qualador.aijihui.activity.income;

import qualador.aijihui.R;
import qualador.aijihui.adapter.MingXiAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.settlement.IncomeType;
import qualador.aijihui.extendmodel.settlemodel.VenderSettleTransaction;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.settlement2.SettleaccountTransactionSearchRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class MainAccountMingXiListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener, ConfigCallback {

    private final Logger logger = Logger
            .getLogger(getClass());

    /**
     * Read from the launching intent; when it is absent, the load methods fill it from DataManager
     * before using its id.
     */
    Vender vender;


    /**
     * Found by id in onCreate rather than injected; listView is the inner list taken from it.
     */
    PullToRefreshListView refreshLayout = null;

    ListView listView = null;

    @ViewInject(id = R.id.mingxi_radiogroup_id)
    RadioGroup mingxiRadiogroup = null;

    @ViewInject(id = R.id.all_radiobutton_id)
    RadioButton allRadiobutton = null;

    @ViewInject(id = R.id.zhichu_radiobutton_id)
    RadioButton zhichuRadiobutton = null;

    @ViewInject(id = R.id.shouru_radiobutton_id)
    RadioButton shouruRadiobutton = null;

    @ViewInject(id = R.id.fanli_radiobutton_id)
    RadioButton fanliRadiobutton = null;

    @ViewInject(id = R.id.tixian_radiobutton_id)
    RadioButton tixianRadiobutton = null;

    @ViewInject(id = R.id.title_info_tv)
    TextView mTitleInfoTv = null;

    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;


    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    /**
     * pageIndex is the next page to request, starting at 0. totalCount stays -1 until the first
     * response reports the server's total.
     */
    int pageIndex = 0;
    int pageSize = 10;
    int totalCount = -1;
    /**
     * Type code sent as the filter; null means no filter, which is what the all button selects.
     */
    Integer transactionType = null;
    View emptyView = null;


    /**
     * This is the empty list first given to the adapter. onResult later points this field at each
     * response's page, while the adapter is switched to DataManager's accumulated list.
     */
    List<VenderSettleTransaction> transactions = new ArrayList<>();
    MingXiAdapter adapter = null;

    SettleaccountTransactionSearchRequest transactionListQuery = null;


    /**
     * 请求类型->收支明细查询
     */
    private static final Integer TYPE_TRANSACTION_LIST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_account_mingxi_list_activity);
        setTitle("收支明细");
        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);


        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
        }

        mingxiRadiogroup.setOnCheckedChangeListener(this);
        mTitleInfoTv = (TextView) findViewById(R.id.title_info_tv);
        refreshLayout = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        listView = refreshLayout.getRefreshableView();
        // 设置查询结果为空时候的提示信息
        emptyView = LayoutInflater.from(this).inflate(
                R.layout.list_view_empty_layout, null);
        ImageView emptyImg = (ImageView) emptyView
                .findViewById(R.id.empty_img_id);
        emptyImg.setBackgroundResource(R.mipmap.list_view_empty);
        TextView emptyTxt = (TextView) emptyView
                .findViewById(R.id.empty_txt_id);
        emptyTxt.setText("暂无数据");
        refreshLayout.setEmptyView(emptyView);
        // Pulling stays disabled until the first response arrives; every branch of onResult then
        // switches it to BOTH.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Callback a reloads from page 0, and callback b requests whatever page pageIndex
            // currently holds.
            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }

            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // The adapter also receives the vender, which is still null here if the intent carried
        // none. The DataManager fallback runs only inside the loaders.
        adapter = new MingXiAdapter(transactions, this, vender);
        refreshLayout.setAdapter(adapter);

        // The query must exist before loadFirstPage runs, because both loaders only change and
        // re-execute this one instance.
        transactionListQuery = new SettleaccountTransactionSearchRequest(this);
        transactionListQuery.setTag(TYPE_TRANSACTION_LIST);
        loadFirstPage();

    }

    /**
     * 加载第一页
     */
    public void loadFirstPage() {
        // Resetting pageIndex and setting hasMore to true mark this as a first-page load. onResult
        // reads the flag back and replaces the stored list instead of merging into it.
        pageIndex = 0;
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        transactionListQuery.setPageIndex(pageIndex);
        transactionListQuery.setPageSize(pageSize);
        transactionListQuery.setVenderId(vender.getVenderId());
        transactionListQuery.setTransactionType(transactionType);
        transactionListQuery.setHasMore(true);
        transactionListQuery.execute();
        showLoadingDialog();
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        // Unlike loadFirstPage, pageIndex is not reset and hasMore is false. The response is
        // therefore merged into the list DataManager already holds.
        transactionListQuery.setPageIndex(pageIndex);
        transactionListQuery.setPageSize(pageSize);
        transactionListQuery.setVenderId(vender.getVenderId());
        transactionListQuery.setTransactionType(transactionType);
        transactionListQuery.setHasMore(false);
        transactionListQuery.execute();
        showLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        }
    }


    /**
     * 从网络获取数据的回调函数
     *
     * @param result
     */
    @Override
    public void onResult(BaseRequest result) {
        if (result.getTag() == TYPE_TRANSACTION_LIST) {
            dismissLoadingDialog();
            if (result.getCode() == 200) {
                SettleaccountTransactionSearchRequest request = (SettleaccountTransactionSearchRequest) result;
                // Example with pageSize 10 and a total of 25. The first load asks for page 0 and
                // advances pageIndex to 1, and later pulls ask for pages 1 and 2. Once
                // DataManager's list holds 25 items, the all-loaded toast shows.
                totalCount = request.getTotalCount();
                transactions = request.getTransactions();
                if (request.getHasMore()) {
                    if (transactions != null && transactions.size() >= 0) {
                        DataManager.getInstance().setSettleTransactions(transactions);
                        adapter.setTransactions(DataManager.getInstance().getSettleTransactions());
                    }
                } else {
                    if (transactions != null && transactions.size() >= 0) {
                        DataManager.getInstance().mergeSettleTransactions(transactions);
                    }
                    adapter.setTransactions(DataManager.getInstance().getSettleTransactions());
                }

                // pageIndex advances only when the server reports a positive total, so an empty
                // result keeps the next request on the same page.
                if (totalCount > 0) {
                    pageIndex++;
                }
                // Compares the size of the accumulated list, not of this page, with the server's
                // total. Both branches re-enable pulling in both directions.
                if (DataManager.getInstance().getSettleTransactions().size() == totalCount) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                    ToastUtil.showToast(this, "数据已全部加载完成");
                    refreshLayout.a();

                } else {
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshLayout.a();
                }
            } else {
                // On failure the list and pageIndex stay as they were, and pulling is still
                // enabled so the user can retry.
                ToastUtil.showErrorToast(this, result.getCode(), result.getCacheKey());
                refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                refreshLayout.a();
            }
        }
    }

    /**
     * 列表项被点击之后的处理函数
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Item taps are only logged; no other screen opens.
        logger.debug("onItemClick position = " + position + ", id = "
                + id);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * 过滤按钮被点击之后的操作
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every filter button resets to page 0 with its own type code, and an unknown id changes
        // nothing.
        switch (checkedId) {
            case R.id.all_radiobutton_id:
                transactionType = null;
                loadFirstPage();
                break;
            case R.id.zhichu_radiobutton_id:
                transactionType = IncomeType.验货失败扣款.getCode();
                loadFirstPage();
                break;
            case R.id.shouru_radiobutton_id:
                transactionType = IncomeType.收入.getCode();
                loadFirstPage();
                break;
            case R.id.fanli_radiobutton_id:
                transactionType = IncomeType.返利.getCode();
                loadFirstPage();
                break;
            case R.id.tixian_radiobutton_id:
                transactionType = IncomeType.提现.getCode();
                loadFirstPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }





}
