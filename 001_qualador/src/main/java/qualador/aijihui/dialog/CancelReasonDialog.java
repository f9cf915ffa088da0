/*
 * Builds a dialog that offers a list of cancel reasons in a spinner, a verify-code text field and
 * up to two buttons. The nested builder collects the reasons and the button settings. Its create
 * method inflates the layout, fills the spinner with each reason's text in list order, and hands
 * the same list to the dialog. Afterwards getSelectedReasonId maps the spinner position back to
 * that list to return a reason ID, and getVerifyCode reads the text field.
 */
package qualador.aijihui.dialog;

import qualador.aijihui.R;
import qualador.aijihui.model.VenderOrderCancelReason;
import qualador.aijihui.util.ToastUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CancelReasonDialog extends BaseDialog {
    private Context context;
    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    /**
     * This list is in the same order as the spinner entries, because create passes the builder's
     * list here and builds the entries from it. It starts as an empty list, so it is never null
     * before setReasons is called.
     */
    private List<VenderOrderCancelReason> reasons = new ArrayList();


    public void setReasons(List<VenderOrderCancelReason> reasons) {
        this.reasons = reasons;
    }

    public CancelReasonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

    }

    /**
     * get selected reason ID, or -1 if none
     */
    public int getSelectedReasonId() {
        // When the content view has no spinner, findViewById returns null and the method falls
        // through to -1.
        Spinner spinner = (Spinner) findViewById(R.id.spinner_id);
        if (spinner != null) {
            if (ToastUtil.isListEmpty(reasons)) {
                return -1;
            }


            // Example: reasons with IDs 7 and 9 and the second entry selected give position 1,
            // which is below the size 2, so 9 is returned; a position at or past the size returns
            // -1.
            int position = spinner.getSelectedItemPosition();

            if (position < reasons.size()) {
                return reasons.get(position).getId();
            }

        }
        return -1;
    }

    public String getVerifyCode() {
        // Returns the field's current text, which may be empty; it returns null only when the
        // content view has no such field.
        EditText editText = (EditText) findViewById(R.id.verify_code_et_id);

        if (editText != null) {
            return editText.getEditableText().toString();
        }

        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Follows the same chained-setter pattern as the other dialog builders, with a reasons list
     * added. title, message and messageAlt have no setters here, so create leaves those views at
     * their layout values.
     */
    public static class CancelReasonDialogBuilder {
        private Context context;
        private String title;
        private String message;
        private String messageAlt;
        private String positiveText, negativeText;

        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private Button positiveButton = null;
        private Button negativeButton = null;
        private TextView messageView = null;
        private TextView messageAltView = null;

        /**
         * Defaults to an empty list, so calling create without setReasons hands the dialog an
         * empty list and builds a spinner with no entries.
         */
        private List<VenderOrderCancelReason> reasons = new ArrayList();

        public CancelReasonDialogBuilder(Context context) {
            this.context = context;
        }

        public CancelReasonDialogBuilder setReasons(List<VenderOrderCancelReason> reasons) {
            this.reasons = reasons;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public CancelReasonDialogBuilder setPositiveButton(int positiveButtonText,
                                                           DialogInterface.OnClickListener listener) {
            // Takes a string resource ID rather than text; the resolved CharSequence is cast to
            // String before it is stored.
            this.positiveText = (String) context
                    .getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public CancelReasonDialogBuilder setNegativeButton(int negativeButtonText,
                                                           DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context
                    .getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CancelReasonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CancelReasonDialog dialog = new CancelReasonDialog(context, R.style.Dialog);
            // The layout is inflated with no parent, so the LayoutParams given to addContentView
            // decide its size: full width, and height wrapped to the content.
            View layout = inflater.inflate(R.layout.dialog_cancel_order_message_box_layout, null);

            //set layout
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            if(title != null){
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }


            if (positiveText != null) {
                // if the positive button text is set, show the button and attach the listener
                positiveButton = (Button) layout.findViewById(R.id.positiveButton);
                positiveButton.setText(positiveText);
                // The handler passes the dialog and BUTTON_POSITIVE to the listener and does not
                // dismiss; the listener can read getSelectedReasonId and getVerifyCode from that
                // dialog before closing it.
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no positive button text is provided hide the button
                positiveButton = (Button) layout.findViewById(R.id.positiveButton);
                positiveButton.setVisibility(View.GONE);
            }

            if (negativeText != null) {
                // if the negative button text is set, show the button and attach the listener
                negativeButton = (Button) layout
                        .findViewById(R.id.negativeButton);
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no negative button text is provided hide the button
                negativeButton = (Button) layout
                        .findViewById(R.id.negativeButton);
                negativeButton.setVisibility(View.GONE);
            }



            if (message != null) {
                // show the message if one is set
                messageView = (TextView) layout.findViewById(R.id.message);
                messageView.setText(message);
            } else if (messageAlt != null) {
                messageAltView = (TextView) layout.findViewById(R.id.message);
                messageAltView.setText(messageAlt);
            }

            // The dialog must hold the same list the spinner entries are built from below, so that
            // a spinner position picks the matching reason in getSelectedReasonId.
            dialog.setReasons(reasons);


            List<String> spinnerArray = new ArrayList();

            // Each reason contributes its getReason text; a null or empty list leaves spinnerArray
            // empty, which gives a spinner with no entries.
            if (!ToastUtil.isListEmpty(reasons)) {
                for (VenderOrderCancelReason reason :
                        reasons) {
                    spinnerArray.add(reason.getReason());
                }
            }

            // spinner_item_custom styles the closed spinner, while the platform's simple dropdown
            // item styles the open list.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    context, R.layout.spinner_item_custom, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


            Spinner spinner = (Spinner) layout.findViewById(R.id.spinner_id);
            // If the layout has no spinner, no adapter is set, and getSelectedReasonId returns -1
            // through its own null check.
            if (spinner != null) {
                spinner.setAdapter(spinnerArrayAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItem = parent.getItemAtPosition(position).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }


            dialog.setContentView(layout);

            return dialog;
        }
    }


}
