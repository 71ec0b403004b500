/*
 * Previews the picked image full screen. The set button writes the path into one preferences file
 * and the flag into a second, committing each before the screen closes, so the keypad finds both
 * values once this screen is gone.
 */
package galnorio.photocallerscreen.CallerKeypad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import galnorio.photocallerscreen.R;

import com.bumptech.glide.Glide;

/**
 * Shows the gallery image whose URI comes under "path"; the set button stores it as the keypad
 * background, where KeypadFragment reads it (count "1" loads the stored URI), and closes.
 */
public class CustomBg extends AppCompatActivity {
    ImageView imageViewCustomBg;
    TextView btnSetBg;
    String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.custom_bg);

        path = getIntent().getStringExtra("path");
        // Without an image there is nothing to show or store.
        if (path == null) {
            finish();
            return;
        }
        imageViewCustomBg = (ImageView) findViewById(R.id.imageViewCustomBg);
        btnSetBg = (TextView) findViewById(R.id.btnSetBg);
        // centerCrop fills the whole view, cutting off any part of the image outside the view's
        // ratio.
        Glide.with(this).load(path).centerCrop().into(imageViewCustomBg);

        btnSetBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor =
                        getSharedPreferences("ChooseBGKeypad", Context.MODE_PRIVATE).edit();
                editor.putString("choosebgherekeypad", path);
                // commit writes synchronously, so the path is stored before finish hands control
                // back.
                editor.commit();
                SharedPreferences.Editor countEditor =
                        getSharedPreferences("ChooseBGCountKeypad", Context.MODE_PRIVATE).edit();
                countEditor.putString("countkeypad", "1");
                countEditor.commit();
                Toast.makeText(CustomBg.this, "Background Changed..!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Closes without writing anything, so the background stored earlier stays in use.
     */
    public void onBack(View view) {
        finish();
    }
}
