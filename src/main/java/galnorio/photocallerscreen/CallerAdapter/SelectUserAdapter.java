/*
 * Lists contacts with their photo, name and number, filters them by name, and on tap opens
 * ChooseSimCard with the contact's number. Two lists are kept. allContacts is a copy made in the
 * constructor and is the source every search reads. mainInfo is what the rows show and is replaced
 * by each filter result. A search through getFilter runs performFiltering on a worker thread and
 * publishResults on the UI thread, which swaps mainInfo and rebinds all rows.
 */
package galnorio.photocallerscreen.CallerAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerKeypad.ChooseSimCard;
import galnorio.photocallerscreen.Callermodel.SelectUser;
import galnorio.photocallerscreen.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SelectUserAdapter extends RecyclerView.Adapter<SelectUserAdapter.MyContactListViewHolder> implements Filterable {
    ArrayList<SelectUser> mainInfo;
    Context context;
    private ArrayList<SelectUser> allContacts;

    public SelectUserAdapter(Context context, ArrayList<SelectUser> mainInfo) {
        this.mainInfo = mainInfo;
        this.context = context;
        // allContacts is a separate ArrayList, but mainInfo starts as the caller's own list; items
        // the caller adds later therefore appear in the rows until the first filter but are never
        // searched.
        this.allContacts = new ArrayList<SelectUser>();
        this.allContacts.addAll(mainInfo);
    }

    Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query returns the full list itself, not a copy, which resets the
            // view to every contact.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.count = allContacts.size();
                filterResults.values = allContacts;
            } else {
                ArrayList<SelectUser> filterList = new ArrayList<>();
                // Matching is a case-insensitive substring test on the name in the default locale,
                // so "an" matches both "Anna" and "Dan".
                String filterPattern = charSequence.toString().toLowerCase();
                for (final SelectUser user : SelectUserAdapter.this.allContacts) {
                    if (user.getName().toLowerCase().contains(filterPattern.toLowerCase())) {
                        filterList.add(user);
                    }
                    // The count and values are set inside the loop, so with no contacts at all
                    // they stay unset; with contacts but no match the result is an empty list and
                    // the rows go blank.
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                }
            }
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // With no contacts, nothing is published and mainInfo keeps its list, which also means
            // unset values from an empty search are never assigned.
            if (allContacts.size() != 0) {
                // After an empty query, mainInfo becomes the same list object as allContacts.
                mainInfo = (ArrayList<SelectUser>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    public class MyContactListViewHolder extends RecyclerView.ViewHolder {
        TextView textViewShowName;
        ImageView imageViewUserImage, lineDivider;
        TextView textViewPhoneNumber;
        LinearLayout linearContactList;

        public MyContactListViewHolder(View itemView) {
            super(itemView);
            textViewShowName = itemView.findViewById(R.id.name);
            textViewPhoneNumber = itemView.findViewById(R.id.no);
            imageViewUserImage = itemView.findViewById(R.id.pic);
            linearContactList = itemView.findViewById(R.id.linearContactList);
            lineDivider = itemView.findViewById(R.id.lineDivider);

            HelperResizer.getInstance(itemView.getContext());
            HelperResizer.setSize(imageViewUserImage, 80, 80, true);
            HelperResizer.setSize(lineDivider, 837, 1, true);

        }
    }


    @Override
    public MyContactListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyContactListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyContactListViewHolder holder, final int position) {
        String path = mainInfo.get(position).getImagepath();
        // A contact with no image path shows the bundled user icon; any other path is handed to
        // Glide as it is.
        if (path == null) {
            Glide.with(context).load(R.drawable.scfour_user_icon).into(holder.imageViewUserImage);
        } else {
            Glide.with(context).load(path).into(holder.imageViewUserImage);
        }

        holder.textViewShowName.setText(mainInfo.get(position).getName());
        holder.textViewPhoneNumber.setText(mainInfo.get(position).getPhone());

        holder.linearContactList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from mainInfo at tap time, so after a filter the position
                // refers to the filtered list that the rows now show.
                String selectedNumber = mainInfo.get(position).getPhone().toString();
                Intent chooseSimIntent = new Intent(context, ChooseSimCard.class);
                chooseSimIntent.putExtra("number", selectedNumber);
                context.startActivity(chooseSimIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows mainInfo, so it shrinks to the size of the last filter result.
        return mainInfo.size();
    }
}
