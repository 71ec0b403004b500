/*
 * Runs the launch screen. It passes the app's version code to ADSinit and reacts to the listener
 * callbacks while a countdown is shown. onSuccess may start an app-open ad fetch and then opens
 * CastTvFirstActivity, either directly or through a Handler post. When need_internet is set and
 * there is no connection, it shows a toast instead. onUpdate and onRedirect each show a dialog
 * that cannot be cancelled and whose button opens the given URL. onReload restarts this screen,
 * and onDestroy cancels the timer that onCreate started.
 */
package galnorio.photocallerscreen;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import galnorio.photocallerscreen.SplashExit.CastTvFirstActivity;

import com.personal.adsdk.ADS_SplashActivity;
import com.personal.adsdk.AppManage;
import com.personal.adsdk.AppOpenManager;
import com.personal.adsdk.Globals;
import com.personal.adsdk.getDataListner;

import org.json.JSONObject;

public class SplashScreen extends ADS_SplashActivity {

    /**
     * Shows the remaining seconds once the first tick arrives.
     */
    private TextView txtvtimer;
    /**
     * Whole seconds left as last shown, or 0 after the countdown finishes.
     */
    long secondsLeft;

    private Button startapp;
    /**
     * Kept in a field so that onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        txtvtimer = (TextView) findViewById(R.id.txtvtimer);

        // The installed version code from getCurrentVersionCode goes to the SDK. The callbacks
        // below decide what the screen does next.
        ADSinit(SplashScreen.this, getCurrentVersionCode(), new getDataListner() {
            @Override
            public void onSuccess() {

                Log.e("TAG-adss-AppOpen: ", "onSuccess");

                // This flag comes from a preferences file named after the package, not the SP_RATE
                // file. A missing key reads as false, which sends control to the last branch.
                SharedPreferences sharedPreferences = getSharedPreferences(SplashScreen.this.getPackageName(), Context.MODE_PRIVATE);
                boolean canloadappopen = sharedPreferences.getBoolean("app_AppOpenAdStatus", false);

                // Entries 1 and 2 of AppManage.ADMOB_AO. An empty entry turns off the block below
                // that uses it.
                String admob_appopen = AppManage.ADMOB_AO[1];
                String admob_appopen_high = AppManage.ADMOB_AO[2];



                // This first block only starts a fetch and never navigates. Where to go next is
                // decided in the second block.
                if (canloadappopen) {
                    if (!admob_appopen_high.isEmpty() ) {
                        if (Globals.CheckNet(SplashScreen.this)) {
                            // A fetch begins only when the shared state is Start or Fail and the
                            // device is online.
                            if (AppOpenManager.state_admobAppOpen == "Start" || AppOpenManager.state_admobAppOpen == "Fail") {
                                Log.e("TAG-adss-AppOpen: ", "fetchAd");
                                AppOpenManager appOpenManager = new AppOpenManager();
                                appOpenManager.fetchAd();
                            }
                        }
                    }
                }

                // Every branch below ends in goto_act, unless need_internet is set and no
                // connection is found. In that case only a toast shows and the user stays here.
                // For example: flag true, id set, online, no failure, need_internet true and
                // online leads to redirect3 and then to goto_act.
                if (canloadappopen) {
                    if (!admob_appopen.isEmpty()) {
                        if (Globals.CheckNet(SplashScreen.this)) {
                            // When the ad has failed, the next screen opens at once through
                            // redirect1.
                            if (AppOpenManager.isappopen1fail) {
                                if (need_internet) {
                                    if (Globals.CheckNet(SplashScreen.this)) {
                                        redirect1();
                                    } else {
                                        Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    redirect1();
                                }
                            } else {
                                // Online and no failure: redirect3 is called inline, with no
                                // Handler post.
                                if (need_internet) {
                                    if (Globals.CheckNet(SplashScreen.this)) {
                                        redirect3();
                                    } else {
                                        Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    redirect3();
                                }
                            }
                        } else {
                            if (AppOpenManager.isappopen1fail) {
                                if (need_internet) {
                                    if (Globals.CheckNet(SplashScreen.this)) {
                                        redirect1();
                                    } else {
                                        Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    redirect1();
                                }
                            } else {
                                // With a delay of 0, goto_act is queued on the looper of the
                                // thread running onSuccess. It runs after this callback returns
                                // instead of running inline.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (need_internet) {
                                            if (Globals.CheckNet(SplashScreen.this)) {
                                                goto_act();
                                            } else {
                                                Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            goto_act();
                                        }
                                    }
                                }, 0);
                            }
                        }
                    } else {
                        // An empty admob_appopen leads to the same outcomes as the offline case
                        // above.
                        if (AppOpenManager.isappopen1fail) {
                            if (need_internet) {
                                if (Globals.CheckNet(SplashScreen.this)) {
                                    redirect1();
                                } else {
                                    Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                redirect1();
                            }
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (need_internet) {
                                        if (Globals.CheckNet(SplashScreen.this)) {
                                            goto_act();
                                        } else {
                                            Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        goto_act();
                                    }
                                }
                            }, 0);
                        }
                    }
                } else {
                    // App-open handling is off. This uses the same failure check and the same
                    // deferred goto_act as the branches above.
                    if (AppOpenManager.isappopen1fail) {
                        if (need_internet) {
                            if (Globals.CheckNet(SplashScreen.this)) {
                                redirect1();
                            } else {
                                Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            redirect1();
                        }
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (need_internet) {
                                    if (Globals.CheckNet(SplashScreen.this)) {
                                        goto_act();
                                    } else {
                                        Toast.makeText(SplashScreen.this, "Please enable internet connection to further proceed!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    goto_act();
                                }
                            }
                        }, 0);
                    }
                }

            }

            @Override
            public void onUpdate(String data) {
                // data is used as the URL that the dialog's button opens.
                showUpdateDialog(data);
            }

            @Override
            public void onRedirect(String data) {
                showRedirectDialog(data);
            }

            @Override
            public void onReload() {
                // Starts a fresh instance of this screen, then finishes the current one. onDestroy
                // then cancels the current one's timer.
                Intent afterFinish = new Intent(SplashScreen.this, SplashScreen.class);
                startActivity(afterFinish);
                finish();
            }

            @Override
            public void onGetExtradata(JSONObject results) {
            }
        });
        // Runs after ADSinit has been called. The countdown only updates the label and never
        // triggers navigation.
        startTimer();
    }

    private void startTimer() {
        // 14 seconds when VPNEnable equals "1", otherwise 10, with one tick per second.
        int time = AppManage.VPNEnable.equals("1") ? 14 : 10;
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 1 rounds the whole seconds up. For example, 9,995 ms gives 9 + 1 = 10, so
                // the first tick shows the full duration.
                secondsLeft = (millisUntilFinished / 1000) + 1;
                // Set on every tick, so the label becomes visible with the first one.
                txtvtimer.setVisibility(View.VISIBLE);

                txtvtimer.setText("" + secondsLeft);

            }

            @Override
            public void onFinish() {
                // Only the stored value is reset. No screen change happens when the countdown
                // ends.
                secondsLeft = 0;

            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The countdown stops with the screen, e.g. when a reload closes it early.
        countDownTimer.cancel();
        super.onDestroy();
    }

    // Back navigation is disabled on the splash screen.
    @Override
    public void onBackPressed() {

    }

    /**
     * Only forwards to goto_act, so any branch that picks this method opens the same screen as
     * redirect3.
     */
    private void redirect1() {
        goto_act();
    }

    /**
     * Same as redirect1: it only forwards to goto_act.
     */
    private void redirect3() {
        goto_act();
    }

    /**
     * This activity is not finished here, so it stays in the back stack under the new screen.
     */
    private void goto_act() {
        Intent intent = new Intent(SplashScreen.this, CastTvFirstActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled and is never dismissed by this code. It stays open after the
     * button is used.
     */
    public void showRedirectDialog(String urls) {
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(view);

        TextView update = (TextView) view.findViewById(R.id.update);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        TextView txt_decription = (TextView) view.findViewById(R.id.txt_decription);

        update.setText("Install Now");
        txt_title.setText("Install our new app now and enjoy");
        txt_decription.setText("We have transferred our server, so install our new app by clicking the button below to enjoy the new features of app.");

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The URL is taken as given. If no app can handle the view intent, the
                    // exception is dropped and nothing visible happens.
                    Uri uri = Uri.parse(urls);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {

                }
            }
        });
        // On API 21 and later the dialog is created before it is shown. On older versions, show
        // creates it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
        // The layout is set after show so the full-width, wrap-height size applies to the window
        // that exists by then. The transparent background lets the inflated layout's own look
        // show.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Builds the same dialog as showRedirectDialog, but with update wording and no description.
     */
    public void showUpdateDialog(String urls) {
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.installnewappdialog, null);
        dialog.setContentView(view);

        TextView update = (TextView) view.findViewById(R.id.update);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        TextView txt_decription = (TextView) view.findViewById(R.id.txt_decription);

        update.setText("Update Now");
        txt_title.setText("Update our new app now and enjoy");
        txt_decription.setText("");
        // With the text cleared and the view gone, the dialog shows only the title and the button.
        txt_decription.setVisibility(View.GONE);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(urls);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {

                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Returns the versionCode of this app's own package. If the package lookup fails, it logs the
     * error and returns 0.
     */
    public int getCurrentVersionCode() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
