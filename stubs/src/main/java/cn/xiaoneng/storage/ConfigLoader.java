// Stand-in for the chat SDK's client configuration: the preference file name, and the flashserver addresses read from the app's settings.
package cn.xiaoneng.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.xiaoneng.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class ConfigLoader {

    /**
     * The flashserver keys (xn_flashserver_url_online, _rd, _test) are read from the settings of the SDK's current
     * context each time they are asked for.
     */
    public static Map<String, String> load(Context context) {
        Map<String, String> config = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String value = super.get(key);
                if (value == null && String.valueOf(key).startsWith("xn_flashserver_url_")) {
                    value = PreferenceManager.getDefaultSharedPreferences(SessionManager.getInstance().context).getString((String) key, null);
                }
                return value;
            }
        };
        config.put("xn_spname", "xn_sdk");
        return config;
    }
}
