/*
 * Binds a list of sub-account records to list rows and turns taps on a row into navigation or a
 * stop request. getView fills each row through a cached holder and stamps every clickable view
 * with a tag of the form "<venderId>_<suffix>". onClick splits that tag on "_" to get the id back,
 * then opens the detail screen, opens the order list, or asks for confirmation before sending a
 * request that sets the account status to disabled. The adapter is also the request callback:
 * onResult matches the tag set before execute, closes the progress dialog opened by showLoading,
 * and on success posts a SubAccountStopSuccessEvent on the default EventBus.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.accountmanager.SubAccountDetailActivity;
import qualador.aijihui.activity.ordermanager.SpecialSubAccountOrderListActivity;
import qualador.aijihui.account.AccountAuditStatus;
import qualador.aijihui.constant.OrderStatus;
import qualador.aijihui.dialog.DeleteTipDialog2;
import qualador.aijihui.extendmodel.eventmodel.SubAccountStopSuccessEvent;
import qualador.aijihui.extendmodel.vender.SimpleVender;
import qualador.aijihui.request.vender.VenderResetStatusRequest;
import qualador.aijihui.util.DataManager;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 子账号列表适配器
 */
public class ChildAccountListAdapter extends BaseAdapter implements View.OnClickListener, ConfigCallback {
	/**
	 * 停用子账号任务
	 */
	static final Integer STOP_TASK_TYPE = 1;
	
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());
	private LayoutInflater inflater = null;
	private Context context;
	private List<SimpleVender> venders = null;
	/**
	 * Holds the most recent stop request; each confirmation replaces it with a new request.
	 */
	private VenderResetStatusRequest stopTask = null;
	/**
	 * At most one progress dialog is tracked; showLoading closes any previous one before creating
	 * another.
	 */
	private Dialog progressDialog;
	
	/**
	 * Keeps a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ChildAccountViewHolder {
		public TextView accountNameTv;
		public TextView departTv;
		public TextView mobileTv;
		public TextView statusTv;
		public LinearLayout itemLayout;
		public LinearLayout buttonLayout;
		public Button orderBtn;
		public Button stopBtn;
	}
	
	/**
	 * Only the inflater falls back to the application context. The status colours in getView and
	 * the startActivity calls in onClick still read the context field, so callers are expected to
	 * pass a non-null context.
	 */
	public ChildAccountListAdapter(List<SimpleVender> venders, Context context) {
		this.context = context;
		this.venders = venders;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		} else {
			inflater = LayoutInflater.from(GlobalApplication.getContext());
		}
	}

	/**
	 * Stores the caller's list reference rather than a copy, then redraws the list with it.
	 */
	public void setVenders(List<SimpleVender> venders) {
		this.venders = venders;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return venders != null ? venders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return venders != null ? venders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Returns -1 when there is no list; otherwise the vender id is widened to long.
		return venders != null ? venders.get(position).getVenderId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildAccountViewHolder viewHolder = null;
		// A new row is inflated and its views are cached in a holder stored as the row's tag; a
		// recycled row takes its holder back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.child_account_list_item, null);
			viewHolder = new ChildAccountViewHolder();
			viewHolder.accountNameTv = (TextView) convertView.findViewById(R.id.account_name_tv_id);
			viewHolder.departTv = (TextView) convertView.findViewById(R.id.depart_tv_id);
			viewHolder.mobileTv = (TextView) convertView.findViewById(R.id.mobile_tv_id);
			viewHolder.statusTv = (TextView) convertView.findViewById(R.id.account_status_tv_id);
			viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.account_item_layout_id);
			viewHolder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.button_layout_id);
			viewHolder.orderBtn = (Button) convertView.findViewById(R.id.order_btn_id);
			viewHolder.stopBtn = (Button) convertView.findViewById(R.id.stop_child_account_btn_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildAccountViewHolder) convertView.getTag();
		}
		// When the list is null or empty, getCount is 0, and this guard leaves the row unbound.
		if (venders != null && venders.size() > 0) {
			SimpleVender item = venders.get(position);
			viewHolder.accountNameTv.setText(item.getVenderAccount());
            if (item.getVenderName() != null) {
                viewHolder.departTv.setText(item.getVenderName());
            } else {
                viewHolder.departTv.setText("");
            }
			viewHolder.mobileTv.setText(item.getVenderMobile());
			// Disabled accounts hide the order and stop buttons; pending and active accounts show them.
			if (item.getVenderStatus() == null) {
				viewHolder.statusTv.setText("");
			} else if (item.getVenderStatus().equals(AccountAuditStatus.DAI_SHEN_HE.getCode())) {
				viewHolder.statusTv.setText("待审核");
				viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color01));
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
			} else if (item.getVenderStatus().equals(AccountAuditStatus.QI_YONG_ZHONG.getCode())) {
				viewHolder.statusTv.setText("启用中");
				viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color03));
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
			} else if (item.getVenderStatus().equals(AccountAuditStatus.YI_TING_YONG.getCode())) {
				viewHolder.statusTv.setText("已停用");
				viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color04));
                viewHolder.buttonLayout.setVisibility(View.GONE);
			}
			
			viewHolder.itemLayout.setOnClickListener(this);
			// Tags are rewritten on every bind, so a recycled row always points at its current
			// item. For example, vender id 42 gives "42_accountItemLayout", and onClick takes part
			// [0], which is "42".
			viewHolder.itemLayout.setTag(item.getVenderId() + "_accountItemLayout");
			
			viewHolder.orderBtn.setOnClickListener(this);
			viewHolder.orderBtn.setTag(item.getVenderId() + "_orderBtn");
			
			viewHolder.stopBtn.setOnClickListener(this);
			viewHolder.stopBtn.setTag(item.getVenderId() + "_stopChildAccountBtn");
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves the row, the order button and the stop button, so the view id
		// decides which action runs.
		if (v.getId() == R.id.account_item_layout_id) {
			String venderId = v.getTag().toString().split("_")[0];
			Intent intent = new Intent(context, SubAccountDetailActivity.class);
			intent.putExtra("FROM", "ChildAccountListAdapter");
			intent.putExtra("vender_id", venderId);
			context.startActivity(intent);
		} else if (v.getId() == R.id.order_btn_id) {
			String venderId = v.getTag().toString().split("_")[0];
			if (!TextUtils.isEmpty(venderId)) {
				Intent intent = new Intent(context, SpecialSubAccountOrderListActivity.class);
                intent.putExtra("status", OrderStatus.ALL.getValue());
				// Integer.valueOf turns the tag prefix back into a number and throws
				// NumberFormatException if the prefix is not numeric.
				intent.putExtra("sub_vender_id", Integer.valueOf(venderId));
				// The order screen also receives the vender currently held by the DataManager
				// singleton, next to the chosen sub-account id.
				intent.putExtra("vender", DataManager.getInstance().getVender());
				context.startActivity(intent);
			}
		} else if (v.getId() == R.id.stop_child_account_btn_id) {
			final String venderId = v.getTag().toString().split("_")[0];
			if (!TextUtils.isEmpty(venderId)) {
				// The single-id list is built before the dialog and declared final, so the
				// anonymous confirm listener can capture it.
				final List<Integer> ids = new ArrayList<>();
				ids.add(Integer.valueOf(venderId));
				DeleteTipDialog2.Builder builder = new DeleteTipDialog2.Builder(context);
				builder.setMessage("确定停用该子账户？");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Each confirmation builds a fresh request with this adapter as its
						// callback. The STOP_TASK_TYPE tag is what onResult checks, and the status
						// is set to the disabled code for just this one id.
						stopTask = new VenderResetStatusRequest(ChildAccountListAdapter.this);
						stopTask.setTag(STOP_TASK_TYPE);
						stopTask.setStatus(AccountAuditStatus.YI_TING_YONG.getCode());
						stopTask.setVendorIds(ids);
						stopTask.execute();
						showLoading();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
	}
	
	@Override
	public void onResult(BaseRequest request) {
		// Integer.equals compares by value, so only results tagged STOP_TASK_TYPE are handled and
		// any other tag is ignored.
		if (request.getTag().equals(STOP_TASK_TYPE)) {
			dismissLoading();
			if (request.isSuccess()) {
				// A request can finish without a transport error and still return false; that case
				// gets a retry toast, while a transport failure shows the server's code and
				// message instead.
				if (((VenderResetStatusRequest) request).getResult()) {
					// The adapter does not change its own list here; the posted event is the only
					// success signal it gives.
					org.greenrobot.eventbus.EventBus.getDefault().post(new SubAccountStopSuccessEvent());
				} else {
					ToastUtil.showToast(context, "停用失败，请重试");
				}
			} else {
				ToastUtil.showErrorToast(context, request.getCode(), request.getErrorMessage());
			}
		}
	}
	
	/**
	 * Dismisses any existing dialog first, so repeated calls never stack dialogs. The dialog
	 * cannot be cancelled with back or an outside touch, so it stays up until onResult calls
	 * dismissLoading.
	 */
	public void showLoading() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		this.progressDialog = DialogUtils.createProgressDialog(this.context);
		this.progressDialog.setCancelable(false); //按返回键是否取消
		this.progressDialog.setCanceledOnTouchOutside(false); //点屏幕是否取消
		this.progressDialog.show();
	}
	
	/**
	 * Null-checked, so calling it more than once, or without a shown dialog, does nothing.
	 */
	public void dismissLoading() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
}
