/*
 * Replaces Process.killProcess under Robolectric, so killing the app's own pid stops only the
 * calling thread.
 */
package qualador.aijihui;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * The app's process as Robolectric runs it: killing it (CrashHandler does after saving a crash) ends the thread that
 * asked, with {@link Killed}, instead of going on to the System.exit that would end the tests' JVM.
 */
@Implements(Process.class)
public class AppProcess extends ShadowProcess {
    /** Thrown where the app killed its own process. */
    public static class Killed extends Error {
        /**
         * An Error rather than an Exception, so catch (Exception) blocks in app code do not
         * swallow it.
         */
        Killed() {
            super("the app killed its process");
        }
    }

    @Implementation
    protected static void killProcess(int pid) {
        // The base shadow still records the kill; for any other pid the call ends there without
        // throwing.
        ShadowProcess.killProcess(pid);
        if (pid == Process.myPid()) {
            throw new Killed();
        }
    }
}
