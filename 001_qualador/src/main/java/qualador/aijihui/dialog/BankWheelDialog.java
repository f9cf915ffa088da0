/*
 * Shows a wheel picker of bank names and reports the chosen position to a listener. Callers set
 * the bank list, title and listener before the dialog is first shown, because onCreate reads them
 * once: it finds the wheel, copies the bank names into an array, then wires the buttons and the
 * title. Pressing OK passes the wheel's current index, which matches the index in the bank list
 * because names are copied in list order; Cancel only dismisses.
 */
package qualador.aijihui.dialog;

import qualador.aijihui.R;
import qualador.aijihui.extendmodel.common.Bank;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.a.c_2;

public class BankWheelDialog extends BaseDialog implements View.OnClickListener  {

    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());
    protected String[] items = null;
    private List<Bank> banks = null;
    private WheelView wheelView =null;
    private BankSelectListener listener = null;
    private String title ;
    private Context context;

    public void setBanks(List<Bank> banks) {
        this.banks = banks;
    }

    public void setListener(BankSelectListener listener) {
        this.listener = listener;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel_normal);
        wheelView = (WheelView) findViewById(R.id.product_property_wheel_id);
        // This must run after the wheel lookup above, because loadBankNames hands its adapter
        // straight to wheelView.
        loadBankNames();
        setupWheel();


    }

    /**
     * setup the buttons and the wheel view
     */
    private void setupWheel() {
        Button cancelButton = (Button) findViewById(R.id.cancel_button_id);
        Button okButton = (Button) findViewById(R.id.ok_button_id);
        TextView titleView = (TextView) findViewById(R.id.title_tv_id);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The title is set only when at least one bank exists; with a null or empty list this
        // method gives the wheel no adapter and the layout's title text stays in place.
        if (banks != null && banks.size() != 0) {
            titleView.setText(title);
            c_2<String> mAdapter = new c_2<>(context, items);
            mAdapter.a(R.layout.wheel_text_item);
            mAdapter.b(R.id.text);
            wheelView.setViewAdapter(mAdapter);
            wheelView.setCurrentItem(0);

        }

    }

    private void loadBankNames() {
        if(banks != null) {
            // Example: banks [A, B, C] give items holding the names of A, B and C at indexes 0 to
            // 2, so a wheel position is also an index into banks.
            items = new String[banks.size()];
            int index = 0;
            for (Bank bank : banks) {
                items[index] = bank.getName();
                index++;
            }
            c_2<String> mAdapter = new c_2<>(context, items);
            mAdapter.a(R.layout.wheel_text_item);
            mAdapter.b(R.id.text);
            wheelView.setViewAdapter(mAdapter);
            wheelView.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.cancel_button_id){
            dismiss();
        }else if(v.getId() == R.id.ok_button_id){
            if(listener !=null){
                // Only the index is reported; the listener looks up the Bank itself in the list it
                // passed to setBanks, so index 1 means the second bank.
                listener.onSelected(wheelView.getCurrentItem());
            }
            dismiss();
        }

    }

    public BankWheelDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public interface BankSelectListener {
        void onSelected(int index);
    }
}
