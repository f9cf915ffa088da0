/*
 * Robolectric tests that drive the app's WeChat pay screens against the fake server held by the
 * TestBackend rule, and check each screen against that server's JSON data. Before each test, logIn
 * signs in through LoginActivity and opens the home screen. From there a test either submits a new
 * order or opens the list of unpaid orders. PayRoutes.settle then changes an order's payment on
 * the server, and the screens react to it. The open and next helpers build every screen with
 * Robolectric and keep its controller so a test can later drive its lifecycle. Because poll runs
 * the main looper's clock in 250 ms steps, the screens' timed polls of the backend run without
 * real waiting.
 */
package qualador.aijihui.activity.createorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualador.ajhlib.util.BaseConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.PayRoutes;
import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.LoginActivity;
import qualador.aijihui.activity.SubAccountActivity;
import qualador.aijihui.activity.ordermanager.OrderDetailActivity;
import qualador.aijihui.inquiry.AjhInquiryProductRequest;
import qualador.aijihui.util.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qualador.aijihui.TestBackend.dialog;
import static qualador.aijihui.TestBackend.text;

/** With WeChat pay on: paying for a new order, and the list of unpaid orders. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * backend.server.data is the server state the tests read through payInfo and order, and that
     * PayRoutes.settle changes.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * The logged-in home screen that payManagement starts from.
     */
    private Activity home;

    @Before
    public void logIn() {
        // Turned on before any screen is built in the test.
        BaseConfig.putBoolean("IS_SUPPORT_WEIXIN_PAY", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_et_id)).setText("mendian01");
        ((EditText) login.findViewById(R.id.password_et_id)).setText("abc123");
        login.findViewById(R.id.login_btn_id).performClick();
        // The login screen finishes only after the backend accepts the account, and only then is
        // the home intent queued to be read next.
        TestBackend.waitFor(login::isFinishing);
        home = open(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newOrderShowsItsPayInfoWaitsUnpaidAndOpensSuccessOncePaid() {
        // the quote the verify screen hands on: iPhone 12 128G in good order
        AjhInquiryProductRequest quote = new AjhInquiryProductRequest(null);
        quote.setProductId(11);
        quote.setPropertyValueIds("102,201,301,401,501");
        // execute returns before the backend answers, so getInquiry stays null until the waitFor
        // below sees it filled.
        quote.execute();
        TestBackend.waitFor(() -> quote.getInquiry() != null);
        // The quote is passed in as the "ajhInquiry" extra, the way the form is given it.
        Activity form = open(new Intent(home, CreateOrderActivity.class).putExtra("ajhInquiry", quote.getInquiry()));
        ((EditText) form.findViewById(R.id.customer_mobile_et_id)).setText("13912345678");
        ((EditText) form.findViewById(R.id.customer_name_et_id)).setText("张三");
        ((EditText) form.findViewById(R.id.id_card_no_et_id)).setText("110101199001011234");
        // Runs the tasks the text edits posted to the main looper before the submit tap reads the
        // form.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.create_order_btn_id).performClick();
        // The confirm dialog appears only after the backend answers, so the wait needs both the
        // dialog and its positive button.
        TestBackend.waitFor(() -> dialog() != null && dialog().findViewById(R.id.positiveButton) != null);
        dialog().findViewById(R.id.positiveButton).performClick();
        Activity success = next(form);
        // The new order's number is read from CreateOrderDataManager's remark once the success
        // screen is open.
        String orderNo = CreateOrderDataManager.getInstance().getRemark();
        JsonObject pay = payInfo(orderNo);
        // qrText returns null until the QR image can be decoded, so this stays false until the
        // screen shows the url the server issued.
        TestBackend.waitFor(() -> pay.get("url").getAsString().equals(qrText(success)));
        success.findViewById(R.id.show_pay_password_tv_id).performClick();
        assertEquals(pay.get("payCode").getAsString(), text(success, R.id.password_info_tv_id));
        // the new order's golden egg is offered (2 s on)
        poll(() -> success.findViewById(R.id.egg_img_id).isShown(), 3);
        assertTrue(success.findViewById(R.id.egg_img_id).isShown());

        // the 3 s polls find it unpaid: the screen stays
        poll(() -> false, 4);
        assertFalse(success.isFinishing());
        assertEquals("WAIT_FOR_PAYING", order(orderNo).get("venderOrderStatus").getAsString());
        // back goes to the sub-account home
        success.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(SubAccountActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());

        // Marks the order paid on the server. next then runs the clock for up to 20 s until the
        // success screen's poll starts the next screen.
        PayRoutes.settle(backend.server, orderNo, true);
        Activity paid = next(success);
        assertEquals(OrderPaySuccessActivity.class, paid.getClass());
        assertEquals("支付金额：2200元", text(paid, R.id.price_tv_id));
    }

    @Test
    public void orderPaidFromTheListFailsAndLeavesTheList() {
        Activity list = payManagement();
        // Both unpaid orders in the server data are listed.
        assertEquals(2, rows(list));
        tapInRow(list, "VO20261206001", R.id.pay_btn_id);
        Activity payScreen = next(list);
        assertEquals("￥2100", text(payScreen, R.id.price2_tv_id));
        JsonObject pay = payInfo("VO20261206001");
        TestBackend.waitFor(() -> pay.get("url").getAsString().equals(qrText(payScreen)));
        payScreen.findViewById(R.id.show_pay_password_tv_id).performClick();
        assertEquals(pay.get("payCode").getAsString(), text(payScreen, R.id.password_info_tv_id));

        // false settles the payment as failed, so the pay screen moves on to
        // OrderPayFailedActivity.
        PayRoutes.settle(backend.server, "VO20261206001", false);
        Activity failed = next(payScreen);
        assertEquals(OrderPayFailedActivity.class, failed.getClass());
        failed.findViewById(R.id.order_detail_tv_id).performClick();
        Intent detail = shadowOf(failed).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("VO20261206001", detail.getStringExtra("vender_order_no"));

        // the list still shows it unpaid: a cancel now is refused
        TestBackend.waitFor(() -> DataManager.getInstance().getCancelReasons().size() == 3);
        tapInRow(list, "VO20261206001", R.id.cancel_btn_id);
        dialog().findViewById(R.id.positiveButton).performClick();
        // The server refuses the cancel because the order is still in its unpaid state, and the
        // list keeps both rows.
        TestBackend.waitFor(() -> "订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(list));
        // the pay screen, once gone, has the list reload: the failed order leaves it
        controllers.get(payScreen).pause().stop().destroy();
        controllers.get(list).pause().resume();
        TestBackend.waitFor(() -> rows(list) == 1);
    }

    @Test
    public void cancelWithAReasonAndRefreshOfAPaidOrderLeaveTheList() {
        Activity list = payManagement();
        TestBackend.waitFor(() -> DataManager.getInstance().getCancelReasons().size() == 3);
        tapInRow(list, "VO20261206001", R.id.cancel_btn_id);
        ((Spinner) dialog().findViewById(R.id.spinner_id)).setSelection(1);
        dialog().findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> rows(list) == 1);
        JsonObject cancelled = order("VO20261206001");
        assertEquals("FAIL", cancelled.get("venderOrderStatus").getAsString());
        assertEquals(2, cancelled.get("cancelReason").getAsInt());

        // still paying: the row stays; once paid it leaves
        tapInRow(list, "VO20261207001", R.id.update_pay_status_btn_id);
        // The status refresh shows a dialog while it waits for the server. The row count is
        // checked only after that dialog is no longer showing.
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rows(list));
        PayRoutes.settle(backend.server, "VO20261207001", true);
        tapInRow(list, "VO20261207001", R.id.update_pay_status_btn_id);
        TestBackend.waitFor(() -> rows(list) == 0);
    }

    /**
     * Returns once at least one row has loaded.
     */
    private Activity payManagement() {
        home.findViewById(R.id.pay_management_iv_id).performClick();
        Activity list = open(shadowOf(home).getNextStartedActivity());
        TestBackend.waitFor(() -> rows(list) > 0);
        return list;
    }

    /**
     * Keyed by activity instance so a test can reach the controller of a screen it opened, as the
     * lifecycle calls near the end of the second test do.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /**
     * setup takes the activity through create, start and resume. A class name that can't be loaded
     * fails the test as an AssertionError.
     */
    private Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(
                    intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity this one starts next, as the 3 s polls go on. */
    private Activity next(Activity from) {
        // 20 s is at most 80 clock steps. peek leaves the intent in place for the get below.
        poll(() -> shadowOf(from).peekNextStartedActivity() != null, 20);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the main looper's clock on in steps while the backend answers, until the condition holds or time is up. */
    private static void poll(BooleanSupplier condition, int seconds) {
        // Checks the condition before every step, so it returns at once if the condition already
        // holds. For example, seconds = 3 allows 12 steps of 250 ms. It never fails on time-out;
        // the callers assert afterwards.
        for (int i = 0; i < seconds * 4 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // A waitFor whose condition already holds, run between clock steps in the same way
            // rows does before it counts.
            TestBackend.waitFor(() -> true);
            try {
                // A short real sleep so work off the main thread can finish between steps.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The pay info the backend handed out for the order, once it has. */
    private JsonObject payInfo(String orderNo) {
        // payments is keyed by order number. The entry appears only once the screen has asked for
        // pay info.
        TestBackend.waitFor(() -> backend.server.data.getAsJsonObject("payments").has(orderNo));
        return backend.server.data.getAsJsonObject("payments").getAsJsonObject(orderNo);
    }

    /**
     * Linear search of the server's orders. Returns null when no order has this number.
     */
    private JsonObject order(String orderNo) {
        for (JsonElement e : backend.server.data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("venderOrderNo").getAsString().equals(orderNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The text the QR code on screen carries. */
    private static String qrText(Activity activity) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr_code_iv_id)).getDrawable()).getBitmap();
        // One ARGB int per pixel, read row by row with a stride of the bitmap's width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // PURE_BARCODE tells the reader the image holds only the code, with no other content.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (Exception e) {
            // Any decode failure yields null, so callers that compare against the text keep
            // waiting.
            return null;
        }
    }

    private static ListView listView(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static int rows(Activity list) {
        TestBackend.waitFor(() -> true);
        // The adapter count includes header and footer views. For example, a count of 4 with one
        // header and one footer gives 2 rows.
        return listView(list).getAdapter().getCount() - listView(list).getHeaderViewsCount() - listView(list).getFooterViewsCount();
    }

    /** Taps a button in the row showing this order number. */
    private static void tapInRow(Activity list, String orderNo, int button) {
        ListView view = listView(list);
        // Walks every adapter position including headers. Rows without an order-number view are
        // skipped by the null check.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // With a null convertView the adapter builds a fresh row, and a click on its button
            // runs the adapter's own listener for that position.
            View row = view.getAdapter().getView(i, null, view);
            if (row.findViewById(R.id.order_no_tv_id) != null && orderNo.equals(text(row, R.id.order_no_tv_id))) {
                row.findViewById(button).performClick();
                return;
            }
        }
        // Fails the test when no row shows the number.
        throw new AssertionError("no row for " + orderNo);
    }
}
