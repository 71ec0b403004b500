/*
 * Shows a list of online video themes from URL strings and downloads a chosen video into the app's
 * "OnlineVideos" folder. Binding a row derives the thumbnail URL and loads it with Glide. It also
 * checks whether "Video_<name>" already exists locally, and if so shows the selected marker. A tap
 * on a downloaded row opens Caller_Screen_Full_View with the local path. Otherwise the tap starts
 * a DownloadFileFromURL task, which streams the URL into that file and drives the row's progress
 * views. When the task finishes it calls notifyDataSetChanged, so rebinding picks up the new file.
 */
package galnorio.photocallerscreen.CallerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAndroid11FolderUtils;
import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerScreenShow.Caller_Screen_Full_View;
import galnorio.photocallerscreen.Callermodel.OfflineModel;
import galnorio.photocallerscreen.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class OnlineTheamAdapter extends RecyclerView.Adapter<OnlineTheamAdapter.MyHolder> {
    Context context;
    ArrayList<String> finalarray;
    ArrayList<OfflineModel> imageList = new ArrayList<>();
    ArrayList<File> images = new ArrayList<>();
    /**
     * The URL list is static, so every adapter instance shares it, and each constructor call
     * replaces it for all of them.
     */
    public static ArrayList<String> onlineThemeModelList;
    public static SharedPreferences sharedPreferencesChooseBg;
    public static SharedPreferences sharedPreferencesChooseBgCount;

    public OnlineTheamAdapter(Context context, ArrayList<String> onlineThemeModelList) {
        this.context = context;
        this.onlineThemeModelList = onlineThemeModelList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false leaves attaching the row view to RecyclerView.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.online_theme_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int position) {
        String path = onlineThemeModelList.get(position);
        int index = path.lastIndexOf("/");
        String firstPart = path.substring(0, index);
        // If the path has no "/", index is -1 and the substring call above throws. secondPart is
        // the name after the slash, so ".../videos/a.mp4" becomes ".../videos/thumbs/a.webp".
        String secondPart = path.substring(index + 1, path.length());

        // thumbnail is a .webp in a "thumbs" folder beside the video
        path = firstPart + "/thumbs/" + secondPart.replace(".mp4", ".webp");

        Glide
                .with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(false)
                .centerCrop()
                .into(myHolder.ivOnlineTheme);


        // Derives the local file name from the text after the last slash, so ".../videos/b.mp4"
        // becomes "b.mp4" and the file ".../OnlineVideos/Video_b.mp4". With no slash, lastIndexOf
        // gives -1 and the whole string is kept.
        String videoName = onlineThemeModelList.get(position);
        int lastSlash = videoName.lastIndexOf("/");
        videoName = videoName.substring(lastSlash + 1);
        Log.e("sub", videoName);


        File videoFile = new File(CallerAndroid11FolderUtils.create_folder_with_sub_folder(context.getString(R.string.app_name), "OnlineVideos") + "/" + "Video_" + videoName);

        // Only the existing-file case changes visibility; when the file is missing, the layout's
        // own defaults stay. Since getItemViewType gives each position its own type, a holder is
        // reused only for the same row.
        if (videoFile.exists()) {
            // On versions below Lollipop the views are left unchanged, even when the file exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                myHolder.img_downloading.setVisibility(View.GONE);
                myHolder.selected.setVisibility(View.VISIBLE);
            }
        }

        // The file check is redone at click time because a download may have finished after this
        // row was bound. The listener captures the position passed to this bind.
        myHolder.ivOnlineTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String clickedVideoName = onlineThemeModelList.get(position);
                int clickedLastSlash = clickedVideoName.lastIndexOf("/");
                clickedVideoName = clickedVideoName.substring(clickedLastSlash + 1);
                Log.e("sub", clickedVideoName);


                File clickedVideoFile = new File(CallerAndroid11FolderUtils.create_folder_with_sub_folder(context.getString(R.string.app_name), "OnlineVideos") + "/" + "Video_" + clickedVideoName);

                if (clickedVideoFile.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        myHolder.img_downloading.setVisibility(View.GONE);
                        myHolder.selected.setVisibility(View.VISIBLE);
                    }

                    // The full local path goes out as the "temp" extra, with "forwhat" set to "1".
                    Intent intent = new Intent(view.getContext(), Caller_Screen_Full_View.class);
                    intent.putExtra("temp", CallerAndroid11FolderUtils.create_folder_with_sub_folder(context.getString(R.string.app_name), "OnlineVideos") + "/" + "Video_" + clickedVideoName);
                    intent.putExtra("forwhat", "1");
                    context.startActivity(intent);

                } else {

                    // Hands this holder's progress bar, percent text, progress layout and download
                    // icon to the task, which updates them from the UI thread while the file
                    // downloads.
                    downloadvideo(context, onlineThemeModelList.get(position), CallerAndroid11FolderUtils.create_folder_with_sub_folder(context.getString(R.string.app_name), "OnlineVideos"), "Video_" + clickedVideoName, position,
                            myHolder.downloading_progress, myHolder.text_downloadingprogress, myHolder.relative_progess, myHolder.img_downloading);

                }

            }
        });


    }

    @Override
    public int getItemCount() {

        // The count comes from the shared static list, so it reflects whichever list the last
        // constructor stored.
        return onlineThemeModelList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivOnlineTheme;
        ImageView download, usericon, temp_recive, temp_decline, downloadnow, selected;
        public RelativeLayout relativeDownloadingProgress;
        public TextView textDownloadProgress;
        ProgressBar downloading_progress;
        TextView text_downloadingprogress;
        RelativeLayout mainLay, liner_backgreound;
        RelativeLayout relative_progess;
        ImageView img_downloading;

        public MyHolder(View itemView) {
            super(itemView);
            ivOnlineTheme = itemView.findViewById(R.id.ivOnlineTheme);
            download = itemView.findViewById(R.id.download);
            mainLay = itemView.findViewById(R.id.mainLay);
            usericon = itemView.findViewById(R.id.usericon);
            temp_recive = itemView.findViewById(R.id.temp_recive);
            temp_decline = itemView.findViewById(R.id.temp_decline);
            selected = itemView.findViewById(R.id.selected);
            liner_backgreound = itemView.findViewById(R.id.liner_backgreound);
            relative_progess = itemView.findViewById(R.id.relative_progess);
            img_downloading = itemView.findViewById(R.id.img_downloading);
            downloading_progress = itemView.findViewById(R.id.downloading_progress);
            text_downloadingprogress = itemView.findViewById(R.id.text_downloadingprogress);
            // Every holder creation reassigns the shared static preference handles for the
            // "ChooseBG" and "ChooseBGCount" files.
            sharedPreferencesChooseBg = itemView.getContext().getSharedPreferences("ChooseBG", Context.MODE_PRIVATE);
            sharedPreferencesChooseBgCount = itemView.getContext().getSharedPreferences("ChooseBGCount", Context.MODE_PRIVATE);
            HelperResizer.getInstance(itemView.getContext());
        }


    }

    /**
     * Takes the video URL as its first parameter and reports whole-number percent progress. Its
     * result is pathFile on success, an error text on failure, or null when cancelled.
     */
    public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        ProgressBar downloading_progress;
        TextView text_downloadingprogress;
        RelativeLayout relative_progess;
        ImageView img_downloading;
        int position;
        Context context;
        String pathFolder;
        String nameoffile;
        String pathFile = "";

        public DownloadFileFromURL(Context context, String pathFolder, String nameoffile, int position) {
            this.context = context;
            this.pathFolder = pathFolder;
            this.nameoffile = nameoffile;
            this.position = position;

        }

        /**
         * The constructor used by downloadvideo. It keeps the row's views so the UI callbacks can
         * show progress.
         */
        public DownloadFileFromURL(Context context, String pathFolder, String nameoffile, int position,
                                   ProgressBar downloading_progress, TextView text_downloadingprogress, RelativeLayout relative_progess, ImageView img_downloading) {
            this.context = context;
            this.pathFolder = pathFolder;
            this.nameoffile = nameoffile;
            this.position = position;

            this.downloading_progress = downloading_progress;
            this.text_downloadingprogress = text_downloadingprogress;
            this.relative_progess = relative_progess;
            this.img_downloading = img_downloading;


        }

        @Override
        public String doInBackground(String... urls) {


            // pathFile is set before any network work, so onPostExecute can compare the result
            // with it even after a failure.
            pathFile = pathFolder + "/" + nameoffile;


            MediaScannerConnection.scanFile(context, new String[]{pathFile}, null, null);


            File myDirectory = new File(pathFolder);

            // Creates the target folder, and any missing parents, before the output stream opens
            // the file inside it.
            if (!myDirectory.exists()) {
                myDirectory.mkdirs();
            }
            int count;
            HttpURLConnection connection = null;
            InputStream input = null;
            FileOutputStream output = null;
            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                Log.d("TAG", "doInBackground: connectioncode " + connection.getResponseCode());
                // Any status other than 200 returns this message instead of a path, and
                // onPostExecute reports a failed download.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Please Enter Valid Name";
                }
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file
                input = connection.getInputStream();
                Log.e("TAG", "doInBackground: " + pathFile);
                // Output stream to write file
                output = new FileOutputStream(pathFile);

                // Copies in 4096-byte chunks. read returns the number of bytes filled, or -1 at
                // end of stream, which ends the loop.
                byte data[] = new byte[4096];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        try {
                            output.close();
                            if (input != null) {
                                input.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        new File(pathFile).delete();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (lengthOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow int range for large
                        // files. For example, 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25.
                        publishProgress((int) (total * 100 / lengthOfFile));
                    }

                    output.write(data, 0, count);
                }

                // Closes the streams after the loop ends normally. An error while closing is only
                // logged, so the path is still returned.
                try {
                    output.close();
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any failure, including a bad URL or an I/O error, becomes the exception text as
                // the result, not a path. The streams are closed and a partial file removed, so a
                // later tap downloads it again.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (output != null) new File(pathFile).delete();
                return e.toString();
            } finally {
                // The finally block runs on every exit, including the early returns, so the
                // connection is always released.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Only a full copy reaches this line, so returning pathFile is the success signal that
            // onPostExecute tests for.
            return pathFile;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts: it shows the progress
            // layout and hides the download icon.
            relative_progess.setVisibility(View.VISIBLE);
            img_downloading.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Setting the maximum to 100 makes the published value read directly as a percentage,
            // and the text shows it as "25%".
            downloading_progress.setMax(100);
            downloading_progress.setProgress(progress[0]);
            text_downloadingprogress.setText(progress[0] + "%");
        }

        @Override
        public void onPostExecute(String result) {
            relative_progess.setVisibility(View.INVISIBLE);
            img_downloading.setVisibility(View.VISIBLE);
            // Rebinding every row lets the row whose file now exists show its selected marker. It
            // also restores the download icon that onPreExecute hid.
            notifyDataSetChanged();

            // The result is either the file path or an error text. Only the path is scanned and
            // reported as downloaded.
            if (pathFile.equals(result)) {
                MediaScannerConnection.scanFile(context, new String[]{result}, null, null);
                Toast.makeText(context, "Video Downloaded " + result, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void downloadvideo(Context context, String url, String path, String nameofthevideo, int position,ProgressBar downloading_progress, TextView text_downloadingprogress,
                              RelativeLayout relative_progess, ImageView img_downloading) {

        // execute runs tasks one after another on a single background thread, so taps on several
        // undownloaded rows queue their downloads rather than running them together.
        new DownloadFileFromURL(context, path, nameofthevideo, position,downloading_progress, text_downloadingprogress,
                relative_progess, img_downloading).execute(url);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is simply its position in the list.
        return position;
    }

    /**
     * Returning the position gives every row a distinct view type, so RecyclerView never recycles
     * one row's holder into another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
