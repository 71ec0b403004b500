/*
 * Serves as the start screen. On creation it puts a native ad in the layout's container, binds
 * four image buttons and sends their taps to a privacy page, the store listing, a text share or,
 * after an interstitial ad, the home page. The shared strings come from GlobSplash, and the back
 * key needs two presses to exit.
 */
package galnorio.photocallerscreen.SplashExit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import galnorio.photocallerscreen.CallerHome.HomePageActivity;
import galnorio.photocallerscreen.R;

import com.personal.adsdk.AppManage;
import com.personal.adsdk.MyCallback;

public class CastTvFirstActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView splsh_privacy,splsh_share,splsh_start,splsh_rate;
    private long Timeback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // Which native-ad call is used depends on PreLoadNativeOld, and any value other than "1"
        // or "0" leaves the container without an ad.
        if (AppManage.PreLoadNativeOld.equals("1"))
        {
            AppManage.getInstance(CastTvFirstActivity.this).showNative_Back((ViewGroup) findViewById(R.id.native_container), "E9E9E9", "1", AppManage.ADMOB_N[1], "");
        } else if(AppManage.PreLoadNativeOld.equals("0"))
        {
            AppManage.getInstance(CastTvFirstActivity.this).showNative((ViewGroup) findViewById(R.id.native_container), "EFEBEB", "1", AppManage.ADMOB_N[1], "" , 0);
        }
        // Views must be bound before listeners are attached, because the fields stay null until
        // InitBind runs.
        InitBind();
        Clicklistener();
    }
    private void Clicklistener() {
        splsh_privacy.setOnClickListener(this);
        splsh_share.setOnClickListener(this);
        splsh_start.setOnClickListener(this);
        splsh_rate.setOnClickListener(this);
    }

    private void InitBind() {
        splsh_privacy=findViewById(R.id.splsh_privacy);
        splsh_share=findViewById(R.id.splsh_share);
        splsh_start=findViewById(R.id.splsh_start);
        splsh_rate=findViewById(R.id.splsh_rate);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.splsh_privacy:
            Intent intent=new Intent(CastTvFirstActivity.this,CastTvWebActivity.class);
            startActivity(intent);
            break;
            case R.id.splsh_rate:
                gotoStore();
                break;
            case R.id.splsh_share:
                share();
                break;
            case R.id.splsh_start:
                // The home page is started only inside callbackCall, so navigation waits until the
                // ad SDK invokes the callback.
                AppManage.getInstance(CastTvFirstActivity.this).showInterstitialAd(R.mipmap.ic_launcher, CastTvFirstActivity.this, new MyCallback() {
                    @Override
                    public void callbackCall() {
                        startActivity(new Intent(CastTvFirstActivity.this, HomePageActivity.class));
                    }
                });
                break;
        }
    }
    public void gotoStore() {
        Uri uri = Uri.parse(GlobSplash.app_link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
    private void share() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the app name followed by the store link, both read from GlobSplash.
        share.putExtra(Intent.EXTRA_TEXT, GlobSplash.app_name+" Created By :"+GlobSplash.app_link);
        startActivity(Intent.createChooser(share, "Share Image using"));
    }
    @Override
    public void onBackPressed() {
        // a second press within one second exits
        if (System.currentTimeMillis() - Timeback > 1000) {
            // Timeback starts at 0, so the first press always warns. Example: a press at t records
            // t, and a press at t+600 gives 600, which is not over 1000, so the screen exits. A
            // press at t+1500 instead records the new time and warns again.
            Timeback = System.currentTimeMillis();
            Toast.makeText(this, "Double Tap To Exit", Toast.LENGTH_SHORT).show();
            return;
        }
        // finishAffinity also closes the activities below this one that share its task affinity.
        finish();
        finishAffinity();
    }
}
