/*
 * Shows withdrawal records with serial number, creation time, status label and a
 * currency-formatted amount. A refresh icon appears on records still being processed. Tapping it
 * reads the serial number from the icon's tag, sends a SettleaccountWithDrawingQueryRequest with
 * this adapter as callback, and shows a non-cancelable progress dialog. onResult closes the
 * dialog. On code 200 it posts a WithDrawingQueryCompleteEvent with the returned record's serial
 * number on the default EventBus; otherwise it shows an error toast. The adapter never edits its
 * own rows; the list changes only through setRecords.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.extendmodel.eventmodel.WithDrawingQueryCompleteEvent;
import qualador.aijihui.extendmodel.settlemodel.VenderWithdrawRecord;
import qualador.aijihui.settlement.WithdrawStatus;
import qualador.aijihui.settlement2.SettleaccountWithDrawingQueryRequest;
import qualador.aijihui.util.DialogUtils;
import qualador.aijihui.util.ToastUtil;
import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;

public class WithdrawRecordListAdapter extends BaseAdapter implements View.OnClickListener, ConfigCallback {
    private Logger logger = Logger.getLogger(this.getClass());
    private LayoutInflater inflater = null;
    private List<VenderWithdrawRecord> records = null;
    private Context context;
    /**
     * Holds the most recent query; each refresh click replaces it with a new request.
     */
    SettleaccountWithDrawingQueryRequest queryTask = null;
    private Dialog progressDialog;
    private EventBus eventBus;
    /**
     * Tag set on every query so onResult can tell its responses from other requests reporting to
     * this callback.
     */
    private static final Integer QUERY_REQUEST_CODE = 1;

    public WithdrawRecordListAdapter(List<VenderWithdrawRecord> records
            , Context context){
        this.context =context;
        this.records = records;
        if(this.context!=null){
            inflater = LayoutInflater.from(context);
        }else{
            inflater = LayoutInflater.from(GlobalApplication.getContext());
        }
    }

    /**
     * Replaces the record list and notifies the list view to rebuild visible rows.
     */
    public void setRecords(List<VenderWithdrawRecord> records){
        this.records = records;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records!=null ? records.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return records!=null?records.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is the record's own id, or -1 without a list.
        return records!=null?records.get(i).getId():-1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WithdrawRecordViewHolder holder = null;
        // Inflation and child lookup happen only for a new view. Recycled views reuse the holder
        // from their tag.
        if(view==null){
            view=inflater.inflate(R.layout.tixian_record_list_item,null);
            holder=new WithdrawRecordViewHolder();
            holder.serialNoView =(TextView)view.findViewById(R.id.liushui_no_txt_id);
            holder.timeView =(TextView)view.findViewById(R.id.tixian_time_txt_id);
            holder.statusView =(TextView)view.findViewById(R.id.tixian_status_txt_id);
            holder.amountView =(TextView)view.findViewById(R.id.tixian_jine_txt_id);
            holder.refreshImageView =(ImageView)view.findViewById(R.id.refresh_img_id);
            view.setTag(holder);
        }else{
            holder=(WithdrawRecordViewHolder)view.getTag();
        }
        DecimalFormat df = new DecimalFormat("#.00");
        if(records!=null && records.size()>0){
            VenderWithdrawRecord record = records.get(i);
            holder.serialNoView.setText("流水号:"+record.getWithdrawSerialNumber());
            holder.timeView.setText(record.getCreateDt());

            // The numeric status is unboxed and mapped to a WithdrawStatus to get the label shown.
            WithdrawStatus withdrawStatus =WithdrawStatus.fromCode(record.getWithdrawStatus().intValue());

            holder.statusView.setText(withdrawStatus.getLabel());
            // "Withdrawing" and "pending withdrawal" show the refresh icon with blue text.
            // "Succeeded" hides it with the main color. Every other status hides it with red text.
            // Colors come from the row view's own context, not the adapter's field.
            if(!record.getWithdrawStatus().equals(WithdrawStatus.提现中.getCode()) && !record.getWithdrawStatus().equals(WithdrawStatus.待提现.getCode())){
                if(record.getWithdrawStatus().equals(WithdrawStatus.提现成功.getCode())){
                    holder.refreshImageView.setVisibility(View.GONE);
                    holder.statusView.setTextColor(
                            view.getContext().getResources().getColor(R.color.main_color));
                }else{
                    holder.refreshImageView.setVisibility(View.GONE);
                    holder.statusView.setTextColor(
                            view.getContext().getResources().getColor(R.color.red_text_color));
                }
            }else{
                holder.refreshImageView.setVisibility(View.VISIBLE);
                holder.statusView.setTextColor(
                        view.getContext().getResources().getColor(R.color.button_blue));
            }
            // getCurrencyInstance follows the device's default locale, so in a US locale 1234.5
            // would show as $1,234.50.
            NumberFormat formatter = NumberFormat.getCurrencyInstance();


            holder.amountView.setText(formatter.format(record.getWithdrawAmount()));
            // The tag is "<serial no>_refreshImg", and onClick keeps the text before the first
            // "_".
            holder.refreshImageView.setOnClickListener(this);
            holder.refreshImageView.setTag(record.getWithdrawSerialNumber()+"_refreshImg");
        }
        return view;
    }


    static class WithdrawRecordViewHolder {

        public TextView serialNoView;
        public TextView timeView;
        public TextView statusView;
        public TextView amountView;
        public ImageView refreshImageView;

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.refresh_img_id) {
            // A missing tag cannot yield a serial number, so a toast reports the serial number
            // error instead of sending a query.
            if(view.getTag()==null){
                ToastUtil.showToast(context,"获取流水号错误");
            }else{
                String serialNo = view.getTag().toString().split("_")[0];
                if(serialNo!=null){
                    // Each click builds a new request. The tag and serial number are set before
                    // execute so the response can be matched in onResult.
                    queryTask= new SettleaccountWithDrawingQueryRequest(this);
                    queryTask.setTag(QUERY_REQUEST_CODE);
                    queryTask.setSerialNo(serialNo);
                    queryTask.execute();
                    // The dialog cannot be cancelled by back or an outside touch, so it stays
                    // until onResult dismisses it.
                    showProgressDialog();
                }else{
                    ToastUtil.showToast(context,"获取流水号错误");
                }

            }
        }

    }

    @Override
    public void onResult(BaseRequest request) {
        // Only responses tagged with QUERY_REQUEST_CODE are handled, which also makes the cast
        // below hold.
        if(request.getTag().equals(QUERY_REQUEST_CODE)){
            dismissProgressDialog();
            if(request.getCode()==200){
                VenderWithdrawRecord record = (((SettleaccountWithDrawingQueryRequest) request).getWithdrawRecord());
                eventBus = EventBus.getDefault();
                // The event carries only the serial number returned by the server, so subscribers
                // must reload or find the record themselves.
                eventBus.post(new WithDrawingQueryCompleteEvent(record.getWithdrawSerialNumber()));
            }else{
                // Non-200 results show a toast built from the response code and the request's
                // cache key.
                ToastUtil.showErrorToast(context,request.getCode(),request.getCacheKey());
            }
        }
    }

    /**
     * 显示进度显示条
     */
    public void showProgressDialog(){
        // Any earlier dialog is closed first, so at most one dialog is tracked and left on screen.
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog= DialogUtils.createProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    /**
     * 取消进度显示条
     */
    public void dismissProgressDialog(){
        // Does nothing when no dialog is held. Clearing the field lets a later show start fresh.
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


}
