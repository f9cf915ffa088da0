/*
 * Builds a loading dialog from the library's dialog layout, starts the loading animation on its
 * image, and returns the dialog without showing it, so the caller shows and dismisses it.
 */
package com.qualador.ajhlib.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.ResourceIds;

public class LoadingDialog {
    // 返回一个Dialog
    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = null;
        // Only inflation falls back to the application context; the animation load and the Dialog
        // constructor below use the argument as passed.
        if (context != null) {
            inflater = LayoutInflater.from(context);
        } else {
            inflater = LayoutInflater.from(BaseApplication.getContext());
        }

        View v = inflater.inflate(ResourceIds.Layout.dialog_loading_layout, null);// 得到加载view
        // The FrameLayout found inside the inflated view becomes the content, attached below with
        // WRAP_CONTENT width and height.
        FrameLayout layout = (FrameLayout) v.findViewById(ResourceIds.Id.dialog_view);// 加载layout
        ImageView spaceshipImage = (ImageView) v.findViewById(ResourceIds.Id.img);

        // 提示正在加载
        // 定义动画
        Animation animation = AnimationUtils.loadAnimation(context, ResourceIds.Anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(animation);
        // The animation is started before the dialog is shown, so the image is already moving when
        // it appears; the loading_dialog style sets the window's look.
        Dialog loadingDialog = new Dialog(context, ResourceIds.Style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;
    }
}
