/*
 * Walks a sub account through making a trade-in order: category choice, the brand and model grids,
 * the condition screen's quote, the customer form and the confirmation. It also checks the
 * refusals along the way. Screens are chained with next(Activity), which waits for each start and
 * builds the started class. tap() finds a view by its text anywhere in the window and clicks it
 * either as a list item or directly. tipDialog() and submit() cover the dialog and the click
 * debounce every form check relies on.
 */
package qualador.aijihui.activity.createorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qualador.aijihui.R;
import qualador.aijihui.TestBackend;
import qualador.aijihui.activity.LoginActivity;
import qualador.aijihui.activity.category.GoodsTypeGvActivity;
import qualador.aijihui.extendmodel.inquiry.AjhInquiry;
import qualador.aijihui.extendmodel.inquiry.Inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static qualador.aijihui.TestBackend.text;

/** A trade-in order made by picking the model and its condition, and the refusals on the way. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void manualOrderIsQuotedCreatedAndCounted() {
        // The home is built from the intent the login started.
        Activity home = next(logIn());
        home.findViewById(R.id.create_layout).performClick();
        Activity choose = next(home);
        choose.findViewById(R.id.manual_create_iv_id).performClick();
        Activity brands = next(choose);
        // the tablets' page beside the phones' one loads its brands too: the phones' 苹果 is the one on screen
        TestBackend.waitFor(() -> find(brands.getWindow().getDecorView(), "苹果", true) != null);
        tap(brands, "苹果");
        Activity models = next(brands);
        tap(models, "iPhone 12");
        // The dialog shown after picking a model offers the touch choices, and this one sets the
        // fault that lowers the quote.
        ShadowDialog.getLatestDialog().findViewById(R.id.touch_issue_tv_id).performClick();
        Activity verify = next(models);
        // Each value is tapped on the condition screen; tap waits until the screen has loaded that
        // text.
        for (String value : new String[] {"128G", "正常开机", "显示正常", "无拆修无进水"}) {
            tap(verify, value);
        }
        // The same button asks for a quote first and goes on to the form on its second click.
        verify.findViewById(R.id.update_price_btn_id).performClick();
        // (2000 + 200 for 128G) less 40% for the touch fault
        TestBackend.waitFor(() -> "1320".equals(text(verify, R.id.good_price_tv_id)));
        // 2200 less 40% gives 2200 × 0.6 = 1320, the price carried on to the form.
        verify.findViewById(R.id.update_price_btn_id).performClick();
        Activity form = next(verify);
        assertEquals("1320元", text(form, R.id.price_tv_id));
        fill(form, "13912345678", "张三", "110101199001011234");
        submit(form);
        assertEquals("确认提交订单？", text(tipDialog(), R.id.message));
        tipDialog().findViewById(R.id.positiveButton).performClick();
        Activity success = next(form);
        assertEquals("1320元", text(success, R.id.price_tv_id));
        // CreateOrderDataManager holds the created order number as its remark, and the success
        // screen shows its last six characters.
        String orderNo = CreateOrderDataManager.getInstance().getRemark();
        assertEquals(orderNo.substring(orderNo.length() - 6), text(success, R.id.order_no_6_id));
        // a recycling order (旧机回收)
        assertEquals(2, backend.server.data.getAsJsonArray("orders").asList().stream().map(e -> e.getAsJsonObject())
                .filter(o -> orderNo.equals(o.get("venderOrderNo").getAsString())).findFirst().get()
                .getAsJsonObject("extension").get("venderOrderType").getAsInt());

        // the home screen now counts it among the orders to ship (two seeded)
        Activity again = Robolectric.buildActivity(home.getClass(), home.getIntent()).setup().get();
        // A fresh home built with the same intent fetches its counts again: the two seeded orders
        // plus this one give 3.
        TestBackend.waitFor(() -> "3".equals(badgeText(again.findViewById(R.id.delivery_img))));
    }

    @Test
    public void notRecyclableConditionCannotBeOrdered() {
        // The model grid is opened directly with category 5 and brand 1 as extras, skipping the
        // home and brand screens; logIn still runs first so the account is logged in.
        Intent intent = new Intent().putExtra("CATEGORY_ID", 5).putExtra("BRAND_ID", 1);
        logIn();
        Activity models = Robolectric.buildActivity(GoodsTypeGvActivity.class, intent).setup().get();
        tap(models, "MacBook Air M1");
        Activity verify = next(models);
        for (String value : new String[] {"8G", "正常开机", "完好", "进水"}) {
            tap(verify, value);
        }
        verify.findViewById(R.id.update_price_btn_id).performClick();
        // The quote still appears, as 1400; only the second click is refused, with the tip dialog
        // and no started screen.
        TestBackend.waitFor(() -> "1400".equals(text(verify, R.id.good_price_tv_id)));
        verify.findViewById(R.id.update_price_btn_id).performClick();
        assertEquals("无法下单!", text(tipDialog(), R.id.message));
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void orderScreenRefusesMissingFieldsCustomerOverLimitAndStaleQuote() {
        logIn();
        // A quote key the server does not know passes the form's own checks and fails only when
        // the order is sent.
        Inquiry stale = new Inquiry();
        stale.setKey("no-such-quote");
        AjhInquiry quote = new AjhInquiry();
        quote.setInquiry(stale);
        quote.setVenderOrderPrice(800);
        Intent intent = new Intent().putExtra("is_manual_order", true).putExtra("ajhInquiry", quote);
        Activity form = Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
        // Each row holds mobile, name, ID card and the expected toast, with one missing or
        // malformed field per case.
        String[][] cases = {
                {"", "张三", "110101199001011234", "手机号不能为空"},
                {"1391234", "张三", "110101199001011234", "手机号格式不正确"},
                {"13912345678", "", "110101199001011234", "姓名不能为空"},
                {"13912345678", "张三", "", "身份证号不能为空"}};
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2]);
            submit(form);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }

        // the seeded customer with this ID card already has two orders, the limit
        fill(form, "13912345678", "王五", "110101198001010011");
        // This ID card is seeded with two orders, so the limit dialog appears. Dismissing it
        // leaves the form open for the next case.
        submit(form);
        assertEquals("该用户已下单2次，达到2次上限，无法下单", text(tipDialog(), R.id.message));
        tipDialog().findViewById(R.id.positiveButton).performClick();

        fill(form, "13912345678", "张三", "110101199001011234");
        submit(form);
        tipDialog().findViewById(R.id.positiveButton).performClick();
        // With valid fields the stale key reaches the server, whose rejection shows as a toast,
        // and nothing is started.
        TestBackend.waitFor(() -> "报价不存在或已过期，请重新询价".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Logs the store's sub account in from the launcher; the intent for its home screen. */
    static Intent logIn() {
        // Returns the intent rather than the screen, so a test may open another screen first.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_et_id)).setText("mendian01");
        ((EditText) login.findViewById(R.id.password_et_id)).setText("abc123");
        login.findViewById(R.id.login_btn_id).performClick();
        TestBackend.waitFor(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Resolves the class from the component name, so any home or order screen can be opened; a
     * class that cannot be loaded fails as an AssertionError.
     */
    static Activity next(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity this one starts next, opened once its requests are answered. */
    static Activity next(Activity from) {
        // peek leaves the intent queued, and get then consumes it.
        TestBackend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(shadowOf(from).getNextStartedActivity());
    }

    static void fill(Activity form, String mobile, String name, String idCard) {
        ((EditText) form.findViewById(R.id.customer_mobile_et_id)).setText(mobile);
        ((EditText) form.findViewById(R.id.customer_name_et_id)).setText(name);
        ((EditText) form.findViewById(R.id.id_card_no_et_id)).setText(idCard);
    }

    static void submit(Activity form) {
        shadowOf(Looper.getMainLooper()).idle(); // the button's click debounce ends on the next pass
        form.findViewById(R.id.create_order_btn_id).performClick();
    }

    /** The message dialog on top, once shown (not a loading dialog). */
    static Dialog tipDialog() {
        // A loading dialog can be the latest while a request runs. Waiting for a showing dialog
        // that has a message view skips past it.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the text once its screen has loaded it (on screen first): a list or grid row, or the view itself. */
    private static void tap(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor(() -> find(root, text, false) != null);
        // A match whose visible rect is on screen is preferred, and any shown match is the
        // fallback.
        View view = find(root, text, true) != null ? find(root, text, true) : find(root, text, false);
        // When the text view or its parent is a direct child of an AdapterView, that child is
        // clicked as an item at its position, so the list's item listener runs rather than a view
        // click.
        if (view.getParent() instanceof AdapterView || view.getParent().getParent() instanceof AdapterView) {
            View row = view.getParent() instanceof AdapterView ? view : (View) view.getParent();
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            view.performClick();
        }
    }

    /**
     * Depth-first search that returns the first shown TextView with exactly this text. With
     * onScreen it also needs a non-empty global visible rect, which picks the page in view when
     * two pages hold the same text.
     */
    private static View find(View view, String text, boolean onScreen) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()
                && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, onScreen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Unlike the other files' badgeText, this ignores visibility and returns the first sibling of
     * the checked class.
     */
    private static String badgeText(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof com.d.a.a_2) {
                return ((TextView) parent.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }
}
