// Stand-in for the chat SDK's database holder: the one open per-user SQLite database.
package cn.xiaoneng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.xiaoneng.util.Logger;

public class DatabaseManager {
    private static final DatabaseManager instance = new DatabaseManager();
    private SQLiteDatabase database = null;

    public static DatabaseManager getInstance() {
        return instance;
    }

    /** Opens (creating if needed) the app-private database of that name; false on failure. */
    public static boolean openDatabase(Context context, String name) {
        try {
            instance.close();
            instance.database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            return true;
        } catch (Exception e) {
            Logger.e("Exception openDatabase:", e.toString());
            return false;
        }
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
