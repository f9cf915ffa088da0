/*
 * Robolectric tests for orders created from a check app's report that the store scans as a QR
 * code. They use CreateOrderTest's shared helpers for login, screen changes, the form and its
 * dialog. scan shows the camera a QR image from the test resources, taps a scan button, waits for
 * the scanner screen to finish, and hands its result back to the screen that started it. The first
 * test follows a report to a placed order and checks the server's data. The second feeds reports
 * that must each stop at a toast or dialog, and reads each dialog's texts through dialogText and
 * collect.
 */
package qualador.aijihui.activity.createorder;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import qualador.aijihui.CameraPicture;
import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.util.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static qualador.aijihui.activity.createorder.CreateOrderTest.fill;
import static qualador.aijihui.activity.createorder.CreateOrderTest.logIn;
import static qualador.aijihui.activity.createorder.CreateOrderTest.next;
import static qualador.aijihui.activity.createorder.CreateOrderTest.submit;
import static qualador.aijihui.TestBackend.text;
import static qualador.aijihui.activity.createorder.CreateOrderTest.tipDialog;

/** A trade-in order made from the check app's report, scanned as a QR code, and where the chain stops. */
@RunWith(RobolectricTestRunner.class)
public class ScanCreateOrderTest {
    /**
     * A digit is appended to pick a report. The result names both the QR image under test
     * resources and the server's appReports entry.
     */
    private static final String REPORT = "8c1f4e2a-3b5d-4f60-9a7e-2d4c6b8e1f0";
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void scannedReportIsQuotedAndOrdered() throws Exception {
        // The download screen's QR code must carry this url, which the decode below checks.
        AppConstants.putString("CHECK_APP_URL", backend.server.url() + "app");
        Activity home = next(logIn());
        home.findViewById(R.id.create_layout).performClick();
        Activity choose = next(home);
        choose.findViewById(R.id.phone_and_pad_tv_id).performClick();
        Activity download = next(choose);
        // The pixels are read and decoded the same way as PayTest.qrText, but with
        // MultiFormatReader, which tries every format.
        Bitmap qr = ((BitmapDrawable) ((ImageView) download.findViewById(R.id.qr_code_iv_id)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(backend.server.url() + "app", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText());

        // Report "1" is the one that leads to an order.
        scan(download, R.id.scan_app_test_report_tv_id, REPORT + "1");
        Activity form = next(download);
        assertEquals("iPhone 11", text(form, R.id.product_name_tv_id));
        assertEquals("356781104523016", text(form, R.id.imei_tv_id));
        // 1500 + 200 for the 128G the app read; nothing off for what the app and the tester found
        assertEquals("1700元", text(form, R.id.price_tv_id));
        // fill, submit and tipDialog come from CreateOrderTest and complete the form the report
        // filled in.
        fill(form, "13912345678", "张三", "110101199001011234");
        submit(form);
        tipDialog().findViewById(R.id.positiveButton).performClick();
        next(form);
        // Read as the newest order, the one the tail of the server's orders array holds.
        JsonArray orders = backend.server.data.getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // The product id and price come from the report's quote, and the IMEI is carried into the
        // order's extension.
        assertEquals(14, order.get("venderOrderProductId").getAsInt());
        assertEquals(1700, order.get("venderOrderPrice").getAsInt());
        assertEquals("356781104523016", order.getAsJsonObject("extension").get("imei").getAsString());
        // the report now names the order, so the device is not ordered twice
        TestBackend.waitFor(() -> order.get("venderOrderNo").equals(backend.server.data.getAsJsonObject("appReports")
                .getAsJsonObject(REPORT + "1").get("tradeNo")));
    }

    @Test
    public void chainStopsOnUnknownReportOpenOrderRefusalAccountInvalidReportAndImei() throws Exception {
        Activity home = next(logIn());
        // Report "9" has no entry on the server, so the scan ends in a toast and no dialog.
        scan(home, R.id.scan_app_test_report_iv_id, REPORT + "9");
        TestBackend.waitFor(() -> "无法查询检测信息".equals(ShadowToast.getTextOfLatestToast()));
        // Each case pairs a report digit with the texts expected in its dialog, joined by "|" in
        // view-tree order as dialogText builds them.
        String[][] cases = {
                {"2", "下单失败|该商品已有交易记录：VO20261201001|关闭"},
                // 华为 P40 that had water in it
                {"3", "提示|无法下单!|确认"},
                // the tester says the account is signed out, the check app found it signed in
                {"4", "iPhone 11|1700元|无法下单!|确认"},
                // a report of the storage alone
                {"5", "无效质检报告，请重新质检|确定"}};
        for (String[] c : cases) {
            scan(home, R.id.scan_app_test_report_iv_id, REPORT + c[0]);
            TestBackend.waitFor(() -> c[1].equals(dialogText()));
            // Dismissed so the next case's wait can't match this dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // on the Guangxi mobile channel the same report's 10-digit IMEI stops it first
        AppConstants.putInt("CHANNEL_ID", 7);
        scan(home, R.id.scan_app_test_report_iv_id, REPORT + "5");
        TestBackend.waitFor(() -> "手机串号(IMEI)无效，请重新检测|确定".equals(dialogText()));
        // None of the scans started a screen beyond the scanner.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Points the camera at the report's QR code and taps the scan button: the scanner's result comes back. */
    private static void scan(Activity from, int button, String uuid) throws Exception {
        CameraPicture.see(new File("001_qualador/src/test/resources/qr/" + uuid + ".png"));
        from.findViewById(button).performClick();
        // peek keeps the intent queued for next, while holding its request code for the result
        // passed back below.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        Activity scanner = next(from);
        // The scanner finishes itself once it has read the code and set its result.
        TestBackend.waitFor(scanner::isFinishing);
        shadowOf(from).callOnActivityResult(started.requestCode, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
    }

    /** The texts of the dialog on top, joined by "|". */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        // No dialog, or a hidden one, gives the empty string.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Only shown TextViews with text are joined. Buttons are TextViews too, so their labels
        // appear after the message, as in the cases' endings.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        // Depth-first, parent before children, so texts come out in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
