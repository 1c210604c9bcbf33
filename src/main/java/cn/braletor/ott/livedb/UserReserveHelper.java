package cn.braletor.ott.livedb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.livebean.ReserveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's program reservations, kept in the SQLite table {@link #TABLE} of the database
 * {@link #DB_NAME}, one row per reservation of a user ({@link #COL_USER_ID} is
 * {@code BaseApplication.userId}, "" when nobody is logged in). Rows are written by whoever adds a
 * reservation, through {@link #openHelper()}.
 */
public class UserReserveHelper {

    private static final String TAG = "UserReserveHelper";

    public static final String DB_NAME = "user_reserve.db";
    public static final String TABLE = "user_reserve";
    public static final String COL_ID = "_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_PROGRAM_ID = "program_id";
    public static final String COL_PROGRAM_NAME = "program_name";
    /** Start time, epoch ms. */
    public static final String COL_START_TIME = "start_time";
    public static final String COL_ACTION = "action";

    /**
     * A new helper on the reservation database of the running application; the caller closes it.
     */
    public static SQLiteOpenHelper openHelper() {
        return new DbHelper(BaseApplication.getInstance());
    }

    /**
     * Reads at most {@code limit} reservations of the current user, starting at {@code offset},
     * earliest start first, on a worker thread, and hands them to {@code l} once (an empty list on
     * error).
     */
    public static void query(final int offset, final int limit, final DbQueryListener l) {
        final String userId = BaseApplication.userId == null ? "" : BaseApplication.userId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ReserveBean> list = new ArrayList<>();
                SQLiteOpenHelper helper = null;
                Cursor cursor = null;
                try {
                    helper = openHelper();
                    cursor = helper.getReadableDatabase().rawQuery("SELECT " + COL_PROGRAM_ID + ", "
                            + COL_PROGRAM_NAME + ", " + COL_START_TIME + ", " + COL_ACTION + " FROM " + TABLE
                            + " WHERE " + COL_USER_ID + " = ? ORDER BY " + COL_START_TIME + ", " + COL_ID
                            + " LIMIT ? OFFSET ?",
                            new String[]{userId, String.valueOf(limit), String.valueOf(offset)});
                    while (cursor.moveToNext()) {
                        ReserveBean bean = new ReserveBean();
                        bean.setProgramId(cursor.getString(0));
                        bean.setProgramName(cursor.getString(1));
                        bean.setStartTime(cursor.getLong(2));
                        bean.setAction(cursor.getString(3));
                        list.add(bean);
                    }
                } catch (Exception e) {
                    Lg.e(TAG, "query failed: " + e);
                    list = new ArrayList<>();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (helper != null) {
                        helper.close();
                    }
                }
                l.query(list);
            }
        }, TAG).start();
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_USER_ID + " TEXT NOT NULL, " + COL_PROGRAM_ID + " TEXT, " + COL_PROGRAM_NAME
                    + " TEXT, " + COL_START_TIME + " INTEGER NOT NULL, " + COL_ACTION + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
