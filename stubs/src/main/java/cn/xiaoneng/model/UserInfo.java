// Stand-in for the chat SDK's agent info: an agent's user JSON (userid, name, status, online).
package cn.xiaoneng.model;

import cn.xiaoneng.util.Logger;

import org.json.JSONObject;

public class UserInfo extends UserInfoEvent {
    /** -1 when the server did not say */
    public int online = -1;
    public String name = null;

    /** Null when the text is not a JSON object. */
    public static UserInfo parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            UserInfo info = new UserInfo();
            info.read(object);
            info.name = info.nickname;
            info.online = object.optInt("online", -1);
            return info;
        } catch (Exception e) {
            Logger.e("Exception UserInfo parse:", e.toString());
            return null;
        }
    }

    /** Copies the newer values into old; true when anything changed. */
    public static boolean update(UserInfo old, UserInfo newer) {
        if (old == null || newer == null) {
            return false;
        }
        boolean changed = old.take(newer) | old.online != newer.online;
        old.online = newer.online;
        old.name = old.nickname;
        return changed;
    }
}
