/*
 * A subclass that adds nothing: it passes all four arguments to CameraPreview, so it behaves
 * exactly like it under another class name.
 */
package com.qualador.ajhlib.ui;

import android.content.Context;
import android.hardware.Camera;

/**
 * 相机预览视图，同 CameraPreview
 */
public class CameraPreviewView extends CameraPreview {

    public CameraPreviewView(Context context, Camera camera,
                             Camera.PreviewCallback previewCallback,
                             Camera.AutoFocusCallback autoFocusCallback) {
        super(context, camera, previewCallback, autoFocusCallback);
    }
}
