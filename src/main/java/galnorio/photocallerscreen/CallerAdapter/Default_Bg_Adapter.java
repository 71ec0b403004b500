/*
 * Shows the background images bundled under assets/defaultbg, using the file names in mList. A tap
 * saves that image's asset URI as the keypad background, resets the "countkeypad" value to "0",
 * shows a toast and closes the hosting Activity. The preference objects are opened by each
 * holder's constructor, so they already exist by the time any row can be tapped. mContext must be
 * an Activity because of the cast on tap.
 */
package galnorio.photocallerscreen.CallerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Default_Bg_Adapter extends RecyclerView.Adapter<Default_Bg_Adapter.MyHolder> {

    private ArrayList<String> mList;
    private Context mContext;
    /**
     * sharedPreferencesChooseBg and sharedPreferencesChooseBgCount are set from MyHolder's
     * constructor. Every new holder assigns the same two files again.
     */
    SharedPreferences sharedPreferencesChooseBg, sharedPreferencesChooseBgCount, sharedpreferences;

    public Default_Bg_Adapter(ArrayList<String> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_bg_list, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        Glide.with(mContext).load(Uri.parse("file:///android_asset/defaultbg/" + mList.get(position))).into(holder.mImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("path", mList.get(position));
                SharedPreferences.Editor editor = sharedPreferencesChooseBg.edit();
                // The full asset URI is saved, not just the file name, so whatever reads it back
                // gets a loadable path.
                editor.putString("choosebgherekeypad", "file:///android_asset/defaultbg/" + mList.get(position));
                editor.commit();

                SharedPreferences.Editor countEditor = sharedPreferencesChooseBgCount.edit();
                // Stored as the string "0", not an int, under "countkeypad" in the
                // "ChooseBGCountKeypad" file.
                countEditor.putString("countkeypad", "0");
                countEditor.commit();
                Toast.makeText(mContext, "Background Changed..!", Toast.LENGTH_SHORT).show();

                ((Activity) mContext).finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        // This logs the list size every time RecyclerView asks for the count.
        Log.e("asdff", "getItemCount: " + mList.size());
        return mList.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        RelativeLayout card_view_buttons;

        public MyHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.imageViewBtn);
            card_view_buttons = itemView.findViewById(R.id.card_view_buttons);
            sharedPreferencesChooseBg = mContext.getSharedPreferences("ChooseBGKeypad", Context.MODE_PRIVATE);
            sharedPreferencesChooseBgCount = mContext.getSharedPreferences("ChooseBGCountKeypad", Context.MODE_PRIVATE);
            HelperResizer.getInstance(itemView.getContext());
            // The image is sized to 467 by 518 through HelperResizer, after getInstance has been
            // given the row's context.
            HelperResizer.setSize(mImage, 467, 518, true);
        }
    }


}
