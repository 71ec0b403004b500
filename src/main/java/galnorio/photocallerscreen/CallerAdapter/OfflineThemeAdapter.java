/*
 * Shows theme preview images, one per OfflineModel, with each image center-cropped to 463 by 585.
 * Tapping a preview opens Caller_Screen_Full_View and passes the image path in the "temp" extra.
 * The adapter itself saves nothing. Each holder also sizes its views through HelperResizer and
 * opens the "ChooseBG" and "ChooseBGCount" preference files into the adapter's fields.
 */
package galnorio.photocallerscreen.CallerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerScreenShow.Caller_Screen_Full_View;
import galnorio.photocallerscreen.Callermodel.OfflineModel;
import galnorio.photocallerscreen.R;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class OfflineThemeAdapter extends RecyclerView.Adapter<OfflineThemeAdapter.ViewHolder> {
 /**
  * Each entry's getIpath value is used both as the Glide source and as the "temp" extra.
  */
 ArrayList<OfflineModel> imageList;
 Context context;
 /**
  * Assigned by each ViewHolder constructor. Every holder reassigns them to the same two files.
  */
 SharedPreferences sharedPreferencesChooseBg,sharedPreferencesChooseBgCount;


 public OfflineThemeAdapter(ArrayList<OfflineModel> imageList, Context context) {
   this.imageList = imageList;
   this.context = context;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_theme_list, parent, false);

    return new ViewHolder(view);
   }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {

    // holder.context is the row view's context, so Glide's request is tied to that row's screen.
    Glide.with(holder.context)
            .load(imageList.get(position).getIpath())
              .centerCrop()
            .override(463, 585)
            .into(holder.iv);

    holder.iv.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      String ipath = imageList.get(position).getIpath();

      Intent intentOffline = new Intent(v.getContext(), Caller_Screen_Full_View.class);
      // The path goes to the full view as a plain string extra under "temp".
      intentOffline.putExtra("temp", ipath);
      v.getContext().startActivity(intentOffline);

     }
   });
 }

 @Override
  public int getItemCount() {
    return imageList.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
   RoundedImageView iv;
   public Context context;
   RelativeLayout mainLay,relativeLayout;
   ImageView usericon,temp_recive,temp_decline;

    public ViewHolder(View itemView) {
      super(itemView);
      // Taken from itemView, so each holder keeps its own context, used below to open the
      // preference files.
      this.context = itemView.getContext();
      iv = itemView.findViewById(R.id.ivOnlineTheme);
      mainLay =  itemView.findViewById(R.id.mainLay);
      usericon =  itemView.findViewById(R.id.usericon);
      temp_recive =  itemView.findViewById(R.id.temp_recive);
      temp_decline =  itemView.findViewById(R.id.temp_decline);
      sharedPreferencesChooseBg = context.getSharedPreferences("ChooseBG", Context.MODE_PRIVATE);
      sharedPreferencesChooseBgCount = context.getSharedPreferences("ChooseBGCount", Context.MODE_PRIVATE);

      HelperResizer.getInstance(itemView.getContext());
      // iv gets 463 by 585 and mainLay gets 464 by 586, one unit larger each way. The answer and
      // decline icons are 106 square and the user icon is 125 square.
      HelperResizer.setSize(iv,463,585, true);
      HelperResizer.setSize(mainLay,464,586, true);
      HelperResizer.setSize(usericon,125,125, true);
      HelperResizer.setSize(temp_recive,106,106, true);
      HelperResizer.setSize(temp_decline,106,106, true);

    }
  }
}
