/*
 * Shows a full-screen preview of a caller background and lets the user save it or hand it to the
 * contact picker. The image comes from the "path" extra and the video from the "temp" extra. When
 * an image is present it is drawn over a hidden video, and the video falls back to a bundled clip
 * when no video path is given. The set-as-caller listener writes the chosen path and its kind into
 * two preference files, which PreviewCall reads back. Back presses also raise a capped counter
 * kept through SP_RATE.
 */
package galnorio.photocallerscreen.CallerScreenShow;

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
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerKeypad.Contact_List;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.SP_RATE;
import galnorio.photocallerscreen.StringUtils;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

public class Caller_Screen_Full_View extends AppCompatActivity {

    VideoView videoView;
    ImageView imageViewPreview, setascaller, addForContact, btnBack, flash, vibrate, imagecallreceive, imagecalldecline;
    RoundedImageView userImage;
    LinearLayout callDecline, callReceive;
    SharedPreferences sharedPreferencesChooseBg;
    SharedPreferences sharedPreferencesChooseBgCount;
    String ChoosedBg, ChoosedBgCount;

    public Caller_Screen_Full_View() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.caller__screen__full__view);
        this.videoView = (VideoView) findViewById(R.id.videoView);
        this.imageViewPreview = (ImageView) findViewById(R.id.imageViewPreview);
        this.callDecline = (LinearLayout) findViewById(R.id.callDecline);
        this.callReceive = (LinearLayout) findViewById(R.id.callRecive);
        this.setascaller = (ImageView) findViewById(R.id.setascaller);
        this.addForContact = (ImageView) findViewById(R.id.addForContact);
        this.btnBack = (ImageView) findViewById(R.id.btnBack);
        this.flash = (ImageView) findViewById(R.id.flash);
        this.vibrate = (ImageView) findViewById(R.id.vibrate);
        this.userImage = (RoundedImageView) findViewById(R.id.userImage);
        this.imagecallreceive = (ImageView) findViewById(R.id.imagecallreceive);
        this.imagecalldecline = (ImageView) findViewById(R.id.imagecalldecline);

        // These are the same "ChooseBG" and "ChooseBGCount" files that PreviewCall reads. Only
        // SetAsCallerClickListener writes to them here.
        sharedPreferencesChooseBg = getSharedPreferences("ChooseBG", MODE_PRIVATE);
        sharedPreferencesChooseBgCount = getSharedPreferences("ChooseBGCount", MODE_PRIVATE);


        Intent intent = getIntent();
        // Either extra may be missing. An empty or null value counts as absent in every check
        // below.
        String videoPath = intent.getStringExtra("temp");
        final String imagePath = intent.getStringExtra("path");
        // The image takes the screen, but the video below is still given a source and started
        // while it stays GONE.
        if (StringUtils.isNotEmpty(imagePath)) {
            this.videoView.setVisibility(View.GONE);
            this.imageViewPreview.setVisibility(View.VISIBLE);
            Glide.with(Caller_Screen_Full_View.this).load(imagePath).centerCrop().into(this.imageViewPreview);
        }

        if (StringUtils.isEmpty(videoPath)) {
            // With no video path the bundled R.raw.cvc clip plays, so the preview always has a
            // video to start.
            this.videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.cvc));
        } else {
            this.videoView.setVideoPath(videoPath);
        }
        // The listener restarts nothing by hand. Setting looping on the prepared player keeps the
        // clip repeating until the screen closes.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });
        this.videoView.start();
        // Both listeners capture the two paths as they are now. Later changes to the intent do not
        // reach them.
        setascaller.setOnClickListener(new SetAsCallerClickListener(imagePath, videoPath));
        this.addForContact.setOnClickListener(new AddForContactClickListener(imagePath, videoPath));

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

    /**
     * Opens Contact_List with one path and a "forwhat" flag: "1" when it passes the video, "0"
     * when it passes the image.
     */
    class AddForContactClickListener implements View.OnClickListener {
        private final String path;
        private final String temp;

        AddForContactClickListener(String path, String temp) {
            this.path = path;
            this.temp = temp;
        }

        public void onClick(View view) {
            // The video wins when both are set. For example, with temp "v.mp4" and path "i.jpg",
            // Contact_List gets path "v.mp4" and forwhat "1". With both empty, no screen opens.
            if (StringUtils.isNotEmpty(this.temp)) {
                Intent intent = new Intent(Caller_Screen_Full_View.this, Contact_List.class);
                intent.putExtra("path", this.temp);
                intent.putExtra("forwhat", "1");
                Caller_Screen_Full_View.this.startActivity(intent);
            } else if (StringUtils.isNotEmpty(this.path)) {
                Intent intent = new Intent(Caller_Screen_Full_View.this, Contact_List.class);
                intent.putExtra("path", this.path);
                intent.putExtra("forwhat", "0");
                Caller_Screen_Full_View.this.startActivity(intent);
            }
        }
    }

    private void resize()
    {
        HelperResizer.getInstance(this);

        HelperResizer.setSize(btnBack,90,90, true);
        HelperResizer.setSize(flash,90,90, true);
        HelperResizer.setSize(vibrate,90,90, true);
        HelperResizer.setSize(userImage,280,280, true);
        HelperResizer.setSize(addForContact,175,175, true);
        HelperResizer.setSize(setascaller,701,175, true);


    }

    public void onBack(View view) {

        finish();

    }

    /**
     * The default handling runs first and closes the screen. The "rateus" count is then raised by
     * one and held at 5, so "3" becomes "4" and "5" stays "5".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String preference = SP_RATE.get_int_value_from_sp(this, "rateus", "0");
        // The stored value must parse as an int, or parseInt throws. The default "0" covers a
        // missing key.
        int rateCount = Integer.parseInt(preference);
        if (rateCount < 5) {
            SP_RATE.put_int_value_in_sp(this, "rateus", String.valueOf(rateCount + 1));
        } else {
            SP_RATE.put_int_value_in_sp(this, "rateus", "5");
        }


    }

    /**
     * Saves the previewed background as the caller screen. The video is chosen over the image, as
     * in AddForContactClickListener.
     */
    class SetAsCallerClickListener implements View.OnClickListener {
        private final String path;
        private final String temp;

        SetAsCallerClickListener(String path, String temp) {
            this.path = path;
            this.temp = temp;
        }

        /**
         * The toast, the "dialog_rate" flag and finish() run even when both paths are empty and
         * nothing was saved.
         */
        public void onClick(View view) {
            // count "2" marks a video background, "1" an image background
            if (StringUtils.isNotEmpty(this.temp)) {

                // The path is committed before the count. A reader that finds a count in
                // "ChooseBGCount" therefore also finds the matching "choosebghere" path.
                SharedPreferences.Editor editor = sharedPreferencesChooseBg.edit();
                editor.putString("choosebghere", this.temp);
                editor.commit();
                SharedPreferences.Editor countEditor = sharedPreferencesChooseBgCount.edit();
                countEditor.putString("count", "2");
                countEditor.commit();


            } else if (StringUtils.isNotEmpty(this.path)) {

                SharedPreferences.Editor editor = sharedPreferencesChooseBg.edit();
                editor.putString("choosebghere", this.path);
                editor.commit();
                SharedPreferences.Editor countEditor = sharedPreferencesChooseBgCount.edit();
                countEditor.putString("count", "1");
                countEditor.commit();
            }
            Toast.makeText(Caller_Screen_Full_View.this, "Background changed..", Toast.LENGTH_SHORT).show();
            // "dialog_rate" is set to "1" on every save, whatever its earlier value.
            SP_RATE.put_int_value_in_sp(Caller_Screen_Full_View.this, "dialog_rate", "1");
            finish();
        }
    }
}
