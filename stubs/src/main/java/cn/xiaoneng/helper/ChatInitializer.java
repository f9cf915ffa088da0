// Stand-in for the chat SDK's start-up helper: the SDK settings (xn_audio_dir, where voice recordings go).
package cn.xiaoneng.helper;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChatInitializer {
    private static final Map<String, String> settings = new HashMap<>();

    public static void init(Context context) {
        settings.put("xn_audio_dir", new File(context.getFilesDir(), "xn_audio") + File.separator);
    }

    /** Before a chat opens: makes sure the settings are there. */
    public static void prepare(Context context, boolean force, String extra, int mode) {
        init(context);
    }

    public static Map<String, String> getSettings() {
        return settings;
    }
}
