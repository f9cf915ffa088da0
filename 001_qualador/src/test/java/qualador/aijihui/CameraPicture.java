/*
 * see converts a picture once into a static NV21 frame; every startPreview on any camera then sets
 * the preview size to that picture and posts the frame to the main looper, so it arrives as a
 * preview callback when the test idles the looper. The Surface shadow fires surfaceCreated and
 * surfaceChanged on attach, and the Speaker shadow registers empty media info for any data source.
 * reset clears the frame between tests.
 */
package qualador.aijihui;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The phone's camera (robolectric.properties names it as the shadow of Camera): pointed at a picture (see), each
 * preview it starts delivers that picture as a preview frame in the camera's default NV21 format (the grey plane
 * first). Surface: Robolectric's surface views never get a surface; here each one gets it once attached to a
 * window, as on a phone, so the screen's camera preview starts. Speaker: the beep a scan screen plays.
 */
@Implements(Camera.class)
public class CameraPicture extends ShadowCamera {
    private static byte[] frame;
    private static int width, height;

    /** What the camera sees from now on: a picture file (PNG, JPEG). */
    public static void see(File picture) throws IOException {
        BufferedImage image = ImageIO.read(picture);
        width = image.getWidth();
        height = image.getHeight();
        // The grey plane of width*height bytes plus half as much again for the second plane: a 4x2
        // picture needs 8 + 4 = 12 bytes, and the last 4 stay at 128.
        byte[] nv21 = new byte[width * height + width * height / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                // The weights sum to 1000, which keeps the result between 0 and 255: pure white
                // gives (299+587+114)*255/1000 = 255, and pure red gives 299*255/1000 = 76.
                nv21[y * width + x] = (byte) ((299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff)) / 1000);
            }
        }
        frame = nv21;
    }

    @Resetter
    public static void reset() {
        frame = null;
        clearCameraInfo();
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        // Read once, so a later call to see does not change a preview that has already started.
        final byte[] picture = frame;
        if (picture == null) {
            return;
        }
        Camera.Parameters parameters = getParameters();
        parameters.setPreviewSize(width, height);
        setParameters(parameters);
        new Handler(Looper.getMainLooper()).post(() -> {
            // The posted task runs only when the looper idles; a preview stopped or a camera
            // released by then gets no frame.
            if (isPreviewing() && !isReleased()) {
                // Each delivery gets its own copy, so a callback that writes into the buffer
                // leaves the stored frame intact.
                invokePreviewCallback(picture.clone());
            }
        });
    }

    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {
        @Implementation
        protected void onAttachedToWindow() {
            FakeSurfaceHolder holder = getFakeSurfaceHolder();
            // Iterated over a copy, since a callback may add or remove callbacks while it runs.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(PixelFormat.OPAQUE, realView.getWidth(), realView.getHeight());
        }
    }

    /** The phone's speaker, for the scan screens' beep: it plays any sound (Robolectric's player needs each described). */
    @Implements(MediaPlayer.class)
    public static class Speaker extends ShadowMediaPlayer {
        @Override
        public void setDataSource(DataSource dataSource) throws IOException {
            addMediaInfo(dataSource, new MediaInfo());
            super.setDataSource(dataSource);
        }
    }
}
