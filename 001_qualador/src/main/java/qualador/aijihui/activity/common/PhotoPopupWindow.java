/*
 * Builds a popup from popup_window_photo_layout with take-photo, pick-photo and cancel entries.
 * The caller's listener handles both photo entries. Cancel, and any touch released above the
 * content area, close the popup.
 */
package qualador.aijihui.activity.common;

import qualador.aijihui.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 选择照片弹出PopupWindow
 */
public class PhotoPopupWindow extends PopupWindow {
    private View rootView;
    private LinearLayout takePhotoBtn;
    private LinearLayout pickPhotoBtn;
    private TextView cancelBtn;

    /**
     * itemOnClickListener is shared by both photo entries, so it has to tell them apart by view
     * id; fileName may be null, and then no tag is set on either entry.
     */
    public PhotoPopupWindow(Activity context, View.OnClickListener itemOnClickListener, String fileName) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.popup_window_photo_layout, null);
        takePhotoBtn = (LinearLayout) rootView.findViewById(R.id.btn_take_photo);
        pickPhotoBtn = (LinearLayout) rootView.findViewById(R.id.btn_pick_photo);
        cancelBtn = (TextView) rootView
                .findViewById(R.id.btn_cancel);
        // 取消按钮
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        pickPhotoBtn.setOnClickListener(itemOnClickListener);
        takePhotoBtn.setOnClickListener(itemOnClickListener);

        //设置Tag
        if(fileName != null) {
            // The tag lets the shared listener read fileName back from whichever entry was
            // clicked.
            pickPhotoBtn.setTag(fileName);
            takePhotoBtn.setTag(fileName);
        }
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A translucent dark ARGB colour sits behind the content; the window spans the full width
        // and wraps its height.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // 点击弹出框内容区域以上的位置时关闭
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of pop_layout inside rootView marks where the content starts. With
                // a top of 600 px, releasing at y=300 dismisses and releasing at y=700 does not.
                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch event is consumed, whether or not it dismisses the popup.
                return true;
            }
        });

    }
}
