/*
 * A SurfaceView that registers itself as its own holder callback. The camera handed to the
 * constructor is bound to the surface when the surface is created, and its preview is restarted
 * each time the surface changes; no camera is released here.
 */
package com.qualador.ajhlib.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览视图
 * Shows the camera preview in portrait and starts it, with the preview and auto-focus callbacks,
 * once the surface has its size. The camera may be null when it could not be opened; the view
 * then stays empty. The owner opens and releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";

    private SurfaceHolder holder;
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera,
                         Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;

        holder = getHolder();
        holder.addCallback(this);
        // Needed on devices before 3.0 for the camera to draw into the surface.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // Binding here lets surfaceChanged start drawing at once. A failure is only logged,
            // and surfaceChanged binds the display again anyway.
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * Restarts the preview on every size change. A camera the owner has already released throws
     * here, which is logged and ignored.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            // Any running preview is stopped before its settings change. An exception here is
            // ignored, and the restart below still runs.
            camera.stopPreview();
        } catch (Exception e) {
            // nothing was previewing yet
        }
        try {
            // Rotates the displayed preview 90 degrees clockwise for the portrait layout. The
            // frames passed to previewCallback are not rotated by this call.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // autoFocus works only while a preview runs, so it is called last. A failure anywhere
            // in this block is only logged.
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The owner stops and releases the camera.
    }
}
