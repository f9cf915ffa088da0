// Stand-in for the chat SDK's engine-side user-info event: a user's id, name and state, read from the server's user JSON.
package cn.xiaoneng.model;

import org.json.JSONObject;

public class UserInfoEvent extends cn.xiaoneng.core.UserInfoEvent {
    public String uid = null;
    /** 0 offline, 1 and 2 serving, 3 queued, 4 and 5 left */
    public int status = 0;

    /** Reads "userid", "name" and "status" from a user JSON object. */
    void read(JSONObject json) {
        uid = userId = json.optString("userid");
        nickname = json.optString("name");
        status = json.optInt("status");
    }

    /** Takes the name and status of a newer copy; true when either changed. */
    boolean take(UserInfoEvent newer) {
        boolean changed = status != newer.status || !newer.nickname.equals(nickname);
        status = newer.status;
        nickname = newer.nickname;
        return changed;
    }
}
