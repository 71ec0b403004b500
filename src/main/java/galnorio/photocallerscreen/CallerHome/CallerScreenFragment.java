/*
 * Drives the caller-screen home page: a switch that mirrors whether this app is the default
 * dialer, a card that opens the themes screen once storage permissions are granted, a preview
 * card, and a two-column grid of online theme file names. Each onResume re-syncs the switch,
 * registers a connectivity receiver that onPause unregisters, and reads the "net" flag and server
 * URL from preferences. It then fetches a Firebase instance token and passes it to
 * FetchVideosTask, which calls getVideoList off the main thread and fills onlineThemeModels on the
 * main thread. Permission requests and the default-apps screen come back through
 * onRequestPermissionsResult and onActivityResult.
 */
package galnorio.photocallerscreen.CallerHome;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAdapter.OnlineTheamAdapter;
import galnorio.photocallerscreen.CallerMyApplication;
import galnorio.photocallerscreen.CallerReceiver.MyReceiver;
import galnorio.photocallerscreen.CallerScreenSet.CallerScreenThemes;
import galnorio.photocallerscreen.CallerScreenShow.PreviewCall;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallerScreenFragment extends Fragment {
    /**
     * Used both by the themes card and by checkAndRequestPermissions, so either request's answer
     * is handled by the same branch of onRequestPermissionsResult.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    LinearLayout actionBar;
    ImageView btnBackset;
    ImageView callerScreenCard;
    private FrameLayout flNativeAds;
    /**
     * Holds the "net" preference read in onResume; only the value "off" stops the fetch.
     */
    String net;
    /**
     * Read in onResume and used later by getVideoList on the background thread, so it must be set
     * before FetchVideosTask runs.
     */
    String serverUrl;
    private OnlineTheamAdapter onlineTheamAdapter;
    private RecyclerView onlinetheam_recycleview;
    ImageView previewCardView;
    Switch serviceSwitch;
    ProgressDialog loadingDialog;
    FrameLayout stratService;
    TextView tv_title;
    private TextView txtNoInternet;
    /**
     * Registered in broadcastIntent on each onResume and unregistered in onPause, so the two calls
     * must stay paired.
     */
    private BroadcastReceiver myReceiver = null;
    /**
     * The same list object is handed to OnlineTheamAdapter, so clearing or filling it changes what
     * the adapter shows.
     */
    ArrayList<String> onlineThemeModels = new ArrayList<>();
    /**
     * Set when the themes card has to ask for permissions; it is not reset in the shown code, so a
     * later grant through the rationale dialog also opens the themes.
     */
    private boolean startThemesAfterGrant = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_caller_screen, container, false);
        this.serviceSwitch = (Switch) view.findViewById(R.id.serviceSwitch);
        this.callerScreenCard = (ImageView) view.findViewById(R.id.callerScreenCard);
        this.previewCardView = (ImageView) view.findViewById(R.id.previewCardView);
        this.tv_title = (TextView) view.findViewById(R.id.tv_title);
        this.stratService = (FrameLayout) view.findViewById(R.id.stratService);
        SP_RATE.get_int_value_from_sp(getActivity(), "service", "on");
        // Fires when the switch is toggled by a tap and also when onResume or onActivityResult
        // calls setChecked, so "service" always ends up matching the switch's final state.
        this.serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SP_RATE.put_int_value_in_sp(CallerScreenFragment.this.getActivity(), "service", "on");
                } else {
                    SP_RATE.put_int_value_in_sp(CallerScreenFragment.this.getActivity(), "service", "off");
                }
            }
        });
        // A tap first flips the switch, which fires the listener above, then opens the
        // default-apps settings; on return onActivityResult resets the switch to the real
        // default-dialer state.
        this.serviceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallerScreenFragment.this.openDefaultAppsSettings();
            }
        });
        this.callerScreenCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
                // Checks all four permissions, but only the two storage permissions decide in
                // onRequestPermissionsResult whether the themes open.
                if (!Glob.hasPermissions(CallerScreenFragment.this.getActivity(), permissions)) {
                    // Asked through the fragment, so its onRequestPermissionsResult opens the
                    // themes once the storage permissions are granted.
                    CallerScreenFragment.this.startThemesAfterGrant = true;
                    CallerScreenFragment.this.requestPermissions(permissions, REQUEST_ID_MULTIPLE_PERMISSIONS);
                } else {
                    CallerScreenFragment.this.startActivity(new Intent(CallerScreenFragment.this.getActivity(), CallerScreenThemes.class));
                }
            }
        });
        this.previewCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallerScreenFragment.this.startActivity(new Intent(CallerScreenFragment.this.getActivity(), PreviewCall.class));
            }
        });
        this.myReceiver = new MyReceiver();
        this.onlinetheam_recycleview = (RecyclerView) view.findViewById(R.id.onlinetheam_recycleview);
        this.txtNoInternet = (TextView) view.findViewById(R.id.txtNoInternet);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TelecomManager telecomManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            telecomManager = (TelecomManager) getActivity().getSystemService(Context.TELECOM_SERVICE);
        }
        // Below Marshmallow the method returns here, before the switch update, the receiver
        // registration and the fetch, so on those versions the online list is never loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The switch reflects whether this app is the default dialer; there may be none (null).
        if (!getActivity().getPackageName().equals(telecomManager.getDefaultDialerPackage())) {
            this.serviceSwitch.setChecked(false);
        } else {
            this.serviceSwitch.setChecked(true);
        }
        broadcastIntent();
        this.net = SP_RATE.get_int_value_from_sp(getActivity(), "net", null);
        // Read here, on the main thread: the fetch runs later, when the fragment may be detached.
        this.serverUrl = SP_RATE.get_int_value_from_sp(getActivity(), "serverurl", "https://themes-api.example/getmagicalvideostatus.php");
        // Stops the fetch only for the exact value "off"; any other stored value lets it go ahead.
        if (StringUtils.isNotEmpty(this.net) && this.net.equals("off")) {
            this.txtNoInternet.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "No Internet Available..", Toast.LENGTH_SHORT).show();
            return;
        }
        // Hidden again here because an earlier onResume may have shown the message while the flag
        // was "off".
        this.txtNoInternet.setVisibility(View.GONE);
        // The token becomes the "token" form field in getVideoList; on failure the list stays as
        // it was and the same toast as a failed fetch shows.
        FirebaseInstanceId.getInstance(CallerMyApplication.firebaseApp).getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                Log.e("TAG", "onSuccess:InstanceIdResult" + instanceIdResult);
                String refreshedToken = instanceIdResult.getToken();
                new FetchVideosTask().execute(refreshedToken);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("TAG", "onFailed:Exception is : " + e);
                if (CallerScreenFragment.this.getActivity() != null) {
                    Toast.makeText(CallerScreenFragment.this.getActivity(), "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(this.myReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver is only registered on API 23+
            e.printStackTrace();
        }
    }

    /**
     * Runs getVideoList on a background thread and handles its result on the main thread; execute
     * takes the instance token as its single argument.
     */
    public class FetchVideosTask extends AsyncTask<String, Void, String> {
        public FetchVideosTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {
            Log.d("TAG", "doInBackground: " + args[0]);
            // args[0] is the token passed by the onSuccess listener in onResume.
            return CallerScreenFragment.this.getVideoList(args[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A fetch that ends after the fragment has left its activity has nothing to show.
            if (CallerScreenFragment.this.getActivity() == null) {
                return;
            }
            // Cleared before the checks below so each fetch replaces the earlier list rather than
            // appending to it.
            CallerScreenFragment.this.onlineThemeModels.clear();
            if (StringUtils.isEmpty(result)) {
                Toast.makeText(CallerScreenFragment.this.getActivity(), "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                Log.e("TAG", "onPostExecute:1 " + result);
                JSONObject root = new JSONObject(result);
                // Expects {"data":{"posts":[{"file_name":...}, ...]}}; a missing key throws
                // JSONException, leaving a partly filled list and no new adapter; the one shown
                // learns of the change.
                JSONArray posts = root.getJSONObject("data").getJSONArray("posts");
                // Takes only "file_name" from each post; a post without that key throws and ends
                // the loop.
                for (int j = 0; j < posts.length(); j++) {
                    JSONObject post = posts.getJSONObject(j);
                    String filename = post.getString("file_name");
                    Log.d("TAG", "onPostExecute:2 " + filename);
                    CallerScreenFragment.this.onlineThemeModels.add(filename);
                }
                // Shuffled so the grid order changes on every load.
                Collections.shuffle(CallerScreenFragment.this.onlineThemeModels);
                CallerScreenFragment.this.onlinetheam_recycleview.setLayoutManager(new GridLayoutManager(CallerScreenFragment.this.getActivity(), 2));
                // A fresh adapter is built after each successful parse, wrapping the shared
                // onlineThemeModels list.
                CallerScreenFragment.this.onlineTheamAdapter = new OnlineTheamAdapter(CallerScreenFragment.this.getActivity(), CallerScreenFragment.this.onlineThemeModels);
                CallerScreenFragment.this.onlinetheam_recycleview.setAdapter(CallerScreenFragment.this.onlineTheamAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TAG", "onPostExecute:3 " + e);
                if (CallerScreenFragment.this.onlineTheamAdapter != null) {
                    CallerScreenFragment.this.onlineTheamAdapter.notifyDataSetChanged();
                }
                Toast.makeText(CallerScreenFragment.this.getActivity(), "Something Went Wrong, Please Check your Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Request code 114 is the only one onActivityResult acts on.
     */
    private void openDefaultAppsSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
        startActivityForResult(intent, 114);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats the onResume check so the switch shows whether the user actually picked this app
        // as default dialer; for example, if another package is returned, the switch goes back to
        // off.
        if (requestCode == 114) {
            TelecomManager telecomManager = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                telecomManager = (TelecomManager) getActivity().getSystemService(Context.TELECOM_SERVICE);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            if (!getActivity().getPackageName().equals(telecomManager.getDefaultDialerPackage())) {
                this.serviceSwitch.setChecked(false);
            } else {
                this.serviceSwitch.setChecked(true);
            }
        }
    }

    public void broadcastIntent() {
        // Called on every onResume; onPause unregisters the same receiver, so registering twice
        // without a pause in between is avoided only by that order.
        getActivity().registerReceiver(this.myReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Performs a blocking network call, so it must run off the main thread; FetchVideosTask calls
     * it from doInBackground. It returns the response body, or null for any failure.
     */
    public String getVideoList(String token) {
        OkHttpClient client = new OkHttpClient();
        // The form carries a fixed package value and the Firebase token; serverUrl must already
        // have been read in onResume.
        RequestBody formBody = new FormBody.Builder().add("package", "ColorFull_Goll_Color_Screen").add("token", token).build();
        Request request = new Request.Builder().url(this.serverUrl).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            Log.d("TAG", "getVideoList: " + response);
            if (!response.isSuccessful()) {
                // Routed into the catch below so a bad status and a network failure both yield
                // null; the unread body is closed first.
                response.close();
                throw new IOException("Unexpected code " + response);
            }
            // string() reads the whole body and closes the response.
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("TAG", "getVideoList: " + e);
            return null;
        }
    }

    /**
     * Returns true when context or the list is null, and for an empty list.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // Returns at the first permission that is not granted, so later entries are not
                // checked.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On devices whose manufacturer is "xiaomi" or "mi", ignoring case, this opens a vendor
     * permission screen with request code 200; it does nothing on other devices, and
     * onActivityResult ignores code 200. Any exception from launching is caught and only printed.
     */
    public void checkColorCallScreenPermission() {
        String manufacturer = Build.MANUFACTURER;
        // Checked before the "<= P" branch, so on API 28 exactly this branch wins; the next branch
        // therefore only runs below P.
        if (manufacturer.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getActivity().getPackageName());
                startActivityForResult(intent, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", "app_package_name");
                startActivityForResult(intent, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("mi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getActivity().getPackageName());
                startActivityForResult(intent, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("mi") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", "app_package_name");
                startActivityForResult(intent, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks only for the storage permissions not yet granted and returns false when it asks; true
     * means both were already granted. With startThemesAfterGrant still set, a grant here opens
     * the themes.
     */
    private boolean checkAndRequestPermissions() {
        int writeStorage = ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        int readStorage = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Both storage permissions start as PERMISSION_GRANTED, so one absent from this result
            // counts as granted.
            Map<String, Integer> perms = new HashMap<>();
            perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            // An empty result means the request was interrupted, so nothing happens.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // For example, with both storage permissions granted but READ_CONTACTS denied,
                // both map entries are PERMISSION_GRANTED and the themes still open.
                if (perms.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && perms.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    if (this.startThemesAfterGrant) {
                        startActivity(new Intent(getActivity(), CallerScreenThemes.class));
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_EXTERNAL_STORAGE")) {
                    showDialogOK("Permission required for this app", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Both buttons share this listener, and only OK asks again.
                                case DialogInterface.BUTTON_NEGATIVE:
                                default:
                                    return;
                                case DialogInterface.BUTTON_POSITIVE:
                                    CallerScreenFragment.this.checkAndRequestPermissions();
                                    return;
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // One listener serves both buttons, so it must tell them apart by the which argument.
        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", okListener).create().show();
    }
}
