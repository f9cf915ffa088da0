/*
 * start() sets up the device the system properties ask for and launches the launcher activity,
 * then runs each action (login, open, each step) followed by settle and show. The stack field
 * models Android's back stack: launch pushes screens together with their requester and request
 * code, removeFinished pops finished ones and delivers their results, and settle loops until the
 * app rests, turning activities the top one started into further launch calls. find, windows and
 * tapOf locate views across the top activity's window and its dialogs and popups, topmost first.
 * Between steps, typed keeps the input last chosen, pushed keeps each push title's extras, and
 * shots and toasts count screenshots and printed toasts.
 */
package qualador.aijihui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import kankan.wheel.widget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the backend replacement up, the app's settings pointed at it, the manifest's launcher
 * started as Android would; each screen is written to target/&lt;n&gt;-&lt;screen&gt;.png and its visible texts printed.
 * -Dpref.KEY=VALUE writes a setting before the launcher opens.
 * -Dlogin=account:password types those into the login screen and taps login; -Dopen=CLASS then opens a declared
 * activity by explicit intent; -Dsteps="tap:TEXT;tap:@id/NAME;type:HINT=VALUE;type:@id/NAME=VALUE;enter;hold:TEXT=SECONDS;back"
 * walk on (enter: the keyboard's action key on the input last typed into; wait:SECONDS lets the app's clock run on;
 * hold: presses a view that long; push:TITLE|TEXT|EXTRAS and notification:TITLE deliver a push and open its
 * notification); -Dcamera=FILE is what the phone's camera sees. The device has Wi-Fi, mounted storage and a
 * microphone (Microphone). crash: the app crashes on a bug and starts again.
 * pull:down and pull:up drag a pull-to-refresh list to refresh it or load more.
 * Activities started by the app open on top of the one below, which gets its result back when they finish.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = Microphone.class)
public class Start {
    /**
     * Ordered so the device rule is set up before the backend rule and torn down after it.
     */
    @Rule(order = 0)
    public TestDevice device = new TestDevice();
    @Rule(order = 1)
    public TestBackend backend = new TestBackend();
    /**
     * Bottom to top; the last entry is the top activity that top(), settle and show work on.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Numbers the screenshots, so the files sort in the order they were taken.
     */
    private int shots;
    /**
     * The toast count already printed, so show reports only a toast that appeared since the last
     * screen.
     */
    private int toasts;
    /**
     * Set by a type: step and used by enter; null until the first type: step.
     */
    private EditText typed;
    /**
     * Extras per notification title from push:, so a later notification:TITLE delivers the same
     * extras.
     */
    private final java.util.Map<String, String> pushed = new java.util.HashMap<>();

    /** One activity on the back stack: its controller, and who started it for which result. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        /**
         * Null for screens that start() launches itself; a requestCode of -1 means no result is
         * delivered.
         */
        Screen requester;
        int requestCode = -1;
        /**
         * True once the screen has been stopped under another, so removeFinished only destroys it
         * and does not pause and stop it again.
         */
        boolean stopped;

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void start() throws Exception {
        String usb = System.getProperty("usb");
        if (usb != null && !usb.isEmpty()) {
            UsbPhone.attach(usb); // -Dusb=NAME: the stand-in phone stubs/device/NAME is on the USB port from the start
        }
        // -Dpref.KEY=VALUE: a setting written over the one the app's start wrote, typed as stored there
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("pref.")) {
                // -Dpref.sound=false gives the name sound; the type of the stored value picks the
                // put, so a stored Boolean becomes false, a stored Integer is parsed, and anything
                // else, including a key not stored yet, is written as a string.
                String name = key.substring(5), value = System.getProperty(key);
                Object stored = prefs.getAll().get(name);
                if (stored instanceof Boolean) {
                    prefs.edit().putBoolean(name, Boolean.parseBoolean(value)).commit();
                } else if (stored instanceof Integer) {
                    prefs.edit().putInt(name, Integer.parseInt(value)).commit();
                } else {
                    prefs.edit().putString(name, value).commit();
                }
            }
        }
        String camera = System.getProperty("camera");
        if (camera != null && !camera.isEmpty()) {
            CameraPicture.see(new java.io.File(camera)); // -Dcamera=FILE: the picture the phone's camera sees
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With -Dphoto set, a camera app is registered for the capture intent so a lookup of that
        // intent finds a handler; launch then answers the intent itself.
        if (System.getProperty("photo") != null) {
            ResolveInfo cameraApp = new ResolveInfo();
            cameraApp.activityInfo = new ActivityInfo();
            cameraApp.activityInfo.packageName = "camera";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        }
        launch(launch, null, -1);
        settle();
        show();
        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            // The limit of 2 keeps any further colons in the password; with no colon the password
            // is empty.
            String[] parts = login.split(":", 2);
            ((EditText) top().findViewById(R.id.account_et_id)).setText(parts[0]);
            ((EditText) top().findViewById(R.id.password_et_id)).setText(parts.length > 1 ? parts[1] : "");
            top().findViewById(R.id.login_btn_id).performClick();
            settle();
            show();
        }
        String open = System.getProperty("open");
        if (open != null && !open.isEmpty()) {
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), open);
            // Only activities the manifest declares may be opened this way.
            if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
                throw new AssertionError("open: " + open + " is not an activity the manifest declares");
            }
            launch(intent, null, -1);
            settle();
            show();
        }
        String steps = System.getProperty("steps");
        if (steps != null && !steps.isEmpty()) {
            // Each step is trimmed, run, then followed by settle and show, so every step leaves
            // its own screenshot.
            for (String step : steps.split(";")) {
                System.out.println(">> " + step.trim());
                step(step.trim());
                settle();
                show();
            }
        }
    }

    private Activity top() {
        // The last entry of the stack; on an empty stack this throws, and settle reports that case
        // first.
        return stack.get(stack.size() - 1).activity();
    }

    private void step(String step) throws Exception {
        if (step.startsWith("wait:")) {
            // the app's clock runs on this many seconds, its timers and polls with it
            for (int i = 0; i < Integer.parseInt(step.substring(5)) * 10; i++) {
                // 100 ms of app time for every 20 real milliseconds: wait:3 runs 30 rounds, 3 s on
                // the app clock and about 0.6 s of real sleep.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } else if (step.equals("back")) {
            // Sent to the topmost window, so an open dialog or popup gets the back key before the
            // activity does.
            View window = windows().get(0);
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.equals("crash")) {
            // a bug's uncaught exception on an app thread: the app's handler saves it and kills the process (AppProcess)
            Thread bug = new Thread(() -> {
                throw new IllegalStateException("-Dsteps crash");
            });
            // join returns once that thread has ended, after the uncaught-exception handling has
            // run on it, whether it ended normally or through AppProcess.Killed.
            bug.start();
            bug.join();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            // Prints what the crash handling stored in the default preferences.
            System.out.println("(the app crashed: app_has_oops=" + prefs.getBoolean("app_has_oops", false)
                    + ", crash file " + prefs.getString("crash_file_name", null) + ")");
            // the next start: the service the app binds at its start created anew, as Android does, and the launcher
            Robolectric.buildService(com.qualador.ajhlib.service.AjhFTPService.class).create();
            // CLEAR_TASK makes launch finish every screen on the stack; removeFinished then drops
            // them all, leaving only the new launcher.
            launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), null, -1);
        } else if (step.equals("enter")) {
            // Passes the action bits of the input's IME options as the action id, as the
            // keyboard's action key would; it needs an earlier type: step to have chosen the
            // input.
            typed.onEditorAction(typed.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        } else if (step.equals("pull:down") || step.equals("pull:up")) {
            // Only the topmost window is searched, depth first; nothing happens when it holds no
            // shown pull-to-refresh view.
            pull(windows().get(0), step.endsWith("up"));
        } else if (step.startsWith("tap:")) {
            find(step.substring(4), false).run();
        } else if (step.startsWith("type:") && step.indexOf('=') > 5) {
            int eq = step.indexOf('=');
            String value = step.substring(eq + 1);
            // Only EditText views are matched; the action sets typed, which then gets focus and
            // the value.
            find(step.substring(5, eq), true).run();
            typed.requestFocus();
            typed.setText(value);
        } else if (step.startsWith("hold:") && step.indexOf('=') > 5) {
            // Same key rule as type:; the seconds are a decimal, so hold:@id/NAME=2.5 holds for
            // two and a half seconds.
            hold(step.substring(5, step.indexOf('=')), Double.parseDouble(step.substring(step.indexOf('=') + 1)));
        } else if (step.startsWith("push:") || step.startsWith("notification:")) {
            // JPush's delivery: its broadcast to the manifest's receiver, for a notification that arrived
            // (push:TITLE|TEXT|EXTRAS) or that the user opened (notification:TITLE), whose content intent then fires
            String[] push = step.substring(step.indexOf(':') + 1).split("\\|", 3);
            Context app = RuntimeEnvironment.getApplication();
            // One field means a notification the user opened, more than one means one that
            // arrived; the split limit of 3 keeps any further '|' in the extras.
            Intent intent = new Intent(push.length > 1 ? JPushInterface.ACTION_NOTIFICATION_RECEIVED : JPushInterface.ACTION_NOTIFICATION_OPENED)
                    .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, push[0]);
            if (push.length > 1) {
                // Extras are remembered per title; a push without extras stores an empty string,
                // and a title never pushed later sends null extras.
                pushed.put(push[0], push.length > 2 ? push[2] : "");
                intent.putExtra(JPushInterface.EXTRA_ALERT, push[1]);
            }
            app.sendBroadcast(intent.putExtra(JPushInterface.EXTRA_EXTRA, pushed.get(push[0])));
            // Runs the receiver, and anything it posts, before the notifications are read.
            shadowOf(Looper.getMainLooper()).idle();
            // Every notification posted so far is inspected, not only a new one: a push prints
            // them all, and opening fires each one whose view shows the title exactly.
            for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                View view = shown.contentView.apply(app, null);
                if (push.length > 1) {
                    System.out.println("  notification:");
                    printTexts(view);
                } else if (shows(view, push[0])) {
                    shown.contentIntent.send();
                }
            }
        } else {
            throw new AssertionError("unknown step \"" + step + "\" (tap:TEXT, tap:@id/NAME, type:HINT=VALUE, enter, hold:TEXT=SECONDS, back, wait:SECONDS, push:TITLE|TEXT|EXTRAS, notification:TITLE, crash, pull:down, pull:up)");
        }
    }

    /**
     * Presses the view showing the text (or @id/NAME) for that many seconds. Permissions the app asks for on the
     * press are allowed, and the view pressed again.
     */
    private void hold(String key, double seconds) throws Exception {
        View view = null;
        for (View window : windows()) {
            List<View> found = new ArrayList<>();
            // Exact matches only, unlike tap:, and the first hit in the topmost window that has
            // one wins.
            find(window, key, false, true, found);
            if (view == null && !found.isEmpty()) {
                view = found.get(0);
            }
        }
        if (view == null) {
            throw new AssertionError("no view to hold showing \"" + key + "\" on " + top().getClass().getName());
        }
        // The last permission request before the press; a different object afterwards means the
        // press asked again.
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Up to five rounds of granting and pressing again, for a press that asks for several
        // permissions one after another.
        for (int i = 0; i < 5 && shadowOf(top()).getLastRequestedPermission() != asked; i++) {
            asked = shadowOf(top()).getLastRequestedPermission();
            System.out.println("  (allowed: " + String.join(", ", asked.requestedPermissions) + ")");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        // The view stays pressed for real wall-clock time, with the app clock moved 50 ms for each
        // 50 ms of sleep so its timers keep pace.
        for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * A row of a list or grid is item-clicked; otherwise the nearest clickable view at or above the view.
     * Null when neither is there.
     */
    private static Runnable tapOf(View view) {
        View child = view;
        // Walks upward from the view: it stops at the first clickable view, or returns an item
        // action as soon as the current view is a direct child of an AdapterView or a WheelView.
        for (Object parent = view.getParent(); parent instanceof View; child = (View) parent, parent = child.getParent()) {
            if (child.isClickable()) {
                break;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                View row = child;
                int position = list.getPositionForView(row);
                // The position comes from the adapter view itself, and the row is clicked as a
                // list item rather than through its own performClick.
                return () -> list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
            if (parent instanceof WheelView) {
                WheelView wheel = (WheelView) parent;
                // The wheel's current item sits at the middle child: with 5 children, current item
                // 10 and the tapped row at child 4, the target is 10 + 4 - 2 = 12.
                int target = wheel.getCurrentItem() + wheel.indexOfChild(child) - wheel.getChildCount() / 2;
                return () -> drag(wheel, target);
            }
        }
        View clicked = child;
        // Reaching the root with no clickable view and no list gives null, so find tries its next
        // candidate.
        return clicked.isClickable() ? clicked::performClick : null;
    }

    /**
     * The first pull-to-refresh list shown is dragged as a finger would: down from its top (refresh), or up
     * from its end, which it is first scrolled to (load more).
     */
    private static boolean pull(View view, boolean up) {
        // Depth first over the tree; the first shown PullToRefreshBase found is the one dragged,
        // and returning true stops the search.
        if (view instanceof PullToRefreshBase && view.isShown()) {
            AbsListView list = ((PullToRefreshBase<?>) view).getRefreshableView();
            if (up) {
                // Jumps to the last item, then scrolls by the view's height at most 100 times
                // while the list can still move down, idling the looper in between so it lays out.
                list.setSelection(list.getCount() - 1);
                for (int i = 0; i < 100 && list.canScrollList(1); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    list.scrollListBy(view.getHeight());
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            long t = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Twenty moves 20 ms apart, 15 px each, carry the finger 300 px from the view's
            // centre, downward to refresh and upward to load more; the release comes at 500 ms at
            // the full 300 px.
            for (int i = 1; i <= 20; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (up ? -i : i) * 15, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + (up ? -300 : 300), 0));
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pull(((ViewGroup) view).getChildAt(i), up)) {
                return true;
            }
        }
        return false;
    }

    /** A wheel row is "tapped" as a user picks it: dragged slowly until it is the wheel's current row. */
    private static void drag(WheelView wheel, int target) {
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves 2 px every 100 ms of event time, upward while the current item is below the
        // target, and checks the wheel after each move; after 999 moves, about 2000 px, it lets go
        // wherever the wheel is.
        for (int i = 1; i < 1000 && wheel.getCurrentItem() != target; i++) {
            y += wheel.getCurrentItem() < target ? -2 : 2;
            t += 100;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The action on the first shown view with this text, hint or content description (or @id/NAME), topmost
     * window first, exact matches before partial ones, on-screen ones first: tapping it, or (input) taking it as the one to type into.
     */
    private Runnable find(String key, boolean input) {
        // Two passes: every window for exact text first, then every window again for partial text,
        // so an exact match in a lower window beats a partial one in the dialog above it.
        for (boolean exact : new boolean[] {true, false}) {
            for (View window : windows()) {
                List<View> found = new ArrayList<>();
                find(window, key, input, exact, found);
                // views on screen before those scrolled out of sight (another pager page, a list's hidden part)
                found.sort(java.util.Comparator.comparing(view -> !view.getGlobalVisibleRect(new android.graphics.Rect())));
                for (View view : found) {
                    // For input the action only records the view; for a tap, tapOf may return
                    // null, and then the next candidate is tried.
                    Runnable action = input ? () -> typed = (EditText) view : tapOf(view);
                    if (action != null) {
                        return action;
                    }
                }
            }
        }
        throw new AssertionError("no " + (input ? "input" : "view to tap") + " showing \"" + key + "\" on "
                + top().getClass().getName() + ", its dialogs or popups");
    }

    private static void find(View view, String key, boolean input, boolean exact, List<View> found) {
        // isShown fails for a hidden view or for any hidden ancestor, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // In input mode only EditText views can match, but the walk still goes through every
        // container.
        if (!input || view instanceof EditText) {
            if (key.startsWith("@id/")) {
                // Ids must be positive and known to the resources; entryName gives null for any
                // other id, which never equals a name.
                if (view.getId() != View.NO_ID && view.getId() > 0
                        && key.substring(4).equals(entryName(view.getId()))) {
                    found.add(view);
                }
            } else if (matches(view.getContentDescription(), key, exact) || view instanceof TextView
                    && (matches(((TextView) view).getText(), key, exact) || matches(((TextView) view).getHint(), key, exact))) {
                found.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), key, input, exact, found);
            }
        }
    }

    private static boolean shows(View view, String text) {
        // Exact, trimmed text anywhere in the tree; used to pick the notification whose view shows
        // the opened title.
        boolean shown = view instanceof TextView && matches(((TextView) view).getText(), text, true);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return shown;
    }

    private static boolean matches(CharSequence shown, String key, boolean exact) {
        // Exact mode compares the trimmed text; partial mode searches the untrimmed text for the
        // key. Null text never matches.
        return shown != null && (exact ? shown.toString().trim().equals(key) : shown.toString().contains(key));
    }

    private static String entryName(int id) {
        try {
            // A view id that is no resource makes getResourceEntryName throw, and that is turned
            // into null.
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The top activity's window and the dialogs and popups above it, topmost first. */
    private List<View> windows() {
        List<View> all = windowViews();
        View decor = top().getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        // Runs from the last window added back to the first, so the list comes out topmost first.
        for (int i = all.size() - 1; i >= 0; i--) {
            // a dialog shown in onCreate was added before the activity's own window, yet shows above it
            Context owner = all.get(i).getContext();
            // Unwraps ContextWrappers, such as a themed wrapper around the activity, until it
            // reaches an Activity or a context that is no wrapper.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (all.get(i) != decor && all.get(i).getVisibility() == View.VISIBLE
                    && (i > all.indexOf(decor) || owner == top())) {
                shown.add(all.get(i));
            }
        }
        // The top activity's own window always comes last.
        shown.add(decor);
        return shown;
    }

    /** Every window's root view, in the order they were added. */
    @SuppressWarnings("unchecked")
    private static List<View> windowViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // WindowManagerGlobal's private view list is read by reflection and copied into a new
            // list, so later window removals do not change what was returned.
            return new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts an activity as Android would: on top of the stack, the one below paused and stopped. */
    private void launch(Intent intent, Screen requester, int requestCode) throws Exception {
        // Explicit intents name their class; implicit ones are resolved through the package
        // manager below.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && System.getProperty("photo") != null) {
            // the device camera: -Dphoto names the picture it "takes" into the file the app asked for
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Copies the -Dphoto file to the path of the app's EXTRA_OUTPUT uri and reports
            // RESULT_OK to the requester at once, pushing no activity; this needs a requester,
            // which capture intents coming through settle always have.
            Files.copy(Paths.get(System.getProperty("photo")), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(requester.activity()).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent());
            return;
        }
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // An intent that no activity resolves is printed and dropped.
                System.out.println("(started outside the app: " + intent + ")");
                return;
            }
            name = info.activityInfo.name;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // Every screen is finished here but removed only later by removeFinished, after the
            // new one is set up.
            for (Screen screen : stack) {
                screen.activity().finish();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Searches from the top for a screen of the same class and finishes everything above
            // it; with SINGLE_TOP that screen stays and gets the new intent, otherwise it is
            // finished too and a new instance is created.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass().getName().equals(name)) {
                    for (Screen above : stack.subList(i + 1, stack.size())) {
                        above.activity().finish();
                    }
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        // Drops the finished screens, which restarts and resumes the kept one,
                        // before the intent is delivered to it.
                        removeFinished();
                        stack.get(i).controller.newIntent(intent);
                        return;
                    }
                    stack.get(i).activity().finish();
                    break;
                }
            }
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            // Paused before the new activity is set up and stopped after it, the order Android
            // uses when one activity covers another.
            below.controller.pause();
        }
        Screen screen = new Screen();
        // Built with the intent, so getIntent in the new activity returns it; setup then takes it
        // through create, start, resume and into view.
        screen.controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
        screen.requester = requester;
        screen.requestCode = requestCode;
        stack.add(screen);
        screen.controller.setup();
        if (below != null) {
            below.controller.stop();
            below.stopped = true;
        }
        // This also removes an activity that finished itself during setup, bringing the one below
        // back.
        removeFinished();
    }

    /** Removes finished activities; a finished one hands its result to the one that started it for a result. */
    private boolean removeFinished() throws Exception {
        boolean any = false;
        // Runs from the top down, so the indexes below a removed entry stay valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity().isFinishing()) {
                continue;
            }
            any = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            ShadowActivity shadow = shadowOf(screen.activity());
            // A screen still running is paused and stopped before it is destroyed; one already
            // stopped under another is only destroyed.
            if (!screen.stopped) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
            closeWindows(screen.activity());
            // A result goes back only to a requester still on the stack; when that requester is
            // now on top it is restarted, given the result, then resumed, so onActivityResult runs
            // before onResume.
            if (screen.requestCode >= 0 && stack.contains(screen.requester)) {
                Screen requester = screen.requester;
                if (requester == stack.get(stack.size() - 1)) {
                    requester.controller.restart();
                    requester.stopped = false;
                }
                shadowOf(requester.activity()).callOnActivityResult(screen.requestCode, shadow.getResultCode(),
                        shadow.getResultIntent());
                if (requester == stack.get(stack.size() - 1)) {
                    requester.controller.resume().topActivityResumed(true);
                }
            } else if (wasTop && !stack.isEmpty()) {
                // A finished top screen with no result target: the screen now on top is brought
                // back from stopped to resumed.
                stack.get(stack.size() - 1).controller.restart().resume().topActivityResumed(true);
                stack.get(stack.size() - 1).stopped = false;
            }
        }
        return any;
    }

    /** As Android's activity thread does for a destroyed activity: its window and any it leaked go. */
    private void closeWindows(Activity activity) throws Exception {
        // Removed only while it is still listed among the window views.
        if (windowViews().contains(activity.getWindow().getDecorView())) {
            activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        }
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        // closeAll drops every window still registered under the activity's token, such as a
        // dialog left open, and passes the activity's class name as the owner's name.
        global.getMethod("closeAll", android.os.IBinder.class, String.class, String.class).invoke(
                global.getMethod("getInstance").invoke(null),
                Activity.class.getMethod("getActivityToken").invoke(activity), activity.getClass().getName(), "Activity");
    }

    /** Runs the app until it rests: the main looper idle, the backend quiet, every started activity opened. */
    private void settle() throws Exception {
        // A 30 s wall-clock cap: settle returns after it even if the app never comes to rest.
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean changed = false;
            ShadowActivity.IntentForResult started;
            // Every activity the top has started is launched with the current top as requester and
            // its recorded request code; after each launch the new top's queue is read, so chains
            // of starts are followed within one round.
            while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                launch(started.intent, stack.get(stack.size() - 1), started.requestCode);
                changed = true;
            }
            changed |= removeFinished();
            if (stack.isEmpty()) {
                // An empty stack means the app closed itself, and start() stops there.
                throw new AssertionError("the app finished its last activity");
            }
            // Four rounds in a row with no stack change and the backend idle for at least 200 ms
            // count as rest; any change or recent request resets the count, so settle always
            // sleeps at least about 200 ms.
            quiet = changed || backend.idleMillis() < 200 ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    private void show() throws Exception {
        List<View> windows = windows();
        // The last window is always the top activity's own, so the screenshot takes its size.
        View root = windows.get(windows.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The windows above are laid on from lowest to topmost, each after a black wash of alpha
        // 96 over what is already drawn, so with two dialogs open the activity is darkened twice.
        for (int i = windows.size() - 2; i >= 0; i--) {
            View window = windows.get(i);
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            // A window that reports (0,0) is centred instead: a 600x400 dialog on a 1080x1920
            // screen lands at (240, 760).
            if (at[0] == 0 && at[1] == 0) {
                at[0] = (root.getWidth() - window.getWidth()) / 2;
                at[1] = (root.getHeight() - window.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        // Named by a running count and the top activity's simple name, such as
        // target/3-MainActivity.png.
        String file = "target/" + (++shots) + "-" + top().getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + top().getClass().getName() + " (" + file + ")");
        printTexts(root);
        for (int i = windows.size() - 2; i >= 0; i--) {
            System.out.println("  -- " + windows.get(i).getClass().getSimpleName() + ":");
            printTexts(windows.get(i));
        }
        // Only the latest toast is printed, even when several appeared since the last screen.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view) {
        // Only the view's own visibility is checked; a GONE or INVISIBLE container hides its whole
        // subtree from the output.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, so placeholders show up as [hint].
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println((view instanceof EditText ? "  input: " : "  ") + shown);
            }
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            // Robolectric's web view draws nothing: the page it loaded, fetched, as text
            String url = ((WebView) view).getUrl();
            // Fetched straight from the URL; tags become spaces and runs of whitespace collapse to
            // one, and a failed fetch prints the exception instead.
            try (InputStream in = new URL(url).openStream()) {
                String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("  web page " + url + ": " + page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            } catch (IOException e) {
                System.out.println("  web page " + url + ": " + e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
