package qualador.aijihui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.qualador.ajhlib.BaseApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import chatservice.ChatService;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend and chat service replacements for one test and points the app's server-URL settings at them. */
public class TestBackend extends ExternalResource {
    public BackendServer server;
    public ChatService chat;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start();
        chat = ChatService.start();
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).edit()
                .putString("SERVER_URL_OUTLETS", server.url())
                .putString("SERVER_URL_INVENTORY", server.url())
                .putString("SERVER_URL_OPERATION_CENTER", server.url())
                .putString("SERVER_URL_SERVICE_FACTORY", server.url())
                .putString("SERVER_URL_RETROFIT", server.url())
                .putString("SERVER_URL_WEB", server.url())
                .putString("xn_flashserver_url_online", chat.flashServerUrl())
                .commit();
        // the device is on Wi-Fi (the chat engine reads the network's type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    @Override
    protected void after() {
        server.stop();
        chat.stop();
    }

    /** Milliseconds since either replacement last served a call. */
    public long idleMillis() {
        return Math.min(server.idleMillis(), chat.idleMillis());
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
