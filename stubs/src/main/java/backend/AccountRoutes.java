// Stand-in for the app's backend: a main account's sub accounts and stores, store categories and the per-store lost-order report.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Random;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.CommonRoutes.copy;
import static backend.CommonRoutes.find;
import static backend.Routes.str;

/**
 * Stores are seed.json's "venderGroups" (venderId = their main account); a sub account (venderType 2) belongs to
 * the store of its venderDetail.venderGroupId and shares that store's object as its venderGroup.
 * A new sub account's initial password goes to its mobile by SMS, printed as [SMS] MOBILE: PASSWORD.
 * Lost orders per store over the last `type` full days: its clerks' quotes ("inquiries"), its orders, and the
 * difference of the two.
 */
final class AccountRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        JsonArray venders = s.data.getAsJsonArray("venders");
        JsonArray stores = s.data.getAsJsonArray("venderGroups");
        for (JsonElement v : venders) {
            JsonObject store = store(s, v.getAsJsonObject());
            if (store != null) {
                v.getAsJsonObject().add("venderGroup", store);
            }
        }

        s.route("vender/sv/getallbranch", (r, b) -> ok(branches(s, "venderId", r.query.get("venderId"))));
        s.route("vender/vendergroup/getallbranch", (r, b) -> ok(branches(s, "venderGroupId", r.query.get("venderGroupId"))));

        s.route("vender/branchcompany/ka/create", (r, b) -> {
            JsonObject store = find(stores, "venderGroupId", b.has("venderGroupId") ? b.get("venderGroupId").getAsInt() : 0);
            if (store == null || !store.get("venderId").equals(b.get("venderParentId"))) {
                return error(404, "门店不存在");
            }
            if (!CommonRoutes.isFree(s, "venderAccount", str(b, "venderAccount"), null)) {
                return error(1001, "该账号已存在");
            }
            if (!CommonRoutes.isFree(s, "venderMobile", str(b, "venderMobile"), null)) {
                return error(1002, "该手机号已注册");
            }
            String password = str(b, "password");
            if (password == null) {
                password = String.valueOf(100000 + new Random(str(b, "venderMobile").hashCode()).nextInt(900000));
                System.out.println("[SMS] " + str(b, "venderMobile") + ": " + password);
            }
            JsonObject vender = new JsonObject();
            vender.addProperty("venderId", nextId(venders, "venderId"));
            vender.addProperty("venderType", 2);
            vender.addProperty("venderStatus", 1);
            vender.addProperty("venderPwd", BackendServer.hash(password));
            vender.add("venderAgent", b.get("venderParentId"));
            vender.add("appChannel", find(venders, "venderId", b.get("venderParentId").getAsInt()).get("appChannel"));
            copy(b, vender, "venderAccount", "venderName", "venderMobile", "contact", "venderRegionId", "venderCityId");
            JsonObject detail = new JsonObject();
            copy(b, detail, "venderGroupId", "detailAddress", "mail");
            vender.add("venderDetail", detail);
            vender.add("venderGroup", store);
            vender.add("userAccounts", new JsonArray());
            venders.add(vender);
            return ok(vender);
        });

        s.route("vender/branchcompany/ka/update", (r, b) -> {
            JsonObject vender = find(venders, "venderId", b.get("venderId").getAsInt());
            if (vender == null) {
                return error(404, "商户不存在");
            }
            if (b.has("venderMobile") && !CommonRoutes.isFree(s, "venderMobile", str(b, "venderMobile"), b.get("venderId"))) {
                return error(1002, "该手机号已注册");
            }
            copy(b, vender, "venderName", "venderMobile", "venderRegionId", "contact");
            copy(b, vender.getAsJsonObject("venderDetail"), "detailAddress", "mail");
            return ok(vender);
        });

        s.route("vender/resetstatus", (r, b) -> {
            for (JsonElement id : b.getAsJsonArray("venderIds")) {
                JsonObject vender = find(venders, "venderId", id.getAsInt());
                JsonObject store = vender == null ? null : store(s, vender);
                if (store == null || !store.get("venderId").equals(r.vender.get("venderId"))) {
                    return error(404, "子账户不存在");
                }
            }
            for (JsonElement id : b.getAsJsonArray("venderIds")) {
                find(venders, "venderId", id.getAsInt()).add("venderStatus", b.get("venderStatus"));
            }
            return ok(new JsonPrimitive(true));
        });

        s.route("vender/vendergroup/category/all", (r, b) -> ok(s.data.getAsJsonArray("venderGroupCategories")));

        s.route("vender/vendergroup/search", (r, b) -> {
            JsonArray found = new JsonArray();
            String name = str(b, "venderGroupName");
            for (JsonElement e : Routes.filter(stores, b, "venderId", "venderId", "cityId", "cityId",
                    "statusList", "venderGroupStatus")) {
                if (name == null || e.getAsJsonObject().get("venderGroupName").getAsString().contains(name)) {
                    found.add(e);
                }
            }
            return page(found, b);
        });

        s.route("vender/vendergroup/create", (r, b) -> {
            JsonObject store = new JsonObject();
            store.addProperty("venderGroupId", nextId(stores, "venderGroupId"));
            store.addProperty("venderGroupStatus", -1);
            store.addProperty("createDt", LocalDateTime.now().format(TIME));
            store.add("venderId", b.get("venderId"));
            copy(b, store, "regionId", "cityId", "detailAddress", "ownerName", "monthOrderCount", "venderGroupArea",
                    "venderGroupCategory");
            storeFields(b, store);
            stores.add(store);
            return ok(store);
        });

        s.route("vender/vendergroup/update", (r, b) -> {
            JsonObject store = find(stores, "venderGroupId", b.get("venderGroupId").getAsInt());
            if (store == null) {
                return error(404, "门店不存在");
            }
            copy(b, store, "venderId", "regionId", "cityId", "detailAddress", "ownerName", "monthOrderCount",
                    "venderGroupArea");
            storeFields(b, store);
            return ok(store);
        });

        s.route("vender/vendergroup/getbyid", (r, b) -> {
            JsonObject store = find(stores, "venderGroupId", Integer.parseInt(r.query.get("venderGroupId")));
            return store == null ? error(404, "门店不存在") : ok(store);
        });

        s.route("vender/vendergroup/getbyvender", (r, b) -> ok(Routes.filter(stores,
                json("venderId", r.query.get("venderId")), "venderId", "venderId")));

        s.route("2\\.0/order/lost_order", (r, b) -> {
            LocalDateTime to = LocalDate.now().atStartOfDay();
            LocalDateTime from = to.minusDays(Integer.parseInt(r.query.get("type")));
            JsonArray details = new JsonArray();
            BigDecimal[] total = new BigDecimal[4];
            Arrays.fill(total, BigDecimal.ZERO);
            JsonObject main = find(venders, "venderId", Integer.parseInt(r.query.get("vender_id")));
            for (JsonElement e : Routes.filter(stores, json("venderId", r.query.get("vender_id")), "venderId", "venderId")) {
                JsonObject store = e.getAsJsonObject();
                BigDecimal[] sums = new BigDecimal[4];
                Arrays.fill(sums, BigDecimal.ZERO);
                for (JsonElement i : s.data.getAsJsonArray("inquiries")) {
                    JsonObject inquiry = i.getAsJsonObject();
                    JsonObject clerk = find(venders, "venderId", inquiry.get("venderId").getAsInt());
                    if (clerk != null && store.equals(store(s, clerk)) && within(inquiry, "dtInquiry", from, to)) {
                        add(sums, 0, inquiry.get("price").getAsBigDecimal());
                    }
                }
                for (JsonElement o : s.data.getAsJsonArray("orders")) {
                    JsonObject order = o.getAsJsonObject();
                    if (store.equals(orderStore(s, order)) && within(order, "createDt", from, to)) {
                        add(sums, 2, order.get("venderOrderPrice").getAsBigDecimal());
                    }
                }
                JsonObject detail = figures(sums);
                detail.add("venderGroupName", store.get("venderGroupName"));
                detail.add("venderName", main == null ? null : main.get("venderName"));
                details.add(detail);
                for (int k = 0; k < 4; k++) {
                    total[k] = total[k].add(sums[k]);
                }
            }
            JsonObject paging = new JsonObject();
            paging.addProperty("pageIndex", Integer.parseInt(r.query.get("page")));
            paging.addProperty("pageSize", Integer.parseInt(r.query.get("pre_page_count")));
            JsonObject data = new JsonObject();
            data.add("detail", page(details, paging).get("data"));
            data.add("collect", figures(total));
            return ok(data);
        });
    }

    /** The store of a sub account (by venderDetail.venderGroupId), null for a main account. */
    static JsonObject store(BackendServer s, JsonObject vender) {
        JsonElement detail = vender.get("venderDetail");
        if (detail == null || !detail.isJsonObject() || !detail.getAsJsonObject().has("venderGroupId")) {
            return null;
        }
        return find(s.data.getAsJsonArray("venderGroups"), "venderGroupId",
                detail.getAsJsonObject().get("venderGroupId").getAsInt());
    }

    /** The store an order was taken in: its extension's venderGroupId, else its seller's store. */
    private static JsonObject orderStore(BackendServer s, JsonObject order) {
        JsonObject extension = order.has("extension") ? order.getAsJsonObject("extension") : null;
        if (extension != null && extension.has("venderGroupId") && !extension.get("venderGroupId").isJsonNull()) {
            return find(s.data.getAsJsonArray("venderGroups"), "venderGroupId", extension.get("venderGroupId").getAsInt());
        }
        JsonObject seller = find(s.data.getAsJsonArray("venders"), "venderId", order.get("venderId").getAsInt());
        return seller == null ? null : store(s, seller);
    }

    /** The sub accounts of a main account (field venderId) or of a store (venderGroupId), as list items. */
    private static JsonArray branches(BackendServer s, String field, String id) {
        JsonArray out = new JsonArray();
        for (JsonElement v : s.data.getAsJsonArray("venders")) {
            JsonObject store = store(s, v.getAsJsonObject());
            if (store != null && store.get(field).getAsString().equals(id)) {
                JsonObject item = new JsonObject();
                copy(v.getAsJsonObject(), item, "venderId", "venderAccount", "venderName", "venderMobile", "venderStatus");
                out.add(item);
            }
        }
        return out;
    }

    /** The fields the requests name otherwise than the store: groupName, ownerMobile, allStaffCount. */
    private static void storeFields(JsonObject body, JsonObject store) {
        if (body.has("groupName")) {
            store.add("venderGroupName", body.get("groupName"));
        }
        if (body.has("ownerMobile")) {
            store.add("ownderMobile", body.get("ownerMobile"));
        }
        if (body.has("allStaffCount")) {
            store.add("staffCount", body.get("allStaffCount"));
        }
    }

    private static boolean within(JsonObject item, String field, LocalDateTime from, LocalDateTime to) {
        LocalDateTime at = LocalDateTime.parse(item.get(field).getAsString(), TIME);
        return !at.isBefore(from) && at.isBefore(to);
    }

    /** Adds one item of this amount at sums[k] (count) and sums[k + 1] (money). */
    private static void add(BigDecimal[] sums, int k, BigDecimal amount) {
        sums[k] = sums[k].add(BigDecimal.ONE);
        sums[k + 1] = sums[k + 1].add(amount);
    }

    /** Quote and order counts and money, and what was quoted but not ordered. */
    private static JsonObject figures(BigDecimal[] sums) {
        JsonObject f = new JsonObject();
        f.addProperty("inquiryCount", sums[0].toPlainString());
        f.addProperty("inquiryMoney", sums[1].stripTrailingZeros().toPlainString());
        f.addProperty("orderCount", sums[2].toPlainString());
        f.addProperty("orderMoney", sums[3].stripTrailingZeros().toPlainString());
        f.addProperty("diffCount", sums[0].subtract(sums[2]).toPlainString());
        f.addProperty("diffMoney", sums[1].subtract(sums[3]).stripTrailingZeros().toPlainString());
        return f;
    }

    private static int nextId(JsonArray items, String field) {
        int id = 0;
        for (JsonElement e : items) {
            id = Math.max(id, e.getAsJsonObject().get(field).getAsInt());
        }
        return id + 1;
    }

    private static JsonObject json(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }
}
