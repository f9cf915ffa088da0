/*
 * Binds one lost-order summary row per item of a BaseQuickAdapter list. The library calls convert
 * for each visible row, which casts the item and hands it to bindDetail. bindDetail shades rows in
 * alternating colours and fills seven text views: the store label plus three counts and three
 * amounts.
 */
package qualador.aijihui.activity.usercenter.lostorder;

import qualador.aijihui.R;
import qualador.aijihui.extendmodel.vendergroup.VenderGroupLostOrderDetail;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 损单Adapter
 */
public class VenderGroupLostOrderAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Every item in the adapter's data must be a VenderGroupLostOrderDetail, or this cast
        // throws ClassCastException.
        VenderGroupLostOrderDetail venderGroupLostOrderDetail = (VenderGroupLostOrderDetail)o;

        bindDetail(baseViewHolder, venderGroupLostOrderDetail);
    }

    public VenderGroupLostOrderAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindDetail(BaseViewHolder holder, VenderGroupLostOrderDetail detail) {
        // A null item leaves the recycled row showing whatever an earlier binding wrote into it.
        if(detail != null) {
            // Rows shade by layout position, so position 0 is grey (#F2F2F2) and position 1 is
            // near-white (#FEFFFF).
            if(holder.getLayoutPosition() % 2 == 0) {
                holder.setBackgroundColor(R.id.store_item_layout_id, Color.parseColor("#F2F2F2"));
            } else {
                holder.setBackgroundColor(R.id.store_item_layout_id, Color.parseColor("#FEFFFF"));
            }
            // The label is the group name, then the vender name in full-width parentheses; a null
            // name appears as the text "null" through string concatenation.
            holder.setText(R.id.store_name_tv_id, detail.getVenderGroupName() + "（" + detail.getVenderName() + "）");
            // Each count and amount shows "0" when the getter returns null, so no cell ever
            // displays the word null.
            holder.setText(R.id.inquiry_count_tv_id, detail.getInquiryCount() == null ? "0" : detail.getInquiryCount());
            holder.setText(R.id.submit_order_count_tv_id, detail.getOrderCount() == null ? "0" : detail.getOrderCount());
            holder.setText(R.id.diff_count_tv_id, detail.getDiffCount() == null ? "0" : detail.getDiffCount());
            holder.setText(R.id.inquiry_amount_tv_id, detail.getInquiryMoney() == null ? "0" : detail.getInquiryMoney());
            holder.setText(R.id.submit_order_amount_tv_id, detail.getOrderMoney() == null ? "0" : detail.getOrderMoney());
            holder.setText(R.id.diff_amount_tv_id, detail.getDiffMoney() == null ? "0" : detail.getDiffMoney());
        }
    }
}
