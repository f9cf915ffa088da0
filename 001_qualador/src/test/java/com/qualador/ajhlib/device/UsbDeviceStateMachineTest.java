/*
 * Checks that the USB state machine finds an attached simulated phone and records its ids with the
 * test backend, and that it goes back to idle when the phone is detached. Before each test, the
 * machine's private static instance is cleared by reflection and the debug bridge is shut down, so
 * every test builds its own machine. UsbPhone attaches a phone, and awaitBind polls the backend's
 * "deviceBinds" array while it moves the main looper's clock forward. currentState reads the
 * machine's private current state by reflection. A separate test runs a long command through
 * CommandExecutor on a worker thread and checks that all of its output is read.
 */
package com.qualador.ajhlib.device;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.ddmlib.AndroidDebugBridge;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import qualador.aijihui.TestBackend;
import qualador.aijihui.UsbPhone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** USB phone detection: the app's start creates the state machine, which reads an attached phone and binds its ids. */
@RunWith(RobolectricTestRunner.class)
public class UsbDeviceStateMachineTest {
    @Rule
    public TestBackend backend = new TestBackend();
    private UsbPhone phone;

    /** Robolectric keeps statics from test to test: each test is a new app process, with no machine yet. */
    @Before
    public void newProcess() throws Exception {
        Field instance = UsbDeviceStateMachine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Shutting the bridge down means a debug connection from an earlier test cannot carry over
        // into this one.
        AndroidDebugBridge.terminate();
    }

    @After
    public void unplug() {
        // Tests that detach the phone themselves set the field to null, so the phone is not
        // detached a second time here.
        if (phone != null) {
            phone.detach();
        }
    }

    /** The machine retries once a second, on the clock that the main looper's idling moves. */
    private static void await(BooleanSupplier condition) {
        TestBackend.waitFor(() -> {
            // Each poll moves the clock forward 100 ms before it checks, so about ten polls pass
            // for each one-second retry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private JsonObject awaitBind() {
        // The lambda keeps rereading the size of this one array object, so the wait only ends if
        // new binds are added to this same array.
        JsonArray binds = backend.server.data.getAsJsonArray("deviceBinds");
        await(() -> binds.size() > 0);
        // Each test attaches a single phone, so only the first bind is read.
        return binds.get(0).getAsJsonObject();
    }

    @Test
    public void attachedIphoneIsBoundWithItsUsbIds() throws Exception {
        phone = UsbPhone.attach("iphone");
        JsonObject bind = awaitBind();
        // The vendor and product ids are written in hex and compared with the plain ints stored in
        // the bind record.
        assertEquals(0x05ac, bind.get("device_vid").getAsInt());
        assertEquals(0x12a8, bind.get("device_pid").getAsInt());
        assertEquals("iPhone", bind.get("brand").getAsString());
        assertEquals("iPhone7,2", bind.get("model").getAsString());
    }

    @Test
    public void attachedAndroidPhoneIsBoundWithItsUsbIdsThroughAdb() throws Exception {
        phone = UsbPhone.attach("android");
        JsonObject bind = awaitBind();
        assertEquals(0x2717, bind.get("device_vid").getAsInt());
        assertEquals(0xff48, bind.get("device_pid").getAsInt());
        assertEquals("Xiaomi", bind.get("brand").getAsString());
        assertEquals("MI 5", bind.get("model").getAsString());
    }

    @Test
    public void detachedIphoneReturnsMachineToIdle() throws Exception {
        phone = UsbPhone.attach("iphone");
        awaitBind();
        UsbDeviceStateMachine machine = UsbDeviceStateMachine.getInstance();
        phone.detach();
        phone = null;
        // The state is compared by identity with the machine's own idleState field.
        await(() -> currentState(machine) == machine.idleState);
    }

    /** A root shell command whose output outgrows the pipe, as a long listing does, returns with all of it. */
    @Test
    public void longCommandOutputIsReadToTheEnd() throws Exception {
        // commit() writes synchronously, so the SU_PATH value of "sh" is stored before the worker
        // thread starts the command.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SU_PATH", "sh").commit();
        // The command runs on its own thread with a 60-second limit, so a read that stalls makes
        // get time out and fail the test instead of hanging it.
        Future<CommandResult> listing = Executors.newSingleThreadExecutor()
                .submit(() -> CommandExecutor.execute("seq 1 20000"));
        CommandResult result = listing.get(60, TimeUnit.SECONDS);
        assertEquals(0, result.exitCode);
        // seq 1 20000 prints 20000 lines, so output must hold one entry for each line.
        assertEquals(20000, result.output.size());
    }

    /**
     * First reads the machine's currentState field, then the "state" field of the object stored
     * there; any reflection failure is turned into an AssertionError so that the test fails.
     */
    private static BaseState currentState(UsbStateMachineBase machine) {
        try {
            Field current = UsbStateMachineBase.class.getDeclaredField("currentState");
            current.setAccessible(true);
            Object info = current.get(machine);
            Field state = info.getClass().getDeclaredField("state");
            state.setAccessible(true);
            return (BaseState) state.get(info);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
