/*
 * setOutputFile and start record where and when a recording began; stop then writes a silent AMR
 * file at that path, with a frame count that follows the wall-clock time elapsed.
 */
package qualador.aijihui;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** The device's microphone under Robolectric: a recording is written as an AMR file of silence as long as it lasted. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private String path;
    private long started;

    @Implementation
    @Override
    protected void setOutputFile(String path) {
        super.setOutputFile(path);
        this.path = path;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    /** AMR-NB: the header, then 50 frames a second, each of 13 bytes at 4.75 kbit/s. */
    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            byte[] frame = new byte[13];
            frame[0] = 0x04;
            // One 13-byte frame for each full 20 ms: a 3 s recording writes 150 frames, 1950 bytes
            // after the 6-byte header, while anything under 20 ms writes the header alone.
            for (long i = (System.currentTimeMillis() - started) / 20; i > 0; i--) {
                out.write(frame);
            }
        } catch (IOException e) {
            // A write failure surfaces as an unchecked exception thrown from stop.
            throw new IllegalStateException(e);
        }
    }
}
