// Stand-in for the app's backend: the trade-in catalogue, the quote, the recyclability check and order creation.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Routes.filter;
import static backend.Routes.str;

/**
 * Catalogue in seed.json: "brands" (with their categoryIds), "products" (base price, property ids, skus),
 * "priceProperties" (values carrying a price delta and/or a deduction percent), "refuseRecycle" rules.
 * A quote is (base price + deltas) less the summed percents; an order takes its product and price from its quote.
 */
final class TradeRoutes {
    private static final int WECHAT_PAY = 1 << 13;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private TradeRoutes() {
    }

    static void register(BackendServer s) {
        s.route("manufacturer/category", (r, b) -> {
            JsonArray brands = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("brands")) {
                if (contains(e.getAsJsonObject().getAsJsonArray("categoryIds"), r.query.get("id"))) {
                    brands.add(e);
                }
            }
            return ok(brands);
        });

        s.route("product/search", (r, b) -> {
            JsonArray found = new JsonArray();
            String keyword = str(b, "keyword");
            for (JsonElement e : filter(s.data.getAsJsonArray("products"), b,
                    "manufacturerId", "manufacturerId", "categoryIds", "categoryid")) {
                if (keyword == null || e.getAsJsonObject().get("name").getAsString().toLowerCase()
                        .contains(keyword.toLowerCase())) {
                    found.add(e);
                }
            }
            // this search pages by "page" where the others say "pageIndex"
            JsonObject paging = b.deepCopy();
            if (b.has("page")) {
                paging.add("pageIndex", b.get("page"));
            }
            return page(found, paging);
        });

        s.route("sku/product", (r, b) -> {
            JsonObject product = product(s, r.query.get("productId"));
            return product == null ? error(404, "机型不存在") : ok(product.get("skus"));
        });

        s.route("priceproperty/product", (r, b) -> {
            JsonObject product = product(s, r.query.get("id"));
            return product == null ? error(404, "机型不存在") : ok(properties(s, product));
        });

        s.route("inquiry/ajh", (r, b) -> {
            JsonObject product = product(s, str(b, "productId"));
            if (product == null) {
                return error(404, "机型不存在");
            }
            JsonArray chosen = b.has("pricePropertyValueIds") ? b.getAsJsonArray("pricePropertyValueIds") : new JsonArray();
            int base = product.get("price").getAsInt();
            double percent = 0;
            StringBuilder skuValues = new StringBuilder(), skuNames = new StringBuilder();
            for (JsonElement p : properties(s, product)) {
                JsonObject value = null;
                for (JsonElement v : p.getAsJsonObject().getAsJsonArray("values")) {
                    if (contains(chosen, v.getAsJsonObject().get("id").getAsString())) {
                        value = v.getAsJsonObject();
                    }
                }
                if (value == null) {
                    return error(400, "请选择" + p.getAsJsonObject().get("name").getAsString());
                }
                base += value.has("price") ? value.get("price").getAsInt() : 0;
                percent += value.has("percent") ? value.get("percent").getAsDouble() : 0;
                if (p.getAsJsonObject().get("isSkuProperty").getAsBoolean()) {
                    skuValues.append(value.get("id").getAsInt()).append(';');
                    skuNames.append(' ').append(value.get("name").getAsString());
                }
            }
            JsonObject sku = null;
            for (JsonElement e : product.getAsJsonArray("skus")) {
                if (e.getAsJsonObject().get("skuValueIds").getAsString().contentEquals(skuValues)) {
                    sku = e.getAsJsonObject();
                }
            }
            if (sku == null) {
                return error(400, "该机型没有所选规格");
            }
            int price = (int) Math.max(0, Math.floor(base * (100 - percent) / 100));
            LocalDateTime now = LocalDateTime.now();
            JsonObject inquiry = new JsonObject();
            inquiry.addProperty("id", s.data.getAsJsonArray("inquiries").size() + 1);
            inquiry.addProperty("key", UUID.randomUUID().toString().replace("-", ""));
            inquiry.add("idProduct", product.get("id"));
            inquiry.add("idSku", sku.get("id"));
            inquiry.addProperty("skuValues", skuValues.toString());
            inquiry.addProperty("priceValues", chosen.toString());
            inquiry.addProperty("price", price);
            inquiry.addProperty("category", product.get("categoryid").getAsInt());
            inquiry.add("idAgent", b.get("agentId"));
            inquiry.addProperty("dtInquiry", now.format(TIME));
            inquiry.addProperty("dtExpired", now.plusDays(1).format(TIME));
            inquiry.addProperty("productName", product.get("name").getAsString() + skuNames);
            inquiry.add("venderId", r.vender.get("venderId"));
            s.data.getAsJsonArray("inquiries").add(inquiry);
            JsonObject reply = new JsonObject();
            reply.add("inquiry", inquiry);
            reply.addProperty("venderOrderPrice", price);
            return ok(reply);
        });

        s.route("vender/refuserecycle/isrecyclable", (r, b) -> {
            for (JsonElement e : s.data.getAsJsonArray("refuseRecycle")) {
                JsonObject rule = e.getAsJsonObject();
                if ((!rule.has("appChannelId") || rule.get("appChannelId").equals(b.get("appChannelId")))
                        && (!rule.has("productId") || rule.get("productId").equals(b.get("productId")))
                        && (!rule.has("ppvId") || contains(b.getAsJsonArray("ppvIds"), rule.get("ppvId").getAsString()))) {
                    return ok(new JsonPrimitive(false));
                }
            }
            return ok(new JsonPrimitive(true));
        });

        s.route("rc/ajh/orderstatistic", (r, b) -> {
            int count = 0;
            for (JsonElement e : s.data.getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                String identity = order.has("extension") ? str(order.getAsJsonObject("extension"), "identityNo") : null;
                if (str(b, "userMobile") != null && str(b, "userMobile").equals(str(order, "venderOrderMobile"))
                        || str(b, "userIdentityNo") != null && identity != null
                        && identity.endsWith("@" + str(b, "userIdentityNo"))) {
                    count++;
                }
            }
            JsonObject stat = s.data.getAsJsonObject("riskControl").deepCopy();
            stat.addProperty("userOrderCount", count);
            return ok(stat);
        });

        s.route("recycletrade(/ajh)?", (r, b) -> {
            if (str(b, "mobile") == null || str(b, "mobile").isEmpty()) {
                return error(400, "用户手机号不能为空");
            }
            JsonObject item = b.has("items") && b.getAsJsonArray("items").size() > 0
                    ? b.getAsJsonArray("items").get(0).getAsJsonObject() : new JsonObject();
            JsonObject inquiry = null;
            for (JsonElement e : s.data.getAsJsonArray("inquiries")) {
                if (e.getAsJsonObject().get("key").getAsString().equals(str(item, "inquiryKey"))) {
                    inquiry = e.getAsJsonObject();
                }
            }
            LocalDateTime now = LocalDateTime.now();
            if (inquiry == null || LocalDateTime.parse(inquiry.get("dtExpired").getAsString(), TIME).isBefore(now)) {
                return error(400, "报价不存在或已过期，请重新询价");
            }
            JsonArray orders = s.data.getAsJsonArray("orders");
            int id = 0;
            String prefix = "VO" + now.format(DateTimeFormatter.BASIC_ISO_DATE);
            int seq = 1;
            for (JsonElement e : orders) {
                id = Math.max(id, e.getAsJsonObject().get("venderOrderId").getAsInt());
                seq += e.getAsJsonObject().get("venderOrderNo").getAsString().startsWith(prefix) ? 1 : 0;
            }
            JsonObject vender = r.vender;
            JsonObject extra = b.has("extraParam") ? b.getAsJsonObject("extraParam") : new JsonObject();
            JsonObject order = new JsonObject();
            order.addProperty("venderOrderId", id + 1);
            order.add("venderId", vender.get("venderId"));
            order.add("venderParentId", vender.has("venderGroup")
                    ? vender.getAsJsonObject("venderGroup").get("venderId") : vender.get("venderId"));
            order.addProperty("venderOrderNo", prefix + String.format("%03d", seq));
            order.addProperty("venderOrderStatus", b.has("paymentType") && b.get("paymentType").getAsInt() == WECHAT_PAY
                    ? "WAIT_FOR_PAYING" : "WAIT_FOR_SENDING");
            order.add("venderOrderProductId", inquiry.get("idProduct"));
            order.add("venderOrderProductName", inquiry.get("productName"));
            order.add("venderOrderMobile", b.get("mobile"));
            order.add("venderOrderPrice", inquiry.get("price"));
            // the quoted values as the order detail reads them: "id;id;...;"
            order.addProperty("pricePropertyUnit", inquiry.get("priceValues").getAsString().replaceAll("[\\[\\]\"]", "").replace(',', ';') + ";");
            order.addProperty("createDt", now.format(TIME));
            JsonObject extension = new JsonObject();
            extension.add("venderOrderNo", order.get("venderOrderNo"));
            extension.add("venderOrderType", extra.get("venderOrderType"));
            if (vender.has("venderDetail")) {
                extension.add("venderGroupId", vender.getAsJsonObject("venderDetail").get("venderGroupId"));
            }
            extension.add("imei", item.get("imei"));
            extension.add("identityType", b.get("identityType"));
            extension.add("identityNo", b.get("identityNo"));
            order.add("extension", extension);
            JsonObject params = new JsonObject();
            for (String key : new String[] {"sellerName", "sellerMobile", "newPhoneBrandAndModel", "newPhoneOrderNo"}) {
                params.add(key, extra.get(key));
            }
            order.add("extraParams", params);
            orders.add(order);
            // the golden-egg promotion: each new order brings its seller one egg to smash
            JsonObject egg = new JsonObject();
            egg.addProperty("id", s.data.getAsJsonArray("goldenEggs").size() + 1);
            egg.add("venderId", vender.get("venderId"));
            egg.add("orderNo", order.get("venderOrderNo"));
            egg.addProperty("amount", 0);
            egg.addProperty("priceLevel", 1);
            egg.add("sellerName", extra.get("sellerName"));
            egg.add("sellerMobile", extra.get("sellerMobile"));
            egg.addProperty("smashed", false);
            egg.add("venderGroupName", vender.has("venderGroup") ? vender.getAsJsonObject("venderGroup").get("venderGroupName") : null);
            for (JsonElement v : s.data.getAsJsonArray("venders")) {
                if (v.getAsJsonObject().get("venderId").equals(order.get("venderParentId"))) {
                    egg.add("venderParentName", v.getAsJsonObject().get("venderName"));
                }
            }
            egg.add("createDt", order.get("createDt"));
            s.data.getAsJsonArray("goldenEggs").add(egg);
            JsonObject tradeItem = new JsonObject();
            tradeItem.add("tradeNo", order.get("venderOrderNo"));
            JsonArray tradeItems = new JsonArray();
            tradeItems.add(tradeItem);
            JsonObject reply = new JsonObject();
            reply.add("sumPrice", order.get("venderOrderPrice"));
            reply.add("tradeItems", tradeItems);
            return ok(reply);
        });

        // the success screen asks whether the new order has a golden egg
        s.route("vender/goldeneggs/getbyorderno", (r, b) -> {
            for (JsonElement e : s.data.getAsJsonArray("goldenEggs")) {
                if (e.getAsJsonObject().get("orderNo").getAsString().equals(r.query.get("orderNo"))) {
                    return ok(e);
                }
            }
            return ok(null);
        });
    }

    static boolean contains(JsonArray array, String value) {
        if (array == null || value == null) {
            return false;
        }
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject product(BackendServer s, String id) {
        for (JsonElement e : s.data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The product's properties; an SKU property offers only the values one of the product's SKUs has. */
    static JsonArray properties(BackendServer s, JsonObject product) {
        StringBuilder skuValues = new StringBuilder(";");
        for (JsonElement e : product.getAsJsonArray("skus")) {
            skuValues.append(e.getAsJsonObject().get("skuValueIds").getAsString());
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("priceProperties")) {
            JsonObject property = e.getAsJsonObject().deepCopy();
            if (!contains(product.getAsJsonArray("properties"), property.get("id").getAsString())) {
                continue;
            }
            if (property.get("isSkuProperty").getAsBoolean()) {
                JsonArray values = new JsonArray();
                for (JsonElement v : property.getAsJsonArray("values")) {
                    if (skuValues.indexOf(";" + v.getAsJsonObject().get("id").getAsInt() + ";") >= 0) {
                        values.add(v);
                    }
                }
                property.add("values", values);
            }
            out.add(property);
        }
        return out;
    }
}
