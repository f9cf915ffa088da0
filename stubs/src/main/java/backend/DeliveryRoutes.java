// Stand-in for the app's backend, delivery part: delivery invoices searched, shipped by the store's own courier or booked for a courier pickup, orders taken back out of them; where each store's parcels go.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.CommonRoutes.find;
import static backend.Routes.str;

/**
 * seed.json: "invoices" (VenderInvoice; status SUCCESS = sent, WAITING_FOR_ONDOOR = waiting for the courier),
 * "invoiceReceivers" (per store, where its parcels go). Shipping makes an invoice of the caller's orders that wait
 * for sending: sent by the store itself, they wait for receiving; booked for a pickup, they wait for the courier,
 * which never comes by itself. Orders taken back out of an invoice wait for sending again.
 */
final class DeliveryRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> ON_THE_WAY = Arrays.asList("WAIT_FOR_RECEIVING", "WAIT_FOR_ONDOOR");

    private DeliveryRoutes() {
    }

    static void register(BackendServer s) {
        JsonArray invoices = s.data.getAsJsonArray("invoices");

        // the caller's invoices, or its sub accounts', narrowed by the request's fields; newest first
        s.route("venderorder/invoice/search", (r, b) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : Routes.filter(invoices, b, "venderId", "venderId", "branchVenderId", "venderId",
                    "headVenderId", "parentVenderId", "invoiceNo", "venderInvoiceNo", "returnExpressNo", "expressNo",
                    "status", "venderInvoiceStatus")) {
                JsonObject invoice = e.getAsJsonObject();
                JsonElement me = r.vender.get("venderId");
                if (me.equals(invoice.get("venderId")) || me.equals(invoice.get("parentVenderId"))) {
                    found.add(invoice);
                }
            }
            found.sort(Comparator.comparing((JsonObject o) -> str(o, "createDt")).reversed());
            JsonArray sorted = new JsonArray();
            found.forEach(sorted::add);
            return page(sorted, b);
        });

        s.route("venderorder/invoice/receiverinfo", (r, b) -> {
            String id = String.valueOf(r.query.get("venderGroupId"));
            JsonObject store = id.matches("\\d+")
                    ? find(s.data.getAsJsonArray("venderGroups"), "venderGroupId", Integer.parseInt(id)) : null;
            JsonObject own = AccountRoutes.store(s, r.vender);
            if (store == null || !store.equals(own) && !store.get("venderId").equals(r.vender.get("venderId"))) {
                return error(404, "门店不存在");
            }
            JsonObject receiver = find(s.data.getAsJsonArray("invoiceReceivers"), "venderGroupId",
                    store.get("venderGroupId").getAsInt());
            return receiver == null ? error(404, "该门店暂无收货信息") : ok(receiver);
        });

        // sent by the store's own courier: company and tracking number as typed
        s.route("venderorder/invoice/confirm", (r, b) -> {
            JsonObject company = b.has("expressId")
                    ? find(s.data.getAsJsonArray("logisticsCompanies"), "id", b.get("expressId").getAsInt()) : null;
            if (company == null || !company.get("name").equals(b.get("expressName"))) {
                return error(400, "请选择快递公司");
            }
            if (str(b, "expressNo") == null || str(b, "expressNo").trim().isEmpty()) {
                return error(400, "请输入快递单号");
            }
            JsonObject reply = ship(s, r.vender, b.getAsJsonArray("orderNos"), "SUCCESS", "WAIT_FOR_RECEIVING", company,
                    str(b, "expressNo").trim());
            return reply.has("data") ? ok(new JsonPrimitive(true)) : reply;
        });

        // a courier pickup booked at the sender's address: the first courier company takes it, the invoice's number
        // its waybill
        s.route("venderorder/invoice/nx/create", (r, b) -> {
            for (String key : new String[] {"senderName", "senderMobile", "senderProvince", "senderCity", "senderDetailAddress"}) {
                if (str(b, key) == null || str(b, key).trim().isEmpty()) {
                    return error(400, "寄件信息不完整");
                }
            }
            JsonObject company = s.data.getAsJsonArray("logisticsCompanies").get(0).getAsJsonObject();
            JsonObject reply = ship(s, r.vender, b.getAsJsonArray("orderNos"), "WAITING_FOR_ONDOOR", "WAIT_FOR_ONDOOR", company, null);
            if (reply.has("data")) {
                JsonObject sender = b.deepCopy();
                sender.remove("orderNos");
                reply.getAsJsonObject("data").add("extension", sender);
            }
            return reply;
        });

        // orders taken back out of an invoice still on its way; an invoice left empty is cancelled (FAIL)
        s.route("venderorder/invoice/deleteorders", (r, b) -> {
            JsonObject invoice = null;
            for (JsonElement e : invoices) {
                if (e.getAsJsonObject().get("venderInvoiceNo").getAsString().equals(str(b, "invoiceNo"))
                        && e.getAsJsonObject().get("venderId").equals(r.vender.get("venderId"))) {
                    invoice = e.getAsJsonObject();
                }
            }
            if (invoice == null) {
                return error(404, "发货单不存在");
            }
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement no : b.has("orderNos") ? b.getAsJsonArray("orderNos") : new JsonArray()) {
                JsonObject order = PayRoutes.order(s, r.vender, no.getAsString());
                if (order == null || !invoice.get("venderInvoiceNo").equals(order.get("venderInvoiceNo"))) {
                    return error(404, "发货单中没有订单 " + no.getAsString());
                }
                if (!ON_THE_WAY.contains(str(order, "venderOrderStatus"))) {
                    return error(400, "订单 " + no.getAsString() + " 已签收，不能撤回");
                }
                orders.add(order);
            }
            for (JsonObject order : orders) {
                order.remove("venderInvoiceNo");
                order.addProperty("venderOrderStatus", "WAIT_FOR_SENDING");
                order.addProperty("lastOperateDt", LocalDateTime.now().format(TIME));
                invoice.addProperty("totalCount", invoice.get("totalCount").getAsInt() - 1);
                invoice.addProperty("totalAmount", invoice.get("totalAmount").getAsInt()
                        - order.get("venderOrderPrice").getAsBigDecimal().intValue());
            }
            if (invoice.get("totalCount").getAsInt() == 0) {
                invoice.addProperty("venderInvoiceStatus", "FAIL");
            }
            return ok(new JsonPrimitive(true));
        });
    }

    /** A new invoice of the vender's orders waiting for sending, in this state, the orders in theirs. */
    private static JsonObject ship(BackendServer s, JsonObject vender, JsonArray orderNos, String status, String orderStatus,
                                   JsonObject company, String expressNo) {
        if (orderNos == null || orderNos.size() == 0) {
            return error(400, "请选择发货物品");
        }
        List<JsonObject> orders = new ArrayList<>();
        int amount = 0;
        for (JsonElement no : orderNos) {
            JsonObject order = PayRoutes.order(s, vender, no.getAsString());
            if (order == null || !order.get("venderId").equals(vender.get("venderId"))) {
                return error(404, "订单不存在: " + no.getAsString());
            }
            if (!"WAIT_FOR_SENDING".equals(str(order, "venderOrderStatus"))) {
                return error(400, "订单 " + no.getAsString() + " 当前状态不能发货");
            }
            orders.add(order);
            amount += order.get("venderOrderPrice").getAsBigDecimal().intValue();
        }
        JsonArray invoices = s.data.getAsJsonArray("invoices");
        int id = 0;
        for (JsonElement e : invoices) {
            id = Math.max(id, e.getAsJsonObject().get("venderInvoiceId").getAsInt());
        }
        id++;
        LocalDateTime now = LocalDateTime.now();
        JsonObject invoice = new JsonObject();
        invoice.addProperty("venderInvoiceId", id);
        invoice.addProperty("venderInvoiceNo", "V" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (100000 + id));
        invoice.add("venderId", vender.get("venderId"));
        invoice.add("parentVenderId", orders.get(0).get("venderParentId"));
        invoice.addProperty("venderInvoiceStatus", status);
        invoice.addProperty("totalCount", orders.size());
        invoice.addProperty("totalAmount", amount);
        for (String zero : new String[] {"priceAdjustmentCount", "successCount", "successAmount", "failCount"}) {
            invoice.addProperty(zero, 0);
        }
        invoice.add("expressCorpId", company.get("id"));
        invoice.add("expressCorpName", company.get("name"));
        invoice.addProperty("expressNo", expressNo != null ? expressNo : invoice.get("venderInvoiceNo").getAsString());
        invoice.addProperty("createDt", now.format(TIME));
        if (expressNo != null) {
            invoice.addProperty("deliverDt", now.format(TIME));
        }
        invoice.addProperty("version", 1);
        invoices.add(invoice);
        for (JsonObject order : orders) {
            order.add("venderInvoiceNo", invoice.get("venderInvoiceNo"));
            order.addProperty("venderOrderStatus", orderStatus);
            order.addProperty("lastOperateDt", now.format(TIME));
            order.add("lastOperatorName", vender.get("contact"));
        }
        return ok(invoice);
    }
}
