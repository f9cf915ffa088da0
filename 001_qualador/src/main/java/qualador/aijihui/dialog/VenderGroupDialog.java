/*
 * Shows a single-wheel picker of vendor group names and reports the chosen position to a listener.
 * The caller sets the group list, title and listener before the first show, because onCreate reads
 * them once to fill the wheel. Names are taken from getVenderGroupName in list order, so the index
 * handed to VenderGroupSelectListener equals the position in the list given to setVenderGroups;
 * Cancel just dismisses.
 */
package qualador.aijihui.dialog;

import qualador.aijihui.R;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.a.c_2;

public class VenderGroupDialog extends BaseDialog implements View.OnClickListener {

    /**
     * index is a position in the list passed to setVenderGroups.
     */
    public interface VenderGroupSelectListener {
        public void onVenderGroupSelected(int index);
    }

    private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());
    private String title;

    /**
     * groupNames[i] holds the name of venderGroups.get(i).
     */
    protected String[] groupNames = null;
    private List<VenderGroup> venderGroups = null;
    private WheelView wheel = null;
    private VenderGroupSelectListener listener = null;

    private Context context;


    public VenderGroupDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Read only in onCreate, so a list set after the first show does not change the wheel.
     */
    public void setVenderGroups(List<VenderGroup> venderGroups) {
        this.venderGroups = venderGroups;
    }

    public void setListener(VenderGroupSelectListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The wheel is bound before populateNames because that method sets its adapter.
        setContentView(R.layout.dialog_wheel_normal);

        wheel = (WheelView) findViewById(R.id.product_property_wheel_id);

        populateNames();
        setupButtons();
    }

    private void setupButtons() {

        Button cancelBtn = (Button) findViewById(R.id.cancel_button_id);
        Button okBtn = (Button) findViewById(R.id.ok_button_id);
        TextView titleTv = (TextView) findViewById(R.id.title_tv_id);

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // A null or empty list stops here with the title unset, though Cancel and OK are already
        // wired.
        if (venderGroups == null || venderGroups.size() == 0) return;
        titleTv.setText(title);

        c_2 adapter = new c_2(context,
                groupNames);
        adapter.a(R.layout.wheel_text_item);
        adapter.b(R.id.text);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(0);

    }

    /**
     * Fills groupNames in list order with a running index; for groups [X, Y] the wheel shows "X",
     * "Y" and starts on item 0.
     */
    private void populateNames() {
        if (venderGroups != null) {
            groupNames = new String[venderGroups.size()];
            int i = 0;
            for (VenderGroup group : venderGroups) {
                groupNames[i] = group.getVenderGroupName();
                i++;
            }

            c_2 adapter = new c_2(context,
                    groupNames);
            adapter.a(R.layout.wheel_text_item);
            adapter.b(R.id.text);
            wheel.setViewAdapter(adapter);
            wheel.setCurrentItem(0);

        }

    }

    /**
     * OK passes wheel.getCurrentItem() to the listener, if any, and then dismisses; Cancel only
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button_id) {
            this.dismiss();
        } else if (v.getId() == R.id.ok_button_id) {

            if (listener != null) {
                listener.onVenderGroupSelected(wheel.getCurrentItem());
            }

            this.dismiss();
        }
    }
}
