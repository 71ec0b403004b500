package galnorio.photocallerscreen.CallerAdapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import galnorio.photocallerscreen.Callermodel.SelectUser;

import java.util.ArrayList;

/**
 * Reads phone entries from the contacts provider into SelectUser objects.
 */
public class DatabaseAdapter {

    Context context;
    Cursor getPhoneNumber;
    ContentResolver resolver;

    public DatabaseAdapter(Context context) {
        this.context = context;
    }


    public ArrayList<SelectUser> getData() {

        ArrayList<SelectUser> list = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        // Each row of Phone.CONTENT_URI is one phone number, so a contact with several numbers
        // yields several rows. Sorting by display name keeps those rows together.
        getPhoneNumber = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
        // Display names already added, so each contact appears once
        ArrayList<String> contacts = new ArrayList<>();
        if (getPhoneNumber != null) {
            Log.e("count", "" + getPhoneNumber.getCount());
            if (getPhoneNumber.getCount() == 0) {
                Log.e("nocontacts", "no Contacts in Your App");
            }


            while (getPhoneNumber.moveToNext()) {
                // email_id holds the contact id and is stored as the email. contactNumber holds
                // the display name and is stored as the name.
                String email_id = getPhoneNumber.getString(getPhoneNumber
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String contactNumber = getPhoneNumber.getString(getPhoneNumber
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                String contactNo = getPhoneNumber.getString(getPhoneNumber
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                String userImage = getPhoneNumber.getString(getPhoneNumber
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

                SelectUser sUser = new SelectUser();
                sUser.setImagepath(userImage);
                sUser.setName(contactNumber);
                sUser.setPhone(contactNo);
                sUser.setEmail(email_id);

                Log.e("contains", "Data Added" + sUser.getPhone());
                // Only the first row for each display name is kept. Two different contacts that
                // share a name therefore also become one entry.
                if (contacts.contains(contactNumber)) {

                    Log.e("contains", "Data Not Added" + sUser.getPhone());
                } else {
                    list.add(sUser);
                    contacts.add(contactNumber);
                }
            }
        } else {
            Log.e("Cursor close 1", "----");
        }
        Log.e("data", String.valueOf(list.size()));

        // The cursor is closed after reading. An empty list is returned when the query gives null
        // or no rows.
        if (getPhoneNumber != null) {
            getPhoneNumber.close();
        }


        return list;
    }
}
