/*
 * Shows a paged list of a vendor's settlement transactions, filtered by a radio group into all,
 * withdrawal or rebate entries. One search request object is reused for every load. refreshRecords
 * starts again from page zero and flags the request so the result replaces the stored list, while
 * loadMoreRecords asks for the current page and flags it so the result is merged. onResult handles
 * both cases: it keeps the rows in the DataManager singleton, feeds the adapter from there and
 * advances pageIndex. Pull gestures stay disabled until the first result arrives.
 */
package qualador.aijihui.activity.income;

import qualador.aijihui.R;
import qualador.aijihui.adapter.MingXiAdapter;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.extendmodel.settlemodel.VenderSettleTransaction;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.settlement.IncomeType;
import qualador.aijihui.settlement2.SettleaccountTransactionSearchRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class SubAccountMingXiListActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnCheckedChangeListener, ConfigCallback {
	private final Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Tag set on the search request; onResult checks it to recognise that request's callbacks.
	 */
	private static final Integer LOAD_TAG = 1;
	
	PullToRefreshListView pullRefreshList = null;
	ListView listView = null;
	@ViewInject(id=R.id.mingxi_radiogroup_id)
	RadioGroup mingxiRadiogroup = null;
	@ViewInject(id=R.id.all_radiobutton_id)
	RadioButton allRadiobutton = null;
	@ViewInject(id=R.id.ticheng_radiobutton_id)
	RadioButton tichengRadiobutton = null;
	@ViewInject(id=R.id.tixian_radiobutton_id)
	RadioButton tixianRadiobutton = null;
	@ViewInject(id=R.id.title_info_tv)
	TextView mTitleInfoTv = null;
	@ViewInject(id=R.id.back_button_id)
	ImageButton backButton = null;
	@ViewInject(id=R.id.home_button_id)
	ImageButton homeButton = null;
	
	/**
	 * Index of the next page to request. refreshRecords resets it to 0, and each successful result
	 * with totalCount above zero raises it by one.
	 */
	int pageIndex = 0;
	int pageSize = 10;
	/**
	 * Stays -1 until the first successful response supplies the server's total.
	 */
	int totalCount = -1;
	/**
	 * Null means no type filter (the "all" button); otherwise it holds an IncomeType code set in
	 * onCheckedChanged.
	 */
	Integer transactionType = null;
	
	
	View emptyView = null;
	/**
	 * Initial list handed to the adapter. onResult later points this field at each response list,
	 * but the adapter is refilled from DataManager, not from this field.
	 */
	List<VenderSettleTransaction> settleTransactions = new ArrayList<VenderSettleTransaction>();
	MingXiAdapter adapter = null;
	
	Vender vender;
	SettleaccountTransactionSearchRequest settleTransactionRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_account_mingxi_list_activity);
		setTitle("收支明细");
		
		backButton.setVisibility(View.VISIBLE);
		homeButton.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// The vender normally comes from the launching Intent; when it is absent, refreshRecords,
		// loadMoreRecords and onClick fall back to the DataManager vender.
		if (null != intent) {
			vender = (Vender) intent.getSerializableExtra("vender");
		}
		mingxiRadiogroup.setOnCheckedChangeListener(this);
		mTitleInfoTv = (TextView) findViewById(R.id.title_info_tv);
		
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = pullRefreshList.getRefreshableView();
		
		// Placeholder view the pull list shows while the adapter has no rows.
		emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
		ImageView imgView = (ImageView)emptyView.findViewById(R.id.empty_img_id);
		TextView txtView = (TextView)emptyView.findViewById(R.id.empty_txt_id);
		imgView.setBackgroundResource(R.mipmap.list_view_empty);
		txtView.setText("暂无数据");
		pullRefreshList.setEmptyView(emptyView);
		// Disabled so no pull gesture can fire before the first load; onResult switches to
		// Mode.BOTH, which enables pull-down refresh and pull-up load-more.
		pullRefreshList.setMode(Mode.DISABLED);
		pullRefreshList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshRecords();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreRecords();
			}
		});
		
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		// The adapter gets the vender as it stands now, which is still null if the Intent carried
		// none.
		adapter = new MingXiAdapter(settleTransactions, this, vender);
		pullRefreshList.setAdapter(adapter);
		
		// A single request instance serves every page and filter change; its tag routes the
		// callback to onResult.
		settleTransactionRequest = new SettleaccountTransactionSearchRequest(this);
		settleTransactionRequest.setTag(LOAD_TAG);
		
		refreshRecords();
	}
	
	/**
	 * Starts over at page 0 and sets hasMore to true, which onResult reads as "replace the stored
	 * list". It needs a vender from the Intent or DataManager, because getVenderId is called on
	 * it.
	 */
	public void refreshRecords() {
		pageIndex = 0;
		
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}
		
		settleTransactionRequest.setPageIndex(pageIndex);
		settleTransactionRequest.setPageSize(pageSize);
		settleTransactionRequest.setVenderId(vender.getVenderId());
		settleTransactionRequest.setTransactionType(transactionType);
		settleTransactionRequest.setHasMore(true);
		settleTransactionRequest.execute();
		showLoadingDialog();
	}
	
	/**
	 * Requests page pageIndex without resetting it, and sets hasMore to false so onResult merges
	 * the rows. Example: after page 0 succeeds with totalCount 25, pageIndex is 1, so a pull-up
	 * asks for rows 10 to 19 with page size 10.
	 */
	public void loadMoreRecords() {
		if (vender == null) {
			vender = DataManager.getInstance().getVender();
		}
		
		settleTransactionRequest.setPageIndex(pageIndex);
		settleTransactionRequest.setPageSize(pageSize);
		settleTransactionRequest.setVenderId(vender.getVenderId());
		settleTransactionRequest.setTransactionType(transactionType);
		settleTransactionRequest.setHasMore(false);
		settleTransactionRequest.execute();
		showLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		if (this.vender == null) {
			vender = DataManager.getInstance().getVender();
		}
		
		if (v.getId() == R.id.home_button_id) {
			showPopupMenu(v);
		} 
	}
	
	@Override
	public void onResult(BaseRequest req) {
		// The loading dialog opened by either load method is closed here, whether the call
		// succeeded or failed.
		if (req.getTag() == LOAD_TAG) {
			dismissLoadingDialog();
			if (req.getCode() == HttpURLConnection.HTTP_OK) {
				SettleaccountTransactionSearchRequest request = (SettleaccountTransactionSearchRequest) req;
				totalCount = request.getTotalCount();
				settleTransactions = request.getTransactions();
				
				// This flag is the one the caller set: true for a refresh (store the list), false
				// for load-more (merge into the stored list).
				if (request.getHasMore()) {
					if (settleTransactions != null && settleTransactions.size() >= 0) {
						DataManager.getInstance().setSettleTransactions(settleTransactions);
						adapter.setItems(DataManager.getInstance().getSettleTransactions());
					}
				} else {
					if (settleTransactions != null && settleTransactions.size() >= 0) {
						DataManager.getInstance().mergeSettleTransactions(settleTransactions);
					}
					// The adapter is reset from DataManager even when the response list is null.
					adapter.setItems(DataManager.getInstance().getSettleTransactions());
				}
				//执行到此处说明请求成功,当前页数加1
				if (totalCount > 0) {
					// The page counter advances only when the server reports records, so with
					// totalCount 0 it stays at 0.
					pageIndex++;
				}
				// Compares the stored row count with the server total. Example: totalCount 25
				// after pages of 10, 10 and 5 gives 25, so the "all loaded" toast appears. Both
				// branches re-enable pulls and call onRefreshComplete to end the pull indicator.
				if (DataManager.getInstance().getSettleTransactions().size() == totalCount) {
					pullRefreshList.setMode(Mode.BOTH);
					ToastUtil.showToast(this, "数据已全部加载完成");
					pullRefreshList.onRefreshComplete();
				} else {
					pullRefreshList.setMode(Mode.BOTH);
					pullRefreshList.onRefreshComplete();
				}
			} else {
				// On failure the pulls are still re-enabled and the indicator ended, so the list
				// is not left mid-refresh.
				ToastUtil.showErrorToast(this, req.getCode(), req.getCacheKey());
				pullRefreshList.setMode(Mode.BOTH);
				pullRefreshList.onRefreshComplete();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Item taps are only logged.
		logger.debug("onItemClick position = " + position + ", id = " + id);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int i) {
		switch (i) {
			case R.id.all_radiobutton_id:
				transactionType = null;
				refreshRecords();
				break;
			case R.id.tixian_radiobutton_id:
				transactionType = IncomeType.提现.getCode();
				refreshRecords();
				break;
			case R.id.ticheng_radiobutton_id:
				transactionType = IncomeType.返利.getCode();
				refreshRecords();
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
