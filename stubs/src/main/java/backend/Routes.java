// Stand-in for the app's backend: the endpoints the app's request classes send, doing their work on BackendServer's data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;

/** Paths are regular expressions; a leading "!" marks a call that needs no login. */
final class Routes {
    private Routes() {
    }

    static void register(BackendServer s) {
        s.route("!vender/login", (r, b) -> {
            for (JsonElement v : s.data.getAsJsonArray("venders")) {
                JsonObject vender = v.getAsJsonObject();
                if (vender.get("venderAccount").getAsString().equals(str(b, "venderAccount"))) {
                    if (!vender.get("venderPwd").getAsString().equals(BackendServer.hash(str(b, "venderPwd")))) {
                        break;
                    }
                    vender.addProperty("venderToken", s.newSession(vender));
                    return ok(vender);
                }
            }
            return error(401, "账号或密码错误");
        });

        s.route("!app/version", (r, b) -> {
            // this app (appId 21) or another app the home screens check (otherApps, by AppPlatform value)
            String appId = r.query.get("appId");
            JsonObject app = "21".equals(appId) ? s.data.getAsJsonObject("appVersion")
                    : s.data.getAsJsonObject("otherApps").getAsJsonObject(String.valueOf(appId));
            String version = r.query.get("version");
            if (app == null || version == null || !version.matches("\\d+(\\.\\d+)*")) {
                JsonObject reply = new JsonObject();
                reply.addProperty("status", 1);
                reply.addProperty("reason", app == null ? "应用不存在" : "版本号无效");
                return reply;
            }
            JsonObject info = new JsonObject();
            info.addProperty("need_update", compareVersions(version, app.get("version").getAsString()) < 0);
            info.addProperty("url", s.url() + app.get("url").getAsString());
            info.addProperty("readme", app.get("readme").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 0);
            reply.add("data", info);
            return reply;
        });

        s.route("vender/goldeneggs/search", (r, b) -> page(filter(s.data.getAsJsonArray("goldenEggs"), b,
                "venderId", "venderId", "orderNo", "orderNo", "sellerMobile", "sellerMobile",
                "isSmashed", "smashed", "priceLevelList", "priceLevel"), b));

        s.route("vender/goldeneggs/maxprice/search", (r, b) -> {
            JsonArray smashed = filter(s.data.getAsJsonArray("goldenEggs"), b, "isSmashed", "smashed");
            JsonArray sorted = new JsonArray();
            smashed.asList().stream()
                    .sorted((x, y) -> y.getAsJsonObject().get("amount").getAsBigDecimal()
                            .compareTo(x.getAsJsonObject().get("amount").getAsBigDecimal()))
                    .forEach(sorted::add);
            return page(sorted, b);
        });
        DeviceRoutes.register(s);
        TradeRoutes.register(s);
        HomeRoutes.register(s);
        PayRoutes.register(s);
        CommonRoutes.register(s);
        RegisterRoutes.register(s);
        ScanRoutes.register(s);
        MessageRoutes.register(s);
        AccountRoutes.register(s);
        UserRoutes.register(s);
        OrderRoutes.register(s);
        IncomeRoutes.register(s);
        DeliveryRoutes.register(s);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /**
     * The items whose field matches each criterion the body gives; pairs are (body key, item field), a field
     * inside a part named with a dot ("extension.venderGroupId").
     * A criterion that is a list matches any of its values.
     */
    static JsonArray filter(JsonArray items, JsonObject body, String... pairs) {
        JsonArray out = new JsonArray();
        next:
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            for (int i = 0; i < pairs.length; i += 2) {
                JsonElement want = body.get(pairs[i]);
                if (want == null || want.isJsonNull()) {
                    continue;
                }
                JsonElement have = field(item, pairs[i + 1]);
                JsonArray allowed = want.isJsonArray() ? want.getAsJsonArray() : new JsonArray();
                if (!want.isJsonArray()) {
                    allowed.add(want);
                }
                if (allowed.size() > 0 && (have == null || have.isJsonNull() || !allowed.asList().stream()
                        .anyMatch(a -> a.getAsString().equals(have.getAsString())))) {
                    continue next;
                }
            }
            out.add(item);
        }
        return out;
    }

    private static JsonElement field(JsonElement item, String path) {
        for (String key : path.split("\\.")) {
            item = item != null && item.isJsonObject() ? item.getAsJsonObject().get(key) : null;
        }
        return item;
    }

    /** Compares dotted version names numerically ("2.2.0" < "2.10.0"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
