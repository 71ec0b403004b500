/*
 * Sets up a fullscreen activity with no title bar that shows a banner ad and a two-page pager of
 * theme fragments, and routes the back key through an interstitial ad before opening the home
 * screen. The window feature and fullscreen flags are set before setContentView, since
 * requestWindowFeature is rejected once content has been set. The pager's adapter takes its
 * fragments from the support fragment manager, so the pages live in this activity.
 */
package galnorio.photocallerscreen.CallerScreenSet;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import galnorio.photocallerscreen.CallerAdapter.ViewPagerAdapter;
import galnorio.photocallerscreen.CallerFragments.OfflineThemes;
import galnorio.photocallerscreen.CallerFragments.OnlineThemes;
import galnorio.photocallerscreen.CallerHome.HomePageActivity;
import galnorio.photocallerscreen.R;

import com.personal.adsdk.AppManage;
import com.personal.adsdk.MyCallback;

/**
 * Fullscreen screen that hosts a two-page pager of online and downloaded themes, with a banner in
 * the native_container view.
 */
public class CallerScreenThemes extends AppCompatActivity {
    private FrameLayout adContainerView;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;

    LinearLayout actionBar;
    ImageView btnBackset;
    TextView tv_title;



    int SELECT_PICTURE = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.caller_screen_themes);

        // The banner fills the native_container view and uses the second entry of
        // AppManage.ADMOB_B; the third argument is passed as an empty string.
        AppManage.getInstance(this).showBanner((ViewGroup) findViewById(R.id.native_container),
                AppManage.ADMOB_B[1], "");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The adapter holds the online themes and the downloaded videos, and the page-change
        // listener below has empty callbacks.
        viewPagerAdapter.add(new OnlineThemes(), "Page 1");
        viewPagerAdapter.add(new OfflineThemes(), "Page 2");

        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back neither calls super nor finish here. The interstitial is requested, and when its
        // callback runs HomePageActivity is started, while this screen itself is not finished.
        AppManage.getInstance(this).showInterstitialAd(R.mipmap.ic_launcher, CallerScreenThemes.this, new MyCallback(){
            @Override
            public void callbackCall() {
                startActivity(new Intent(CallerScreenThemes.this,HomePageActivity.class));
            }
        } );
    }


}
