/*
 * Gives fragments a single blocking loading dialog: showLoading dismisses any dialog it still
 * holds, then builds a new one from DialogUtils that cannot be cancelled, and hideLoading
 * dismisses it and drops the reference. The showLoadingDialog and dismissLoadingDialog pair only
 * forward to these two methods.
 */
package qualador.aijihui.base;

import qualador.aijihui.util.DialogUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.apache.log4j.Logger;

public class BaseDialogFragment extends Fragment {

    private static final String TAG = BaseDialogFragment.class.getSimpleName();
    /**
     * Held only between showLoading and hideLoading, so a repeated call never leaves an older
     * dialog on screen.
     */
    private Dialog loadingDialog;
    protected Logger logger = Logger.getLogger(getClass());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }
}
