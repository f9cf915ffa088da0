/*
 * Recomputes its frame from the current size on every draw and animates by scheduling its own next
 * redraw. The scan line therefore advances one step each time the view is drawn.
 */
package com.qualador.ajhlib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框
 * Laid over the camera preview: dims everything outside a centred square, marks its corners,
 * sweeps a scan line through it and shows a hint below it.
 */
public class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.rgb(23, 126, 214);
    private static final long ANIMATION_DELAY = 20L;
    /**
     * Pixels the scan line moves per frame.
     */
    private static final int SCAN_STEP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final float density;
    private String hintText = null;
    /**
     * -1 lies above any frame top, so the first draw resets the line to the top of the frame.
     */
    private int scanLineTop = -1;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored once to turn dp sizes into pixels; with density 3, each corner bar is 60 px long
        // and 12 px thick.
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setHintText(int resId) {
        hintText = getContext().getString(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // A square of 3/5 of the shorter side, a little above the centre.
        int size = Math.min(width, height) * 3 / 5;
        int left = (width - size) / 2;
        // Example: a 1080 x 1920 view gives size 648, left 216 and top 636 - 108 = 528, so the
        // frame spans 528 to 1176 vertically.
        int top = (height - size) / 2 - size / 6;
        frame.set(left, top, left + size, top + size);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four bands cover everything outside the frame without overlapping, so no area gets the
        // mask twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        int cornerLength = (int) (20 * density);
        int cornerWidth = (int) (4 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // The line restarts at the top once it would reach the bottom corner bars. With a 648 px
        // frame and 12 px corners, one sweep takes about 106 frames.
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - cornerWidth) {
            scanLineTop = frame.top;
        }
        // The line is inset by the corner width on both sides and is 2 dp tall.
        canvas.drawRect(frame.left + cornerWidth, scanLineTop, frame.right - cornerWidth,
                scanLineTop + density * 2, paint);
        scanLineTop += SCAN_STEP;

        if (hintText != null) {
            paint.setColor(Color.WHITE);
            // The hint is 14 sp, so it scales with the font size setting, and is centred 30 dp
            // below the frame.
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(hintText, width / 2f, frame.bottom + 30 * density, paint);
        }

        // Only the frame rectangle is marked dirty, about 20 ms later. Every draw repeats this
        // call, so the animation never stops by itself.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
