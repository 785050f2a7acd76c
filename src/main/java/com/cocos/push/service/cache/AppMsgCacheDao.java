/*
 * Reads and writes the app_msg_cache table through the shared PushDbHelper. saveAppMsg inserts one
 * row per AppMsg, getAppMsgList turns a package's rows back into AppMsg objects in _id order,
 * hasMsg tests whether a msg_id is already stored, and deleteMsgs removes rows by the _id that
 * getAppMsgList filled in. One instance is kept per process, and it holds the helper obtained when
 * it was first created. Failures are printed and reported as false or an empty list rather than
 * thrown.
 */
package com.cocos.push.service.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.push.service.model.AppMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用消息缓存
 */
public final class AppMsgCacheDao {

    /**
     * 数据库提供者
     */
    private PushDbHelper dbHelper;

    private static AppMsgCacheDao instance = null;

    private AppMsgCacheDao(Context mContext) {
        dbHelper = PushDbHelper.getInstance(mContext);
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances; later calls
     * return the same object and ignore their Context argument.
     */
    public static synchronized AppMsgCacheDao getInstance(Context mContext) {
        if (instance == null) {
            instance = new AppMsgCacheDao(mContext);
        }
        return instance;
    }

    /**
     * 批量删除消息记录
     *
     * @param appMsgs 消息记录列表
     * @return true ：操作成功，false ：操作失败 。
     */
    public final boolean deleteMsgs(List<AppMsg> appMsgs) {
        // The transaction makes the deletes all-or-nothing: if any delete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row removed so
        // far, and the method returns false.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (null != db && db.isOpen()) {
                db.beginTransaction();
                // 删除
                for (int i = 0; i < appMsgs.size(); i++) {
                    AppMsg appMsg = appMsgs.get(i);
                    // Null entries are skipped; an empty list still commits an empty transaction
                    // and returns true.
                    if (null != appMsg) {
                        // Matches on the _id primary key, so each AppMsg must carry the id that
                        // getAppMsgList read; an object whose id was never set holds 0, which no
                        // AUTOINCREMENT row has.
                        db.delete(PushDbHelper.TABLE_APP_MSG_CACHE, "_id=?",
                                new String[]{String.valueOf(appMsg.getId())});
                    }
                }
                db.setTransactionSuccessful();
                // The true result is fixed here, but the commit itself happens afterwards, when
                // the finally block calls endTransaction.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return false;
    }

    /**
     * 保存应用消息
     *
     * @return true ：操作成功，false ：操作失败 。
     */
    public final boolean saveAppMsg(AppMsg appMsg) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // _id is left out so SQLite assigns the next AUTOINCREMENT value.
            ContentValues values = new ContentValues();
            values.put(PushDbHelper.COLUMN_NAME_PKG, appMsg.getPkg());
            values.put(PushDbHelper.COLUMN_NAME_APP_ID, appMsg.getAppId());
           values.put(PushDbHelper.COLUMN_NAME_MSG_ID, appMsg.getMsgId());
            values.put(PushDbHelper.COLUMN_NAME_APP_MSG, appMsg.getAppMsg());
            // Nothing here rejects a msg_id that is already stored; hasMsg is the lookup for that.
            // True is returned once insert has been called on an open database.
            if (null != db && db.isOpen()) {
                db.insert(PushDbHelper.TABLE_APP_MSG_CACHE, null, values);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取某个包名下的应用消息
     */
    public final ArrayList<AppMsg> getAppMsgList(String pkg) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The list is created before any query, so callers get an empty list rather than null when
        // the database is closed, no row matches or the query fails.
        ArrayList<AppMsg> appMsgs = new ArrayList<AppMsg>();
        Cursor c = null;
        if (db.isOpen()) {
            try {
                // Ascending _id gives rows in the order they were inserted, because AUTOINCREMENT
                // ids only grow.
                c = db.rawQuery("select * from " + PushDbHelper.TABLE_APP_MSG_CACHE
                                + " where " + PushDbHelper.COLUMN_NAME_PKG + "=? order by _id asc",
                        new String[]{pkg});

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        AppMsg appMsg = new AppMsg();
                        int id = c.getInt(c.getColumnIndex(PushDbHelper.COLUMN_NAME_ID));
                        String rPkg = c.getString(c.getColumnIndex(PushDbHelper.COLUMN_NAME_PKG));
                        String appId = c.getString(c.getColumnIndex(PushDbHelper.COLUMN_NAME_APP_ID));
                        String msgId = c.getString(c.getColumnIndex(PushDbHelper.COLUMN_NAME_MSG_ID));
                        String count = c.getString(c.getColumnIndex(PushDbHelper.COLUMN_NAME_APP_MSG));
                        appMsg.setId(id);
                        appMsg.setPkg(rPkg);
                        appMsg.setAppId(appId);
                        appMsg.setMsgId(msgId);
                        appMsg.setAppMsg(count);
                        appMsgs.add(appMsg);
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return appMsgs;
    }

    /**
     * 判断是否已经收到消息
     */
    public final boolean hasMsg(String msgId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        if (db.isOpen()) {
            try {
                c = db.rawQuery("select * from " + PushDbHelper.TABLE_APP_MSG_CACHE
                                + " where " + PushDbHelper.COLUMN_NAME_MSG_ID + "=? order by _id desc",
                        new String[]{msgId});
                // Only whether a row exists matters, so the descending order has no effect on the
                // answer; the cursor is still closed in finally after the result is chosen.
                if (c != null && c.getCount() > 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
}
