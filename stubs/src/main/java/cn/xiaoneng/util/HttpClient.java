// Stand-in for the chat SDK's HTTP helper: reads a server reply (a JSON object) into a map, encodes URL parts and tells id kinds apart.
package cn.xiaoneng.util;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpClient {

    /** The reply body's top-level fields as strings, added to into when given; null when the body is no JSON object. */
    public static Map<String, String> request(String tag, String body, Map<String, String> into) {
        try {
            JSONObject json = new JSONObject(body);
            Map<String, String> map = into != null ? into : new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.get(key).toString());
            }
            return map;
        } catch (Exception e) {
            Logger.e("Exception " + tag + " reply:", e.toString());
            return null;
        }
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Agent ids look like siteid_ISME9754_T2D_xxx. */
    public static boolean isKefuId(String uid) {
        return uid != null && uid.contains("_ISME9754_T2D_");
    }

    /** Visitor ids look like siteid_ISME9754_xxx. */
    public static boolean isVisitorId(String uid) {
        return uid != null && uid.contains("_ISME9754_") && !isKefuId(uid);
    }

    public static boolean isValidMsgId(String msgId) {
        return msgId != null && msgId.trim().length() != 0;
    }
}
