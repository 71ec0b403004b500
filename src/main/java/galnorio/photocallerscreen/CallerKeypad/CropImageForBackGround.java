/*
 * Crops the image whose URI string arrives in the "path" extra and saves the crop as a JPEG.
 * onCreate parses the extra and calls startCrop, which points UCrop's output at a fixed cache
 * file. With requestMode at RequestMode, the crop runs in UCrop's own activity and its result
 * returns through onActivityResult. The fragment route instead adds a UCropFragment, styles the
 * toolbar and reports through onCropFinish. Both routes end in handleCropResult, which decodes the
 * output and writes it under the app's CroppedForBG folder, or in handleCropError.
 */
package galnorio.photocallerscreen.CallerKeypad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import galnorio.photocallerscreen.CallerAndroid11FolderUtils;
import galnorio.photocallerscreen.R;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageForBackGround extends AppCompatActivity implements UCropFragmentCallback {
    private static final int REQUEST_SELECT_PICTURE_FOR_FRAGMENT = 0x02;
    public static final int RequestMode = 0x01;
    /**
     * Compared in startCrop against REQUEST_SELECT_PICTURE_FOR_FRAGMENT. The value 1 selects the
     * UCrop activity, and 2 would select the embedded fragment.
     */
    private int requestMode = RequestMode;
    /**
     * Set only by setupFragment; removeFragmentFromScreen and the crop menu item act on it.
     */
    private UCropFragment fragment;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";

    private boolean mShowLoader;

    private int mStatusBarColor;
    private int mToolbarColor;
    private String mToolbarTitle;
    private int mToolbarCancelDrawable;
    private int mToolbarCropDrawable;
    private int mToolbarWidgetColor;

    private Toolbar toolbar;

    ImageView imageTemp;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_image_for_back_ground);

        String selectedImagePath = getIntent().getStringExtra("path");

        Toast.makeText(this, "" + selectedImagePath, Toast.LENGTH_SHORT).show();

        imageTemp = (ImageView) findViewById(R.id.imageTemp);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        Uri uri = Uri.parse(selectedImagePath);

        startCrop(uri);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the crop activity saves the image. UCrop.RESULT_ERROR shows the error and
        // closes the screen, as any other result, such as a cancel, closes it.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Read again for the toast. handleCropResult has already called finish by then, but
            // finish does not stop this method, so the toast still shows.
            Uri uri = UCrop.getOutput(data);

            handleCropResult(data);

            Toast.makeText(this, "" + uri, Toast.LENGTH_SHORT).show();

        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
            finish();
        } else {

            finish();

        }
    }

    /**
     * UCrop.getError extracts the Throwable stored in the result intent. Its message is shown, or
     * a generic text if none was attached.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("TAG", "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "unexpected_error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the crop, decodes it from resultUri and writes it at JPEG quality 100 as
     * Cropped_Image_<millis>.jpeg, then finishes. If the write throws IOException, that is shown
     * and the screen finishes with nothing saved.
     */
    private void handleCropResult(@NonNull Intent result) {

        // A null intent finishes the screen without saving anything.
        if (result == null) {

            finish();
            return;
        }
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            // Clearing the drawable first makes setImageURI reload even when the same URI was set
            // before.
            imageTemp.setImageDrawable(null);
            imageTemp.setImageURI(resultUri);
            Toast.makeText(this, "success", Toast.LENGTH_SHORT).show();

            // The folder path comes from CallerAndroid11FolderUtils, and mkdirs runs only when the
            // folder is missing.
            File myDir = new File(CallerAndroid11FolderUtils.create_folder_with_sub_folder(getString(R.string.app_name), "CroppedForBG"));
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                FileOutputStream out = new FileOutputStream(new File(myDir.getAbsolutePath()
                        + "/Cropped_Image_" + String.valueOf(System.currentTimeMillis()) + ".jpeg"));
                // 100 is the highest JPEG quality, trading file size for detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                Toast.makeText(getApplicationContext(), "saved successfully", Toast.LENGTH_LONG).show();

                finish();

            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }

        }
    }

    /**
     * Fragment route. Result codes other than RESULT_OK and UCrop.RESULT_ERROR are ignored, and in
     * every case the fragment is removed and the activity finishes.
     */
    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {

        switch (result.mResultCode) {
            case RESULT_OK:
                handleCropResult(result.mResultData);
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(result.mResultData);
                break;
        }
        removeFragmentFromScreen();
    }

    /**
     * Needs fragment to have been set by setupFragment. The removal is committed and the activity
     * finished in the same call.
     */
    public void removeFragmentFromScreen() {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
        finish();
    }


    private void startCrop(@NonNull Uri uri) {

        // A fixed name in getCacheDir means each crop overwrites the previous output file.
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        if (requestMode == REQUEST_SELECT_PICTURE_FOR_FRAGMENT) {
            setupFragment(uCrop);
        } else {
            uCrop.start(CropImageForBackGround.this);

        }


    }

    public void setupFragment(UCrop uCrop) {
        // uCrop.getIntent(this) builds UCrop's intent; its extras carry the source and destination
        // URIs and the options the fragment reads.
        fragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment, "UCropFragment")
                .commitAllowingStateLoss();
        setupViews(uCrop.getIntent(this).getExtras());
    }

    public void setupViews(Bundle args) {
        // Each value comes from UCrop's option keys in the bundle, with the given default when a
        // key is absent. A missing title falls back to the ucrop_label_edit_photo string.
        mStatusBarColor = args.getInt("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this, R.color.ucrop_color_statusbar));
        mToolbarColor = args.getInt("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        mToolbarCropDrawable = args.getInt("com.yalantis.ucrop.UcropToolbarCropDrawable", R.drawable.ucrop_ic_done);
        mToolbarWidgetColor = args.getInt("com.yalantis.ucrop.UcropToolbarWidgetColor", R.color.white);
        mToolbarTitle = args.getString("com.yalantis.ucrop.UcropToolbarTitleText");
        mToolbarTitle = mToolbarTitle != null ? mToolbarTitle : getResources().getString(R.string.ucrop_label_edit_photo);

        setupAppBar();
    }

    private void setupAppBar() {


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.design_default_color_primary));

        toolbar.setTitleTextColor(mToolbarWidgetColor);

        toolbar.setVisibility(View.VISIBLE);
        TextView toolbarTitle = ((TextView) toolbar.findViewById(R.id.toolbar_title));
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        toolbarTitle.setText(mToolbarTitle);

        Drawable toolbarCancelDrawable = ContextCompat.getDrawable(getBaseContext(), mToolbarCancelDrawable);
        if (toolbarCancelDrawable != null) {
            toolbarCancelDrawable.mutate();
            toolbarCancelDrawable.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(toolbarCancelDrawable);
        }
        // Installing the toolbar as the action bar routes its menu and navigation clicks to
        // onOptionsItemSelected. The built-in title is hidden because toolbar_title already shows
        // the text.
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu_crop asks an attached fragment to crop and save, and the fragment later reports
        // back through onCropFinish. The home button removes the fragment and closes the screen.
        if (item.getItemId() == R.id.menu_crop) {
            if (fragment != null && fragment.isAdded()) {
                fragment.cropAndSaveImage();
            }
        } else if (item.getItemId() == android.R.id.home) {
            removeFragmentFromScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadingProgress(boolean showLoader) {

    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap of the given size, clipping any part of the view
     * beyond width or height.
     */
    private static Bitmap viewToBitmap(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
