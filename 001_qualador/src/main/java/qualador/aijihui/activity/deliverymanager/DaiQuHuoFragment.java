/*
 * Lists a vendor's invoices that are waiting for pickup in a pull-to-refresh list, with a search
 * box that narrows the list to one invoice number. onResume, a pull-down, a search, the clear icon
 * and a RefreshDQHInvoiceEvent all call reloadData for page 0; a pull-up calls loadNextPage for
 * pageIndex. Each load builds a fresh VenderOrderInvoiceSearchRequest with tag 1, and onResult
 * replaces or extends the invoice list in the DataManager singleton. That is the same list
 * DaiFaHuoFragmentOld fills, and the adapter, the title count and item lookups all read from it.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.activity.deliverymanager.event.RefreshDQHInvoiceEvent;
import qualador.aijihui.adapter.DeliveryGoodAdapter;
import qualador.aijihui.base.BaseDialogFragment;
import qualador.aijihui.constant.state.LogisticsStatus;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.request3.VenderOrderInvoiceSearchRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Context;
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
 * 待取货
 */
public class DaiQuHuoFragment extends BaseDialogFragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, ConfigCallback, PullToRefreshBase.OnRefreshListener2<ListView> {

    private final Logger logger = Logger.getLogger(getClass());

    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;
    DeliveryGoodAdapter adapter = null;

    /**
     * Keeps just the page most recently received; the list on screen comes from DataManager.
     */
    List<VenderInvoice> invoices = new ArrayList<VenderInvoice>();
    TextView titleInfoView = null;
    ImageView clearImage = null;
    /**
     * Reset to 0 by reloadData and raised by one after each successful response whose totalCount
     * is above zero; loadNextPage sends it as the page number.
     */
    int pageIndex = 0;// 当前页
    int pageSize = 10;// 每页大小
    /**
     * -1 until a response succeeds, so the list size, which is never negative, cannot equal it
     * before then.
     */
    int totalCount = -1;// 总记录数量
    View emptyView = null;

    /**
     * Filled from the "vender" argument, or from DataManager when there is no argument; loads look
     * it up again while it is null.
     */
    Vender vender = null;

    /**
     * Cleared and given the single waiting-for-pickup status on every load, then passed to the
     * request.
     */
    List<String> statusList = new ArrayList<String>();

    ImageView searchImage = null;
    EditText searchEdit = null;
    TextView searchButton = null;

    EventBus eventBus = null;

    String searchKeyword;

    VenderOrderInvoiceSearchRequest request = null;

    public DaiQuHuoFragment() {
        super();

        // The request built here is replaced by the first reloadData or loadNextPage, since both
        // build their own.
        request = new VenderOrderInvoiceSearchRequest(this);
        request.setTag(1);
    }

    /**
     * Registering here pairs with the unregister in onDestroy(), so RefreshDQHInvoiceEvents reach onEvent
     * only in between.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    /**
     * Only calls the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Only calls the superclass.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Inflates the pickup list layout, resolves the vendor, hooks up the search controls and the
     * list, and gives the adapter an empty list; onResume starts the first fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daiquhuo_list,
                container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            vender = (Vender) bundle.get("vender");
        }

        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }
        titleInfoView = (TextView) view.findViewById(R.id.title_info_tv);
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
        // Pull-down reloads and pull-up asks for the next page; onResult sets this mode again
        // after each success.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

        listView = (ListView) pullRefreshList.getRefreshableView();

        emptyView = inflater.inflate(R.layout.list_view_empty_layout, null);
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.empty_img_id);
        emptyImg.setBackgroundResource(R.mipmap.list_view_empty);
        TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt_id);
        emptyTxt.setText("暂无数据");
        // The list shows this view whenever the adapter has no rows.
        pullRefreshList.setEmptyView(emptyView);
        pullRefreshList.setOnRefreshListener(this);

        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        List<VenderInvoice> list = new ArrayList<VenderInvoice>();
        adapter = new DeliveryGoodAdapter(list, DaiQuHuoFragment.this.getActivity());
        listView.setAdapter(adapter);

        return view;
    }

    /**
     * Each resume throws away loaded pages and fetches page 0 again.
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
     * Builds a new request for page 0 with hasMore set to true. onResult reads that as a reload
     * and overwrites the shared list. The search text, when not empty, is sent as the invoice
     * number.
     */
    public void reloadData() {
        pageIndex = 0;// 当前页

        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        // A new request object on every load means each callback carries the settings of the load
        // that sent it.
        request = new VenderOrderInvoiceSearchRequest(this);
        request.setTag(1);

        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setHasMore(true);
        request.setVenderId(vender.getVenderId());
        statusList.clear();
        statusList.add(LogisticsStatus.WAITING_FOR_ONDOOR.getValue());
        request.setStatuses(statusList);

        // An empty box passes null to setInvoiceNo, not an empty string.
        searchKeyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(searchKeyword)) {
            request.setInvoiceNo(searchKeyword);
        } else {
            request.setInvoiceNo(null);
        }

        request.execute();
        // Whatever the outcome, onResult hides this dialog first.
        showLoadingDialog();
    }

    /**
     * Builds a new request for page pageIndex with hasMore set to false, which onResult reads as a
     * next-page load to merge in. Example: after the page-0 load of 10 out of 30, pageIndex is 1;
     * a success here makes it 2.
     */
    public void loadNextPage() {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        request = new VenderOrderInvoiceSearchRequest(this);
        request.setTag(1);

        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setHasMore(false);
        request.setVenderId(vender.getVenderId());
        statusList.clear();
        statusList.add(LogisticsStatus.WAITING_FOR_ONDOOR.getValue());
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
     * Only tag-1 callbacks are handled. A 200 response updates totalCount, replaces or merges the
     * shared list, refreshes the adapter, advances pageIndex and rewrites the count in the title.
     * Other codes show an error toast. Both paths stop the refresh animation.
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
                    // On a reload, even an empty page replaces the list, so a search with no hits
                    // leaves nothing shown.
                    if (this.invoices != null && this.invoices.size() >= 0) {
                        DataManager.getInstance().setVenderInvoices(this.invoices);
                        adapter.setInvoices(DataManager.getInstance().getVenderInvoices());
                    }
                }
                // 加载下一页
                else {
                    // A null or empty page changes nothing in the list, yet the adapter is handed
                    // the list again.
                    if (this.invoices != null && this.invoices.size() > 0) {
                        DataManager.getInstance().mergeVenderInvoices(this.invoices);
                    }
                    adapter.setInvoices(DataManager.getInstance().getVenderInvoices());
                }

                // If totalCount is 0, pageIndex is not moved.
                if (totalCount > 0) {
                    pageIndex++;
                }

                int size = DataManager.getInstance().getVenderInvoices().size();
                titleInfoView.setText("共计 " + size + " 件");
                // Example: totalCount 30 with pages of 10, 10 and 10 brings the shared list to 30
                // and shows the all-loaded toast. A load that finds 0 of 0 shows it too.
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
     * Searching with an empty box only shows a toast. Clearing empties the box and reloads, so the
     * query goes out without an invoice number.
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
     * Finds the tapped row's invoice by id in DataManager's list and opens the details screen.
     * Unlike the waiting-to-send list, it also passes the whole invoice under "vender_invoice".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VenderInvoice invoice = findInvoiceById(id);
        if (invoice != null) {
            String venderInvoiceNo = invoice.getVenderInvoiceNo();
            Intent intent = new Intent(getActivity(), DeliveryGoodsDetailsActivity.class);
            intent.putExtra("invoice_no", venderInvoiceNo);
            intent.putExtra("FROM", "DaiQuHuoFragment");
            intent.putExtra("invoice_status", invoice.getVenderInvoiceStatus());
            intent.putExtra("vender_invoice", invoice);
            startActivity(intent);
        } else {
            ToastUtil.showToast(getActivity(), "该发货单不存在");
        }
    }

    /**
     * Walks the full shared list with no early exit, so the last invoice whose id, cut to int,
     * equals id is returned. Null means no match.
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
     * actionId 3 is EditorInfo.IME_ACTION_SEARCH, sent by the keyboard's search key. The method
     * always returns false, so the event is not consumed.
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
     * While the box has focus, the on icon and the clear icon are shown; losing focus restores the
     * plain icon and hides the clear icon. The drawable is cleared so only the background image
     * shows.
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
     * A posted RefreshDQHInvoiceEvent fetches page 0 again, keeping the current search text.
     */
    @Subscribe
    public void onEvent(RefreshDQHInvoiceEvent event) {
        reloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }
}
