// Stand-in for the app's backend, order part: order search, server time, price adjustment and recheck, inspection reports and their photos, and what the order detail reads (property values, bonuses, invoices, couriers).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import static backend.BackendServer.error;
import static backend.BackendServer.file;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Routes.str;

/**
 * seed.json: "orders" (a price adjustment waits in WAIT_FOR_ADJUSTING with venderOrderDealPrice, the inspected
 * price; a recheck is the order's venderRecheckAction), "inspectionReports" by tradeNo (photos by inspectionImgId),
 * "bonusRecords", "invoices" (VenderInvoice), "logisticsCompanies".
 */
final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(BackendServer s) {
        s.route("venderorder/getsystemtime", (r, b) -> ok(new JsonPrimitive(System.currentTimeMillis())));

        // the caller's own orders, or its sub accounts', narrowed by each field the request gives; newest first
        s.route("venderorder/order/search", (r, b) -> {
            String from = str(b, "startTime"), to = str(b, "endTime");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : Routes.filter(s.data.getAsJsonArray("orders"), b,
                    "venderId", "venderId", "branchVenderId", "venderId", "headVenderId", "venderParentId",
                    "venderGroupId", "extension.venderGroupId", "orderNo", "venderOrderNo", "mobile", "venderOrderMobile",
                    "invoiceNo", "venderInvoiceNo", "returnExpressNo", "returnExpressNo", "status", "venderOrderStatus",
                    "validateResult", "extension.validateResult", "isRemitted", "extension.isRemitted",
                    "isReplenished", "extension.isReplenished", "settlementStatus", "settlementStatus")) {
                JsonObject order = e.getAsJsonObject();
                JsonObject owner = CommonRoutes.find(s.data.getAsJsonArray("venders"), "venderId", order.get("venderId").getAsInt());
                String created = str(order, "createDt");
                JsonElement me = r.vender.get("venderId");
                if ((me.equals(order.get("venderId")) || me.equals(order.get("venderParentId")))
                        && (!b.has("venderType") || owner != null && owner.get("venderType").equals(b.get("venderType")))
                        && (from == null || created.compareTo(from) >= 0) && (to == null || created.compareTo(to) <= 0)) {
                    found.add(order);
                }
            }
            found.sort(Comparator.comparing((JsonObject o) -> str(o, "createDt")).reversed());
            JsonArray sorted = new JsonArray();
            found.forEach(sorted::add);
            return page(sorted, b);
        });

        // the sub account that made the order answers its inspection: agree to the inspected price, or appeal once
        s.route("venderorder/order/(agreeadjust|applyrecheck)", (r, b) -> {
            JsonObject order = PayRoutes.order(s, r.vender, str(b, "orderNo"));
            if (order == null || !order.get("venderId").equals(r.vender.get("venderId"))) {
                return error(404, "订单不存在");
            }
            if (!"WAIT_FOR_ADJUSTING".equals(str(order, "venderOrderStatus"))) {
                return error(400, "订单当前状态不能调价");
            }
            if (!order.has("extension")) {
                order.add("extension", new JsonObject());
            }
            JsonObject extension = order.getAsJsonObject("extension");
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            if (r.path.endsWith("agreeadjust")) {
                order.addProperty("venderOrderStatus", "SUCCESS");
                order.add("finalDealPrice", order.get("venderOrderDealPrice"));
                extension.addProperty("validateResult", 2);
                order.addProperty("lastOperateDt", now);
                order.add("lastOperatorName", r.vender.get("contact"));
                if (order.has("venderRecheckAction")) {
                    // a pending appeal ends with the agreement: dealt with (3), the deal confirmed (3)
                    JsonObject action = order.getAsJsonObject("venderRecheckAction");
                    action.addProperty("dealStatus", 3);
                    action.addProperty("dealResult", 3);
                    action.addProperty("dealDt", now);
                    action.addProperty("dealReason", "店员同意按质检价格成交");
                }
                return ok(new JsonPrimitive(true));
            }
            if (extension.has("checkTimes") && extension.get("checkTimes").getAsInt() >= 1) {
                return error(400, "您只能申诉重验一次");
            }
            if (str(b, "remark") == null || str(b, "remark").trim().isEmpty()) {
                return error(400, "请输入申诉理由");
            }
            extension.addProperty("checkTimes", 1);
            JsonObject action = new JsonObject();
            action.add("id", order.get("venderOrderId"));
            action.add("orderNo", order.get("venderOrderNo"));
            action.add("venderParentId", order.get("venderParentId"));
            action.addProperty("submitDt", now);
            action.addProperty("dealStatus", 1);
            action.addProperty("dealResult", 0);
            action.add("appealReason", b.get("remark"));
            order.add("venderRecheckAction", action);
            return ok(new JsonPrimitive(true));
        });

        s.route("inspection/report", (r, b) -> {
            if (PayRoutes.order(s, r.vender, r.query.get("tradeNo")) != null) {
                for (JsonElement e : s.data.getAsJsonArray("inspectionReports")) {
                    JsonObject report = e.getAsJsonObject().deepCopy();
                    if (report.get("tradeNo").getAsString().equals(r.query.get("tradeNo"))) {
                        for (JsonElement img : report.getAsJsonArray("inspectionImgs")) {
                            img.getAsJsonObject().addProperty("inspectionImgSeed",
                                    s.url() + "inspection/image/" + img.getAsJsonObject().get("inspectionImgId") + ".png");
                        }
                        return ok(report);
                    }
                }
            }
            return error(404, "暂无质检报告");
        });

        // an inspection photo: a plain placeholder, one solid shape whose colour tells the photos apart
        s.route("!inspection/image/(\\d+)\\.png", (r, b) -> {
            int id = Integer.parseInt(r.path.replaceAll("\\D", ""));
            BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xECEFF1));
            g.fillRect(0, 0, 240, 180);
            g.setColor(Color.getHSBColor(id * 0.27f, 0.6f, 0.75f));
            g.fillRoundRect(85, 20, 70, 140, 16, 16);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return file(r, "image/png", out.toByteArray());
        });

        // the property values the order was quoted with, "id;id;...;"
        s.route("order/pricepropertyunit", (r, b) -> {
            JsonObject order = PayRoutes.order(s, r.vender, r.query.get("orderNo"));
            return order == null ? error(404, "订单不存在") : ok(new JsonPrimitive(
                    order.has("pricePropertyUnit") ? order.get("pricePropertyUnit").getAsString() : ""));
        });

        // the order's bonuses that went to the caller or to its sub account
        s.route("settleaccount/bonus/getbyorderno/.+", (r, b) -> {
            String orderNo = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (PayRoutes.order(s, r.vender, orderNo) == null) {
                return error(404, "订单不存在");
            }
            JsonArray records = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("bonusRecords")) {
                JsonObject record = e.getAsJsonObject();
                if (record.get("orderNo").getAsString().equals(orderNo) && (record.get("venderId").equals(r.vender.get("venderId"))
                        || r.vender.get("venderId").equals(record.get("parentVenderId")))) {
                    records.add(record);
                }
            }
            JsonObject reply = ok(records);
            reply.addProperty("totalCount", records.size());
            return reply;
        });

        // one delivery invoice of the caller or of its sub account (numbers: V + time + 6 digits)
        s.route("venderorder/invoice/V\\d+", (r, b) -> {
            for (JsonElement e : s.data.getAsJsonArray("invoices")) {
                JsonObject invoice = e.getAsJsonObject();
                if (r.path.endsWith("/" + invoice.get("venderInvoiceNo").getAsString())
                        && (invoice.get("venderId").equals(r.vender.get("venderId"))
                        || r.vender.get("venderId").equals(invoice.get("parentVenderId")))) {
                    return ok(invoice);
                }
            }
            return error(404, "发货单不存在");
        });

        s.route("logisticscompany/all", (r, b) -> ok(s.data.getAsJsonArray("logisticsCompanies")));
    }
}
