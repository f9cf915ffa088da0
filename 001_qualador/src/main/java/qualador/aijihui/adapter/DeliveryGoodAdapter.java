/*
 * Lists shipping invoices with their number, order count, total amount and a status label. It has
 * no click handling: getView reuses rows through a cached holder and picks the label by comparing
 * the invoice status to two LogisticsStatus values.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.constant.state.LogisticsStatus;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发货单列表适配器
 */
public class DeliveryGoodAdapter extends BaseAdapter {
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());
	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * The empty-list start value is replaced by the constructor argument, which may be null;
	 * getCount, getItem and getView all check for null.
	 */
	private List<VenderInvoice> invoices = new ArrayList<>();
	
	static class DeliveryGoodViewHolder {
		public TextView goodNameTv;
		public TextView countTv;
		public TextView priceTv;
		public TextView statusTv;
	}
	
	public DeliveryGoodAdapter(List<VenderInvoice> invoices, Context context) {
		this.context = context;
		this.invoices = invoices;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		} else {
			inflater = LayoutInflater.from(GlobalApplication.getContext());
		}
	}

	public void setInvoices(List<VenderInvoice> invoices) {
		this.invoices = invoices;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return invoices != null ? invoices.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return invoices != null ? invoices.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return invoices != null ? invoices.get(position).getVenderInvoiceId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeliveryGoodViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.delivery_good_order_list_item, null);
			viewHolder = new DeliveryGoodViewHolder();
			viewHolder.goodNameTv = (TextView) convertView.findViewById(R.id.delivery_good_tv_id);
			viewHolder.countTv = (TextView) convertView.findViewById(R.id.count_value_tv_id);
			viewHolder.priceTv = (TextView) convertView.findViewById(R.id.price_value_tv_id);
			viewHolder.statusTv = (TextView) convertView.findViewById(R.id.good_status_tv_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DeliveryGoodViewHolder) convertView.getTag();
		}
		
		if (invoices != null && invoices.size() > 0) {
			VenderInvoice item = invoices.get(position);
			// Labels are built by string concatenation. For example, a total count of 3 gives "3单"
			// and an amount of 12.5 gives "￥12.5".
			viewHolder.goodNameTv.setText("发货单 " + item.getVenderInvoiceNo());
			viewHolder.countTv.setText(item.getTotalCount() + "单");
			viewHolder.priceTv.setText("￥" + item.getTotalAmount());
			// equals is called on the invoice status directly, so each invoice needs a non-null
			// status here.
			if (item.getVenderInvoiceStatus().equals(LogisticsStatus.SUCCESS.getValue())) {
				viewHolder.statusTv.setText("已发货");
				viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color03));
			} else if (item.getVenderInvoiceStatus().equals(LogisticsStatus.WAITING_FOR_ONDOOR.getValue())) {
				viewHolder.statusTv.setText("待取货");
				viewHolder.statusTv.setTextColor(context.getResources().getColor(R.color.status_color02));
			} else {
				// Any other status clears the text but leaves the text colour unchanged.
				viewHolder.statusTv.setText("");
			}
		}
		return convertView;
	}
}
