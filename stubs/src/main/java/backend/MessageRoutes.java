// Stand-in for the app's backend: the message centre and the golden-egg smash.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;

/**
 * vender/messageinfo/search: a vender's messages ("messages" in seed.json) by the request's filters, paged;
 * vender/messageinfo/update/read: marks the caller's messages read;
 * vender/goldeneggs/open?orderNo=: smashes the order's egg once, its amount drawn from the rule
 * ("goldenEggRules") of the highest price level the order's price reaches.
 */
final class MessageRoutes {
    private MessageRoutes() {
    }

    static void register(BackendServer s) {
        JsonArray messages = s.data.getAsJsonArray("messages");

        s.route("vender/messageinfo/search", (r, b) -> page(Routes.filter(messages, b,
                "venderId", "venderId", "venderParentId", "venderParentId", "messageType", "messageType",
                "venderType", "venderType", "statusList", "status", "messageCategoryList", "messageCategory"), b));

        s.route("vender/messageinfo/update/read", (r, b) -> {
            boolean all = b.has("ids") && b.getAsJsonArray("ids").size() > 0;
            for (JsonElement id : b.has("ids") ? b.getAsJsonArray("ids") : new JsonArray()) {
                JsonObject message = CommonRoutes.find(messages, "id", id.getAsInt());
                if (message == null || !message.get("venderId").equals(r.vender.get("venderId"))) {
                    all = false;
                } else if (message.get("status").getAsInt() == 1) {
                    message.addProperty("status", 2);
                    message.addProperty("readDt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                }
            }
            return ok(new JsonPrimitive(all));
        });

        s.route("vender/goldeneggs/open", (r, b) -> {
            String orderNo = r.query.get("orderNo");
            JsonObject egg = null;
            JsonObject order = null;
            for (JsonElement e : s.data.getAsJsonArray("goldenEggs")) {
                if (e.getAsJsonObject().get("orderNo").getAsString().equals(orderNo)) {
                    egg = e.getAsJsonObject();
                }
            }
            for (JsonElement e : s.data.getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("venderOrderNo").getAsString().equals(orderNo)) {
                    order = e.getAsJsonObject();
                }
            }
            JsonElement caller = r.vender.get("venderId");
            if (egg == null || order == null
                    || !caller.equals(order.get("venderId")) && !caller.equals(order.get("venderParentId"))) {
                return error(404, "该订单没有金蛋");
            }
            if (egg.get("smashed").getAsBoolean()) {
                return error(1001, "这个蛋已经被砸了！");
            }
            BigDecimal price = order.get("venderOrderPrice").getAsBigDecimal();
            JsonObject rule = null;
            for (JsonElement e : s.data.getAsJsonArray("goldenEggRules")) {
                if (price.compareTo(e.getAsJsonObject().get("minOrderPrice").getAsBigDecimal()) >= 0) {
                    rule = e.getAsJsonObject();
                }
            }
            // the same draw for the same order in every run
            JsonArray amounts = rule.getAsJsonArray("amounts");
            egg.add("amount", amounts.get(new Random(orderNo.hashCode()).nextInt(amounts.size())));
            egg.add("priceLevel", rule.get("priceLevel"));
            egg.addProperty("smashed", true);
            return ok(egg);
        });
    }
}
