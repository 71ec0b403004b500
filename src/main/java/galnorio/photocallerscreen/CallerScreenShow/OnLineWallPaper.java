/*
 * Loads a list of online wallpaper file names from a server and shows them in a two-column grid.
 * Each resume checks the "net" preference. If it is not "off", the code gets a Firebase
 * instance-id token, and FetchWallpapersTask posts that token off the main thread through
 * getVideoList. The reply is parsed into onlineThemeModels, shuffled and given to a fresh adapter.
 * A connectivity receiver is registered while the screen is active and unregistered in onPause.
 * loadingDialog is shared between the task and onDestroy.
 */
package galnorio.photocallerscreen.CallerScreenShow;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAdapter.OnlineWallpaperAdapter;
import galnorio.photocallerscreen.CallerMyApplication;
import galnorio.photocallerscreen.CallerReceiver.MyReceiver;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.SP_RATE;
import galnorio.photocallerscreen.StringUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineWallPaper extends AppCompatActivity {

    OnlineWallpaperAdapter wallpaperAdapter;
    ImageView btnBackset;
    ProgressDialog loadingDialog;
    int rateval = 0;
    RecyclerView onlinetheam_recycleview;
    TextView tv_title;
    private FrameLayout adContainerView;
    private BroadcastReceiver MyReceiver = null;
    String net;
    TextView txtNoInternet;
    public static String networkStatus = "";
    /**
     * The same list object is cleared and refilled on every fetch and handed to each new adapter.
     */
    ArrayList<String> onlineThemeModels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.on_line_wall_paper);
        tv_title = (TextView) findViewById(R.id.tv_title);
        MyReceiver = new MyReceiver();
        // In onCreate this value only seeds the field. onResume reads it again before it decides
        // whether to fetch.
        net = SP_RATE.get_int_value_from_sp(this, "net", null);
        txtNoInternet = findViewById(R.id.txtNoInternet);
        broadcastIntent();

        onlinetheam_recycleview = findViewById(R.id.recycleview);

    }

    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Registers for connectivity changes. onResume calls this and onPause unregisters, so the
     * receiver is active only while the screen is in the foreground.
     */
    public void broadcastIntent() {
        registerReceiver(MyReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(MyReceiver);
    }

    @Override
    public void onDestroy() {
        // The loading dialog goes with the screen; a fetch that ends later finds it dismissed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Every resume starts a new fetch when the network is not marked off. Returning to the screen
     * therefore reloads and reshuffles the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        broadcastIntent();

        net = SP_RATE.get_int_value_from_sp(this, "net", null);
        // Only the exact value "off" blocks the fetch. A null, empty or other value goes on to
        // request a token.
        if (StringUtils.isNotEmpty(net) && net.equals("off")) {
            txtNoInternet.setVisibility(View.VISIBLE);
            Toast.makeText(this, "No Internet Available..", Toast.LENGTH_SHORT).show();
        } else {
            txtNoInternet.setVisibility(View.GONE);
            // The token arrives asynchronously. A failure shows the same toast as a failed fetch,
            // and the grid stays as it was.
            FirebaseInstanceId.getInstance(CallerMyApplication.firebaseApp).getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            Log.e("TAG", "onSuccess:InstanceIdResult" + instanceIdResult);

                            // The token is the task's only parameter, and doInBackground reads
                            // just token[0].
                            new FetchWallpapersTask().execute(instanceIdResult.getToken());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(getApplicationContext(), "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Runs getVideoList on a background thread and builds the grid on the main thread. Every
     * outcome dismisses the dialog and clears the list. Every failure shows the same toast.
     */
    public class FetchWallpapersTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A fetch started by a later resume replaces the dialog of one still running.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new ProgressDialog(OnLineWallPaper.this);
            loadingDialog.setMessage("Please wait...Wallpapers are loading");
            loadingDialog.setIndeterminate(false);
            loadingDialog.show();
        }

        @Override
        public String doInBackground(String... token) {
            Log.d("TAG", "doInBackground: token received");
            return getVideoList(token[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // The list is emptied before parsing. A null result or a parse error leaves it empty,
            // and on a null result no adapter is notified of that.
            onlineThemeModels.clear();
            if (!StringUtils.isEmpty(result)) {
                Log.e("TAG", "onPostExecute:1 " + result);
                try {
                    // Expects {"data":{"posts":[{"file_name":...}]}}. Any missing key throws
                    // JSONException: no new adapter is set, and the one shown learns of the
                    // cleared list.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray posts = data.getJSONArray("posts");

                    // For example, posts [{"file_name":"a.mp4"},{"file_name":"b.mp4"}] adds
                    // "a.mp4" then "b.mp4". The shuffle below may then swap them.
                    for (int i = 0; i < posts.length(); i++) {

                        String fileName = posts.getJSONObject(i).getString("file_name");
                        Log.d("TAG", "onPostExecute:2 " + fileName);

                        onlineThemeModels.add(fileName);

                    }

                    // The order is random on each load, so the same server reply shows in a
                    // different order each time.
                    Collections.shuffle(onlineThemeModels);
                    // A new layout manager and adapter are attached on each success, replacing the
                    // previous adapter in wallpaperAdapter.
                    onlinetheam_recycleview.setLayoutManager(new GridLayoutManager(OnLineWallPaper.this, 2));
                    wallpaperAdapter = new OnlineWallpaperAdapter(OnLineWallPaper.this, onlineThemeModels);
                    onlinetheam_recycleview.setAdapter(wallpaperAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("TAG", "onPostExecute:3 " + e);
                    if (wallpaperAdapter != null) {
                        wallpaperAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();

                }
            } else
                Toast.makeText(getApplicationContext(), "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Makes a blocking OkHttp POST, so it must run off the main thread, as doInBackground does. It
     * returns the body text, or null on any failure.
     */
    public String getVideoList(String token) {

        OkHttpClient client = new OkHttpClient();
        // The form sends a fixed "package" value and the Firebase token.
        RequestBody body = new FormBody.Builder()
                .add("package", "ColorFull_Goll_Wallpaper")
                .add("token", token)
                .build();
        Request request = new Request.Builder()
                .url(SP_RATE.get_int_value_from_sp(this, "serverurl", "https://api.example/getmagicalvideostatus.php"))
                .post(body)
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            Log.d("TAG", "getVideoList: " + response);
            // A non-2xx reply is closed and turned into an IOException. The catch below then
            // treats it like a network error and returns null.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
            // OkHttp's string() reads the whole body and closes it, so no separate close is needed
            // on this path.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TAG", "getVideoList: " + e);
        }

        return null;


    }

    /**
     * Closes the screen directly, with none of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
