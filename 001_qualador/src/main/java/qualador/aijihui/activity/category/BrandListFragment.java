/*
 * Shows the brands of one category, passed in the "CATEGORY_ID" argument, as a list whose rows
 * open GoodsTypeGvActivity with that brand and category. The list comes from the brand cache in
 * DataManager, keyed by the category id as a string. On a cache miss, onCreateView shows a
 * blocking loading dialog and runs a GetManufacturerRequest, and onResult fills the cache. Both
 * the cache-hit path and onResult then build the adapter and attach the same row-click wiring.
 */
package qualador.aijihui.activity.category;

import qualador.aijihui.R;
import qualador.aijihui.adapter.ManufacturerListAdapter;
import qualador.aijihui.request3.GetManufacturerRequest;
import qualador.aijihui.extendmodel.common.Manufacturer;
import qualador.aijihui.base.BaseDialogFragment;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.ToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;
import com.qualador.ajhlib.util.LoadingDialog;

import java.util.List;

import org.apache.log4j.Logger;

public class BrandListFragment extends BaseDialogFragment implements View.OnClickListener,ConfigCallback {

	private Logger log = Logger.getLogger(getClass());

	private static final String TAG = BrandListFragment.class.getSimpleName();
	/* 获取品牌列表请求的TAG **/
	private static final Integer BRAND_REQUEST = new Integer(6);
	
	/** 品牌列表 */
	private List<Manufacturer> brands;

	/**品牌列表适配器*/
	private ManufacturerListAdapter brandAdapter;

	private ListView listView = null;
	
	private int categoryId;

	private Dialog loadingDialog;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The request is created on every view creation but only executed on a cache miss.
		GetManufacturerRequest brandQ = new GetManufacturerRequest(BrandListFragment.this);
		brandQ.setTag(BRAND_REQUEST);
		View v = inflater.inflate(R.layout.fragment_pro_type, null);
		{
			listView = (ListView) v.findViewById(R.id.goods_listview);
			
			// getArguments() must be set; if the int "CATEGORY_ID" is missing, getInt yields 0.
			categoryId = getArguments().getInt("CATEGORY_ID");
			// 品牌列表按类目缓存，无缓存时才请求
			if (DataManager.getInstance().getBrandCache().get(""+categoryId) == null) {
				showLoading();
				brandQ.setCategoryId(categoryId);
				brandQ.execute();
			} else {
				brands = (List<Manufacturer>) DataManager.getInstance().getBrandCache().get(""+categoryId);
			
				brandAdapter = new ManufacturerListAdapter(getActivity(), brands);
				listView.setAdapter(brandAdapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long position) {
						// index is the clicked row, which matches the order of brands because the
						// adapter was built from that same list.
						Manufacturer manf = brands.get(index);
						Intent i = new Intent(BrandListFragment.this.getActivity(), GoodsTypeGvActivity.class);
						i.putExtra("BRAND_ID", manf.getId());
						i.putExtra("CATEGORY_ID", categoryId);
						startActivity(i);
					}
				});
			}
		}
		return v;
	}

	@Override
	public void onResult(BaseRequest request) {
		if (request.getTag().equals(BRAND_REQUEST)) {
			log.debug("=====获得品牌列表数据=====");
			if (request.isSuccess()) {
				dismissLoadingDialog();
				GetManufacturerRequest mbr = (GetManufacturerRequest) request;
				
				// The cache is written under the request's category id and read back under this
				// fragment's categoryId; they agree because onCreateView copied categoryId into
				// the request.
				DataManager.getInstance().getBrandCache().put(mbr.getCategoryId()+"", mbr.getManufacturers());

				brands = (List<Manufacturer>) DataManager.getInstance().getBrandCache().get(categoryId+"");
				
				// 更新品牌列表显示
				brandAdapter = new ManufacturerListAdapter(getActivity(), brands);
				listView.setAdapter(brandAdapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long position) {
						Manufacturer manf = brands.get(index);
						Intent i = new Intent(BrandListFragment.this.getActivity(), GoodsTypeGvActivity.class);
						i.putExtra("BRAND_ID", manf.getId());
						i.putExtra("CATEGORY_ID", categoryId);
						startActivity(i);
					}
				});
			} else {
				// On failure the dialog is closed and the list stays empty; nothing is cached, so
				// the next view creation runs the request again.
				dismissLoadingDialog();
				ToastUtil.showError(getActivity(), request.getCode(), request.getErrorMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void showLoading() {
		// Dismissing any earlier dialog first keeps at most one loading dialog open, so a single
		// dismissLoadingDialog call closes it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = LoadingDialog.createLoadingDialog(BrandListFragment.this.getActivity());
		// It cannot be closed by the back key or by an outside touch, so it stays up until
		// onResult dismisses it.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	@Override
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
