/*
 * Shows images from a list of ImageFromGalleryModel entries and opens the tapped one in
 * Caller_Screen_Full_View. Each row loads getIpath() with Glide, and the same path is sent as the
 * "path" extra with "forwhat" set to "0".
 */
package galnorio.photocallerscreen.CallerAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerScreenShow.Caller_Screen_Full_View;
import galnorio.photocallerscreen.Callermodel.ImageFromGalleryModel;
import galnorio.photocallerscreen.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecyclerAdapterFromGallery extends RecyclerView.Adapter<RecyclerAdapterFromGallery.ViewHolder> {
    Context context;

    ArrayList<ImageFromGalleryModel> imageList;

    public RecyclerAdapterFromGallery(ArrayList<ImageFromGalleryModel> imageList, Context context) {
        this.imageList = imageList;
        this.context = context;
    }

    @Override
    public RecyclerAdapterFromGallery.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerAdapterFromGallery.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cropped_image_list, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        RelativeLayout mainLay;
        LinearLayout borderLinear;
        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder keeps the item view's context so binding can hand it to Glide without
            // going through the adapter's context.
            context = itemView.getContext();
            mainLay= itemView.findViewById(R.id.mainLay);
            iv = itemView.findViewById(R.id.ivOnlineTheme);

            // The image is sized one unit smaller than its container in each direction, 467 by 519
            // inside 468 by 520.
            HelperResizer.getInstance(itemView.getContext());
            HelperResizer.setSize(iv, 467, 519, true);
            HelperResizer.setSize(mainLay, 468, 520, true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerAdapterFromGallery.ViewHolder holder, final int position) {
        // override decodes at 467 by 519 pixels, the same numbers given to setSize for the image
        // view, and centerCrop fills that box without stretching.
        Glide.with(holder.context).load(imageList.get(position).getIpath()).centerCrop().override(467, 519).into(holder.iv);

        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), Caller_Screen_Full_View.class);
                // The list is read at tap time with the position from the last bind, so the list
                // must not change without a rebind or the index can point at another entry.
                intent.putExtra("path", imageList.get(position).getIpath());
                intent.putExtra("forwhat", "0");
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

}
