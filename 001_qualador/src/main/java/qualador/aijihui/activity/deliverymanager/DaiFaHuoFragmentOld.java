/*
 * Lists a vendor's invoices that are waiting to be sent in a pull-to-refresh list, with a search
 * box that narrows the list to one invoice number. onResume, a pull-down, a search, the clear icon
 * and a RefreshDFHInvoiceEvent all call reloadData, which asks for page 0; a pull-up calls
 * loadNextPage for the current pageIndex. Both send the one VenderOrderInvoiceSearchRequest built
 * in the constructor, and onResult either replaces or extends the invoice list held by the
 * DataManager singleton. The adapter, the title count and findInvoiceById all read that shared
 * list. The request's hasMore flag tells onResult which kind of load it is answering.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.deliverymanager.event.RefreshDFHInvoiceEvent;
import qualador.aijihui.adapter.DeliveryGoodAdapter;
import qualador.aijihui.base.BaseDialogFragment;
import qualador.aijihui.constant.state.LogisticsStatus;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.request3.VenderOrderInvoiceSearchRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 待发货
 */
public class DaiFaHuoFragmentOld extends BaseDialogFragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, ConfigCallback, PullToRefreshBase.OnRefreshListener2<ListView> {

    private final Logger logger = Logger.getLogger(getClass());

    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;
    DeliveryGoodAdapter adapter = null;

    /**
     * Holds only the last page the server returned; the full list shown on screen lives in
     * DataManager.
     */
    List<VenderInvoice> invoices = new ArrayList<VenderInvoice>();
    TextView titleInfoView = null;
    ImageView clearImage = null;
    /**
     * The next page to ask for: reloadData resets it to 0, and it goes up by one after each
     * successful response that reports a totalCount above zero.
     */
    int pageIndex = 0;// 当前页
    int pageSize = 10;// 每页大小
    /**
     * Stays -1 until the first successful response, so the size == totalCount test in onResult
     * cannot match before then.
     */
    int totalCount = -1;// 总记录数量
    View emptyView = null;

    /**
     * Comes from the "vender" argument when one is given, else from DataManager; each load tries
     * DataManager again while it is still null.
     */
    Vender vender = null;

    EventBus eventBus = null;

    /**
     * Reused by every load: it is cleared and refilled with the single waiting-for-sending status
     * before it goes to the request.
     */
    List<String> statusList = new ArrayList<String>();

    ImageView searchImage = null;
    EditText searchEdit = null;
    TextView searchButton = null;

    String searchKeyword;

    VenderOrderInvoiceSearchRequest request = null;

    public DaiFaHuoFragmentOld() {
        super();

        // This fragment keeps the request for its whole life, and onResult ignores any callback
        // whose tag is not 1.
        request = new VenderOrderInvoiceSearchRequest(this);
        request.setTag(1);
    }

    /**
     * Registering here pairs with the unregister in onDestroy(). Without it, posted
     * RefreshDFHInvoiceEvents would not reach onEvent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    /**
     * Inflates the layout, resolves the vendor, wires the listeners and starts the adapter on an
     * empty list. No data is fetched here; the first request comes from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_order_list,
                container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            vender = (Vender) bundle.get("vender");
        }

        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        titleInfoView = (TextView) view.findViewById(R.id.title_info_tv);
        // Focus is put on the title so the search box does not start focused.
        titleInfoView.requestFocus();

        clearImage = (ImageView) view.findViewById(R.id.clear_img_id);
        clearImage.setOnClickListener(this);

        searchButton = (TextView) view.findViewById(R.id.search_btn_id);
        searchButton.setOnClickListener(this);

        searchImage = (ImageView) view.findViewById(R.id.search_img_id);
        searchEdit = (EditText) view.findViewById(R.id.search_content_et_id);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnFocusChangeListener(this);

        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // BOTH turns on pull-down, which calls reloadData, and pull-up, which calls loadNextPage.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

        listView = (ListView) pullRefreshList.getRefreshableView();

        emptyView = inflater.inflate(R.layout.list_view_empty_layout, null);
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.empty_img_id);
        emptyImg.setBackgroundResource(R.mipmap.list_view_empty);
        TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt_id);
        emptyTxt.setText("暂无数据");
        // The library shows this view in place of the list while the adapter is empty.
        pullRefreshList.setEmptyView(emptyView);
        pullRefreshList.setOnRefreshListener(this);

        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        List<VenderInvoice> list = new ArrayList<VenderInvoice>();
        adapter = new DeliveryGoodAdapter(list, DaiFaHuoFragmentOld.this.getActivity());
        listView.setAdapter(adapter);

        return view;
    }

    /**
     * Reloads from page 0 every time the fragment resumes, which also drops any pages loaded
     * before.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullDownToRefresh");
        reloadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullUpToRefresh");
        loadNextPage();
    }

    /**
     * Starts over at page 0 with hasMore set to true. onResult reads that as a reload and replaces
     * the shared list. Non-empty search text narrows the query to that invoice number.
     */
    public void reloadData() {
        pageIndex = 0;// 当前页

        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setHasMore(true);
        request.setVenderId(vender.getVenderId());
        statusList.clear();
        statusList.add(LogisticsStatus.WAITING_FOR_SENDING.getValue());
        request.setStatuses(statusList);

        // An empty search box passes null to setInvoiceNo, not an empty string.
        searchKeyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(searchKeyword)) {
            request.setInvoiceNo(searchKeyword);
        } else {
            request.setInvoiceNo(null);
        }

        request.execute();
        // onResult dismisses this dialog on every callback, whether it succeeds or fails.
        showLoadingDialog();
    }

    /**
     * Asks for page pageIndex with hasMore set to false, so onResult merges the page into the
     * shared list. Example: a reload that got 10 of 25 leaves pageIndex at 1; this asks for page
     * 1, and a successful answer moves pageIndex to 2.
     */
    public void loadNextPage() {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setHasMore(false);
        request.setVenderId(vender.getVenderId());
        statusList.clear();
        statusList.add(LogisticsStatus.WAITING_FOR_SENDING.getValue());
        request.setStatuses(statusList);

        searchKeyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(searchKeyword)) {
            request.setInvoiceNo(searchKeyword);
        } else {
            request.setInvoiceNo(null);
        }

        request.execute();
        showLoadingDialog();
    }

    /**
     * Handles only callbacks with tag 1. On code 200 it stores totalCount, sets or merges the page
     * in DataManager, feeds the adapter from DataManager's list, advances pageIndex and updates
     * the count in the title. Any other code shows an error toast. Every handled path ends the
     * refresh animation.
     */
    @Override
    public void onResult(BaseRequest request) {
        dismissLoadingDialog();
        if (request.getTag().equals(1)) {
            if (request.getCode() == 200) {
                VenderOrderInvoiceSearchRequest req = (VenderOrderInvoiceSearchRequest) request;
                totalCount = req.getTotalCount();
                this.invoices = req.getInvoices();

                boolean isReload = req.isHasMore();
                // 第一次加载或下拉刷新
                if (isReload) {
                    // A reload replaces the shared list even when the page is empty, so a search
                    // with no hits clears the list.
                    if (this.invoices != null && this.invoices.size() >= 0) {
                        DataManager.getInstance().setVenderInvoices(this.invoices);
                        adapter.setInvoices(DataManager.getInstance().getVenderInvoices());
                    }
                }
                // 加载下一页
                else {
                    // A null or empty next page leaves the list as it was, but the adapter is
                    // still given the list again.
                    if (this.invoices != null && this.invoices.size() > 0) {
                        DataManager.getInstance().mergeVenderInvoices(this.invoices);
                    }
                    adapter.setInvoices(DataManager.getInstance().getVenderInvoices());
                }

                // With a totalCount of 0, the index stays where it is.
                if (totalCount > 0) {
                    pageIndex++;
                }

                int size = DataManager.getInstance().getVenderInvoices().size();
                titleInfoView.setText("共计 " + size + " 件");
                // Example: with a totalCount of 25, the toast appears once the shared list holds
                // 25 invoices. A result of 0 out of 0 also matches and shows it.
                if (size == totalCount) {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    ToastUtil.showToast(getActivity(), "数据已全部加载完成");
                    pullRefreshList.onRefreshComplete();
                } else {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    pullRefreshList.onRefreshComplete();
                }
            } else {
                ToastUtil.showErrorToast(getActivity(), request.getCode(), request.getCacheKey());
                pullRefreshList.onRefreshComplete();
            }
        }
    }

    /**
     * The search button needs non-empty text. The clear icon empties the box first, so the reload
     * that follows goes out with no invoice number.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn_id) {
            searchKeyword = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(searchKeyword)) {
                reloadData();
            } else {
                ToastUtil.showToast(getActivity(), "请输入搜索内容");
            }
        } else if (v.getId() == R.id.clear_img_id) {
            searchEdit.setText("");
            reloadData();
        }
    }

    /**
     * Looks up the tapped row's id in DataManager's invoices, then opens the details screen with
     * the invoice number, its status and this fragment's name under "FROM".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VenderInvoice invoice = findInvoiceById(id);
        if (invoice != null) {
            String venderInvoiceNo = invoice.getVenderInvoiceNo();
            Intent intent = new Intent(getActivity(), DeliveryGoodsDetailsActivity.class);
            intent.putExtra("invoice_no", venderInvoiceNo);
            intent.putExtra("FROM", "DaiFaHuoFragmentOld");
            intent.putExtra("invoice_status", invoice.getVenderInvoiceStatus());
            startActivity(intent);
        } else {
            ToastUtil.showToast(getActivity(), "该发货单不存在");
        }
    }

    /**
     * Scans the whole shared list without stopping, so the last invoice whose id, narrowed to int,
     * equals id is the one returned. Returns null when none match.
     */
    public VenderInvoice findInvoiceById(long id) {
        VenderInvoice retVal = null;
        for (VenderInvoice invoice : DataManager.getInstance().getVenderInvoices()) {
            if (invoice.getVenderInvoiceId().intValue() == id) {
                retVal = invoice;
            }
        }
        return retVal;
    }

    /**
     * actionId 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key. Returning false
     * leaves the event unconsumed in every case.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search_content_et_id && actionId == 3) {
            searchKeyword = v.getText().toString();
            if (!TextUtils.isEmpty(searchKeyword)) {
                reloadData();
            } else {
                ToastUtil.showToast(getActivity(), "请输入搜索内容");
            }
        }
        return false;
    }

    /**
     * Swaps the search icon between its on and off images, and shows the clear icon only while the
     * box has focus. Setting the drawable to null first keeps a foreground image from covering the
     * background set next.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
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

    /**
     * Any posted RefreshDFHInvoiceEvent reloads from page 0 with the current search text.
     */
    @Subscribe
    public void onEvent(RefreshDFHInvoiceEvent event) {
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eventBus.unregister(this);
    }
}
