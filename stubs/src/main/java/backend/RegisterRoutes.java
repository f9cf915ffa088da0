// Stand-in for the app's backend: registering a main account, forgotten and changed passwords.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.Routes.str;

final class RegisterRoutes {
    private RegisterRoutes() {
    }

    static void register(BackendServer s) {
        s.route("!vender/headcompany/ka/create", (r, b) -> {
            JsonArray venders = s.data.getAsJsonArray("venders");
            if (!CommonRoutes.isFree(s, "venderAccount", str(b, "venderAccount"), null)) {
                return error(1001, "该账号已存在");
            }
            if (!CommonRoutes.isFree(s, "venderMobile", str(b, "venderMobile"), null)) {
                return error(1002, "该手机号已注册");
            }
            int id = 0;
            for (JsonElement v : venders) {
                id = Math.max(id, v.getAsJsonObject().get("venderId").getAsInt());
            }
            JsonObject vender = new JsonObject();
            vender.addProperty("venderId", id + 1);
            vender.addProperty("venderType", 1);
            vender.addProperty("venderStatus", -1);
            vender.addProperty("venderPwd", BackendServer.hash(str(b, "password")));
            vender.addProperty("appChannel", "official");
            CommonRoutes.copy(b, vender, "venderAccount", "venderName", "venderMobile", "contact", "venderRegionId",
                    "venderCityId", "venderGroupNum", "authorizationCode");
            JsonObject detail = new JsonObject();
            detail.addProperty("venderGroupId", 0);
            CommonRoutes.copy(b, detail, "detailAddress", "mail", "businessMode", "contactDuty");
            vender.add("venderDetail", detail);
            JsonObject qualification = new JsonObject();
            qualification.add("venderId", vender.get("venderId"));
            CommonRoutes.copy(b, qualification, "qualificationType", "certificationNo", "legalPerson", "legalPersonMobile");
            vender.add("venderQualification", qualification);
            vender.add("userAccounts", new JsonArray());
            JsonObject account = CommonRoutes.newAccount(s, vender);
            CommonRoutes.copy(b, account, "bankAccount", "bankAccountHolder", "bankId", "accountProperty",
                    "bankProvince", "bankCity");
            vender.getAsJsonArray("userAccounts").add(account);
            venders.add(vender);
            vender.addProperty("venderToken", s.newSession(vender));
            return ok(vender);
        });

        s.route("!2\\.0/forgot-password/verification-code", (r, b) -> {
            if (CommonRoutes.isFree(s, "venderMobile", str(b, "mobile"), null)) {
                return error(1003, "该手机号未注册");
            }
            CommonRoutes.sendCode(s, str(b, "mobile"), System.currentTimeMillis() + 600000);
            return ok(new JsonPrimitive(true));
        });

        s.route("!2\\.0/forgot-password/password", (r, b) -> {
            int check = CommonRoutes.checkCode(s, str(b, "mobile"), str(b, "verificationCode"));
            if (check <= 0) {
                return error(600, check < 0 ? "验证码已过期" : "验证码错误");
            }
            for (JsonElement v : s.data.getAsJsonArray("venders")) {
                if (str(b, "mobile").equals(str(v.getAsJsonObject(), "venderMobile"))) {
                    v.getAsJsonObject().addProperty("venderPwd", BackendServer.hash(str(b, "password")));
                }
            }
            return ok(new JsonPrimitive(true));
        });

        s.route("vender/modifypwd", (r, b) -> {
            for (JsonElement v : s.data.getAsJsonArray("venders")) {
                JsonObject vender = v.getAsJsonObject();
                if (vender.get("venderAccount").getAsString().equals(str(b, "venderAccount"))) {
                    if (!vender.get("venderPwd").getAsString().equals(BackendServer.hash(str(b, "venderPwd")))) {
                        break;
                    }
                    vender.addProperty("venderPwd", BackendServer.hash(str(b, "venderPwdNew")));
                    return ok(new JsonPrimitive(true));
                }
            }
            return error(1004, "原密码错误");
        });
    }
}
