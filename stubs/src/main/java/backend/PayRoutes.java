// Stand-in for the app's backend, WeChat pay part: pay code and QR text per order, the order by number, cancel with a reason.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.Routes.str;

/**
 * The billing service never pays by itself: an order waits for its payment until a test calls settle().
 * Pay infos handed out are kept per order number under "payments".
 */
public final class PayRoutes {
    private static final List<String> CANCELLABLE = Arrays.asList("WAIT_FOR_PAYING", "WAIT_FOR_PICKING",
            "WAIT_FOR_SENDING", "WAIT_FOR_ONDOOR", "WAIT_FOR_USER_CONFIRMING");
    private static final SecureRandom RANDOM = new SecureRandom();

    private PayRoutes() {
    }

    static void register(BackendServer s) {
        JsonObject payments = new JsonObject();
        s.data.add("payments", payments);

        s.route("vender/cancelreason/getallactive", (r, b) -> {
            JsonArray active = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("cancelReasons")) {
                if (e.getAsJsonObject().get("active").getAsBoolean()) {
                    active.add(e);
                }
            }
            return ok(active);
        });

        s.route("order/payinfo/generate", (r, b) -> {
            JsonObject order = order(s, r.vender, str(b, "orderNo"));
            if (order == null || !order.get("venderOrderStatus").getAsString().endsWith("PAYING")) {
                // this request reads its error text from "reason"
                JsonObject reply = error(400, order == null ? "订单不存在" : "该订单不需要支付");
                reply.add("reason", reply.get("resultMessage"));
                return reply;
            }
            // a new code and QR text each time the app asks
            JsonObject info = new JsonObject();
            String token = String.format("%016x", RANDOM.nextLong());
            info.addProperty("url", "wxpay://" + order.get("venderOrderNo").getAsString() + "/" + token);
            info.addProperty("payCode", String.format("%06d", RANDOM.nextInt(1000000)));
            payments.add(order.get("venderOrderNo").getAsString(), info);
            return ok(info);
        });

        // an order number ends in digits, which the other venderorder/order/ calls do not
        s.route("venderorder/order/[A-Za-z]*\\d+", (r, b) -> {
            JsonObject order = order(s, r.vender, r.path.substring("venderorder/order/".length()));
            return order == null ? error(404, "订单不存在") : ok(order);
        });

        s.route("venderorder/order/cancel", (r, b) -> {
            JsonObject order = order(s, r.vender, str(b, "orderNo"));
            if (order == null) {
                return error(404, "订单不存在");
            }
            if (!CANCELLABLE.contains(order.get("venderOrderStatus").getAsString())) {
                return error(400, "订单当前状态不能取消");
            }
            JsonObject reason = null;
            for (JsonElement e : s.data.getAsJsonArray("cancelReasons")) {
                if (e.getAsJsonObject().get("active").getAsBoolean()
                        && e.getAsJsonObject().get("id").getAsString().equals(str(b, "cancelReason"))) {
                    reason = e.getAsJsonObject();
                }
            }
            if (reason == null) {
                return error(400, "请选择取消原因");
            }
            order.addProperty("venderOrderStatus", "FAIL");
            order.add("cancelReason", reason.get("id"));
            order.addProperty("lastOperateDt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            order.add("lastOperatorName", r.vender.get("contact"));
            payments.remove(order.get("venderOrderNo").getAsString());
            return ok(new JsonPrimitive(true));
        });
    }

    /**
     * The billing service's verdict on an order being paid or whose pay code was handed out: paid (the order
     * then waits for picking) or failed (the order is cancelled). Only tests call this.
     */
    public static void settle(BackendServer s, String orderNo, boolean paid) {
        JsonObject order = order(s, null, orderNo);
        String status = order == null ? "" : order.get("venderOrderStatus").getAsString();
        if (!status.equals("PAYING") && !(status.equals("WAIT_FOR_PAYING") && s.data.getAsJsonObject("payments").has(orderNo))) {
            throw new IllegalStateException("no payment pending for order " + orderNo);
        }
        order.addProperty("venderOrderStatus", paid ? "WAIT_FOR_PICKING" : "FAIL");
        s.data.getAsJsonObject("payments").remove(orderNo);
    }

    /** The order with this number, if the vender (null: anyone) made it or heads the one that did. */
    static JsonObject order(BackendServer s, JsonObject vender, String orderNo) {
        for (JsonElement e : s.data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("venderOrderNo").getAsString().equals(orderNo) && (vender == null
                    || vender.get("venderId").equals(order.get("venderId"))
                    || vender.get("venderId").equals(order.get("venderParentId")))) {
                return order;
            }
        }
        return null;
    }
}
