/*
 * Shows a grid of button style images and marks the row whose position matches the saved style
 * index. onBindViewHolder reads the index through SP_RATE under the key "btn" and shows or hides
 * each row's selected marker. A tap saves the tapped position in two places and then closes the
 * hosting screen, so mContext must be an Activity. The saved index is a plain row position, so it
 * only stays meaningful while the list keeps the same order.
 */
package galnorio.photocallerscreen.CallerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.Callermodel.ButtonStyleSelection;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.SP_RATE;

import java.util.List;

public class ButtonStyleAdapter extends RecyclerView.Adapter<ButtonStyleAdapter.MyHolder> {

    /**
     * Each entry supplies one drawable resource id. Its list index is the style number that gets
     * saved, so reordering or inserting entries changes which style an already saved index points
     * to.
     */
    private List<ButtonStyleSelection> mList ;
    private Context mContext;
    /**
     * Assigned only inside the click handler, just before it writes the "ButtonStyle" file.
     */
    SharedPreferences sharedpreferences;

    public ButtonStyleAdapter(List<ButtonStyleSelection> mList, Context mContext) {
        this.mList= mList;
        this.mContext=mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.btn_list,parent,false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.mImage.setImageResource(mList.get(position).getImage());

        // The stored "btn" value is parsed as an int and compared with the row position. With
        // nothing stored, the default "0" marks the first row, the keypad's default style. A
        // recycled row is unmarked again.
        if (Integer.parseInt(SP_RATE.get_int_value_from_sp(mContext, "btn", "0")) == position) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
        }

        holder.card_view_buttons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is stored as a string because onBindViewHolder parses it back with
                // Integer.parseInt. For example, tapping the third row stores "2".
                SP_RATE.put_int_value_in_sp(mContext, "btn", String.valueOf(position));
                sharedpreferences = mContext.getSharedPreferences("ButtonStyle", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // The same position is also written as an int under "Name" in a separate
                // preferences file named "ButtonStyle".
                editor.putInt("Name", position);
                // commit writes synchronously, so the value is on disk before the Activity is
                // finished on the next line.
                editor.commit();

                ((Activity) mContext).finish();
            }
        });



    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public static class MyHolder extends RecyclerView.ViewHolder{
        ImageView mImage,selected;
        LinearLayout card_view_buttons;

        public MyHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.imageViewBtn);
            card_view_buttons = itemView.findViewById(R.id.card_view_buttons);
            selected = itemView.findViewById(R.id.selected);

            HelperResizer.getInstance(itemView.getContext());
        }
    }
}
