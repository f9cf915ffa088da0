/*
 * Lists the current vender's invoices that are waiting to be sent, in a pull-to-refresh list, and
 * reports the invoice the user taps through EventBus before closing. onCreate wires the views,
 * builds the search request tagged 1 and runs refreshList. Pulling down calls refreshList, which
 * restarts at page 0, and pulling up calls loadMore, which sends the page index left by the last
 * response. onResult merges each returned page into the invoice store shared through DataManager
 * and shows that whole merged store, not just the page. onItemClick reads that same store to
 * resolve the tapped row.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;
import qualador.aijihui.adapter.DeliveryGoodAdapter;
import qualador.aijihui.activity.deliverymanager.event.AddCompleteEvent;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.constant.state.LogisticsStatus;
import qualador.aijihui.request3.InvoiceAppendOrdersRequest;
import qualador.aijihui.request3.VenderOrderInvoiceSearchRequest;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 最新发货单列表
 */
public class InvoiceLatestListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, ConfigCallback,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private final Logger logger = Logger
            .getLogger(getClass());

    PullToRefreshListView pullRefreshList = null;
    ImageButton backButton = null;
    TextView titleTv;
    ListView listView = null;
    DeliveryGoodAdapter adapter = null;

    /**
     * Holds only the page from the latest search response and is replaced in each successful
     * onResult, so it can be null after a response with no invoices.
     */
    List<VenderInvoice> invoiceList = new ArrayList<>();
    /**
     * Reused by both search paths, which clear and refill it so it always carries exactly one
     * status before a request is sent.
     */
    List<String> statusList = new ArrayList<String>();


    /**
     * Page number sent with each search. refreshList resets it to 0, and onResult
     * advances it only after a response that reports a positive total.
     */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * Stays -1 until the first successful response and then holds the server-reported total.
     */
    int totalCount = -1;

    /**
     * The pull-to-refresh list shows this view while the adapter has no rows.
     */
    View emptyView = null;

    /**
     * Taken from DataManager when still null; both search paths read its id directly, so a vender
     * must be available by then.
     */
    Vender currentVender = null;
    org.greenrobot.eventbus.EventBus eventBus = null;

    VenderOrderInvoiceSearchRequest invoiceRequest = null;

    InvoiceAppendOrdersRequest deliveryRequest = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_latest_invoice_order_list);

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Both pull directions start enabled; onResult narrows the mode once it knows whether more
        // data exists.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullRefreshList.getRefreshableView();

        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        titleTv = (TextView) findViewById(R.id.title_tv_id);
        titleTv.setText("发货单列表");

        emptyView = LayoutInflater.from(this).inflate(
                R.layout.list_view_empty_layout, null);
        pullRefreshList.setEmptyView(emptyView);

        // Set a listener to be invoked when the list should be refreshed.
        pullRefreshList.setOnRefreshListener(this);

        listView.setDividerHeight(0);

        listView.setOnItemClickListener(this);

        // The adapter starts empty, and onResult swaps in the merged store through setInvoices.
        List<VenderInvoice> mInvoiceList = new ArrayList<>();
        adapter = new DeliveryGoodAdapter(mInvoiceList, this);
        listView.setAdapter(adapter);


        invoiceRequest = new VenderOrderInvoiceSearchRequest(this);
        // onResult handles only responses whose tag equals 1.
        invoiceRequest.setTag(1);


        deliveryRequest = new InvoiceAppendOrdersRequest(this);
        deliveryRequest.setTag(1);


        eventBus = org.greenrobot.eventbus.EventBus.getDefault();

        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }

        // First load, so the list fills without a pull gesture.
        refreshList();

    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullDownToRefresh");
        // Do work to refresh the list here.
        refreshList();
    }


    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullUpToRefresh");
        // Do work to refresh the list here.
        loadMore();
    }


    /**
     * Starts over from page 0 and sets hasMore to true, while loadMore sets it to false; the
     * request object interprets that flag.
     */
    public void refreshList() {
        pageIndex = 0;
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }
        // 刷新列表
        invoiceRequest.setPageIndex(pageIndex);
        invoiceRequest.setPageSize(pageSize);
        invoiceRequest.setHasMore(true);

        // Throws if DataManager also has no vender, because getVenderId is called without a null
        // check.
        invoiceRequest.setVenderId(currentVender.getVenderId());

        //过滤条件为可以添加货物的状态（待发货）
        statusList.clear();
        statusList.add(LogisticsStatus.WAITING_FOR_SENDING.getValue());
        invoiceRequest.setStatuses(statusList);

        // The loading dialog shown next is dismissed at the start of onResult, whatever the
        // outcome.
        invoiceRequest.execute();

        showLoadingDialog();
    }

    /**
     * Does not reset pageIndex, so it requests the page that the previous successful onResult
     * advanced to.
     */
    public void loadMore() {
        if (currentVender == null) {
            currentVender = DataManager.getInstance().getVender();
        }
        // 加载更多
        invoiceRequest.setPageIndex(pageIndex);
        invoiceRequest.setPageSize(pageSize);
        invoiceRequest.setHasMore(false);

        invoiceRequest.setVenderId(currentVender.getVenderId());
        //过滤条件为可以添加货物的状态（待发货）
        statusList.clear();
        statusList.add(LogisticsStatus.WAITING_FOR_SENDING.getValue());
        invoiceRequest.setStatuses(statusList);

        invoiceRequest.execute();
        showLoadingDialog();
    }


    @Override
    public void onResult(BaseRequest request) {
        dismissLoadingDialog();
        // Other tags are ignored entirely, so the refresh spinner is not stopped for them.
        if (request.getTag().equals(1)) {
            if (request.getCode() == 200) {
                VenderOrderInvoiceSearchRequest thisRequest = (VenderOrderInvoiceSearchRequest) request;
                totalCount = thisRequest.getTotalCount();
                invoiceList = thisRequest.getInvoices();
                if (invoiceList != null && invoiceList.size() > 0) {
                    // Pages accumulate in DataManager, and refreshList does not clear that store,
                    // so page 0 is merged again on a refresh.
                    DataManager.getInstance().mergeVenderInvoices(invoiceList);
                }
                List<VenderInvoice> mergedInvoices = DataManager.getInstance().getVenderInvoices();

                adapter.setInvoices(mergedInvoices);
                // A total of 0 leaves pageIndex unchanged, so the next pull-up asks for the same
                // page again.
                if (totalCount > 0) {
                    pageIndex++;
                }

                // Compares this page's size, not the merged count, with the total. With a total of
                // 7 and page size 10, the first page returns 7 rows, 7 == 7, and pulling is
                // disabled. A null page with a total of 0 also counts as complete.
                if ((invoiceList == null ? 0 : invoiceList.size()) == totalCount) {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                    ToastUtil.showToast(this, "数据已全部加载完成");
                    pullRefreshList.onRefreshComplete();
                } else {
                    // Leaves only pull-up (load more) active, so pull-down refresh is off from
                    // here on.
                    pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    pullRefreshList.onRefreshComplete();
                }
            } else {
                // On a non-200 code, only the spinner is stopped and the mode is left unchanged,
                // so the user can pull again.
                ToastUtil.showErrorToast(this, request.getCode(), request.getCacheKey());
                pullRefreshList.onRefreshComplete();
            }
        }


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button_id) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
        // The row id is looked up in the merged list that the adapter shows. The invoice number
        // of the last match is posted as an AddCompleteEvent.
        List<VenderInvoice> shownInvoices = DataManager.getInstance().getVenderInvoices();
        if (shownInvoices != null && shownInvoices.size() > 0) {
            VenderInvoice selectedInvoice = null;
            for (VenderInvoice invoice : shownInvoices) {
                // The row id goes through a string into Integer.valueOf, so an id outside the int
                // range throws NumberFormatException.
                if (invoice.getVenderInvoiceId().equals(Integer.valueOf(id + ""))) {
                    selectedInvoice = invoice;
                }
            }
            if (selectedInvoice != null) {
                String invoiceNo = selectedInvoice.getVenderInvoiceNo();
                eventBus.post(new AddCompleteEvent(invoiceNo));
            }
        }

        // Runs even when no invoice matched, so any tap closes the list.
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
