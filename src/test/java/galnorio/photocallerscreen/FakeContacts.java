/*
 * Answers contact queries from the code under test through the contacts authority, from one static
 * row list. install replaces that list and registers the provider. query then answers phone-lookup
 * paths with rows whose number equals the last path segment, and the phone-data path with every
 * row. Rows must be installed before the code under test queries, because each provider instance
 * reads the same static list.
 */
package galnorio.photocallerscreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's contacts provider for tests: phone rows (id, name, number) answered for the phone
 * list and for a phone lookup by number.
 */
public class FakeContacts extends ContentProvider {
    /**
     * Static so the instance Robolectric creates sees rows set by the static install method; each
     * row is {id, name, number}.
     */
    private static final List<String[]> ROWS = new ArrayList<>();

    /** Registers the provider with these rows, each {id, name, number}. */
    public static void install(String[]... rows) {
        // Clearing first makes each install replace the previous rows rather than add to them; a
        // call with no rows leaves the list empty.
        ROWS.clear();
        for (String[] row : rows) {
            ROWS.add(row);
        }
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The match is exact string equality, so "+1 650 555 0199" only matches a segment spelled
        // the same way; no digits are normalised here.
        if (uri.getPath().startsWith("/phone_lookup/")) {
            String number = uri.getLastPathSegment();
            // Columns follow the caller's projection, and any projected column other than the
            // display name or id gets null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                if (row[2].equals(number)) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = ContactsContract.PhoneLookup.DISPLAY_NAME.equals(projection[i]) ? row[1]
                                : ContactsContract.PhoneLookup._ID.equals(projection[i]) ? row[0] : null;
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }
        // The photo thumbnail column is always null, so callers get no contact picture.
        if (uri.getPath().startsWith("/data/phones")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI});
            for (String[] row : ROWS) {
                cursor.addRow(new Object[]{row[0], row[1], row[2], null});
            }
            return cursor;
        }
        // Any other path yields null rather than an empty cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
