/*
 * Plays a preview of the saved caller background inside a mock incoming-call screen. The bundled
 * clip is the default source. The type and path that Caller_Screen_Full_View saved in
 * "ChooseBGCount" and "ChooseBG" can replace it, and an image path passed in the intent overrides
 * both. The on-screen back button finishes at once. The system back key goes through an
 * interstitial ad before it opens the home screen.
 */
package galnorio.photocallerscreen.CallerScreenShow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerHome.HomePageActivity;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.personal.adsdk.AppManage;
import com.personal.adsdk.MyCallback;

public class PreviewCall extends AppCompatActivity {

    VideoView videoView;
    ImageView imageViewPreview, btnBack, flash, vibrate, imagecallreceive, imagecalldecline;
    RoundedImageView userImage;
    LinearLayout callDecline, callReceive, btnBac;
    SharedPreferences sharedPreferencesChooseBg;
    SharedPreferences sharedPreferencesChooseBgCount;
    String ChoosedBg, ChoosedBgCount;

    public PreviewCall() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.preview_call);
        this.videoView = (VideoView) findViewById(R.id.videoView);
        this.imageViewPreview = (ImageView) findViewById(R.id.imageViewPreview);
        this.callDecline = (LinearLayout) findViewById(R.id.callDecline);
        this.callReceive = (LinearLayout) findViewById(R.id.callRecive);
        this.btnBac = (LinearLayout) findViewById(R.id.btnBac);
        this.btnBack = (ImageView) findViewById(R.id.btnBack);
        this.flash = (ImageView) findViewById(R.id.flash);
        this.vibrate = (ImageView) findViewById(R.id.vibrate);
        this.userImage = (RoundedImageView) findViewById(R.id.userImage);
        this.imagecallreceive = (ImageView) findViewById(R.id.imagecallreceive);
        this.imagecalldecline = (ImageView) findViewById(R.id.imagecalldecline);

        // "count" is the kind of background saved by Caller_Screen_Full_View. It stays null until
        // the user first saves one.
        SharedPreferences sharedPreferences = getSharedPreferences("ChooseBGCount", Context.MODE_PRIVATE);
        ChoosedBgCount = sharedPreferences.getString("count", null);

        sharedPreferencesChooseBg = getSharedPreferences("ChooseBG", MODE_PRIVATE);
        // That screen commits this path before the count, so a non-empty count implies a path to
        // parse below.
        ChoosedBg = sharedPreferencesChooseBg.getString("choosebghere", null);

        // The bundled clip is set first, so a null count or any value other than "1" or "2" plays
        // it.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.cvc));

        Intent intent = getIntent();
        final String imagePath = intent.getStringExtra("path");

        // This view closes the screen directly and skips the ad flow in onBackPressed.
        btnBac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // "1" is a saved image background, "2" a saved video background
        if (StringUtils.isNotEmpty(ChoosedBgCount)) {
            if (ChoosedBgCount.equals("1")) {
                videoView.setVisibility(View.INVISIBLE);
                imageViewPreview.setVisibility(View.VISIBLE);
                imageViewPreview.setImageURI(Uri.parse(ChoosedBg));
            } else if (ChoosedBgCount.equals("2")) {
                videoView.setVisibility(View.VISIBLE);
                imageViewPreview.setVisibility(View.GONE);
                videoView.setVideoPath(ChoosedBg);
            }
        }

        // An image passed in the intent overrides both the saved background and the default clip.
        if (StringUtils.isNotEmpty(imagePath)) {
            this.videoView.setVisibility(View.GONE);
            this.imageViewPreview.setVisibility(View.VISIBLE);
            this.imageViewPreview.setImageURI(Uri.parse(imagePath));
        } else {
            // The video starts from whichever source was set last: the bundled clip or the saved
            // video path.
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            });
            this.videoView.start();
        }

        callReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        callDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        resize();
    }

    private void resize() {
        HelperResizer.getInstance(this);

        HelperResizer.setSize(btnBack, 90, 90, true);
        HelperResizer.setSize(flash, 90, 90, true);
        HelperResizer.setSize(vibrate, 90, 90, true);
        HelperResizer.setSize(userImage, 280, 280, true);
        HelperResizer.setSize(imagecallreceive, 180, 181, true);
        HelperResizer.setSize(imagecalldecline, 180, 181, true);
    }


    /**
     * The default back handling is not called, so the screen stays open. HomePageActivity opens
     * only when AppManage invokes the callback.
     */
    @Override
    public void onBackPressed() {

        AppManage.getInstance(PreviewCall.this).showInterstitialAd(R.mipmap.ic_launcher, PreviewCall.this, new MyCallback() {
            @Override
            public void callbackCall() {
                Intent intent = new Intent(PreviewCall.this, HomePageActivity.class);
                startActivity(intent);
            }
        });
    }
}
