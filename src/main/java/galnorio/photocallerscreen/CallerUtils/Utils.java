package galnorio.photocallerscreen.CallerUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contact look-ups by phone number through the contacts provider's PhoneLookup table.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * The display name of the contact with this number, or "" when there is none (or contacts
     * cannot be read).
     */
    public static String getContactName(Context context, String number) {
        String name = "";
        Cursor cursor = lookup(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * The photo of the contact with this number, or null when there is no such contact or photo.
     */
    public static Bitmap retrieveContactPhoto(Context context, String number) {
        long contactId = -1;
        Cursor cursor = lookup(context, number, ContactsContract.PhoneLookup._ID);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    contactId = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (contactId < 0) {
            return null;
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        try (InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri)) {
            if (inputStream != null) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "retrieveContactPhoto: " + e);
        }
        return null;
    }

    private static Cursor lookup(Context context, String number, String column) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try {
            return resolver.query(uri, new String[]{column}, null, null, null);
        } catch (RuntimeException e) {
            // SecurityException without READ_CONTACTS, or no contacts provider at all
            Log.e(TAG, "lookup: " + e);
            return null;
        }
    }
}
