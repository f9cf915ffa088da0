/*
 * Dialog base class that refuses to open over an Activity that is finishing; subclasses inherit
 * the guard and the empty click handler.
 */
package qualador.aijihui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class BaseDialog extends Dialog implements View.OnClickListener {

    private Context context;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void show() {

        // Any non-Activity context, or a null one, skips the check and always reaches
        // super.show().
        if(context != null && context instanceof Activity) {

            Activity activity = (Activity)context;

            if(activity.isFinishing()) {
                Log.e("TAG", "Activity is finishing, does not show it");
                return;
            }
        }

        super.show();
    }

    @Override
    public void onClick(View view) {

    }
}
