/*
 * Hosts the app's three main tabs in one content area and asks for the phone-side grants the app
 * relies on. On creation it stops the floating view service when InCallServiceImpl has no call,
 * offers to make this app the default dialer, and five seconds later may show a dialog whose OK
 * button opens each settings screen whose grant is still missing. The bottom bar and the home
 * button both go through displayView, which records the selection and hands a fresh fragment to
 * openFragment. openFragment reuses a fragment already tagged with the tab title instead of
 * stacking a second one.
 */
package galnorio.photocallerscreen.CallerHome;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import galnorio.photocallerscreen.Callerservice.FloatingViewService;
import galnorio.photocallerscreen.Callerservice.InCallServiceImpl;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.SplashExit.CastTvFirstActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomePageActivity extends AppCompatActivity {
    /**
     * Last id passed to displayView; it starts at home, and the home button copies it back into
     * the bottom bar so the bar and the shown fragment agree.
     */
    private int selectedViewID = R.id.navigation_home;
    private long Timeback;
    private static final int REQUEST_PERMISSIONS_DEFAULT_APP = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        // While the static call field holds a value the floating view service is left running;
        // only with no call is it stopped.
        if (InCallServiceImpl.call == null) {
            stopService(new Intent(HomePageActivity.this, FloatingViewService.class));
        }

        // Runs before the delayed permission check, so the dialer-role screen may still be on top
        // when the five-second runnable fires.
        offerReplacingDefaultDialer();

        // The no-argument Handler binds to this thread's looper. canWrite is checked again when
        // the runnable fires, so a grant made during the first five seconds suppresses the dialog;
        // a screen destroyed by then (left or rotated) shows none.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed() && !Settings.System.canWrite(HomePageActivity.this)) {
                    openPermissionSetting();
                }
            }
        }, 5000);

        final BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view);
        ImageView btnHome = findViewById(R.id.btn_home);

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // displayView first sets selectedViewID to home, so the next line selects home in
                // the bar. openFragment ignores a title whose fragment is already attached, so a
                // listener call for the same item adds nothing.
                displayView(R.id.navigation_home);
                bottomNavigationView.setSelectedItemId(selectedViewID);
            }
        });

        // No listener is attached yet, so this only highlights the item; displayView is called
        // explicitly below to fill the content area.
        bottomNavigationView.setSelectedItemId(selectedViewID);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                displayView(menuItem.getItemId());
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });

        displayView(selectedViewID);
    }

    /**
     * Builds a cancelable, titleless dialog on a transparent background; tapping outside it
     * dismisses it without opening any settings screen.
     */
    private void openPermissionSetting() {
        final Dialog dialog = new Dialog(HomePageActivity.this,R.style.Theme_Dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_permission);
        dialog.setCancelable(true);
        TextView btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
            @Override
            public void onClick(View view) {
                // Each check below is independent, so OK can launch several settings screens in a
                // row; they stack, and the user sees the last one first and backs out through the
                // rest.
                if (!Settings.System.canWrite(HomePageActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: URI points the system screen at this app's own entry instead of
                    // the full app list.
                    intent.setData(Uri.parse("package:" + HomePageActivity.this.getPackageName()));
                    startActivityForResult(intent, 102);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // canDrawOverlays exists only from API 23, hence the version guard.
                    if (!Settings.canDrawOverlays(HomePageActivity.this)) {
                        Intent overlayIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(overlayIntent, 103);
                    }
                }

                // The manufacturer string is compared ignoring case, so any capitalisation of that
                // one name gets the battery-optimization exemption screen.
                if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                    startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + HomePageActivity.this.getPackageName())));
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Do Not Disturb access is checked on API 23 and up only; the screen opened is the
                // system-wide list, not this app's entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivity(intent);
                }
                // The dialog closes whether or not any screen was launched.
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void offerReplacingDefaultDialer() {
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        // When the system already reports this package as default dialer, a toast is shown and no
        // request is made.
        if (getPackageName().equals(telecomManager.getDefaultDialerPackage())) {
            Toast.makeText(this, "Your App Is Already Default", Toast.LENGTH_SHORT).show();
            return;
        }

        // API 29 and up asks through RoleManager, only when the dialer role exists on the device
        // and is not yet held. API 23 to 28 uses the telecom change-default intent, and below 23
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = getSystemService(RoleManager.class);
            if (roleManager.isRoleAvailable(RoleManager.ROLE_DIALER) && !roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                startActivityForResult(intent, REQUEST_PERMISSIONS_DEFAULT_APP);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!getPackageName().equals(telecomManager.getDefaultDialerPackage())) {
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                startActivityForResult(intent, REQUEST_PERMISSIONS_DEFAULT_APP);
            }
        }
    }

    public void displayView(int viewId) {

        selectedViewID = viewId;

        // An id outside the three cases leaves fragment null: selectedViewID still changes, but
        // the content area keeps its current fragment.
        Fragment fragment = null;
        // The title doubles as the fragment tag and back-stack name, so each tab must keep a
        // distinct title.
        String title = "";

        switch (viewId) {

            case R.id.navigation_home:
                title = "Home";
                fragment = new CallerScreenFragment();
                break;

            case R.id.navigation_tags:
                title = "Hashtag";
                fragment = new PhoneDialerFragment();
                break;

            case R.id.navigation_trending:
                title = "Trending";
                fragment = new CallSettingsFragment();
                break;
        }

        if (fragment != null) {
            openFragment(title, fragment);
        }
    }

    public void openFragment(final String title, Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // Pops back to a back-stack entry named title if one exists; the replace below adds none,
        // so it matters only for entries pushed elsewhere.
        Boolean fragmentPopped = manager.popBackStackImmediate(title, 0);

        // Example: with Home showing, tapping Home finds tag "Home" and does nothing; moving from
        // "Hashtag" to Home finds no "Home" tag, because replace removed that fragment, so a new
        // CallerScreenFragment is committed.
        if (!fragmentPopped && manager.findFragmentByTag(title) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.content_main, fragment, title);
            // commit is asynchronous, so a findFragmentByTag made right after may not yet see the
            // new fragment.
            ft.commit();
        }
    }

    public void checkColorCallScreenPermission() {
        String manufacturer = Build.MANUFACTURER;
        // The manufacturer must equal "xiaomi" or "mi" as a whole, ignoring case. At exactly API
        // 28 the first matching ">= P" branch wins, so the "<= P" branches run only below 28. Any
        // other manufacturer opens nothing.
        if (manufacturer.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The explicit component may not exist on a device; the catch logs the failure, for
            // example an ActivityNotFoundException, instead of crashing.
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getPackageName());
                startActivityForResult(intent, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", "app_package_name");
                startActivityForResult(localIntent, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("mi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getPackageName());
                startActivityForResult(intent, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (manufacturer.equalsIgnoreCase("mi") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", "app_package_name");
                startActivityForResult(localIntent, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens CastTvFirstActivity instead of calling super, so this activity is not
        // finished and stays under the new one.
        startActivity(new Intent(HomePageActivity.this, CastTvFirstActivity.class));
    }
}
