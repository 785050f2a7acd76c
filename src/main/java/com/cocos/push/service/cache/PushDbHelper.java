/*
 * Owns the SQLite database file that holds the push cache, as one SQLiteOpenHelper per process.
 * getInstance builds the file path from ImageLoader's storage path before the first construction.
 * onCreate creates the app_msg_cache and feedback4push tables when the file is new.
 * releaseInstance closes the database and drops the instance, so the next getInstance starts over.
 * The column names are package-private so AppMsgCacheDao can build its queries from them.
 */
package com.cocos.push.service.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cocos.push.service.notify.ImageLoader;

/**
 * SQLite的使用
 *
 */
public final class PushDbHelper extends SQLiteOpenHelper {

    /**
     * 数据库文件路径
     */
    private static String dbPath;

    /**
     * 数据表名称：应用消息缓存
     */
    static final String TABLE_APP_MSG_CACHE = "app_msg_cache";

    static final String TABLE_FEEDBACK4PUSH = "feedback4push";

    static final String COLUMN_NAME_ID = "_id";

    static final String COLUMN_NAME_PKG = "pkg";

    static final String COLUMN_NAME_APP_ID = "app_id";

    static final String COLUMN_NAME_MSG_ID = "msg_id";

    static final String COLUMN_NAME_APP_MSG = "app_msg";

    /**
     * 字段：消息ID
     */
    static final String COLUMN_NAME_MESSAGE_ID = "msgid";

    /**
     * 字段：时间戳
     */
    static final String COLUMN_NAME_TIMESTAMP = "timestamp";

    /**
     * 字段：内容
     */
    static final String COLUMN_NAME_CONTENT = "content";

    /**
     * 字段：状态
     */
    static final String COLUMN_NAME_STATUS = "status";

    /**
     * 版本号
     */
    private static final int VERSION = 1;

    private static volatile PushDbHelper instance;

    private PushDbHelper(Context context) {
        super(context, dbPath, null, VERSION);
    }

    public static synchronized PushDbHelper getInstance(Context context) {
        if (instance == null) {
            // dbPath must be set before the constructor runs because the constructor hands it to
            // SQLiteOpenHelper; it is computed only on the first call.
            dbPath = new StringBuilder().append(ImageLoader.getStoragePath(context))
                    .append("/joyCache/push/cocosPush.db").toString();
            // The application Context is kept rather than the Context the caller passed.
            instance = new PushDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE_APP_MSG_CACHE).append(" (")
                .append(COLUMN_NAME_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(COLUMN_NAME_PKG).append(" TEXT, ")
                .append(COLUMN_NAME_APP_ID).append(" TEXT, ")
                .append(COLUMN_NAME_MSG_ID).append(" TEXT, ")
                .append(COLUMN_NAME_APP_MSG).append(" TEXT").append("); ");
        db.execSQL(sql.toString());

        // msgid is the primary key and NOT NULL, so this table allows one row per message id,
        // unlike app_msg_cache, where msg_id may repeat. The LONG column type gets NUMERIC
        // affinity in SQLite.
        StringBuilder feedback4push = new StringBuilder()
                .append("CREATE TABLE ").append(TABLE_FEEDBACK4PUSH).append("(")
                .append(COLUMN_NAME_MESSAGE_ID).append(" TEXT PRIMARY KEY NOT NULL, ")
                .append(COLUMN_NAME_TIMESTAMP).append(" LONG, ")
                .append(COLUMN_NAME_CONTENT).append(" TEXT, ")
                .append(COLUMN_NAME_STATUS).append(" INTEGER);");
        db.execSQL(feedback4push.toString());
    }

    /**
     * SQLiteOpenHelper calls this only when VERSION is higher than the version stored in the file;
     * with an empty body, raising VERSION changes no tables.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void releaseInstance() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared after the close so the next getInstance recomputes dbPath and creates a new
            // helper.
            instance = null;
        }
    }

}
