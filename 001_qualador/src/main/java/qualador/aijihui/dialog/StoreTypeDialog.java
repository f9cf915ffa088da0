/*
 * Shows a single-wheel picker over a caller-supplied array of store type labels and reports the
 * chosen position. The caller sets the labels, title and listener before the dialog is first
 * shown, because onCreate builds the wheel once from them. On OK the wheel is found again by id
 * and its current item, a position in the array passed to setStoreTypes, goes to
 * StoreTypeSelectListener before the dialog closes.
 */
package qualador.aijihui.dialog;

import qualador.aijihui.R;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.a.c_2;

public class StoreTypeDialog extends BaseDialog implements View.OnClickListener {

    private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());

    public interface StoreTypeSelectListener {
        public void onStoreTypeSelected(int index);
    }

    private Context context;

    public StoreTypeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Shown in array order, so the reported index is a position in this array.
     */
    private String[] storeTypes;

    public void setStoreTypes(String[] types) {
        this.storeTypes = types;
    }

    /**
     * Initial wheel position given to setCurrentItem; as an int field it starts at 0.
     */
    private int selectedIndex;

    private StoreTypeSelectListener listener = null;

    public void setListener(StoreTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_store_type_wheel);
        setupViews();

    }

    private void setupViews() {
        Button cancelBtn = (Button) findViewById(R.id.cancel_button_id);
        Button okBtn = (Button) findViewById(R.id.ok_button_id);
        TextView titleTv = (TextView) findViewById(R.id.title_tv_id);

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // A null or empty array leaves the title unset and the wheel without an adapter, but both
        // buttons are already wired.
        if(storeTypes==null || storeTypes.length==0)return;

        titleTv.setText(title);

        WheelView wheel = (WheelView) findViewById(R.id.product_property_wheel_id);
        c_2 adapter = new c_2(context,
                storeTypes);
        adapter.a(R.layout.wheel_text_item);
        adapter.b(R.id.text);
        wheel.setViewAdapter(adapter);

        wheel.setCurrentItem(selectedIndex);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button_id) {
            this.dismiss();
        } else if (v.getId() == R.id.ok_button_id) {
            // The wheel is not kept in a field, so it is looked up again by the same id setupViews
            // used.
            WheelView wheel = (WheelView) findViewById(R.id.product_property_wheel_id);

            int index = wheel.getCurrentItem();

            if (listener != null) {
                listener.onStoreTypeSelected(index);
            }
            // The dialog closes after OK whether or not a listener was set.
            this.dismiss();
        }
    }
}
