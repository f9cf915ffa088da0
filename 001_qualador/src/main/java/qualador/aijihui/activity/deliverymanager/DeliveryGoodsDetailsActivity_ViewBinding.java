/*
 * Fills six view fields of a DeliveryGoodsDetailsActivity in its constructor. It uses
 * ButterKnife's Finder to find each id in source and cast it to the field's widget type.
 * findRequiredViewAsType fails when an id is missing, and its error names the quoted field.
 */
package qualador.aijihui.activity.deliverymanager;

import qualador.aijihui.R;

import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class DeliveryGoodsDetailsActivity_ViewBinding<T extends DeliveryGoodsDetailsActivity> implements Unbinder {
    /**
     * The activity whose fields were filled, kept for unbind.
     */
    protected T target;

    public DeliveryGoodsDetailsActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The lookups run once, in this order, when the binding is created, so the activity's
        // views must already exist in source by then.
        target.deliveryOrderDetailInfoTbl = finder.findRequiredViewAsType(source, R.id.delivery_order_detail_info_tbl_id, "field 'deliveryOrderDetailInfoTbl'", TableLayout.class);
        target.deliveryInfoTbl = finder.findRequiredViewAsType(source, R.id.delivery_info_tbl_id, "field 'deliveryInfoTbl'", TableLayout.class);
        target.tarckNoTxt = finder.findRequiredViewAsType(source, R.id.tarck_no_txt_id, "field 'tarckNoTxt'", TextView.class);
        target.deliveryGoodCountTxt = finder.findRequiredViewAsType(source, R.id.delivery_good_count_txt_id, "field 'deliveryGoodCountTxt'", TextView.class);
        target.deliveryJineTxt = finder.findRequiredViewAsType(source, R.id.delivery_jine_txt_id, "field 'deliveryJineTxt'", TextView.class);

        target.topOrderNoLayout = finder.findRequiredViewAsType(source, R.id.top_order_no_layout, "field 'topOrderNoLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The bound views are not released here.
    }
}
