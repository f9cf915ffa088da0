/*
 * Gives each test a fresh backend server and chat service, points the app's stored server URLs at
 * them, and lets the test watch the app's traffic. before() copies everything printed to
 * System.out into a buffer so sms() can later read codes the server prints, clears the app's
 * cached network clients, writes the URLs and reports a Wi-Fi connection. after() stops both
 * services and puts System.out back. waitFor() and settle() drive the Robolectric main looper, and
 * idleMillis() combines the services' idle times with Volley's pending requests to judge when the
 * app has gone quiet.
 */
package qualador.aijihui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.qualador.ajhlib.BaseApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import qualador.aijihui.activity.GlobalApplication;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import chatservice.ChatService;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend and chat service replacements for one test and points the app's server-URL settings at them. */
public class TestBackend extends ExternalResource {
    public BackendServer server;
    /**
     * Everything printed from before() onward; it is never cleared, so sms() searches the whole
     * test's output.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The System.out in place before the test, which the copying stream writes through to and
     * after() restores.
     */
    private PrintStream stdout;
    public ChatService chat;

    @Override
    protected void before() throws Throwable {
        // The copying stream is installed before the server starts, so anything the server prints,
        // such as SMS codes, lands in printed.
        stdout = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                printed.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                stdout.write(b, off, len);
                printed.write(b, off, len);
            }
        }, true));
        server = BackendServer.start();
        // as in a new process: no Retrofit client left from an earlier test, built for that test's server
        Field retrofit = GlobalApplication.class.getDeclaredField("apiService");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        // nor a Volley queue still holding an earlier test's unfinished requests
        Field volley = BaseApplication.class.getDeclaredField("requestQueue");
        volley.setAccessible(true);
        volley.set(null, null);
        chat = ChatService.start();
        // commit() writes synchronously, so the URLs are in place before the test opens any
        // screen; every server key gets the same base URL, and only the flash server key points at
        // the chat service.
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
        // Both services stop before System.out is restored, so output printed while they shut down
        // still reaches printed.
        server.stop();
        chat.stop();
        System.setOut(stdout);
    }

    /** Milliseconds since either replacement last served a call; 0 while the app's Volley queue holds an unfinished request. */
    public long idleMillis() {
        // the queue holds each request from add until Volley finishes it: queued, on the network, or its answer not yet delivered
        Set<?> unfinished = ReflectionHelpers.getField(BaseApplication.getRequestQueue(), "mCurrentRequests");
        // Example: a server idle for 500 ms and a chat service idle for 150 ms give 150, which
        // settle() still counts as busy; any unfinished Volley request gives 0 whatever the
        // services report.
        return !unfinished.isEmpty() ? 0 : Math.min(server.idleMillis(), chat.idleMillis());
    }

    /** The last SMS code the backend replacement printed for this mobile, as the start's user reads it. */
    public String sms(String mobile) {
        // Every match is walked and the last one kept, so a code sent again replaces an earlier
        // one; null is returned when no code was printed for that mobile.
        Matcher m = Pattern.compile("\\[SMS\\] " + mobile + ": (\\d+)").matcher(printed.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Runs the app until it rests: the main looper idle and no call reaching the backend for a while. */
    public void settle() {
        // A one-element array lets the lambda keep a counter across calls. The condition holds
        // after ten checks in a row with idle time above 200 ms, and any busier check resets the
        // count to zero, so with waitFor's 20 ms sleep that means roughly 200 ms of steady quiet
        // inside its 10-second limit.
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = idleMillis() > 200 ? quiet[0] + 1 : 0) >= 10);
    }

    /** Runs the main looper until the condition holds: network replies arrive on Volley's threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The looper is idled before each check so that main-thread work posted from Volley's
        // threads runs; the condition is checked about every 20 ms for ten seconds before an
        // AssertionError fails the test.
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

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only one still showing is returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * These overloads read the text of the view found by id in an activity, a view or a dialog;
     * the cast throws ClassCastException if that view is not a TextView.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
