/*
 * Defines the SQLite table layout for invite messages and deletes a user's rows from it. Each
 * deleteMessage call opens its own DbHelper, runs one delete with the user name bound as a
 * parameter, and closes the helper in finally, so no connection stays open between calls. The
 * helper runs the same CREATE TABLE IF NOT EXISTS on create, on each writable open and on upgrade,
 * so the table exists by the time the delete runs.
 */
package com.quaterel.apps.clinicservice.easemob.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaterel.apps.clinicservice.utils.Logger;

/**
 * 邀请消息(好友 / 群邀请)表的操作
 */
public class InviteMessgeDao {
    private static final String TAG = InviteMessgeDao.class.getName();

    /**
     * Package-private, so other classes in this db package can open the same database file.
     */
    static final String DATABASE_NAME = "clinic_im.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "invite_message";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_REASON = "reason";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_STATUS = "status";

    /**
     * IF NOT EXISTS makes the statement harmless to repeat, which the helper relies on by running
     * it on every writable open.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_USERNAME + " TEXT, "
            + COLUMN_GROUP_ID + " TEXT, "
            + COLUMN_REASON + " TEXT, "
            + COLUMN_TIME + " INTEGER, "
            + COLUMN_STATUS + " INTEGER)";

    private final Context ctx;

    public InviteMessgeDao(Context ctx) {
        // Keeps the application context when there is one, so the DAO does not hold on to an
        // Activity.
        this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * 删除某个用户的邀请消息
     *
     * @return 删除的行数
     */
    public int deleteMessage(String username) {
        // A null name matches nothing, so 0 is returned without opening the database.
        if (username == null) {
            return 0;
        }
        DbHelper helper = new DbHelper(ctx);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // 用户名作为参数绑定, 不拼进SQL
            return db.delete(TABLE_NAME, COLUMN_USERNAME + " = ?", new String[]{username});
        } catch (RuntimeException e) {
            // Database errors are logged and reported as zero rows deleted.
            Logger.e(TAG, "deleteMessage failed: " + e.getMessage());
            return 0;
        } finally {
            // Runs after the return value is computed, closing the database on success and failure
            // alike.
            helper.close();
        }
    }

    /** 数据库; 打开时表不存在就建表 */
    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // A read-only database can't run CREATE, so the table check only happens on writable
            // opens.
            if (!db.isReadOnly()) {
                db.execSQL(CREATE_TABLE);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // No migration: an upgrade only makes sure the table exists and leaves existing rows
            // as they are.
            db.execSQL(CREATE_TABLE);
        }
    }
}
