/*
 * Mounts external storage and only then creates the lazily loaded application, so code that checks
 * storage while the app starts finds it mounted.
 */
package qualador.aijihui;

import android.os.Environment;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device as a phone has it: external storage mounted before the app starts (sounds: CameraPicture.Speaker). The test
 * class runs with @LazyApplication(ON) and puts this rule before TestBackend (@Rule(order = 0)).
 */
public class TestDevice extends ExternalResource {
    @Override
    protected void before() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication();
    }
}
