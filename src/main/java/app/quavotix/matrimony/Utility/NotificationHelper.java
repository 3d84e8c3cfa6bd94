/*
 * Records which notifications each user has opened in a local SQLite table keyed by notification
 * id and user id. Callers store an opened notification's fields through save, test one through
 * isRead, and count through getCount or getReadCount; getReadCount looks up the signed-in user's
 * id in SessionManager on every call.
 */
package app.quavotix.matrimony.Utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The notifications the user has opened, kept on the device in SQLite. A row is one notification
 * read by one user; saving it again replaces the row, so each counts once.
 */
public class NotificationHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "notifications.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "read_notification";
    private final Context context;

    public NotificationHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The two-column primary key lets several users each have a row for the same notification
        // and is what CONFLICT_REPLACE matches on.
        db.execSQL("CREATE TABLE " + TABLE + " (c_id TEXT, notification_id TEXT, title TEXT, description TEXT,"
                + " date TEXT, img TEXT, user_id TEXT, PRIMARY KEY (notification_id, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored read instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Marks a notification read: values holds notification_id, c_id, title, description, date, img
     * and user_id.
     */
    public void save(HashMap<String, String> values) {
        ContentValues row = new ContentValues();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Each map key becomes a column name, so the keys must match the table's columns.
            row.put(entry.getKey(), entry.getValue());
        }
        // CONFLICT_REPLACE deletes any row with the same notification_id and user_id before
        // inserting, so saving twice leaves one row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isRead(String notificationId, String userId) {
        // Counts matching rows instead of loading them; example: a row for notification "7" and
        // user "3" makes isRead("7", "3") true and isRead("7", "4") false.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE,
                "notification_id = ? AND user_id = ?", new String[]{notificationId, userId}) > 0;
    }

    /**
     * How many reads are stored, every user's.
     */
    public int getCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /**
     * How many notifications the signed-in user has read.
     */
    public int getReadCount() {
        // A fresh SessionManager reads the stored "user_id", so the count follows whoever is
        // signed in at call time.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "user_id = ?",
                new String[]{new SessionManager(context).getUserDetails().get("user_id")});
    }
}
