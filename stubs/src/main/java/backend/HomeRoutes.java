// Stand-in for the app's backend, home-screen part: the app downloads named by the version check.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static backend.BackendServer.file;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(BackendServer s) {
        // the start may set the published versions: -Dbackend.appVersion=9.9.9 (this app), -Dbackend.appVersion.<appId>=n
        String version = System.getProperty("backend.appVersion");
        if (version != null) {
            s.data.getAsJsonObject("appVersion").addProperty("version", version);
        }
        for (Map.Entry<String, JsonElement> app : s.data.getAsJsonObject("otherApps").entrySet()) {
            version = System.getProperty("backend.appVersion." + app.getKey());
            if (version != null) {
                app.getValue().getAsJsonObject().addProperty("version", version);
            }
        }

        // the package of a published version: a small zip whose manifest names the file and its version (not signed)
        s.route("!app/download/.+", (r, b) -> {
            JsonObject app = s.data.getAsJsonObject("appVersion");
            for (Map.Entry<String, JsonElement> other : s.data.getAsJsonObject("otherApps").entrySet()) {
                if (r.path.equals(other.getValue().getAsJsonObject().get("url").getAsString())) {
                    app = other.getValue().getAsJsonObject();
                }
            }
            if (!r.path.equals(app.get("url").getAsString())) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest name=\"" + r.path.substring(r.path.lastIndexOf('/') + 1) + "\" versionName=\""
                        + app.get("version").getAsString() + "\"/>").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return file(r, "application/vnd.android.package-archive", out.toByteArray());
        });
    }
}
