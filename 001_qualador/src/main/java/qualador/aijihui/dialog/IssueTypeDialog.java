/*
 * Builds a pop-up that lets the user pick an issue category from a fixed inflated layout and
 * forwards every choice to one caller-supplied DialogInterface.OnClickListener. Callers construct
 * a Builder with a Context, call setOnClickListener, then call create(), which inflates the
 * layout, wires the four buttons and the optional close view, and returns the dialog without
 * showing it. Each button passes the dialog and its own view id as the "which" argument, so one
 * listener can tell the touch, screen, power and cancel buttons apart by comparing against those
 * R.id values.
 */
package qualador.aijihui.dialog;

import qualador.aijihui.R;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class IssueTypeDialog extends BaseDialog {
    private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());
    private Context context;

    /**
     * The theme is handed straight to BaseDialog; create() always passes R.style.Dialog here.
     */
    public IssueTypeDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Holds the settings that create() reads, so setters must be called before create(); a
     * listener set afterwards is never attached to the buttons.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String secondaryMessage;
        private TextView messageView = null;
        private TextView secondaryMessageView = null;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Single callback for all four buttons; its second argument is a view id such as
         * R.id.power_issue_tv_id, not one of the DialogInterface BUTTON_ constants.
         */
        private DialogInterface.OnClickListener clickListener;

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * The layout is inflated with a null parent, so its root carries no parent layout params;
         * the FILL_PARENT width and WRAP_CONTENT height are supplied explicitly when it is added
         * to the dialog.
         */
        public IssueTypeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so each anonymous click handler below can capture it and hand it to
            // the listener.
            final IssueTypeDialog dialog = new IssueTypeDialog(context, R.style.Dialog);

            View layout = inflater.inflate(R.layout.dialog_select_issue_type_layout,
                    null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The local variable names do not match the ids; what the listener receives is the id,
            // e.g. a tap here calls clickListener.onClick(dialog, R.id.touch_issue_tv_id).
            Button licenseIssueBtn = (Button) layout
                    .findViewById(R.id.touch_issue_tv_id);
            if (clickListener != null) {
                licenseIssueBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                clickListener.onClick(dialog, R.id.touch_issue_tv_id);
                            }
                        });
            }

            Button frontCameraIssueBtn = (Button) layout
                    .findViewById(R.id.screen_issue_tv_id);
            if (clickListener != null) {
                frontCameraIssueBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                clickListener.onClick(dialog, R.id.screen_issue_tv_id);
                            }
                        });
            }

            Button backCameraIssueBtn = (Button) layout
                    .findViewById(R.id.power_issue_tv_id);
            if (clickListener != null) {
                backCameraIssueBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                clickListener.onClick(dialog, R.id.power_issue_tv_id);
                            }
                        });
            }

            // Cancel only forwards R.id.cancel_tv_id to the listener; whether the dialog closes is
            // left to that listener.
            Button cancelIssueBtn = (Button) layout
                    .findViewById(R.id.cancel_tv_id);
            if (clickListener != null) {
                cancelIssueBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                clickListener.onClick(dialog, R.id.cancel_tv_id);
                            }
                        });
            }


            // message wins when both texts are non-null; secondaryMessage is shown only when
            // message is null, and both go into the same R.id.message view.
            if (message != null) {
                messageView = (TextView) layout.findViewById(R.id.message);
                messageView.setText(message);
            }
            else if (secondaryMessage != null) {
                secondaryMessageView = (TextView) layout.findViewById(R.id.message);
                secondaryMessageView.setText(secondaryMessage);
            }

            // The close view is optional in the layout, hence the null check; unlike the buttons
            // it dismisses the dialog directly, with or without a listener.
            View closeButton = layout.findViewById(R.id.close_me_iv_id);
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // The same inflated layout becomes the content view; the caller still has to call
            // show() on the returned dialog.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
