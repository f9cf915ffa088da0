package qualador.aijihui;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.qualador.ajhlib.BaseApplication;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement for one test and points the app's server-URL settings at it. */
public class TestBackend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start();
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).edit()
                .putString("SERVER_URL_OUTLETS", server.url())
                .putString("SERVER_URL_INVENTORY", server.url())
                .putString("SERVER_URL_OPERATION_CENTER", server.url())
                .putString("SERVER_URL_SERVICE_FACTORY", server.url())
                .putString("SERVER_URL_RETROFIT", server.url())
                .putString("SERVER_URL_WEB", server.url())
                .commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: network replies arrive on Volley's threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
