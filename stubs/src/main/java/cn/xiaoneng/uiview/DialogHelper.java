// Stand-in for the chat SDK's confirm dialog: a message with confirm and cancel buttons.
package cn.xiaoneng.uiview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    public interface DialogListener {
        void onCancel(String message);

        void onConfirm(String message);
    }

    public static Dialog createDialog(Context context, int style, final String message, String confirm, String cancel,
                                      final DialogListener listener) {
        return new AlertDialog.Builder(context, style)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(message);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(message);
                    }
                })
                .create();
    }
}
