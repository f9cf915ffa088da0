// Stand-in for the app's backend, user-centre part: bank accounts, a store's risk figures, the log and crash uploads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;

/**
 * vender/useraccount/create: a new bank account of the vender;
 * vender/riskcontrol/vendergroup/statistics/realtime?venderGroupId=: the store's targets ("groupRiskTargets"), each
 * valued by the count of the store's orders in the target's statuses;
 * app-inspection/upload-crash-file (outlets server, multipart): the uploaded log kept in "crashUploads" and printed.
 */
final class UserRoutes {
    private UserRoutes() {
    }

    static void register(BackendServer s) {
        JsonArray venders = s.data.getAsJsonArray("venders");

        s.route("vender/useraccount/create", (r, b) -> {
            JsonObject vender = b.has("venderId") ? CommonRoutes.find(venders, "venderId", b.get("venderId").getAsInt()) : null;
            if (vender == null) {
                return error(404, "商户不存在");
            }
            JsonObject account = CommonRoutes.newAccount(s, vender);
            CommonRoutes.copy(b, account, "bankAccount", "bankAccountHolder", "bankId", "accountType", "accountProperty",
                    "bankProvince", "bankCity");
            vender.getAsJsonArray("userAccounts").add(account);
            return ok(account);
        });

        s.route("vender/riskcontrol/vendergroup/statistics/realtime", (r, b) -> {
            String group = r.query.get("venderGroupId");
            JsonArray targets = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("groupRiskTargets")) {
                JsonObject target = e.getAsJsonObject().deepCopy();
                if (!target.get("venderGroupId").getAsString().equals(group)) {
                    continue;
                }
                int value = 0;
                for (JsonElement o : s.data.getAsJsonArray("orders")) {
                    JsonObject order = o.getAsJsonObject();
                    JsonObject vender = CommonRoutes.find(venders, "venderId", order.get("venderId").getAsInt());
                    if (vender != null && vender.has("venderDetail")
                            && vender.getAsJsonObject("venderDetail").get("venderGroupId").getAsString().equals(group)
                            && target.getAsJsonArray("statuses").contains(order.get("venderOrderStatus"))) {
                        value++;
                    }
                }
                target.addProperty("value", value);
                targets.add(target);
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("venderGroupId", group);
            statistics.add("targets", targets);
            return ok(statistics);
        });

        JsonArray uploads = new JsonArray();
        s.data.add("crashUploads", uploads);
        s.route("!app-inspection/upload-crash-file", (r, b) -> {
            JsonObject reply = new JsonObject();
            if (!b.has("uploadfile")) {
                reply.addProperty("status", 1);
                reply.addProperty("reason", "没有上传文件");
                return reply;
            }
            JsonObject file = b.getAsJsonObject("uploadfile");
            file.add("app_name", b.get("app_name"));
            synchronized (uploads) {
                uploads.add(file);
            }
            String content = file.get("content").getAsString();
            String crash = content.lines().filter(l -> l.matches("[\\w.$]+(Exception|Error): .*")).findFirst()
                    .map(l -> ", crash " + l).orElse("");
            System.out.println("[UPLOAD] " + file.get("fileName").getAsString() + " (" + content.length() + " chars, app "
                    + Routes.str(b, "app_name") + ")" + crash);
            reply.addProperty("status", 0);
            return reply;
        });

    }
}
