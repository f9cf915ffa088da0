/*
 * Shows settlement invoices as list rows with the invoice number, settlement period, amount,
 * creation time and a coloured status. The list comes from the constructor or from setInvoices,
 * which also refreshes the view. Rows are recycled through a holder stored as the view tag, and
 * row ids are derived from the invoice number.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.settlement.SettlementStatus;
import qualador.aijihui.extendmodel.venderorder.VenderSettlementInvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.log4j.Logger;

import java.util.List;

public class SettlementInvoiceListAdapter extends BaseAdapter{

	private Logger logger = Logger.getLogger(this.getClass());

	// ViewHolder静态类
	static class ViewHolder
	{      
		public TextView titleText;
		public TextView dealTimeText;
		public TextView settleTimeText;
		public TextView priceText;
		public TextView statusText;
		public LinearLayout layout;
	}


	private Context context;
	private LayoutInflater inflater = null;
	private List<VenderSettlementInvoice> invoices = null;

	public  SettlementInvoiceListAdapter(List<VenderSettlementInvoice> invoices, Context context){
		this.context = context;
		this.invoices = invoices; 

		// Falls back to the application context when none is given, so rows can still be inflated.
		if(this.context != null){
			inflater = LayoutInflater.from(this.context);
		}else{
			inflater = LayoutInflater.from(GlobalApplication.getAppContext());
		}

	}


	public void setInvoices(List<VenderSettlementInvoice> invoices) {
		this.invoices = invoices;
		notifyDataSetChanged();
	}    

	@Override    
	public int getCount() 
	{        
		return invoices != null? invoices.size() : 0;
	}      

	@Override     
	public Object getItem(int position) 
	{      
		return invoices != null? invoices.get(position) : null;  
	}   

	@Override      
	public long getItemId(int position) 
	{         

		// The row id is the invoice number after its first four characters, parsed as a long; for
		// example, "ABCD0042" gives 42. The remainder must be digits, or Long.valueOf throws
		// NumberFormatException. A null list gives -1.
		return invoices != null? Long.valueOf(invoices.get(position).getSettlementInvoiceNo().substring(4)): -1;     
	}      

	@Override      
	public View getView(int position, View convertView, ViewGroup parent) 
	{           
		ViewHolder holder;

		if (convertView == null)   
		{               
			convertView = inflater.inflate(R.layout.settlement_invoice_list_item, null);    

			holder = new ViewHolder();         
			holder.titleText = (TextView) convertView.findViewById(R.id.settlement_invoice_tv_id);
			holder.dealTimeText = (TextView) convertView.findViewById(R.id.deal_time_value_tv_id);
			holder.priceText = (TextView) convertView.findViewById(R.id.price_value_tv_id);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.settlement_invoice_layout_id);
			holder.settleTimeText = (TextView) convertView.findViewById(R.id.settle_time_value_tv_id);
			holder.statusText = (TextView) convertView.findViewById(R.id.invoice_status_tv);
			convertView.setTag(holder);          
		}     
		else     
		{           
			holder = (ViewHolder)convertView.getTag();       
		}  

		if(invoices != null && invoices.size() > 0){

			final VenderSettlementInvoice settlementInvoice = invoices.get(position);

			// 给holder赋值   
			String value = "结算单号 "+ settlementInvoice.getSettlementInvoiceNo();
			holder.titleText.setText(value);
			// Takes the first ten characters of the begin and end times, turns hyphens into dots
			// and joins the two with "-", so both strings need at least ten characters. Input in
			// yyyy-MM-dd form reads as yyyy.MM.dd-yyyy.MM.dd.
			String dealTime = settlementInvoice.getSettlementBeginDt().substring(0,10).replaceAll("-", ".") + "-"+
					settlementInvoice.getSettlementEndDt().substring(0,10).replaceAll("-", ".");

			holder.dealTimeText.setText(dealTime);
			String sum = settlementInvoice.getSettlementInvoiceAmount()+"";
			// The amount is shown as text followed by the 元 unit.
			holder.priceText.setText(sum+"元");
			holder.settleTimeText.setText(settlementInvoice.getSettlementInvoiceCreatedDt());
			// The status is compared with the codes of three SettlementStatus constants, each with
			// its own label and colour resource. The colour is resolved through the row view's own
			// context.
			if(settlementInvoice.getSettlementInvoiceStatus().equals(SettlementStatus.DAI_JIE_SUAN.getCode())){
				holder.statusText.setText("待结算");
				holder.statusText.setTextColor(convertView.getContext().getResources().getColor(R.color.status_color01));
			}else if(settlementInvoice.getSettlementInvoiceStatus().equals(SettlementStatus.YI_JIE_SUAN.getCode())){
				holder.statusText.setText("已结算");
				holder.statusText.setTextColor(convertView.getContext().getResources().getColor(R.color.status_color03));
			}else if(settlementInvoice.getSettlementInvoiceStatus().equals(SettlementStatus.YI_QU_XIAO.getCode())){
				holder.statusText.setText("已取消");
				holder.statusText.setTextColor(convertView.getContext().getResources().getColor(R.color.status_color04));
			}

		}

		return convertView;     
	}

}
