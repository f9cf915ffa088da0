// Stands in for DialogPlus: its content view over a coloured overlay, shown in an android.app.Dialog; a(Context) = newDialog, a() = show, c() = dismiss.
package com.f.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.f.a.a.c_2;

public class a_2 {

    private final Dialog dialog;

    private a_2(Builder builder) {
        final Context context = builder.context;
        // The content is shown in its own android.app.Dialog window here, whereas DialogPlus adds
        // its views to the activity's content view.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(builder.cancelable);

        FrameLayout overlay = new FrameLayout(context);
        if (builder.overlayBackground != 0) {
            overlay.setBackgroundResource(builder.overlayBackground);
        }
        if (builder.cancelable) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    c();
                }
            });
        }

        FrameLayout content = new FrameLayout(context);
        content.setClickable(true);
        if (builder.contentBackground != 0) {
            content.setBackgroundResource(builder.contentBackground);
        }
        View view = builder.holder.view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        overlay.addView(content, new FrameLayout.LayoutParams(builder.width, builder.height, builder.gravity));
        if (builder.onClickListener != null) {
            assignClickListener(view, builder.onClickListener);
        }

        dialog.setContentView(overlay);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Every view with an id, except lists, reports its clicks to the listener. */
    private void assignClickListener(View view, final c_2 listener) {
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                assignClickListener(group.getChildAt(i), listener);
            }
        }
        if (view.getId() != View.NO_ID && !(view instanceof AdapterView)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.a(a_2.this, v);
                }
            });
        }
    }

    public static Builder a(Context context) {
        return new Builder(context);
    }

    public void a() {
        dialog.show();
    }

    public void c() {
        // The dialog closes at once here, with no out-animation; DialogPlus plays its
        // out-animation before it removes its views.
        dialog.dismiss();
    }

    /** DialogPlusBuilder: a(k) content, a(boolean) cancelable, e/d width/height, a/b content/overlay background, c gravity, a(c_2) click listener, b() create. */
    public static class Builder {

        private final Context context;
        private k holder;
        private boolean cancelable = true;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int contentBackground = android.R.color.white;
        /**
         * This defaults to 0, so the overlay stays transparent; DialogPlus defaults to a dim
         * overlay colour.
         */
        private int overlayBackground;
        private int gravity = Gravity.BOTTOM;
        private c_2 onClickListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder a(k holder) {
            this.holder = holder;
            return this;
        }

        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder e(int width) {
            this.width = width;
            return this;
        }

        public Builder d(int height) {
            this.height = height;
            return this;
        }

        public Builder a(int contentBackground) {
            this.contentBackground = contentBackground;
            return this;
        }

        public Builder b(int overlayBackground) {
            this.overlayBackground = overlayBackground;
            return this;
        }

        public Builder c(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder a(c_2 onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public a_2 b() {
            return new a_2(this);
        }
    }
}
