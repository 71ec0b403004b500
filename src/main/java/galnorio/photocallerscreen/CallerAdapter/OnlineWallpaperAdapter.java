/*
 * Shows a grid of wallpaper images fetched by URL and, on tap, either opens a saved copy in the
 * full-screen view or downloads it first. onBindViewHolder loads the thumbnail with Glide and
 * looks for a file named after the URL's last path segment in the app's "OnlineWallpapers" folder;
 * if it exists, the row's downloading icon is swapped for the selected icon. A missing file starts
 * a DownloadFileFromURL task. The task streams the URL into that folder on a background thread and
 * reports percentages to the row's own progress views. When it finishes it rebinds every row, so
 * the new file shows as selected. The file name taken from the URL is the only link between a row
 * and its saved file.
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

public class OnlineWallpaperAdapter extends RecyclerView.Adapter<OnlineWallpaperAdapter.MyViewHolder> {
    Context context;
    ArrayList<String> onlineThemeModelList;
    SharedPreferences sharedPreferencesChooseBg, sharedPreferencesChooseBgCount;

    public OnlineWallpaperAdapter(Context context, ArrayList<String> onlineThemeModelList) {
        this.context = context;
        this.onlineThemeModelList = onlineThemeModelList;
    }

    /**
     * viewType is ignored here, so every view type inflates the same online_theme_list layout; the
     * parent is passed only for layout params and RecyclerView attaches the view itself.
     */
    public OnlineWallpaperAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineWallpaperAdapter.MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.online_theme_list, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout relativeDownloadingProgress;
        public TextView textDownloadProgress;
        RoundedImageView ivOnlineTheme;
        ImageView download,downloadnow;
        RelativeLayout mainLay;
        ImageView usericon;
        ImageView temp_recive;
        ImageView temp_decline;
        ImageView selected;
        RelativeLayout liner_backgreound;
        ImageView img_downloading;
        ProgressBar downloading_progress;
        RelativeLayout relative_progess;
        TextView text_downloadingprogress;

        public MyViewHolder(View view) {
            super(view);
            ivOnlineTheme = view.findViewById(R.id.ivOnlineTheme);
            download = view.findViewById(R.id.download);
            mainLay = view.findViewById(R.id.mainLay);
            usericon = view.findViewById(R.id.usericon);
            temp_recive = view.findViewById(R.id.temp_recive);
            temp_decline = view.findViewById(R.id.temp_decline);
            selected = view.findViewById(R.id.selected);
            liner_backgreound = view.findViewById(R.id.liner_backgreound);
            relative_progess= view.findViewById(R.id.relative_progess);
            img_downloading = view.findViewById(R.id.img_downloading);
            downloading_progress = view.findViewById(R.id.downloading_progress);
            text_downloadingprogress = view.findViewById(R.id.text_downloadingprogress);

            // These adapter-level fields are reassigned by every holder that is created; each
            // assignment opens the same two preference files by name, so the fields always refer
            // to the same preferences.
            sharedPreferencesChooseBg = view.getContext().getSharedPreferences("ChooseBG", Context.MODE_PRIVATE);
            sharedPreferencesChooseBgCount = view.getContext().getSharedPreferences("ChooseBGCount", Context.MODE_PRIVATE);


            // getInstance is given this holder's context before the setSize calls, which size the
            // card, thumbnail and markers from fixed numbers such as 464 by 586 for the card.
            HelperResizer.getInstance(view.getContext());
            HelperResizer.setSize(mainLay, 464, 586, true);
            HelperResizer.setSize(ivOnlineTheme, 463, 585, true);
            HelperResizer.setSize(selected, 160, 160);
            HelperResizer.setSize(img_downloading, 160, 160);
            HelperResizer.setSize(download, 463, 585, true);
            HelperResizer.setSize(usericon, 125, 125, true);
            HelperResizer.setSize(temp_recive, 106, 106, true);
            HelperResizer.setSize(temp_decline, 106, 106, true);

        }
    }

    public void onBindViewHolder(OnlineWallpaperAdapter.MyViewHolder myViewHolder, int position) {
        // DiskCacheStrategy.DATA keeps the fetched original bytes on disk and the memory cache
        // stays on, so scrolling back to a row does not fetch the image again.
        Glide.with(this.context).load(this.onlineThemeModelList.get(position)).diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(false).centerCrop().into(myViewHolder.ivOnlineTheme);
        String url = this.onlineThemeModelList.get(position);
        String fileName = url.substring(url.lastIndexOf("/") + 1);

        File dir = new File(CallerAndroid11FolderUtils.create_folder_with_sub_folder(this.context.getString(R.string.app_name), "OnlineWallpapers"));
        File file = new File(dir + "/" + fileName);
        // There is no else branch, so a row whose file is missing keeps the visibility its holder
        // already has; because each position has its own view type, that holder has only ever
        // shown this row.
        if (file.exists() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myViewHolder.img_downloading.setVisibility(View.GONE);
            myViewHolder.selected.setVisibility(View.VISIBLE);
        }

        // The listener keeps the position from this bind and rereads the URL when tapped;
        // notifyDataSetChanged after a download rebinds the row and replaces this listener.
        myViewHolder.ivOnlineTheme.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String clickedUrl = OnlineWallpaperAdapter.this.onlineThemeModelList.get(position);
                String clickedFileName = clickedUrl.substring(clickedUrl.lastIndexOf("/")+1);
                Log.e("sub",clickedFileName);

                File dir = new File(CallerAndroid11FolderUtils.create_folder_with_sub_folder(OnlineWallpaperAdapter.this.context.getString(R.string.app_name), "OnlineWallpapers"));
                File file = new File(dir + "/" + clickedFileName);
                // The existence check is repeated at tap time because the file may have been
                // downloaded since the last bind.
                if (file.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        myViewHolder.img_downloading.setVisibility(View.GONE);
                        myViewHolder.selected.setVisibility(View.VISIBLE);
                    }
                    // Same folder call and file name as the check above, so the path sent to
                    // Caller_Screen_Full_View is the file that was just found; "forwhat" is sent
                    // as the string "0".
                    String path = CallerAndroid11FolderUtils.create_folder_with_sub_folder(OnlineWallpaperAdapter.this.context.getString(R.string.app_name), "OnlineWallpapers") + "/" + clickedFileName;
                    Log.e("path", path);
                    Intent intent = new Intent(view.getContext(), Caller_Screen_Full_View.class);
                    intent.putExtra("path", path);
                    intent.putExtra("forwhat", "0");
                    context.startActivity(intent);
                } else {
                    // The row's progress bar, percentage text, progress overlay and downloading
                    // icon are handed to the task, which updates them directly instead of going
                    // through the adapter.
                    downloadvideo(context, onlineThemeModelList.get(position), CallerAndroid11FolderUtils.create_folder_with_sub_folder(context.getString(R.string.app_name), "OnlineWallpapers"), clickedFileName,position,
                            myViewHolder.downloading_progress, myViewHolder.text_downloadingprogress, myViewHolder.relative_progess, myViewHolder.img_downloading);
                }


            }
        });
    }

    public int getItemCount() {
        return this.onlineThemeModelList.size();
    }

    /**
     * The id is just the position.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView keeps a separate
     * recycled pool per row and never rebinds one row's holder to another position; each row
     * therefore gets its own holder.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Each call creates a new task; AsyncTask.execute runs tasks on the serial executor, so
     * several taps queue their downloads and they run one after another.
     */
    public void downloadvideo(Context context, String url, String folder, String nameoffile, int pos, ProgressBar downloading_progress, TextView text_downloadingprogress, RelativeLayout relative_progess, ImageView img_downloading) {
        new DownloadFileFromURL(context, folder, nameoffile, pos, downloading_progress, text_downloadingprogress, relative_progess, img_downloading).execute(url);
    }

    /**
     * Takes the URL as its parameter, publishes whole percentages as progress, and returns either
     * the saved path or an error text.
     */
    public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {
        Context context;
        String nameoffile;
        String pathFolder;
        /**
         * Set at the start of doInBackground; onPostExecute compares the result with it to tell a
         * finished download from an error message.
         */
        String pathFile = "";
        int position;
        ProgressBar downloading_progress;
        TextView text_downloadingprogress;
        RelativeLayout relative_progess;
        ImageView img_downloading;

        /**
         * downloadvideo does not use this constructor; it uses the eight-argument one below, which
         * also receives the row's views.
         */
        public DownloadFileFromURL(Context context, String folder, String nameoffile, int pos) {
            this.context = context;
            this.pathFolder = folder;
            this.nameoffile = nameoffile;
            this.position = pos;
        }

        public DownloadFileFromURL(Context context, String folder, String nameoffile, int pos, ProgressBar downloading_progress,
                                   TextView text_downloadingprogress,RelativeLayout relative_progess,ImageView img_downloading ) {
            this.context = context;
            this.pathFolder = folder;
            this.nameoffile = nameoffile;
            this.position = pos;
            this.downloading_progress = downloading_progress;
            this.text_downloadingprogress = text_downloadingprogress;
            this.relative_progess = relative_progess;
            this.img_downloading = img_downloading;
        }

        /* Returns the saved file path, an error message on failure, or null when cancelled. */
        public String doInBackground(String... urls) {
            pathFile = pathFolder + "/" + nameoffile;
            MediaScannerConnection.scanFile(context, new String[]{pathFile}, null, null);
            File folder = new File(pathFolder);
            // mkdirs' result is not checked; if the folder still cannot be made, the
            // FileOutputStream below throws and the catch turns that into an error result.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.connect();
                Log.d("TAG", "doInBackground: connectioncode " + connection.getResponseCode());
                // Only status 200 is downloaded. Any other status returns this message, which
                // onPostExecute reports as a failed download.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return "Please Enter Valid Name";
                }
                // getContentLength returns -1 when the server sends no length, in which case no
                // progress is published and the overlay stays at its initial value.
                int contentLength = connection.getContentLength();
                inputStream = connection.getInputStream();

                Log.e("TAG", "doInBackground: " + pathFile);
                outputStream = new FileOutputStream(pathFile);

                // The body is copied in 4096-byte chunks; each chunk is read, checked for
                // cancellation, counted, reported and only then written.
                byte[] buffer = new byte[4096];
                long total = 0L;
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 only at the end of the stream; both streams are closed and
                    // pathFile is returned, which onPostExecute treats as success.
                    if (read == -1) {
                        try {
                            outputStream.close();
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException ignored) {
                        }
                        connection.disconnect();
                        return pathFile;
                    }
                    // Cancellation is checked only after a chunk has been read and before it is
                    // written; the partial file is removed, so a later tap downloads it again.
                    if (isCancelled()) {
                        inputStream.close();
                        try {
                            outputStream.close();
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException ignored) {
                        }
                        new File(pathFile).delete();
                        connection.disconnect();
                        return null;
                    }
                    total += read;
                    if (contentLength > 0) {
                        // The product is taken in long before dividing, so 100 times a large byte
                        // count cannot overflow int; for a 200000-byte file after 50000 bytes this
                        // gives 100 * 50000 / 200000 = 25.
                        publishProgress((int) (100L * total / contentLength));
                    }
                    outputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                // What was opened is closed and a partial file removed, so a later tap downloads
                // it again. The exception text is returned as the result; non-Exception throwables
                // return null instead.
                try {
                    if (outputStream != null) outputStream.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException ignored) {
                }
                // The file is deleted only if its output stream was opened, so a failure while
                // connecting leaves any file already at that path in place.
                if (outputStream != null) new File(pathFile).delete();
                if (connection != null) connection.disconnect();
                return e.toString();
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the UI thread before doInBackground: the progress overlay is shown and the
         * downloading icon is hidden, not removed, so the row keeps its size.
         */
        public void onPreExecute() {
            super.onPreExecute();
            relative_progess.setVisibility(View.VISIBLE);
            img_downloading.setVisibility(View.INVISIBLE);
        }

        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // The maximum is set to 100 on each update to match the percentages computed in
            // doInBackground.
            downloading_progress.setMax(100);
            downloading_progress.setProgress(progress[0]);
            text_downloadingprogress.setText(progress[0] + "%");
        }

        /**
         * Runs on the UI thread. notifyDataSetChanged rebinds the rows so a finished file shows as
         * selected. Only the saved path is reported as downloaded; an error text is a failure.
         */
        public void onPostExecute(String path) {
            relative_progess.setVisibility(View.INVISIBLE);
            img_downloading.setVisibility(View.VISIBLE);

            notifyDataSetChanged();
            // A cancelled task gets onCancelled instead of this method, so the null from
            // cancellation never arrives here; the null from the Throwable branch does, fails
            // equals, and shows the failure message like any error text.
            if (pathFile.equals(path)) {
                MediaScannerConnection.scanFile(this.context, new String[]{path}, null, null);
                Toast.makeText(context, "Wallpaper Downloaded ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
