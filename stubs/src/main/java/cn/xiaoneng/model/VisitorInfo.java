// Stand-in for the chat SDK's visitor info: a visitor's user JSON (userid, name, status).
package cn.xiaoneng.model;

import cn.xiaoneng.util.Logger;

import org.json.JSONObject;

public class VisitorInfo extends UserInfoEvent {

    /** Null when the text is not a JSON object. */
    public static VisitorInfo parse(String json) {
        try {
            VisitorInfo info = new VisitorInfo();
            info.read(new JSONObject(json));
            return info;
        } catch (Exception e) {
            Logger.e("Exception VisitorInfo parse:", e.toString());
            return null;
        }
    }

    /** Copies the newer values into old; true when anything changed. */
    public static boolean update(VisitorInfo old, VisitorInfo newer) {
        return old != null && newer != null && old.take(newer);
    }
}
