/*
 * An ImageView that reads ratio and prefer from its styleable attributes once, in the constructor,
 * and forces its measured size from one side given by the layout.
 */
package com.qualador.ajhlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qualador.ajhlib.ResourceIds.Styleable;

/**
 * 固定宽高比的ImageView
 * ratio is width / height. prefer names the side taken from the layout: 0 keeps the width and
 * derives the height, 1 keeps the height and derives the width. Without a ratio the view measures
 * like a plain ImageView.
 */
public class AutoRatioImageview extends ImageView {
    private static final int PREFER_WIDTH = 0;

    private float ratio = 0f;
    private int prefer = PREFER_WIDTH;

    public AutoRatioImageview(Context context) {
        this(context, null);
    }

    public AutoRatioImageview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRatioImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both XML constructors chain here, so the attributes are read on every inflation. recycle
        // returns the TypedArray to its pool, and the array must not be read after that.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.AutoRatioImageView, defStyleAttr, 0);
        ratio = a.getFloat(Styleable.AutoRatioImageView_ratio, 0f);
        prefer = a.getInt(Styleable.AutoRatioImageView_prefer, PREFER_WIDTH);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width;
        int height;
        if (prefer == PREFER_WIDTH) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 and ratio 1.5 give height 200. The other measure spec is ignored,
            // so a height limit from the parent does not cap the result.
            height = Math.round(width / ratio);
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
            // Any prefer value other than 0 takes this branch. For example, height 200 and ratio
            // 1.5 give width 300.
            width = Math.round(height * ratio);
        }
        setMeasuredDimension(width, height);
    }
}
