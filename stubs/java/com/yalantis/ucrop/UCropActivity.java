package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

// The stand-in's resources (stubs/res) are built into the app's R.
import galnorio.photocallerscreen.R;

import java.io.IOException;

/**
 * Stand-in for UCrop's crop screen (com.yalantis.ucrop.UCropActivity), which is not served.
 * It shows the centred square of the source image; the done item (R.id.menu_crop) writes it to
 * the destination as a JPEG and answers RESULT_OK with the output for UCrop.getOutput. A source
 * that cannot be read answers UCrop.RESULT_ERROR at once, with the error for UCrop.getError;
 * back or home answers RESULT_CANCELED.
 */
public class UCropActivity extends AppCompatActivity {

    private Bitmap square;
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity_crop);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ucrop_color_statusbar));

        Toolbar toolbar = findViewById(R.id.ucrop_toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        toolbar.setTitle(R.string.ucrop_label_edit_photo);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            square = CenterCrop.load(getContentResolver(),
                    (Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        } catch (IOException | RuntimeException e) {
            // A provider that refuses the uri throws unchecked exceptions (SecurityException, ...).
            setResult(UCrop.RESULT_ERROR, UCrop.errorResult(e));
            finish();
            return;
        }
        ImageView preview = findViewById(R.id.ucrop_preview);
        preview.setImageBitmap(square);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_crop) {
            saveAndFinish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveAndFinish() {
        if (square == null) {
            return;
        }
        try {
            CenterCrop.save(getContentResolver(), square, output);
            setResult(RESULT_OK, UCrop.okResult(output));
        } catch (IOException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, UCrop.errorResult(e));
        }
        finish();
    }
}
