// Stand-in for the app's backend: the check app's reports and what the scan path reads from them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.error;
import static backend.BackendServer.ok;
import static backend.Routes.str;
import static backend.TradeRoutes.contains;
import static backend.TradeRoutes.product;
import static backend.TradeRoutes.properties;

/**
 * seed.json "appReports", by uuid: the model (idProduct), the check app's report (DeviceInfo: IMEI, AccountStatus,
 * Brand, Model, Storage; Function: its test results), the values the tester picked by hand ("manual") and, once the
 * device is ordered, its tradeNo. "appPropertyMaps" name the report fields that measure a price property: a field
 * holding the name of one of its values selects that value. "pricePercentages": per property a threshold, per value
 * the share of trades that had it.
 */
final class ScanRoutes {
    private ScanRoutes() {
    }

    static void register(BackendServer s) {
        s.route("inspection/appinspection/(uuid|tradeno)", (r, b) -> {
            JsonObject inspection = null;
            for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("appReports").entrySet()) {
                JsonObject candidate = e.getValue().getAsJsonObject();
                if (e.getKey().equals(r.query.get("uuid"))
                        || r.query.get("tradeNo") != null && r.query.get("tradeNo").equals(str(candidate, "tradeNo"))) {
                    inspection = candidate;
                }
            }
            if (inspection == null) {
                return ok(null);
            }
            JsonObject product = product(s, inspection.get("idProduct").getAsString());
            JsonObject report = inspection.getAsJsonObject("report");
            List<String> byApp = new ArrayList<>(), mapped = new ArrayList<>();
            for (JsonElement p : properties(s, product)) {
                JsonObject property = p.getAsJsonObject();
                for (JsonElement m : s.data.getAsJsonArray("appPropertyMaps")) {
                    if (!m.getAsJsonObject().get("priceNameId").equals(property.get("id"))) {
                        continue;
                    }
                    mapped.add(property.get("id").getAsString());
                    for (JsonElement code : m.getAsJsonObject().getAsJsonArray("appNameCodes")) {
                        JsonElement result = report;
                        for (String key : code.getAsString().split("\\.")) {
                            result = result != null && result.isJsonObject() ? result.getAsJsonObject().get(key) : null;
                        }
                        for (JsonElement v : property.getAsJsonArray("values")) {
                            if (v.getAsJsonObject().get("name").equals(result)) {
                                byApp.add(v.getAsJsonObject().get("id").getAsString());
                            }
                        }
                    }
                }
            }
            List<String> manual = new ArrayList<>();
            for (JsonElement id : inspection.getAsJsonArray("manual")) {
                manual.add(id.getAsString());
            }
            JsonObject data = new JsonObject();
            data.add("idProduct", inspection.get("idProduct"));
            if (inspection.has("tradeNo")) {
                data.add("tradeNo", inspection.get("tradeNo"));
            }
            data.addProperty("appTestReport", report.toString());
            data.addProperty("otherExtensionUnits", String.join(",", byApp));
            data.addProperty("otherInquiryUnits", String.join(",", manual));
            data.addProperty("mappedProperty", String.join(",", mapped));
            return ok(data);
        });

        // the order made from a scan is tied to the device's report
        s.route("inspection/appinspection/update", (r, b) -> {
            JsonElement inspection = s.data.getAsJsonObject("appReports").get(str(b, "uuid"));
            if (inspection == null) {
                return error(404, "检测报告不存在");
            }
            inspection.getAsJsonObject().add("tradeNo", b.get("tradeNo"));
            return ok(new JsonPrimitive(true));
        });

        s.route("inspection/pricename2appname/product", (r, b) -> {
            JsonObject product = product(s, r.query.get("productId"));
            if (product == null) {
                return error(404, "机型不存在");
            }
            JsonArray maps = new JsonArray();
            for (JsonElement m : s.data.getAsJsonArray("appPropertyMaps")) {
                if (contains(product.getAsJsonArray("properties"), m.getAsJsonObject().get("priceNameId").getAsString())) {
                    maps.add(m);
                }
            }
            return ok(maps);
        });

        s.route("priceproperty/percentage/product", (r, b) -> {
            JsonObject product = product(s, r.query.get("id"));
            if (product == null) {
                return error(404, "机型不存在");
            }
            JsonObject shares = s.data.getAsJsonObject("pricePercentages");
            JsonObject thresholds = new JsonObject(), percentages = new JsonObject();
            for (JsonElement p : properties(s, product)) {
                String id = p.getAsJsonObject().get("id").getAsString();
                if (shares.getAsJsonObject("ppnThreshold").has(id)) {
                    thresholds.add(id, shares.getAsJsonObject("ppnThreshold").get(id));
                }
                for (JsonElement v : p.getAsJsonObject().getAsJsonArray("values")) {
                    String valueId = v.getAsJsonObject().get("id").getAsString();
                    if (shares.getAsJsonObject("ppvPercentage").has(valueId)) {
                        percentages.add(valueId, shares.getAsJsonObject("ppvPercentage").get(valueId));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("productName", product.get("name"));
            for (JsonElement brand : s.data.getAsJsonArray("brands")) {
                if (brand.getAsJsonObject().get("id").equals(product.get("manufacturerId"))) {
                    JsonObject manufactor = new JsonObject();
                    manufactor.add("id", brand.getAsJsonObject().get("id"));
                    manufactor.add("name", brand.getAsJsonObject().get("name"));
                    data.add("manufactor", manufactor);
                }
            }
            data.add("ppnThreshold", thresholds);
            data.add("ppvPercentage", percentages);
            return ok(data);
        });
    }
}
