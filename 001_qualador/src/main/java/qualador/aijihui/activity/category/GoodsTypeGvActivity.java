/*
 * Shows a paged grid of products filtered by the brand and category ids from the launching intent,
 * and turns a tapped product into a cart item before opening the property verification screen.
 * onCreate builds one ProductSearchRequest and reuses it: the first page runs at once, and each
 * pull-up raises currentPage and executes the same request again. onResult appends each page to
 * the products list that the adapter reads, stops paging when a page comes back short, and steps
 * currentPage back on error. In categories 1 and 6, most products first pass through an issue-type
 * dialog, and the choice becomes the issue code sent on.
 */
package qualador.aijihui.activity.category;

import qualador.aijihui.R;
import qualador.aijihui.adapter.ProductGridAdapter;
import qualador.aijihui.activity.createorder.VerifyProductPropertyFilterSkuActivity;
import qualador.aijihui.dialog.IssueTypeDialog;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.request3.ProductSearchRequest;
import qualador.aijihui.extendmodel.inquiry.Product;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;
import qualador.aijihui.model.OrderCarItem;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * 商品类别界面
 * 
 */
public class GoodsTypeGvActivity extends BaseActivity implements View.OnClickListener,ConfigCallback {

	private Logger log = Logger.getLogger(getClass());

	/* 获取产品列表请求的TAG **/
	private static final Integer PRODUCT_LIST_REQUEST = 1;
	
	/**获取产品列表请求实例*/
	ProductSearchRequest productRequest;
	/**产品列表适配器*/
	private ProductGridAdapter productAdapter;
	/**产品列表信息*/
	private List<Product> products = new ArrayList<Product>();
	
	private PullToRefreshGridView gridView = null;

	private Dialog loadingDialog;

	/**
	 * The -1 default stays only when there is no intent; with an intent, a missing extra gives 0.
	 */
	private int categoryId = -1;

	private int brandId = -1;
	
	/**
	 * The annotation injects this view and binds its click to searchBtnClicked by name.
	 */
	@ViewInject(id = R.id.search_button_id, click = "searchBtnClicked")
	private ImageButton mSearchButton;
	
	/** 记录当前页码*/
	private int currentPage = 0;
	/**默认每页大小 */
	private int pageSize = 18;
	
	/**延时提示 Handler*/
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_goods_gridview);
		((ImageButton) findViewById(R.id.back_button_id)).setOnClickListener(this);
		
		gridView = (PullToRefreshGridView)findViewById(R.id.goods_type_gridview);
		// Only pulling from the end is enabled, so the pull-down callback below just closes the
		// refresh indicator.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				log.debug("onPullDownToRefresh");
				gridView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request; if the request fails, onResult steps it
				// back so the next pull asks for the same page.
				currentPage ++;
				log.debug("onPullUpToRefresh mCurrentPage = "+currentPage);
				productRequest.setPage(currentPage);
				productRequest.setPageSize(pageSize);
				productRequest.execute();
			}
		});
		
		Intent in = getIntent();
		if(in != null){
			categoryId = in.getIntExtra("CATEGORY_ID", 0);
			brandId = in.getIntExtra("BRAND_ID", 0);
			log.debug("categoryId: "+categoryId+ "  brandId : "+brandId);
		}
		// 获取品牌产品列表
		productRequest = new ProductSearchRequest(this);
		productRequest.setTag(PRODUCT_LIST_REQUEST);
		productRequest.setPage(currentPage);
		productRequest.setPageSize(pageSize);
	
		productRequest.setBrandId(brandId);
		
		// The request takes a list of category ids; here the list holds only the one from the
		// intent.
		List<Integer> catg = new ArrayList<Integer>();
		catg.add(categoryId);
		productRequest.setCategoryIds(catg);
	
		// 更新产品列表
		productAdapter = new ProductGridAdapter(this, products);
		gridView.setAdapter(productAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Product pi = products.get(position);
				log.debug("Submit new order pi.getId() = " + pi.getId() + ", pi.getCategoryid() = " + categoryId + ", pi.getName() = "+ pi.getName());
				// Names containing any of the three fixed substrings skip the issue-type dialog
				// and go on with issue code 0, even in categories 1 and 6.
				if (pi.getName() != null && (pi.getName().contains("其他") || pi.getName().contains("诺基亚") || pi.getName().contains("微软"))) {
					openVerifyActivity(pi, 0);
				} else if (categoryId == 1 || categoryId == 6) {
					// 这两个类目需先选择故障类型
					IssueTypeDialog.Builder builder = new IssueTypeDialog.Builder(GoodsTypeGvActivity.this);
					builder.setOnClickListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Dialog choice to issue code: the power view gives 2, touch gives 1
							// and screen gives 3; any other view id only closes the dialog.
							if(which == R.id.power_issue_tv_id){
								openVerifyActivity(pi, 2);
							}else if (which == R.id.touch_issue_tv_id) {
								openVerifyActivity(pi, 1);
							}else if(which == R.id.screen_issue_tv_id){
								openVerifyActivity(pi, 3);
							}
						}
					});
					builder.create().show();
				} else {
					openVerifyActivity(pi, 0);
				}
			}
		});
		
		showLoadingDialog();
		productRequest.execute();
	}

	private void openVerifyActivity(Product pi, int issue){
		// The cart item is built first, then removeTempCartItems runs, and only after that is the
		// new item added with addCartItem.
		OrderCarItem ci = DataManager.getInstance().addToCart(pi.getId(), categoryId, pi.getName(), pi.getImage());
		DataManager.getInstance().removeTempCartItems();
		DataManager.getInstance().addCartItem(ci);
		int itemSize = ci.getTrades().size();
	
		Intent intent = new Intent(this, VerifyProductPropertyFilterSkuActivity.class);
		intent.putExtra("product_name", pi.getName());
		intent.putExtra("order_car_info_id", ci.getId().intValue());
		intent.putExtra("product_id", ""+pi.getId());
		intent.putExtra("order_car_item", ci);
		// The id of the last trade is sent as "id_order" only when the item has trades; with none,
		// the extra is left out.
		if(itemSize > 0){
			intent.putExtra("id_order", ci.getTrades().get(itemSize-1).getId());
		}
		intent.putExtra("is_batch_verify", false);
		intent.putExtra("issue_type", issue);
		startActivity(intent);
	}
	
	@Override
	public void onResult(BaseRequest request) {
		if (request.getTag().equals(PRODUCT_LIST_REQUEST)) {
			dismissLoadingDialog();
			if(gridView != null){
				gridView.onRefreshComplete();
			}
			// Only code 200 counts as success; any other code undoes the page step and shows an
			// error toast.
			if (request.getCode() == 200) {
				ProductSearchRequest psr = (ProductSearchRequest) request;
				products.addAll(psr.getProducts());
				productAdapter.notifyDataSetChanged();
				// Example: with pageSize 18, a page of 12 products means there is no further page,
				// so pulling is disabled. The toast then says no more data if the grid holds
				// items, or no data if it is empty.
				if (psr.getProducts() == null || psr.getProducts().size() < pageSize) {
					gridView.setMode(PullToRefreshBase.Mode.DISABLED);
					if (products.size() > 0) {
						// toast 'no more data'
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								ToastUtil.showToast(GoodsTypeGvActivity.this, R.string.no_more_data);
							}
						}, 500);
					} else {
						// toast 'no data',
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								ToastUtil.showToast(GoodsTypeGvActivity.this, R.string.no_data);
							}
						}, 500);
					}
				}
			} else {
				// Undoes the pull-up increment so the next pull asks for the failed page again;
				// the guard keeps a first-page failure at 0.
				if(currentPage > 0){
					currentPage--;
				}
				ToastUtil.showError(GoodsTypeGvActivity.this, request.getCode(), request.getErrorMessage());
			}
		}
	}

	@Override
	public void showLoadingDialog() {
		{
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			loadingDialog = LoadingDialog.createLoadingDialog(GoodsTypeGvActivity.this);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}
	}

	@Override
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button_id:
			finish();
			break;
		}
	}
	
	/**
	 * Passes the current category and brand ids to the search screen under the keys "category_id"
	 * and "vendor_id", not the keys this screen reads.
	 */
	public void searchBtnClicked(View v){
		Intent intent = new Intent(GoodsTypeGvActivity.this, GoodsSearchActivity.class);
		intent.putExtra("category_id", categoryId);
		intent.putExtra("vendor_id", brandId);
		startActivity(intent);
	}
}
