/*
 * Reads every phone number row from the contacts provider, sorted by display name. Each row is
 * turned into a SelectUser holding the thumbnail URI, name, number and contact id. Only the first
 * row seen for each exact display name is kept. A contact with several numbers therefore gets just
 * its first row, and two different contacts with the same name merge into one entry. A null cursor
 * yields an empty list.
 */
package galnorio.photocallerscreen.CallerAdapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import galnorio.photocallerscreen.Callermodel.SelectUser;

import java.util.ArrayList;

public class DatabaseAdapter {

    Context context;
    /**
     * Kept as a field only for the time between the query and the close at the end of getData.
     */
    Cursor phoneCursor;
    ContentResolver resolver;

    public DatabaseAdapter(Context context) {
        this.context = context;
    }


    public ArrayList<SelectUser> getData() {

        ArrayList<SelectUser> list = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        // A null projection returns all columns. Sorting by display_name puts each contact's rows
        // next to one another and decides which row counts as first.
        phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
        // Display names already added, so each contact appears once
        ArrayList<String> addedNames = new ArrayList<>();
        if (phoneCursor != null) {
            Log.e("count", "" + phoneCursor.getCount());
            if (phoneCursor.getCount() == 0) {
                Log.e("nocontacts", "no Contacts in Your App");
            }


            while (phoneCursor.moveToNext()) {
                // The contact id is stored as the email.
                String contactId = phoneCursor.getString(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String displayName = phoneCursor.getString(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                String phoneNumber = phoneCursor.getString(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                String thumbnailUri = phoneCursor.getString(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

                SelectUser user = new SelectUser();
                user.setImagepath(thumbnailUri);
                user.setName(displayName);
                user.setPhone(phoneNumber);
                user.setEmail(contactId);

                Log.e("contains", "Data Added" + user.getPhone());
                // The comparison is on the exact name string using a linear scan, so n rows take
                // on the order of n squared comparisons. "Ann" and "ann" count as different names.
                if (addedNames.contains(displayName)) {

                    Log.e("contains", "Data Not Added" + user.getPhone());
                } else {
                    list.add(user);
                    addedNames.add(displayName);
                }
            }
        } else {
            Log.e("Cursor close 1", "----");
        }
        Log.e("data", String.valueOf(list.size()));

        // The cursor is closed after the loop and before returning. An exception thrown inside the
        // loop would skip this close.
        if (phoneCursor != null) {
            phoneCursor.close();
        }


        return list;
    }
}
