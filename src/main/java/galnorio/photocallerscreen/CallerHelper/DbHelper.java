/*
 * Stores one row per contact in a single SQLite table with an autoincrement id, a name, a file
 * path and a mobile number, and answers lookups by id or by mobile and deletes by name. Every
 * method fetches the database afresh from SQLiteOpenHelper into the shared db field before using
 * it. getData and updateContact close it when done, while the other methods leave it open.
 */
package galnorio.photocallerscreen.CallerHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "database.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CONTACT = "_contact";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PATH = "path";
    private static final String KEY_MOBILE = "mobile";
    SQLiteDatabase db;


    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                " CREATE TABLE " + TABLE_CONTACT + "("
                        + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + KEY_NAME + " TEXT, "
                        + KEY_PATH + " TEXT, "
                        + KEY_MOBILE + " TEXT);"
        );

    }

    /**
     * Any version bump drops the table and recreates it empty, so all stored contacts are lost
     * rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT);
        onCreate(db);

    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails. Nothing here
     * stops a second row with the same mobile, which is why the lookups by mobile take the first
     * row.
     */
    public long insertContact(String name, String path, String mobile) {
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_NAME, name);
        cv.put(KEY_PATH, path);
        cv.put(KEY_MOBILE, mobile);
        return db.insert(TABLE_CONTACT, null, cv);
    }

    /**
     * Builds a text dump of every row; one row gives "Id: 1\nName: x\nPath: y\nMobile: z\n\n". For
     * an empty table moveToFirst fails, isAfterLast is already true, and an empty string is
     * returned.
     */
    public String getData() {
        db = this.getReadableDatabase();
        String columns[] = {KEY_ID, KEY_NAME, KEY_PATH, KEY_MOBILE};
        Cursor cursor = db.query(TABLE_CONTACT, columns, null, null, null, null, null);
        StringBuilder builder = new StringBuilder();
        int idIndex = cursor.getColumnIndex(KEY_ID);
        int nameIndex = cursor.getColumnIndex(KEY_NAME);
        int pathIndex = cursor.getColumnIndex(KEY_PATH);
        int mobileIndex = cursor.getColumnIndex(KEY_MOBILE);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            builder.append("Id: ").append(cursor.getString(idIndex)).append("\n");
            builder.append("Name: ").append(cursor.getString(nameIndex)).append("\n");
            builder.append("Path: ").append(cursor.getString(pathIndex)).append("\n");
            builder.append("Mobile: ").append(cursor.getString(mobileIndex));

            builder.append("\n\n");

            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return builder.toString();
    }


    /**
     * Deletes every row whose name matches exactly; the name is bound as a query argument rather
     * than placed in the SQL text.
     */
    public void deleteContact(String name) {
        db = this.getWritableDatabase();
        db.delete(TABLE_CONTACT, "name=?", new String[]{String.valueOf(name)});

    }

    /**
     * Rewrites all three text columns of the row with this id, and a missing id changes nothing.
     * The id is a long, so putting it straight into the where clause yields text such as "id=7".
     */
    public void updateContact(long id, String name, String path, String mobile) {
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_NAME, name);
        cv.put(KEY_PATH, path);
        cv.put(KEY_MOBILE, mobile);
        db.update(TABLE_CONTACT, cv, "id=" + id, null);

        db.close();
    }

    public String getName(long id) {
        db = this.getReadableDatabase();
        String columnsArray[] = {KEY_ID, KEY_NAME, KEY_PATH, KEY_MOBILE};
        // The indexes below follow columnsArray: 1 name, 2 path, 3 mobile. With no matching row
        // null is returned.
        Cursor cr = db.query(TABLE_CONTACT, columnsArray, "id=" + id, null, null, null, null);
        if (cr == null) {
            return null;
        }
        String name = cr.moveToFirst() ? cr.getString(1) : null;
        cr.close();
        return name;

    }

    public String getPath(String mobile) {
        db = this.getReadableDatabase();
        String columnsArray[] = {KEY_ID, KEY_NAME, KEY_PATH, KEY_MOBILE};
        // With several rows for one mobile, the path comes from whichever row the cursor yields
        // first; with none, null is returned.
        Cursor cr = db.query(TABLE_CONTACT, columnsArray, "mobile=?", new String[]{String.valueOf(mobile)}, null, null, null);

        if (cr == null) {
            return null;
        }
        String path = cr.moveToFirst() ? cr.getString(2) : null;
        cr.close();
        return path;

    }

    /**
     * Returns the mobile column of the first row matching the given mobile, so a hit returns a
     * value equal to the argument and a miss returns null; the result only tells whether such a
     * row exists.
     */
    public String getMobile(String mobile) {
        db = this.getReadableDatabase();
        String columnsArray[] = {KEY_ID, KEY_NAME, KEY_PATH, KEY_MOBILE};
        Cursor cr = db.query(TABLE_CONTACT, columnsArray, "mobile=?", new String[]{String.valueOf(mobile)}, null, null, null);
        if (cr == null) {
            return null;
        }
        String found = cr.moveToFirst() ? cr.getString(3) : null;
        cr.close();
        return found;

    }
}
