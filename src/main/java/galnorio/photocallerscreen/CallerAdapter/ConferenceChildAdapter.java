/*
 * Lists the calls that make up a conference, one row per call. Each row shows the contact name, or
 * the raw number when the lookup returns nothing. Each row also has a cut button that disconnects
 * that one call. The adapter only reads arrayList and never changes it, so the rows reflect
 * whatever the list holds when it is bound.
 */
package galnorio.photocallerscreen.CallerAdapter;

import android.content.Context;
import android.telecom.Call;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerScreenSet.OnGoingCallScreen;
import galnorio.photocallerscreen.CallerUtils.Utils;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.StringUtils;

import java.util.ArrayList;

public class ConferenceChildAdapter extends RecyclerView.Adapter<ConferenceChildAdapter.MyHolder> {
    ArrayList<Call> arrayList;
    /**
     * Used to inflate rows and to look up contact names, so it must stay valid while the list is
     * shown.
     */
    Context context;

    public ConferenceChildAdapter(ArrayList<Call> arrayList, Context context) {
        this.arrayList=arrayList;
        this.context=context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.contact_conference_list,parent,false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // The lookup uses the part of the handle URI after the scheme, for example "5551234" from
        // "tel:5551234", or "" for a hidden number.
        String name = Utils.getContactName(context,OnGoingCallScreen.numberOf(arrayList.get(position)));

        // An empty or missing name falls back to the number. For a hidden number both are empty,
        // so the row shows a blank label.
        if (StringUtils.isNotEmpty(name)) {
            holder.nameTV.setText(name);
        } else {
            holder.nameTV.setText(OnGoingCallScreen.numberOf(arrayList.get(position)));
        }


        holder.image_conference_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disconnect only asks telecom to end that call. The row is not removed here and
                // stays shown until arrayList changes and the adapter is notified.
                arrayList.get(position).disconnect();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        ImageView image_conference_cut;
        TextView nameTV;
        public MyHolder(View itemView) {
            super(itemView);
            image_conference_cut = itemView.findViewById(R.id.image_conference_cut);
            nameTV = itemView.findViewById(R.id.nameTV);

            HelperResizer.getInstance(itemView.getContext());
            // getInstance is called with the row's context first, and then the cut button is sized
            // to 100 by 100.
            HelperResizer.setSize(image_conference_cut, 100, 100);
        }
    }
}
