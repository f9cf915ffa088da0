/*
 * Shows a wheel picker over a string array and reports the chosen index. onCreate sets the wheel
 * layout and, when items holds at least one entry, fills the wheel and the title and starts the
 * wheel at selectedIndex. OK reads the wheel's current position again, passes it to the listener
 * if one is set, and dismisses; Cancel only dismisses.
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

public class WheelSelectDialog extends BaseDialog implements View.OnClickListener {
    private String[] items;
    private int selectedIndex;
    private String title;
    private Context context;
    private WheelSelectListener listener;


    public interface WheelSelectListener {
        void onSelected(int index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel_normal);
        setupWheel();
    }

    /**
     * setup the buttons and the wheel view with the items
     */
    private void setupWheel() {
        Button cancelButton = (Button) findViewById(R.id.cancel_button_id);
        Button okButton = (Button) findViewById(R.id.ok_button_id);
        TextView titleView = (TextView) findViewById(R.id.title_tv_id);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // With items null or empty, the wheel gets no adapter and the title is not set, but OK
        // still reports the wheel's current index.
        if (items != null && items.length != 0) {
            titleView.setText(title);

            WheelView propertyWheelView = (WheelView) findViewById(R.id.product_property_wheel_id);
            c_2<String> mAdapter = new c_2<>(context, items);
            mAdapter.a(R.layout.wheel_text_item);
            mAdapter.b(R.id.text);
            propertyWheelView.setViewAdapter(mAdapter);
            // Example: items {a, b, c} with selectedIndex 2 open the wheel on the third entry.
            propertyWheelView.setCurrentItem(selectedIndex);

        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button_id) {
            dismiss();
        }else if(v.getId() == R.id.ok_button_id){
            WheelView propertyWheelView = (WheelView)findViewById(R.id.product_property_wheel_id);
            int index =  propertyWheelView.getCurrentItem();
            if(listener != null) {
                listener.onSelected(index);
            }

            dismiss();

        }

    }

    /**
     * The constructor is protected, so instances can be created only from this package or from
     * subclasses.
     */
    protected WheelSelectDialog(){
        super(null,0);
    }
}
