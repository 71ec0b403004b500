/*
 * Shows the device contacts with photo, name and number, and narrows them by name through filter.
 * Tapping a contact saves Contact_List.path under that contact's number and stores
 * Contact_List.forwhat, shows a toast and closes the hosting Activity. Both of those values are
 * static fields read at tap time, so they must already be set before the list is shown. filter
 * rebuilds mainInfo from allContacts, so the two lists must be kept apart for searching to work
 * more than once.
 */
package galnorio.photocallerscreen.CallerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerKeypad.Contact_List;
import galnorio.photocallerscreen.Callermodel.SelectUser;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.SP_RATE;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.MyContactListViewHolder> {

    /**
     * The same list object the caller passed in. filter clears and refills it, so the caller's
     * list changes along with it.
     */
    List<SelectUser> mainInfo;
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Filled once in the constructor and never changed afterwards. Contacts added later to the
     * caller's list are therefore lost on the next filter call.
     */
    private ArrayList<SelectUser> allContacts = new ArrayList<SelectUser>();

    /**
     * The caller's list becomes mainInfo, which filter clears and refills. allContacts keeps a
     * separate copy of the original entries as the source for filtering. context must be an Activity,
     * because a click casts it in order to finish it.
     */
    public ContactListAdapter(Context context, List<SelectUser> list) {

        this.mainInfo = list;
        this.context = context;
        this.allContacts.addAll(mainInfo);


    }

    @Override
    public MyContactListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_layout, parent, false);

        return new MyContactListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactListAdapter.MyContactListViewHolder holder, final int position) {

        // A null thumbnail path falls back to the bundled person drawable. Otherwise Glide loads
        // the stored URI string.
        if (mainInfo.get(position).getImagepath() == null) {
            Glide.with(context)
                    .load(R.drawable.person).into(holder.imageViewUserImage);

        } else {
            Glide.with(context)
                    .load(mainInfo.get(position).getImagepath()).into(holder.imageViewUserImage);

        }
        holder.textViewShowName.setText(mainInfo.get(position).getName());
        // set user phone number
        holder.textViewPhoneNumber.setText(mainInfo.get(position).getPhone());


        // The whole row is clickable. position is captured when the row is bound, so it indexes
        // mainInfo as it is after the last filter.
        holder.linearContactList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every character that is not a digit is removed first, so "+91 98765-43210" becomes "919876543210".
                String number = mainInfo.get(position).getPhone().toString().replaceAll("\\D", "");
                Log.e("error", number);
                Log.e("usersidetheme", "getting number that for theme set to check at ongoing call screen " + number);
                // Keep only the last 10 digits
                if (number.length() > 10) {
                    // For example, "919876543210" becomes "9876543210".
                    number = number.substring(number.length() - 10);
                } else if (number.length() < 10) {
                    // Numbers shorter than 10 digits are only logged and still saved as they are.
                    // For example, "12345" becomes the key.
                    Log.e("wrong", "num not valid");
                }

                // The trimmed number itself is the preference key that holds Contact_List.path.
                // "forwhat" is stored next to it under a fixed key.
                SP_RATE.put_int_value_in_sp(view.getContext(),number, Contact_List.path);
                Log.e("phn", "number is "+number);
                 // "forwhat" is a single fixed key, so each tap overwrites the value from any
                 // earlier contact.
                 SP_RATE.put_int_value_in_sp(view.getContext(),"forwhat", Contact_List.forwhat);
                // The toast uses the adapter's context, and the activity is finished right after
                // it is shown.
                Toast.makeText(context, "Background Changed..", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }
        });


    }

    @Override
    public int getItemCount() {
        return mainInfo.size();
    }

    public class MyContactListViewHolder extends RecyclerView.ViewHolder {

        TextView textViewShowName;
        TextView textViewPhoneNumber;
        RoundedImageView imageViewUserImage;
        LinearLayout linearContactList;

        public MyContactListViewHolder(View itemView) {
            super(itemView);

            textViewShowName = itemView.findViewById(R.id.name);
            //  set user phone number
            textViewPhoneNumber = itemView.findViewById(R.id.no);
            //  set user image
            imageViewUserImage = itemView.findViewById(R.id.pic);

            linearContactList = itemView.findViewById(R.id.linearContactList);
        }
    }


    /**
     * Matching ignores case using the default locale and looks for the query anywhere in the name.
     * For example, "ra" keeps both "Ravi" and "Sara". An empty query restores every contact.
     * notifyDataSetChanged rebinds every row because the list may have changed anywhere.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mainInfo.clear();
        if (charText.length() == 0) {
            mainInfo.addAll(allContacts);
        } else {
            for (SelectUser user : allContacts) {
                if (user.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mainInfo.add(user);
                }
            }
        }
        notifyDataSetChanged();
    }
}
