// Stand-in for the outlets server's device calls: the USB ids the app reports for an attached phone, kept as deviceBinds.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Objects;

/** One bind per USB id pair: a phone reported again replaces its earlier brand and model. */
final class DeviceRoutes {
    private DeviceRoutes() {
    }

    static void register(BackendServer s) {
        JsonArray binds = new JsonArray();
        s.data.add("deviceBinds", binds);
        s.route("!app/device-id-bind", (r, b) -> {
            synchronized (binds) {
                for (int i = binds.size() - 1; i >= 0; i--) {
                    JsonObject bind = binds.get(i).getAsJsonObject();
                    if (Objects.equals(bind.get("device_vid"), b.get("device_vid"))
                            && Objects.equals(bind.get("device_pid"), b.get("device_pid"))) {
                        binds.remove(i);
                    }
                }
                binds.add(b);
            }
            System.out.println("device-id-bind: " + b);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 0);
            return reply;
        });
    }
}
