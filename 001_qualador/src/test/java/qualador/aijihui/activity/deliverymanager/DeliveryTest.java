/*
 * Drives the delivery screens of a store sub account under Robolectric. A test moves from screen
 * to screen with next(), which waits until the current activity has started an intent and then
 * builds that activity with setup(). Every controller is kept in opened, and @After destroys them
 * in reverse order. Assertions check both what the screens show and the JSON records of the fake
 * server, such as invoices and orders. scan() draws a CODE_128 barcode into a temporary PNG, shows
 * it to the camera through CameraPicture, runs the scanner screen and hands its result back by
 * hand.
 */
package qualador.aijihui.activity.deliverymanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.f_2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;
import qualador.aijihui.CameraPicture;
import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.util.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static qualador.aijihui.activity.HomeScreensTest.home;
import static qualador.aijihui.TestBackend.dialog;
import static qualador.aijihui.TestBackend.text;

/** A delivery invoice sent by the store's own courier or booked for a pickup, cancelling an order that waits, tracking. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    @Rule
    public TestBackend backend = new TestBackend();
    /**
     * The barcode images are written here and removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void twoOrdersSentByOwnCourierShowUnderSentAndLeaveTheToSendTab() throws Exception {
        Activity tabs = delivery("mendian01");
        // mendian01's to-send list starts with two orders, and select-all adds them up to a total
        // of 3000.
        assertEquals(2, rows(tabs));
        tabs.findViewById(R.id.select_all_text_id).performClick();
        assertEquals("3000", text(tabs, R.id.good_price_tv_id));
        tabs.findViewById(R.id.create_order_btn_id).performClick();
        Activity details = next(tabs);
        details.findViewById(R.id.confirm_delivery_btn).performClick();
        dialog().findViewById(R.id.self_call_express_chk).performClick();
        dialog().findViewById(R.id.express_ok_btn).performClick();
        Activity address = next(details);
        TestBackend.waitFor(() -> "北京市朝阳区示例物流园5号库".equals(text(address, R.id.express_receiver_address_tv_id)));
        assertEquals("13800000002", text(address, R.id.mobile_text_id));
        address.findViewById(R.id.next_btn_id).performClick();
        Activity express = next(address);
        // Lets the express screen's startup requests finish before the confirm button is tried.
        backend.settle();
        express.findViewById(R.id.company_info_confirm_btn_id).performClick();
        // Confirming without a courier company, and then without a tracking number, is refused
        // with a toast each time, before any invoice is sent.
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
        express.findViewById(R.id.express_company_tv_id).performClick();
        ((WheelView) dialog().findViewById(R.id.product_property_wheel_id)).setCurrentItem(1);
        // Wheel index 1 is the second company in the list; the invoice is later expected to carry
        // that company's name.
        dialog().findViewById(R.id.ok_button_id).performClick();
        express.findViewById(R.id.company_info_confirm_btn_id).performClick();
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
        // the tracking number scanned from the parcel's label
        scan(express, R.id.delivery_confirm_scane_btn_id, "ZT123456789");
        assertEquals("ZT123456789", text(express, R.id.express_no_tv_id));
        express.findViewById(R.id.company_info_confirm_btn_id).performClick();

        Activity sent = next(express);
        // The sent tab is expected to list five invoices once the new one is included; the newest
        // one is row 0 and matches the last invoice in the server data.
        TestBackend.waitFor(() -> rows(sent) == 5);
        JsonObject invoice = lastInvoice();
        assertEquals("发货单 " + invoice.get("venderInvoiceNo").getAsString(), text(row(sent, 0), R.id.delivery_good_tv_id));
        assertEquals("SUCCESS 中通快递 ZT123456789 2 3000", fields(invoice, "venderInvoiceStatus", "expressCorpName",
                "expressNo", "totalCount", "totalAmount"));
        // Both orders move to WAIT_FOR_RECEIVING and carry the new invoice's number.
        for (String orderNo : new String[] {"VO20261201001", "VO20261202001"}) {
            assertEquals("WAIT_FOR_RECEIVING " + invoice.get("venderInvoiceNo").getAsString(),
                    fields(order(orderNo), "venderOrderStatus", "venderInvoiceNo"));
        }
        // found by its number, it lists its two orders
        ((EditText) sent.findViewById(R.id.search_content_et_id)).setText(invoice.get("venderInvoiceNo").getAsString());
        sent.findViewById(R.id.search_btn_id).performClick();
        TestBackend.waitFor(() -> rows(sent) == 1);
        tapRow(sent, 0);
        Activity shipped = next(sent);
        TestBackend.waitFor(() -> goods(shipped).getChildCount() == 2);
        assertEquals("待收货", text(goods(shipped).getChildAt(0), R.id.good_status_tv_id));
        // nothing is left to send
        sent.findViewById(R.id.delivery_radiobutton_id).performClick();
        // The title count of the to-send tab drops to zero once both orders have been invoiced.
        TestBackend.waitFor(() -> "共计 0 件".equals(text(sent, R.id.title_info_tv)));
    }

    @Test
    public void bookedPickupWaitsForTheCourierAndAnOrderTakenBackWaitsForSendingAgain() {
        Activity tabs = delivery("mendian01");
        tabs.findViewById(R.id.select_all_text_id).performClick();
        tabs.findViewById(R.id.create_order_btn_id).performClick();
        Activity details = next(tabs);
        details.findViewById(R.id.confirm_delivery_btn).performClick();
        // Confirming before a logistics option is chosen only shows a toast and leaves the dialog
        // open, so the same dialog is used again after the pickup box is checked.
        dialog().findViewById(R.id.express_ok_btn).performClick();
        assertEquals("请选择物流方式", ShadowToast.getTextOfLatestToast());
        dialog().findViewById(R.id.help_me_call_express_chk).performClick();
        dialog().findViewById(R.id.express_ok_btn).performClick();
        Activity sender = next(details);
        // The sender address is filled in as province-city-district-detail once it has loaded.
        TestBackend.waitFor(() -> "北京-北京市-东城区-北京市东城区示例路2号".equals(text(sender, R.id.express_address_et_id)));
        sender.findViewById(R.id.confirm_btn_id).performClick();

        Activity waiting = next(sender);
        TestBackend.waitFor(() -> rows(waiting) == 1);
        assertEquals("待取货", text(row(waiting, 0), R.id.good_status_tv_id));
        JsonObject invoice = lastInvoice();
        assertEquals("WAITING_FOR_ONDOOR 2 3000", fields(invoice, "venderInvoiceStatus", "totalCount", "totalAmount"));
        // The sender's details are stored under the invoice's "extension" object, not at the top
        // level.
        assertEquals("mendian01 13800000002 北京 北京市 北京市东城区示例路2号", fields(invoice.getAsJsonObject("extension"),
                "senderName", "senderMobile", "senderProvinceName", "senderCityName", "senderDetailAddress"));
        assertEquals("WAIT_FOR_ONDOOR", order("VO20261201001").get("venderOrderStatus").getAsString());

        // one of its orders taken back out
        tapRow(waiting, 0);
        Activity booked = next(waiting);
        TestBackend.waitFor(() -> goods(booked).getChildCount() == 2);
        // cancelled at the confirmation, the row asks again
        goods(booked).getChildAt(0).findViewById(R.id.revoke_btn_id).performClick();
        // The negative button leaves everything unchanged, which is why the same revoke button
        // brings up the prompt again.
        dialog().findViewById(R.id.negativeButton).performClick();
        goods(booked).getChildAt(0).findViewById(R.id.revoke_btn_id).performClick();
        assertEquals("确定撤回该物品？", text(dialog(), R.id.message));
        dialog().findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> goods(booked).getChildCount() == 1);
        // The withdrawn order goes back to waiting for sending and loses its invoice number.
        assertEquals("WAIT_FOR_SENDING", order("VO20261202001").get("venderOrderStatus").getAsString());
        assertFalse(order("VO20261202001").has("venderInvoiceNo"));
        // Reads the invoice object that was fetched earlier, so this relies on the server updating
        // that same object; one order worth 1800 is left of the 3000, so the withdrawn order
        // counted for 1200.
        assertEquals("1 1800", fields(invoice, "totalCount", "totalAmount"));
    }

    @Test
    public void cancellingAWaitingOrderTakesTheCodeSentToTheCustomer() {
        Activity tabs = delivery("mendian01");
        // Waits for the three cancel reasons so the spinner has options before the dialog opens.
        TestBackend.waitFor(() -> DataManager.getInstance().getCancelReasons().size() == 3);
        orderRow(tabs, "VO20261202001").findViewById(R.id.delete_order_txt_id).performClick();
        assertEquals("若需取消订单，您必须先通过用户 139****0002 收到的短信验证码确认。", text(dialog(), R.id.tip_msg_tv));
        dialog().findViewById(R.id.positiveButton).performClick();
        // backend.sms gives the code sent to that number and stays null until the send has
        // happened.
        TestBackend.waitFor(() -> backend.sms("13900000002") != null);
        Dialog code = dialog();
        ((Spinner) code.findViewById(R.id.spinner_id)).setSelection(1);
        ((EditText) code.findViewById(R.id.verify_code_et_id)).setText("12345");
        code.findViewById(R.id.positiveButton).performClick();
        TestBackend.waitFor(() -> "您输入的验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code only brings up a toast; the order keeps its status.
        assertEquals("WAIT_FOR_SENDING", order("VO20261202001").get("venderOrderStatus").getAsString());

        ((EditText) code.findViewById(R.id.verify_code_et_id)).setText(backend.sms("13900000002"));
        code.findViewById(R.id.positiveButton).performClick();
        // With the right code, the cancelled order leaves the to-send list and one of the two rows
        // remains.
        TestBackend.waitFor(() -> rows(tabs) == 1);
        assertEquals("FAIL 2", fields(order("VO20261202001"), "venderOrderStatus", "cancelReason"));
    }

    @Test
    public void aScannedOrderNumberSelectsItsOrder() throws Exception {
        Activity tabs = delivery("mendian03");
        scan(tabs, R.id.scan_layout, "VO202611050930000015");
        // The scan selects one order worth 900, and the total count and price follow from it.
        assertEquals("1 900", text(tabs, R.id.total_count_id) + " " + text(tabs, R.id.good_price_tv_id));
        tabs.findViewById(R.id.create_order_btn_id).performClick();
        // The selected order numbers go to the next screen as a serializable extra, and its
        // toString prints them as a list.
        assertEquals("[VO202611050930000015]", next(tabs).getIntent().getSerializableExtra("vender_order_nos").toString());
    }

    /** The sub account's delivery screen, opened from its home, once its to-send list is in. */
    private Activity delivery(String account) {
        Activity home = home(account);
        home.findViewById(R.id.delivery_layout).performClick();
        Activity tabs = next(home);
        // The title starts with "共计" only after the to-send list has loaded, so tests begin from a
        // filled list.
        TestBackend.waitFor(() -> text(tabs, R.id.title_info_tv).startsWith("共计"));
        return tabs;
    }

    /** Points the camera at a barcode of the text and taps the scan button: the scanner's result comes back. */
    private void scan(Activity from, int button, String text) throws Exception {
        // The image has to be in place before the scanner screen opens, because the screen reads
        // it from the camera.
        CameraPicture.see(barcode(text));
        from.findViewById(button).performClick();
        // The scanner is started for a result; its intent is taken from the shadow and built like
        // any other screen.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity scanner = open(started.intent);
        // the tracking number's screen closes on its first read; the order numbers' one counts them until 完成
        TestBackend.waitFor(() -> scanner.isFinishing() || "1".equals(text(scanner, R.id.number_good_txt_id)));
        if (!scanner.isFinishing()) {
            scanner.findViewById(R.id.ok_txt_id).performClick();
        }
        // The scanner and the calling screen are built separately, so the scanner's result code
        // and intent are passed back to the caller by hand.
        shadowOf(from).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private File barcode(String text) throws IOException {
        BitMatrix bars;
        try {
            // Any encoding failure is wrapped as an IOException so the helper declares only one
            // checked exception.
            bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 480, 200);
        } catch (Exception e) {
            throw new IOException(e);
        }
        // The 480x200 bar matrix is placed in the middle of a 640x480 white image: (640-480)/2 =
        // 80 and (480-200)/2 = 140, which leaves white margins all around; bars are drawn black
        // (0) and the rest white (0xffffff).
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 480; y++) {
                boolean bar = x >= 80 && x < 560 && y >= 140 && y < 340 && bars.get(x - 80, y - 140);
                image.setRGB(x, y, bar ? 0 : 0xffffff);
            }
        }
        // The file is named after the encoded text.
        File file = folder.newFile(text + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The tabs' fragments stay subscribed to the app's event bus until their screens are destroyed. */
    @After
    public void closeScreens() {
        // Going in reverse destroys each screen before the screen that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call to next() takes the
        // following started screen in turn.
        TestBackend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    private Activity open(Intent intent) {
        try {
            // The activity class is looked up from the intent's component name, and setup() takes
            // it through create, start and resume.
            opened.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup());
            return opened.get(opened.size() - 1).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static ListView listView(Activity list) {
        return ((f_2) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** -1 until the pager has attached the page that holds the list. */
    private static int rows(Activity list) {
        if (list.findViewById(R.id.pull_refresh_list) == null) {
            return -1;
        }
        // Header and footer views are counted by the adapter, so they are subtracted: 1 header, 5
        // invoices and 1 footer give a count of 7, and this returns 5.
        return listView(list).getAdapter().getCount() - listView(list).getHeaderViewsCount() - listView(list).getFooterViewsCount();
    }

    private static View row(Activity list, int i) {
        // Asks the adapter for a new view with nothing to recycle, so it shows the current data
        // but is not the view the list displays.
        return listView(list).getAdapter().getView(listView(list).getHeaderViewsCount() + i, null, listView(list));
    }

    private static View orderRow(Activity list, String orderNo) {
        // Rows are matched on the order-number text, and AssertionError is thrown when no row
        // matches.
        for (int i = 0; i < rows(list); i++) {
            if (orderNo.equals(text(row(list, i), R.id.good_no_value_tv_id))) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row for " + orderNo);
    }

    private static void tapRow(Activity list, int i) {
        // performItemClick takes adapter positions, which count the headers, so the header count
        // is added to the row index.
        int position = listView(list).getHeaderViewsCount() + i;
        listView(list).performItemClick(row(list, i), position, listView(list).getAdapter().getItemId(position));
    }

    /** The order rows of a delivery invoice's screen. */
    private static ViewGroup goods(Activity details) {
        return (ViewGroup) details.findViewById(R.id.goods_container_ll_id);
    }

    private JsonObject lastInvoice() {
        JsonArray invoices = backend.server.data.getAsJsonArray("invoices");
        // The newest invoice is at the end of the server's array.
        return invoices.get(invoices.size() - 1).getAsJsonObject();
    }

    private JsonObject order(String orderNo) {
        for (JsonElement e : backend.server.data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("venderOrderNo").getAsString().equals(orderNo)) {
                return e.getAsJsonObject();
            }
        }
        // Returns null when no order has that number.
        return null;
    }

    private static String fields(JsonObject item, String... names) {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            // Values are joined with single spaces, for example "WAITING_FOR_ONDOOR 2 3000" from
            // three fields.
            out.append(out.length() > 0 ? " " : "").append(item.get(name).getAsString());
        }
        return out.toString();
    }
}
