// Stand-in for the chat SDK's SQLite helper: creates the given tables, and drops and recreates them on a version change.
package cn.xiaoneng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final String[] sqls;
    private final String[] tables;

    public DatabaseHelper(Context context, String name, int version, String[] sqls, String[] tables) {
        super(context, name, null, version);
        this.sqls = sqls;
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : sqls) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : tables) {
            db.execSQL("drop table if exists " + table);
        }
        onCreate(db);
    }
}
