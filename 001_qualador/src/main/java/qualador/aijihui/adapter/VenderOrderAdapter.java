/*
 * Shows vendor orders with name, number, price and a status-dependent set of pay, update-status
 * and cancel buttons, optionally filtered by status. Every position the list asks for is a
 * position among the orders matching statusFilter, resolved by walking the full list in
 * countByStatus and getOrder. Buttons carry that filtered position as a tag. Pay opens PayActivity
 * with the order, while cancel and update are handed to an OrderActionListener held through a weak
 * reference.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.activity.createorder.PayActivity;
import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class VenderOrderAdapter extends BaseAdapter {
	private  Logger logger = Logger.getLogger(getClass());
	private  LayoutInflater inflater = null;
	private List<VenderOrder> orders = null;
	private  ImageLoader imageLoader = ImageLoader.getInstance();
	private  Context context;
	private  DisplayImageOptions imageOptions;

	/**
	 * Receives cancel and status-update taps; the adapter only passes the order along.
	 */
	public interface OrderActionListener {
		void onCancel(VenderOrder order);

		void onUpdateStatus(VenderOrder order);
	}

	/**
	 * Weak reference so the adapter does not keep the listener alive; once it is collected, cancel
	 * and update taps are ignored.
	 */
	protected WeakReference<OrderActionListener> listener;

	public void setOrderActionListener(OrderActionListener l){
		listener = new WeakReference<OrderActionListener>(l);
	}

	public VenderOrderAdapter(List<VenderOrder> orders, Context context) {
		this.context = context;
		this.orders = orders;
		this.imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisc(true).build();
		if(this.context != null) {
			inflater = LayoutInflater.from(this.context);
		} else {
			inflater = LayoutInflater.from(GlobalApplication.getContext());
		}
	}

	@Override
	public int getCount() {
		// Counts only orders matching the current filter, so the list length changes with
		// setFilter.
		return orders != null ? countByStatus(statusFilter) : 0;
	}
	
	@Override
	public Object getItem(int position) {
		if(orders != null){
			return getOrder(statusFilter,position);
		}else{
			return null;
		}
	}
	
	@Override
	public long getItemId(int position) {
		if(orders != null){
			// Uses the matching order's id narrowed to int.
			return getOrder(statusFilter,position).getVenderOrderId().intValue();
		}else{
			return 0;
		}
	}

 //保存item的各个控件  
    static class ViewHolder {
    	public TextView productName;
	 	public TextView orderNo;
	 	public TextView price;
	 	public ImageView image;
	 	public TextView status;
	 	public Button payButton;
	 	public Button cancelButton;
	 	public Button updateStatusButton;
    }  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
	    if (convertView == null) {  
	        convertView = inflater.inflate(R.layout.adapter_pay_management_list_item, null);  
	        holder = new ViewHolder();  
		 	holder.productName = (TextView)convertView.findViewById(R.id.good_name_tv_id);
		 	holder.orderNo = (TextView)convertView.findViewById(R.id.order_no_tv_id);
		 	holder.price = (TextView)convertView.findViewById(R.id.price_tv_id);
		 	holder.image = (ImageView)convertView.findViewById(R.id.good_image_view_id);
		 	holder.payButton  = (Button)convertView.findViewById(R.id.pay_btn_id);
			holder.updateStatusButton = (Button)convertView.findViewById(R.id.update_pay_status_btn_id);
			holder.cancelButton = (Button)convertView.findViewById(R.id.cancel_btn_id);
		 	holder.status = (TextView)convertView.findViewById(R.id.status_tv_id);
	        convertView.setTag(holder);  
	    }  
	    else {  
	        holder = (ViewHolder) convertView.getTag();  
	    }
	    
	    // Checks the full list, while position ranges over the filtered count.
	    if(orders != null && orders.size() > 0){
	    	VenderOrder o = getOrder(statusFilter, position);
	    	 holder.productName.setText(o.getVenderOrderProductName());
		 	 holder.orderNo.setText(o.getVenderOrderNo());
		 	 holder.price.setText("￥" +  o.getVenderOrderPrice());

		 	 // The tag is the filtered position, not an index into orders; the click listeners map
		 	 // it back with getOrder under the filter in force at click time.
		 	 holder.payButton.setTag(new Integer(position));
		 	 holder.payButton.setOnClickListener(payClickListener);
		 	holder.updateStatusButton.setTag(new Integer(position));
		 	holder.updateStatusButton.setOnClickListener(updateClickListener);
		 	holder.cancelButton.setTag(new Integer(position));
		 	holder.cancelButton.setOnClickListener(cancelClickListener);

		 	// Each branch sets all three buttons and the status text, so a recycled row never
		 	// keeps the previous order's buttons: waiting-for-payment shows pay and cancel, paying
		 	// shows only update, and any other status hides all three and clears the text.
		 	if (OrderStatus.WAIT_FOR_PAYING.getKey().equals(o.getVenderOrderStatus())) {
				holder.payButton.setVisibility(View.VISIBLE);
				holder.updateStatusButton.setVisibility(View.GONE);
				holder.cancelButton.setVisibility(View.VISIBLE);
				holder.status.setText(OrderStatus.WAIT_FOR_PAYING.getLabel());
		 	} else if (OrderStatus.PAYING.getKey().equals(o.getVenderOrderStatus())) {
				holder.payButton.setVisibility(View.GONE);
				holder.updateStatusButton.setVisibility(View.VISIBLE);
				holder.cancelButton.setVisibility(View.GONE);
				holder.status.setText(OrderStatus.PAYING.getLabel());
			} else {
				holder.payButton.setVisibility(View.GONE);
				holder.updateStatusButton.setVisibility(View.GONE);
				holder.cancelButton.setVisibility(View.GONE);
				holder.status.setText("");
			}
		 }
		return convertView;
	}

	private View.OnClickListener payClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag != null) {
				// Resolves the order at click time; if no order matches the position, nothing
				// starts.
				int position = (Integer) tag;

				VenderOrder o = getOrder(statusFilter, position);
				if(o != null){
					Intent intent = new Intent(context, PayActivity.class);
					Bundle bundle = new Bundle();
					// The order travels as a Serializable extra under vender_order.
					bundle.putSerializable("vender_order",o);
					intent.putExtras(bundle);
					logger.debug("startActivity PayActivity");
					context.startActivity(intent);
				}
			}
		}
	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			logger.debug("clicked cancel");
			// Returns early if no listener was set or it has been collected.
			if(listener == null || listener.get() == null) {
				return;
			}

			Object tag = v.getTag();
			if (tag != null) {
				int position = (Integer) tag;

				VenderOrder o = getOrder(statusFilter, position);
				listener.get().onCancel(o);
			}
		}
	};

	private View.OnClickListener updateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			logger.debug("clicked 3");
			// Same listener check as cancel before forwarding the status update.
			if(listener == null || listener.get() == null) {
				return;
			}

			Object tag = v.getTag();
			if (tag != null) {
				int position = (Integer) tag;

				VenderOrder o = getOrder(statusFilter, position);
				listener.get().onUpdateStatus(o);
			}
		}
	};

	/**
	 * Starts as 1; any value other than 1, 2 or 3 matches no order, so the list shows empty.
	 */
	private int statusFilter = 1; /*1 for All, 2 for wait for paying, 3 for paying*/
	/**
	 * Redraws the list so counts and rows follow the new filter; rows rebound afterwards carry
	 * positions under the new filter.
	 */
	public void setFilter(int statusFilter) {
		this.statusFilter = statusFilter;
		notifyDataSetChanged();
	}

	/**
	 * One pass over all orders, counting those whose status key fits the filter.
	 */
	private int countByStatus(int filter) {
		int count = 0;
		 if(orders != null) {
			 for(VenderOrder o :orders ) {
					if(filter == 1) {
						count ++;
					} else if (filter == 2 && OrderStatus.WAIT_FOR_PAYING.getKey().equals(o.getVenderOrderStatus())) {
						count ++;
					} else if (filter == 3 && OrderStatus.PAYING.getKey().equals(o.getVenderOrderStatus())) {
						count ++;
					}
			 }
		 }
		 return count;
	}

	/**
	 * Returns the order that is the position-th match counting from 0, or null if fewer match.
	 * Example: statuses WAIT, PAYING, WAIT with filter 2: the first and third orders match, so
	 * position 1 returns the third; with filter 1 it returns the second.
	 */
	private VenderOrder getOrder(int filter, int position) {
		VenderOrder result = null;
		if(orders != null) {
			int i = 0;
			for(VenderOrder o :orders ) {
				if(filter == 1) {
					//ALL
					if(i == position){
						result = o;
						break;
					}
					// i advances only on matching orders, so it counts matches rather than list
					// indices.
					i ++;
				} else if (filter == 2 && OrderStatus.WAIT_FOR_PAYING.getKey().equals(o.getVenderOrderStatus())) {
					if (i == position) {
						result = o;
						break;
					}
					i++;
				} else if (filter == 3 && OrderStatus.PAYING.getKey().equals(o.getVenderOrderStatus())) {
					if (i == position) {
						result = o;
						break;
					}
					i++;
				}
			}
		}
		return result;
	}
}
