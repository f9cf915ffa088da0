// Stand-in for the chat SDK's client configuration: only the preference file name; the vendor's flashserver addresses can't be had here, so none is given.
package cn.xiaoneng.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ConfigLoader {

    public static Map<String, String> load(Context context) {
        Map<String, String> config = new HashMap<>();
        config.put("xn_spname", "xn_sdk");
        return config;
    }
}
