// Stand-in for the chat SDK's message store: basic info and messages (as JSON) in the per-user SQLite tables SessionManager creates.
package cn.xiaoneng.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.xiaoneng.db.DatabaseHelper;
import cn.xiaoneng.protocol.ChatMessage;
import cn.xiaoneng.protocol.TextMessage;
import cn.xiaoneng.session.SessionManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {
    private final DatabaseHelper helper;

    public MessageStore(DatabaseHelper helper) {
        this.helper = helper;
    }

    public void saveBasicInfo(String json) {
        ContentValues values = new ContentValues();
        values.put("basicinfojson", json);
        helper.getWritableDatabase().insert("basicInfo", null, values);
    }

    /** Replaces any stored copy of the same message id. */
    public void saveMessage(ChatMessage msg, String settingId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("msgtype", msg.msgType);
        json.put("msgsubtype", msg.msgSubType);
        json.put("sendstatus", msg.sendStatus);
        json.put("senderid", msg.senderId);
        json.put("nickname", msg.nickname);
        json.put("textmsg", msg.textMsg);
        json.put("isself", msg.isSelf);
        ContentValues values = new ContentValues();
        values.put("msgid", msg.msgId);
        values.put("uid", msg.senderId);
        values.put("settingid", settingId);
        values.put("msgjson", json.toString());
        values.put("msgtime", String.valueOf(msg.time));
        String table = SessionManager.getInstance().getTableName(null);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(table, "msgid=?", new String[]{msg.msgId});
        db.insert(table, null, values);
    }

    /** Oldest first. */
    public List<ChatMessage> loadMessages(String settingId) throws Exception {
        List<ChatMessage> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(SessionManager.getInstance().getTableName(null),
                new String[]{"msgid", "msgjson", "msgtime"}, "settingid=?", new String[]{settingId},
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject(cursor.getString(1));
                ChatMessage msg = json.optInt("msgtype") == 1 ? new TextMessage() : new ChatMessage();
                msg.msgId = cursor.getString(0);
                msg.time = Long.parseLong(cursor.getString(2));
                msg.msgType = json.optInt("msgtype");
                msg.msgSubType = json.optInt("msgsubtype");
                msg.sendStatus = json.optInt("sendstatus");
                msg.senderId = msg.fromUserId = json.optString("senderid", null);
                msg.nickname = json.optString("nickname", null);
                msg.textMsg = json.optString("textmsg", null);
                msg.isSelf = json.optBoolean("isself");
                msg.settingId = settingId;
                msg.isHistory = true;
                list.add(msg);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
