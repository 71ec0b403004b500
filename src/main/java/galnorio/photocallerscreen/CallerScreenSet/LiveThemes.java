/*
 * Loads a list of online theme file names from a server and shows them shuffled in a two-column
 * grid, gated by the "net" flag that MyReceiver writes. The receiver is registered on create and
 * on resume, and unregistered on pause. Each resume reads the flag. "off" shows the no-internet
 * text; anything else gets a Firebase instance ID token and passes it to FetchVideosTask. That
 * task's background step posts the token through getVideoList, and its main-thread step parses the
 * reply into onlineThemeModels. Leaving the screen bumps a "rateus" counter in SP_RATE that stops
 * at 5.
 */
package galnorio.photocallerscreen.CallerScreenSet;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAdapter.OnlineTheamAdapter;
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

public class LiveThemes extends AppCompatActivity {
    private FrameLayout adContainerView;
    /**
     * The field shares its name with the receiver class; new MyReceiver() still names the class,
     * while every other use here refers to this field.
     */
    private BroadcastReceiver MyReceiver = null;
    ProgressDialog loadingDialog;
    public static String networkStatus = "";
    /**
     * Holds the file names of the last fetch; it is cleared at the start of each result, then
     * refilled and shuffled.
     */
    ArrayList<String> onlineThemeModels=new ArrayList<>();
    RecyclerView onlinetheam_recycleview;
    TextView txtNoInternet;
    OnlineTheamAdapter onlineTheamAdapter;
    String net;
    LinearLayout actionBar;


    TextView tv_title;
    int rateval=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.live_themes);

        MyReceiver = new MyReceiver();
        net = SP_RATE.get_int_value_from_sp(LiveThemes.this, "net", null);
        txtNoInternet = findViewById(R.id.txtNoInternet);
        broadcastIntent();
        onlinetheam_recycleview=(RecyclerView)findViewById(R.id.onlinetheam_recycleview);

        tv_title = findViewById(R.id.tv_title);
        actionBar = findViewById(R.id.actionBar);

    }

    public void broadcastIntent() {
        // onPause unregisters the receiver, so each resume registers it again; it listens for
        // connectivity changes while the screen is in front.
        registerReceiver(MyReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is why onResume registers it again before the next pause can run.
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

    @Override
    public void onResume() {
        super.onResume();
        broadcastIntent();
        // The flag is whatever MyReceiver stored last; only a non-empty "off" shows the
        // no-internet text, and any other value goes on to fetch.
        net = SP_RATE.get_int_value_from_sp(LiveThemes.this, "net", null);
        if (StringUtils.isNotEmpty(net) && net.equals("off")) {
            txtNoInternet.setVisibility(View.VISIBLE);
            Toast.makeText(this, "No Internet Available..", Toast.LENGTH_SHORT).show();

        } else {

            txtNoInternet.setVisibility(View.GONE);

            // The list request needs a device token from the app's Firebase instance. If getting
            // it fails, the same toast as a failed fetch shows and the grid stays as it was.
            FirebaseInstanceId.getInstance(CallerMyApplication.firebaseApp).getInstanceId()
                    .addOnSuccessListener( new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String deviceToken = instanceIdResult.getToken();
                            Log.e( "TAG", "onSuccess:InstanceIdResult"+instanceIdResult );
                            // Each token gets a new task, so a resume while a fetch is still
                            // running starts a second one.
                            new FetchVideosTask().execute(deviceToken);
                        }
                    } ).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                    Log.e("TAG", "onFailed:Exception is : "+e );
                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    public class FetchVideosTask extends AsyncTask<String, Void, String>
    {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A fetch started by a later resume replaces the dialog of one still running.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new ProgressDialog(LiveThemes.this);
            loadingDialog.setMessage("Please wait...Videos are loading");
            loadingDialog.setIndeterminate(false);
            loadingDialog.show();

        }
        @Override
        public String doInBackground(String... tokens) {



            Log.d("TAG", "doInBackground");

            // tokens[0] is the device token passed to execute.
            return getVideoList(tokens[0]);

        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();



            // Clearing before either branch makes a successful parse replace the previous names
            // instead of adding to them.
            onlineThemeModels.clear();

            if(StringUtils.isEmpty(result)){
                Toast.makeText(getApplicationContext(), "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();
            }else {
                try {
                    Log.e("TAG", "onPostExecute:1 "+result);

                    // Expected shape: {"data":{"posts":[{"file_name":...}, ...]}}. A missing key
                    // throws JSONException, which is logged and shown; the grid shown learns of
                    // the cleared list.
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                    JSONArray jsonArray = jsonObject.getJSONArray("posts");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each post must have a file_name string; a post without one throws and
                        // ends the loop with the list partly filled.
                        String fileName = jsonArray.getJSONObject(i).getString("file_name");
                        Log.d("TAG", "onPostExecute:2 "+fileName);
                        onlineThemeModels.add(fileName);
                    }

                    // The shuffle gives a different order on each load.
                    Collections.shuffle(onlineThemeModels);
                    onlinetheam_recycleview.setLayoutManager(new GridLayoutManager(LiveThemes.this, 2));
                    // A new adapter is built on every successful parse and set on the grid.
                    onlineTheamAdapter = new OnlineTheamAdapter(LiveThemes.this, onlineThemeModels);

                    onlinetheam_recycleview.setAdapter(onlineTheamAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("TAG", "onPostExecute:3 "+e);
                    if (onlineTheamAdapter != null) {
                        onlineTheamAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    public void onBack(View view) {


        // rateus is stored as a string. Values below 5 go up by one and anything else is written
        // as 5, so "0" becomes "1" and "5" stays "5". A non-numeric value makes parseInt throw
        // NumberFormatException.
        int rateval = Integer.parseInt(SP_RATE.get_int_value_from_sp(getApplicationContext(), "rateus", "0"));

        if (rateval < 5) {
            rateval = rateval + 1;
            SP_RATE.put_int_value_in_sp(getApplicationContext(), "rateus", String.valueOf(rateval));

        } else {
            SP_RATE.put_int_value_in_sp(getApplicationContext(), "rateus", "5");

        }
        // onBackPressed repeats the same increment, so one tap here adds two: from "2", this
        // method writes "3" and onBackPressed then writes "4".
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        int rateval = Integer.parseInt(SP_RATE.get_int_value_from_sp(getApplicationContext(), "rateus", "0"));

        if (rateval < 5) {
            rateval = rateval + 1;
            SP_RATE.put_int_value_in_sp(getApplicationContext(), "rateus", String.valueOf(rateval));

        } else {
            SP_RATE.put_int_value_in_sp(getApplicationContext(), "rateus", "5");

        }
        finish();
    }

    /**
     * Posts a form with a fixed package value and the token. The call blocks on execute, so it
     * runs from doInBackground, off the main thread. The address comes from the "serverurl" entry
     * in SP_RATE, falling back to the default given here.
     */
    public String getVideoList(String token) {
        OkHttpClient client = new OkHttpClient();
        try {
            RequestBody formBody = new FormBody.Builder()
                    .add("package", "ColorFull_Goll_Color_Screen")
                    .add("token", token)
                    .build();
            Request request = new Request.Builder()
                    .url(SP_RATE.get_int_value_from_sp(this, "serverurl", "https://themes-api.example/getmagicalvideostatus.php"))
                    .post(formBody)
                    .build();
            Response response = client.newCall(request).execute();
            Log.d("TAG", "getVideoList: "+response);
            // A non-2xx reply is closed and turned into an IOException, so the catch below returns
            // null and onPostExecute shows its error toast.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }

            // string() reads the whole body and closes it.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TAG", "getVideoList: "+e);
            return null;
        }
    }
    /**
     * Logs the string it gets and returns true whatever that string is.
     */
    private boolean listsongfile(String s) {

        Log.e("TAG", "listAssetFiles: "+s);
        return true;
    }




}
