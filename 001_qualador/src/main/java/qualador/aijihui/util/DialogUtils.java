/*
 * Builds a small loading dialog whose image plays an animation resource. It also resizes a dialog
 * window to fill the width and stand 80 pixels shorter than the visible display frame. Six public
 * helpers are one-line aliases of the resize, and createProgressDialog is an alias of the loading
 * builder. Any change to adjustDialogSize or createLoadingDialog therefore reaches every alias.
 */
package qualador.aijihui.util;

import qualador.aijihui.R;
import qualador.aijihui.activity.GlobalApplication;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Dialog类
 */
public class DialogUtils {

    /** 通用的loading加载框 */
    public static Dialog createLoadingDialog(Context context) {
        // A null context falls back to the application context for inflating the layout.
        LayoutInflater inflater = LayoutInflater.from(context == null ? GlobalApplication.getAppContext() : context);
        View v = inflater.inflate(R.layout.dialog_loading_layout, null);
        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.dialog_view);
        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // The animation starts before the dialog exists, so it is already running when the dialog
        // is first shown.
        imageView.startAnimation(loadingAnimation);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(frameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }

    /**
     * 修改dialog宽高: 宽度铺满, 高度为可见区域高度减80
     */
    public static void adjustDialogSize(Dialog dialog) {
        Rect frame = new Rect();
        Window win = dialog.getWindow();
        // Reads the visible frame, which excludes the areas covered by system bars, before the
        // decor padding is cleared.
        win.getDecorView().getWindowVisibleDisplayFrame(frame);
        win.getDecorView().setPadding(0, 0, 0, 0);
        ViewGroup.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The 80 is raw pixels, not dp; a visible frame 1800 px tall gives a dialog 1720 px tall.
        lp.height = frame.height() - 80;
        // getAttributes returns WindowManager.LayoutParams, so the cast holds, and passing them
        // back applies the new size.
        win.setAttributes((WindowManager.LayoutParams) lp);
    }

    /**
     * Each of these six methods only calls adjustDialogSize; none of them calls Dialog.show.
     */
    public static void showDialog(Dialog dialog) { adjustDialogSize(dialog); }

    public static void initDialogWindow(Dialog dialog) { adjustDialogSize(dialog); }

    public static void adjustDialog(Dialog dialog) { adjustDialogSize(dialog); }

    public static void prepare(Dialog dialog) { adjustDialogSize(dialog); }

    public static void setupDialog(Dialog dialog) { adjustDialogSize(dialog); }

    public static void show(Dialog dialog) { adjustDialogSize(dialog); }

    public static Dialog createProgressDialog(Context context) { return createLoadingDialog(context); }

}
