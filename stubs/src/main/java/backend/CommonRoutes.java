// Stand-in for the app's backend: endpoints several screens share (SMS captcha, regions, banks, vender detail, checks and updates).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.Routes.str;

/**
 * Endpoints other areas reuse, one line each:
 * common/captcha/invoke, common/captcha/check: the SMS gateway's stand-in, codes kept per identifier and printed;
 * region/getroots, region/getchilds/{id}, region/getparents/{id}: the region tree of seed.json ("regions");
 * 2.0/allinpay-provinces, 2.0/allinpay-divisions/{id}/children: the bank regions, the same tree;
 * bank/all: the banks of seed.json; vender/{id}?include...: a vender as stored;
 * vender/checkaccount, vender/checkmobile: true when no other vender has that account / mobile;
 * vender/headcompany/ka/update: a main account's profile, qualification and first bank account;
 * vender/modifymobile: a vender's mobile, refused when another vender has it;
 * vender/useraccount/update: one bank account of a vender.
 */
final class CommonRoutes {
    private CommonRoutes() {
    }

    static void register(BackendServer s) {
        JsonArray regions = s.data.getAsJsonArray("regions");
        number(regions, 0, 1);
        s.data.add("captchas", new JsonObject());

        s.route("!common/captcha/invoke", (r, b) -> {
            long expires = System.currentTimeMillis() + 600000;
            try {
                expires = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(b, "expireDt")).getTime();
            } catch (Exception e) {
                // no expiry given: ten minutes
            }
            JsonObject captcha = sendCode(s, str(b, "identifier"), expires);
            JsonObject reply = new JsonObject();
            reply.addProperty("expireDt", str(b, "expireDt"));
            reply.add("sendedCount", captcha.get("sendedCount"));
            return ok(reply);
        });

        s.route("!common/captcha/check", (r, b) -> {
            int result = checkCode(s, str(b, "identifier"), str(b, "code"));
            return result < 0 ? error(600, "验证码已过期") : ok(new JsonPrimitive(result > 0));
        });

        s.route("!region/getroots", (r, b) -> ok(Routes.filter(regions, json("parent", 0), "parent", "parent")));
        s.route("!region/getchilds/(\\d+)", (r, b) -> ok(Routes.filter(regions, json("parent", lastId(r)), "parent", "parent")));
        // the chain from the province down to the region; the province without a parent
        s.route("!region/getparents/(\\d+)", (r, b) -> {
            List<JsonElement> chain = new ArrayList<>();
            JsonObject region = find(regions, "id", lastId(r));
            if (region == null) {
                return error(404, "地区不存在");
            }
            for (; region != null; region = find(regions, "id", region.get("parent").getAsInt())) {
                chain.add(0, region);
            }
            JsonObject province = chain.get(0).getAsJsonObject().deepCopy();
            province.remove("parent");
            chain.set(0, province);
            JsonArray out = new JsonArray();
            chain.forEach(out::add);
            return ok(out);
        });
        s.route("!2\\.0/allinpay-provinces", (r, b) -> ok(Routes.filter(regions, json("parent", 0), "parent", "parent")));
        s.route("!2\\.0/allinpay-divisions/(\\d+)/children",
                (r, b) -> ok(Routes.filter(regions, json("parent", lastId(r)), "parent", "parent")));
        s.route("!bank/all", (r, b) -> ok(s.data.getAsJsonArray("banks")));

        s.route("vender/(\\d+)", (r, b) -> {
            JsonObject vender = find(s.data.getAsJsonArray("venders"), "venderId", lastId(r));
            return vender == null ? error(404, "商户不存在") : ok(vender);
        });
        s.route("!vender/checkaccount", (r, b) -> ok(new JsonPrimitive(
                isFree(s, "venderAccount", str(b, "account"), b.get("venderId")))));
        s.route("!vender/checkmobile", (r, b) -> ok(new JsonPrimitive(
                isFree(s, "venderMobile", str(b, "mobile"), b.get("venderId")))));

        s.route("vender/headcompany/ka/update", (r, b) -> {
            JsonObject vender = find(s.data.getAsJsonArray("venders"), "venderId", b.get("venderId").getAsInt());
            if (vender == null) {
                return error(404, "商户不存在");
            }
            if (b.has("venderMobile") && !isFree(s, "venderMobile", str(b, "venderMobile"), b.get("venderId"))) {
                return error(1002, "该手机号已注册");
            }
            copy(b, vender, "venderName", "venderMobile", "venderRegionId", "venderCityId", "contact", "venderAgent");
            copy(b, part(vender, "venderDetail"), "detailAddress", "mail", "businessMode", "contactDuty");
            copy(b, part(vender, "venderQualification"), "legalPerson", "legalPersonMobile", "certificationNo",
                    "certificationImg", "qualificationType");
            if (b.has("bankAccount") || b.has("bankAccountHolder") || b.has("bankId")) {
                JsonArray accounts = vender.getAsJsonArray("userAccounts");
                if (accounts.size() == 0) {
                    accounts.add(newAccount(s, vender));
                }
                copy(b, accounts.get(0).getAsJsonObject(), "bankAccount", "bankAccountHolder", "bankId",
                        "accountProperty", "bankProvince", "bankCity");
            }
            return ok(vender);
        });

        s.route("vender/modifymobile", (r, b) -> {
            JsonObject vender = find(s.data.getAsJsonArray("venders"), "venderId", b.get("venderId").getAsInt());
            if (vender == null || !isFree(s, "venderMobile", str(b, "venderMobileNew"), b.get("venderId"))) {
                return error(1002, vender == null ? "商户不存在" : "该手机号已注册");
            }
            vender.add("venderMobile", b.get("venderMobileNew"));
            return ok(new JsonPrimitive(true));
        });

        s.route("vender/useraccount/update", (r, b) -> {
            for (JsonElement v : s.data.getAsJsonArray("venders")) {
                JsonObject account = find(v.getAsJsonObject().getAsJsonArray("userAccounts"), "id", b.get("id").getAsInt());
                if (account != null) {
                    copy(b, account, "bankAccount", "bankAccountHolder", "bankId", "accountType", "accountProperty",
                            "bankProvince", "bankCity");
                    return ok(account);
                }
            }
            return error(404, "银行账户不存在");
        });
    }

    /** Sends a code as the SMS gateway would: kept for the identifier and printed; the same each run. */
    static JsonObject sendCode(BackendServer s, String identifier, long expires) {
        JsonObject captcha = s.data.getAsJsonObject("captchas").getAsJsonObject(identifier);
        int sent = captcha == null ? 1 : captcha.get("sendedCount").getAsInt() + 1;
        captcha = new JsonObject();
        captcha.addProperty("code", String.valueOf(100000 + new Random(identifier.hashCode() * 31L + sent).nextInt(900000)));
        captcha.addProperty("expires", expires);
        captcha.addProperty("sendedCount", sent);
        s.data.getAsJsonObject("captchas").add(identifier, captcha);
        System.out.println("[SMS] " + identifier + ": " + captcha.get("code").getAsString());
        return captcha;
    }

    /** 1 for the code last sent to the identifier (used up then), 0 for a wrong or unsent one, -1 when expired. */
    static int checkCode(BackendServer s, String identifier, String code) {
        JsonObject captcha = identifier == null ? null : s.data.getAsJsonObject("captchas").getAsJsonObject(identifier);
        if (captcha == null || !captcha.get("code").getAsString().equals(code)) {
            return 0;
        }
        if (captcha.get("expires").getAsLong() < System.currentTimeMillis()) {
            return -1;
        }
        s.data.getAsJsonObject("captchas").remove(identifier);
        return 1;
    }

    static JsonObject find(JsonArray items, String field, int value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** True when no vender other than venderId has this value in the field. */
    static boolean isFree(BackendServer s, String field, String value, JsonElement venderId) {
        for (JsonElement e : s.data.getAsJsonArray("venders")) {
            JsonObject v = e.getAsJsonObject();
            if (String.valueOf(value).equals(str(v, field))
                    && (venderId == null || v.get("venderId").getAsInt() != venderId.getAsInt())) {
                return false;
            }
        }
        return true;
    }

    /** A new bank account of the vender, with the next free id. */
    static JsonObject newAccount(BackendServer s, JsonObject vender) {
        int id = 0;
        for (JsonElement v : s.data.getAsJsonArray("venders")) {
            for (JsonElement a : v.getAsJsonObject().getAsJsonArray("userAccounts")) {
                id = Math.max(id, a.getAsJsonObject().get("id").getAsInt());
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", id + 1);
        account.add("venderId", vender.get("venderId"));
        account.addProperty("accountType", 1);
        return account;
    }

    /** Copies the given fields the body has onto the item. */
    static void copy(JsonObject body, JsonObject item, String... fields) {
        for (String field : fields) {
            if (body.has(field)) {
                item.add(field, body.get(field));
            }
        }
    }

    private static JsonObject part(JsonObject vender, String key) {
        if (!vender.has(key) || vender.get(key).isJsonNull()) {
            vender.add(key, new JsonObject());
        }
        return vender.getAsJsonObject(key);
    }

    private static int lastId(BackendServer.Request r) {
        return Integer.parseInt(r.path.replaceAll(".*/(\\d+)(/[a-z]+)?$", "$1"));
    }

    private static JsonObject json(String key, int value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** Nested-set numbers (lft, rgt) and isLeaf of the region tree, as the app sorts parents by lft. */
    private static int number(JsonArray regions, int parent, int next) {
        for (JsonElement e : regions) {
            JsonObject region = e.getAsJsonObject();
            if (region.get("parent").getAsInt() == parent) {
                region.addProperty("lft", next);
                int rgt = number(regions, region.get("id").getAsInt(), next + 1);
                region.addProperty("rgt", rgt);
                region.addProperty("isLeaf", rgt == next + 1);
                next = rgt + 1;
            }
        }
        return next;
    }
}
