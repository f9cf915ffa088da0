/*
 * Lists a vendor's withdrawal records page by page, with a radio group that filters them by
 * withdrawal status and a dialog that shows one record's details. refreshRecords and
 * loadMoreRecords send the same search request and differ only in its hasMore flag. onResult reads
 * that flag to either replace or merge the shared record list in DataManager, then rebuilds the
 * adapter and the title summary from that shared list. onCreate also fetches all banks once, so
 * the detail dialog, opened from onItemClick through a by-serial-number request, can be given the
 * bank list. An EventBus event triggers a fresh reload.
 */
package qualador.aijihui.activity.income;

import qualador.aijihui.R;
import qualador.aijihui.adapter.WithdrawRecordListAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.settlement.WithdrawStatus;
import qualador.aijihui.dialog.WithdrawDetailDialog;
import qualador.aijihui.extendmodel.common.Bank;
import qualador.aijihui.extendmodel.eventmodel.WithDrawingQueryCompleteEvent;
import qualador.aijihui.extendmodel.settlemodel.VenderWithdrawRecord;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.request2.BankAllRequest;
import qualador.aijihui.settlement2.SettleaccountWithDrawGetBySerialNoRequest;
import qualador.aijihui.settlement2.SettleaccountWithDrawSearchRequest;
import qualador.aijihui.requestmodel.common.PagingCriteria;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.DialogInterface;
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.Subscribe;

/**
 * 提现记录列表Activity
 */
public class WithDrawRecordListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ConfigCallback {
    private final Logger logger = Logger.getLogger(getClass());

    /**
     * Pull-to-refresh wrapper; listView is its inner list, and the item click listener is
     * registered on that inner list.
     */
    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;

    @ViewInject(id = R.id.tixian_record_radiogroup_id)
    RadioGroup tixianRecordRadiogroup = null;
    @ViewInject(id = R.id.all_radiobutton_id)
    RadioButton allRadiobutton = null;
    @ViewInject(id = R.id.tixianzhong_radiobutton_id)
    RadioButton tixianZhongRadiogroup = null;
    @ViewInject(id = R.id.tixian_success_radiobutton_id)
    RadioButton tixianSuccessRadiobutton = null;
    @ViewInject(id = R.id.tixian_fail_radiobutton_id)
    RadioButton tixianFailRadiobutton = null;
    @ViewInject(id = R.id.title_info_tv)
    TextView mTitleInfoTv = null;

    @ViewInject(id = R.id.back_button_id)
    ImageButton backButton = null;

    @ViewInject(id = R.id.home_button_id)
    ImageButton homeButton = null;

    /**
     * Next page to request: reset to 0 by refreshRecords and advanced by one after each successful
     * list response whose total count is positive.
     */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * Total reported by the server, -1 until the first list response; onResult compares it with
     * the stored list size to decide whether everything is loaded.
     */
    int totalCount = -1;
    /**
     * Status code put into the paging criteria; the all_radiobutton_id case sets it to null, which
     * leaves the criteria's status unset.
     */
    Integer withdrawStatus = null;

    View emptyView = null;

    /**
     * Initial list handed to the adapter; onResult later reassigns this field to the latest
     * response page, while the adapter is fed from DataManager's list instead.
     */
    List<VenderWithdrawRecord> withdrawRecords = new ArrayList<VenderWithdrawRecord>();
    /**
     * Filled from the bank request's response and passed to every detail dialog; it stays empty if
     * that request fails or has not returned yet.
     */
    List<Bank> bankList = new ArrayList<Bank>();

    WithdrawRecordListAdapter adapter = null;
    Vender vender = null;

    SettleaccountWithDrawSearchRequest withdrawListRequest = null;
    SettleaccountWithDrawGetBySerialNoRequest withdrawDetailRequest = null;
    BankAllRequest bankRequest = null;

    /**
     * Tag that identifies the list request in onResult; the bank and detail requests are matched
     * by reference instead.
     */
    private static final Integer withdrawListRequestType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixian_record_list_activity);
        setTitle("提现记录");

        backButton.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);

        Intent intent = this.getIntent();
        if (intent != null) {
            // The vender may be absent from the intent; later methods fall back to DataManager's
            // vender while this is null.
            vender = (Vender) intent.getSerializableExtra("vender");
        }

        tixianRecordRadiogroup.setOnCheckedChangeListener(this);
        mTitleInfoTv = (TextView) this.findViewById(R.id.title_info_tv);

        pullRefreshList = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        listView = pullRefreshList.getRefreshableView();

        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        ((ImageView) emptyView.findViewById(R.id.empty_img_id)).setBackgroundResource(R.mipmap.list_view_empty);
        ((TextView) emptyView.findViewById(R.id.empty_txt_id)).setText("暂无数据");
        pullRefreshList.setEmptyView(emptyView);

        // Pulling stays disabled until the first list response arrives; onResult switches the mode
        // to BOTH on success and on failure alike.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Callback a reloads from page 0 and callback b appends the next page.
            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {
                refreshRecords();
            }

            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {
                loadMoreRecords();
            }
        });

        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        adapter = new WithdrawRecordListAdapter(withdrawRecords, this);
        pullRefreshList.setAdapter(adapter);

        withdrawListRequest = new SettleaccountWithDrawSearchRequest(this);
        withdrawListRequest.setTag(withdrawListRequestType);

        withdrawDetailRequest = new SettleaccountWithDrawGetBySerialNoRequest(this);

        // The list and bank requests are both fired here; they return through onResult in whatever
        // order they complete, and each one dismisses the loading dialog.
        refreshRecords();

        bankRequest = new BankAllRequest(this);
        bankRequest.execute();

        showLoadingDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新
     */
    public void refreshRecords() {
        // Refresh always asks for the first page.
        pageIndex = 0;

        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        // pageIndex (0 here) is passed through setVenderIdFilter and pageSize (10) through
        // setStatusFilter; loadMoreRecords sends the same pair.
        withdrawListRequest.setVenderIdFilter(pageIndex);
        withdrawListRequest.setStatusFilter(pageSize);

        // A new criteria object is built on each call so the current withdrawStatus is always
        // sent; vender must be non-null here or getVenderId throws.
        PagingCriteria criteria = new PagingCriteria();
        criteria.setVenderId(vender.getVenderId());
        criteria.setWithdrawStatus(withdrawStatus);
        withdrawListRequest.setCriteria(criteria);
        // true marks the response as a replacement, so onResult overwrites DataManager's records
        // instead of merging into them.
        withdrawListRequest.setHasMore(true);
        withdrawListRequest.execute();

        showLoadingDialog();
    }

    /**
     * 加载更多
     */
    public void loadMoreRecords() {
        if (vender == null) {
            vender = DataManager.getInstance().getVender();
        }

        // Uses the current pageIndex, which onResult advanced after earlier pages, e.g. 2 after
        // two successful responses.
        withdrawListRequest.setVenderIdFilter(pageIndex);
        withdrawListRequest.setStatusFilter(pageSize);

        PagingCriteria criteria = new PagingCriteria();
        criteria.setVenderId(vender.getVenderId());
        criteria.setWithdrawStatus(withdrawStatus);
        withdrawListRequest.setCriteria(criteria);
        // false makes onResult merge the response into the stored records instead of replacing
        // them.
        withdrawListRequest.setHasMore(false);
        withdrawListRequest.execute();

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

    @Override
    public void onResult(BaseRequest request) {
        // List responses are recognised by their tag; bank and detail responses are recognised by
        // comparing against the request fields.
        if (request.getTag() == withdrawListRequestType) {
            this.dismissLoadingDialog();

            if (request.getCode() == 200) {
                SettleaccountWithDrawSearchRequest dataRequest = (SettleaccountWithDrawSearchRequest) request;
                totalCount = dataRequest.getTotalCount();
                withdrawRecords = dataRequest.getWithdrawRecords();

                // The flag comes back as the sender set it: true from refreshRecords replaces the
                // stored list, false from loadMoreRecords merges into it.
                if (dataRequest.getHasMore()) {
                    // Any non-null page, even an empty one, replaces the stored list.
                    if (withdrawRecords != null && withdrawRecords.size() >= 0) {
                        DataManager.getInstance().setWithdrawRecords(withdrawRecords);
                        adapter.setRecords(DataManager.getInstance().getWithdrawRecords());
                    }
                } else {
                    if (withdrawRecords != null && withdrawRecords.size() >= 0) {
                        DataManager.getInstance().mergeWithdrawRecords(withdrawRecords);
                    }

                    // The adapter is reloaded from the stored list even when the returned page was
                    // null.
                    adapter.setRecords(DataManager.getInstance().getWithdrawRecords());
                }

                // With a total of 23 and a page size of 10, pages 0, 1 and 2 are fetched and
                // pageIndex ends at 3; a zero total leaves pageIndex where it was.
                if (totalCount > 0) {
                    this.pageIndex++;
                }

                int size = DataManager.getInstance().getWithdrawRecords().size();
                List<VenderWithdrawRecord> tempRecords = DataManager.getInstance().getWithdrawRecords();
                // Sums the withdrawAmount of every stored record, not only the latest page, as a
                // float; e.g. 100.00 and 50.50 give 150.5.
                float totalAmount = 0; // 记录所有item的价格
                NumberFormat format = NumberFormat.getCurrencyInstance();
                for (VenderWithdrawRecord record : tempRecords) {
                    totalAmount += record.getWithdrawAmount().floatValue();
                }
                // substring(1) drops the first character of the currency-formatted sum, which is
                // the currency symbol in locales that put the symbol in front.
                mTitleInfoTv.setText("共计 " + size + " 条," + "合计 " + format.format(totalAmount).substring(1) + " 元");

                // When the stored count equals the server total, a toast says everything is
                // loaded; apart from that toast, both branches behave the same and allow pulling
                // in both directions.
                if (size == totalCount) {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    ToastUtil.showToast(this, "数据已全部加载完成");
                    pullRefreshList.a();
                } else {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    pullRefreshList.a();
                }
            } else {
                // On failure the stored list and pageIndex are left untouched, so a later pull
                // asks for the same page again.
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
                pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                pullRefreshList.a();
            }
        } else if (request == bankRequest) {
            this.dismissLoadingDialog();

            if (request.getCode() == 200) {
                // The banks are kept in this activity for the detail dialogs and are also stored
                // in DataManager.
                bankList = ((BankAllRequest)request).getBanks();
                DataManager.getInstance().setBanks(bankList);
            } else {
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }

        } else if (request == withdrawDetailRequest) {
            this.dismissLoadingDialog();

            if (request.getCode() == 200) {
                // Shows the returned record, together with the bank list, in a dialog whose OK
                // button only dismisses it.
                VenderWithdrawRecord record = ((SettleaccountWithDrawGetBySerialNoRequest) request).getWithdrawRecord();
                WithdrawDetailDialog.Builder builder = new WithdrawDetailDialog.Builder(this);
                builder.setWithdrawRecord(record);
                builder.setBanks(bankList);

                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                ToastUtil.showError(this, request.getCode(), request.getCacheKey());
            }
        }
    }

    /**
     * 当条目被点击的时候执行。查出来对应的SerialNumber，并通过它去取出详情，展示在Dialog里
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        logger.debug("onItemClick position = " + position + ", id = " + id);

        // The position is reduced by one to index DataManager's records, so row 1 opens record 0;
        // the lookup uses the stored list, not this activity's withdrawRecords field.
        String serialNumber = DataManager.getInstance().getWithdrawRecords().get(position - 1).getWithdrawSerialNumber();
        // The serial number reaches the request through setSerialNo. The detail is shown as a dialog
        // from onResult.
        withdrawDetailRequest.setSerialNo(serialNumber);
        withdrawDetailRequest.execute();
        showLoadingDialog();
    }

    /**
     * 提现记录状态切换
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each status button sets the filter and restarts from page 0, so switching tabs replaces
        // the list instead of appending to it.
        switch (checkedId) {
            case R.id.all_radiobutton_id:
                withdrawStatus = null;
                refreshRecords();
                break;

            case R.id.tixianzhong_radiobutton_id:
                withdrawStatus = WithdrawStatus.提现中.getCode();
                refreshRecords();
                break;

            case R.id.tixian_success_radiobutton_id:
                withdrawStatus = WithdrawStatus.提现成功.getCode();
                refreshRecords();
                break;

            case R.id.tixian_fail_radiobutton_id:
                withdrawStatus = WithdrawStatus.提现失败.getCode();
                refreshRecords();
                break;

            default:
                break;
        }
    }

    /**
     * eventBus事件接收处. 接收到消息后，刷新提现记录
     */
    @Subscribe
    public void onEvent(WithDrawingQueryCompleteEvent event) {
        if (null != event) {
            event.getWithDrawNumber();
        }
        // The list is reloaded from page 0 for every event, including a null one; the event's
        // number does not change the request.
        refreshRecords();
    }
}
