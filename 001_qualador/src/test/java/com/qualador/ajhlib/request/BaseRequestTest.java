/*
 * Each test sends one request subclass to the test backend, waits until the callback reports it
 * finished, and checks how BaseRequest read the reply: a plain success, a 602 code that also posts
 * a ReLoginEvent, and a status reply whose failure reason ends up in getErrorMessage.
 */
package com.qualador.ajhlib.request;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.model.ReLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import qualador.aijihui.TestBackend;
import qualador.aijihui.request.VenderLoginRequest;
import qualador.aijihui.request3.VenderOrderSearchRequest;
import qualador.aijihui.update.AppVersionRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** BaseRequest's reply handling over a real loopback HTTP exchange through the Volley layer. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private final List<BaseRequest> finished = new ArrayList<>();
    /**
     * Every finished request is appended here; the waits poll until the list is no longer empty.
     */
    private final ConfigCallback callback = finished::add;

    @Test
    public void codeReplyIsSuccess() {
        VenderLoginRequest request = new VenderLoginRequest(callback);
        request.setAccount("mendian01");
        request.setPassword("abc123");
        request.execute();
        TestBackend.waitFor(() -> !finished.isEmpty());
        assertEquals(200, request.getCode());
        assertEquals("东城门店店员", request.getVender().getVenderName());
    }

    public static class ReLoginCatcher {
        final List<ReLoginEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ReLoginEvent event) {
            events.add(event);
        }
    }

    @Test
    public void code602PostsReLoginEvent() {
        ReLoginCatcher catcher = new ReLoginCatcher();
        // Registered on the default bus before the request runs; the finally unregisters it, so no
        // catcher stays subscribed into the next test.
        EventBus.getDefault().register(catcher);
        try {
            VenderOrderSearchRequest request = new VenderOrderSearchRequest(callback);
            request.setVenderId(2001);
            request.execute();
            TestBackend.waitFor(() -> !finished.isEmpty());
            // Exactly one event for the single 602 reply.
            assertEquals(1, catcher.events.size());
            assertEquals(602, request.getCode());
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    @Test
    public void statusReplyCarriesReason() {
        AppVersionRequest request = new AppVersionRequest(callback);
        request.execute();
        TestBackend.waitFor(() -> !finished.isEmpty());
        // A code of 1 with a reason counts as a failure, so isSuccess is false.
        assertEquals(1, request.getCode());
        assertEquals("版本号无效", request.getErrorMessage());
        assertTrue(!request.isSuccess());
    }
}
