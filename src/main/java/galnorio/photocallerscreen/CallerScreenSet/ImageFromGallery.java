/*
 * Shows the images saved in the app's CroppedForBG folder as a two-column grid and lets the user
 * pick a new image to crop. onResume rebuilds the list from that folder each time the screen comes
 * to the front, so an image cropped in CropImageForBackGround appears on return. The fab opens the
 * system image picker. Its result comes back through onActivityResult, which hands the chosen URI
 * to the crop screen under the "path" extra.
 */
package galnorio.photocallerscreen.CallerScreenSet;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAdapter.RecyclerAdapterFromGallery;
import galnorio.photocallerscreen.CallerAndroid11FolderUtils;
import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerKeypad.CropImageForBackGround;
import galnorio.photocallerscreen.Callermodel.ImageFromGalleryModel;
import galnorio.photocallerscreen.R;

import java.io.File;
import java.util.ArrayList;

public class ImageFromGallery extends AppCompatActivity {
    RecyclerView recylerFromGallery;
    private FrameLayout adContainerView;
    ImageView fab,choosefromgallery,takePhoto;
    RecyclerAdapterFromGallery adapter;

    TextView tvNoData,tvpath;
    Context context;

    TextView tv_title;
    ImageView btnBackset;
    Uri data;
    LinearLayout actionBar;

    /**
     * Request code for the picker that the fab starts; onActivityResult acts only on results
     * carrying it.
     */
    int SELECT_PICTURE = 1;


    ArrayList<ImageFromGalleryModel> imageList = new ArrayList<>();
    ArrayList<File> images = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_from_gallery);

        fab = findViewById(R.id.fab);
        recylerFromGallery = findViewById(R.id.recylerFromGallery);
        tvNoData = findViewById(R.id.tvNoData);
        tv_title = findViewById(R.id.tv_title);
        btnBackset = findViewById(R.id.btnBackset);
        actionBar = findViewById(R.id.actionBar);

        imageList.clear();
        // The folder comes from create_folder_with_sub_folder for the app name and "CroppedForBG",
        // and getfolderdata returns its files; a null result shows the no-data text.
        images = CallerAndroid11FolderUtils.getfolderdata(CallerAndroid11FolderUtils.
                create_folder_with_sub_folder(getResources().getString(R.string.app_name),
                        "CroppedForBG"));

        // A non-null but empty list also hides the no-data text, leaving an empty grid.
        if (images != null) {
            tvNoData.setVisibility(View.GONE);
            for (int i = 0; i < images.size(); i++) {
                imageList.add(new ImageFromGalleryModel(images.get(i).getAbsolutePath()));

            }
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }

        recylerFromGallery.setHasFixedSize(true);
        recylerFromGallery.setLayoutManager(new GridLayoutManager(this,2));
        adapter = new RecyclerAdapterFromGallery(imageList, ImageFromGallery.this.context);
        recylerFromGallery.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                gallery.setType("image/*");
                startActivityForResult(gallery, SELECT_PICTURE);
            }
        });
        resize();
    }

    /**
     * Initialises HelperResizer with this activity, then passes it fixed sizes for the back
     * button, the action bar and the fab.
     */
    private void resize() {
        HelperResizer.getInstance(this);
        HelperResizer.setSize(btnBackset,60,60, true);
        HelperResizer.setSize(actionBar,1080,150, true);

        HelperResizer.setSize(fab,220,220, true);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // onResume also runs right after onCreate, so the list is rebuilt once more on first show.
        // Clearing first keeps the paths from appearing twice, and each later resume picks up
        // images cropped while the screen was covered.
        imageList.clear();

        images = CallerAndroid11FolderUtils.getfolderdata(CallerAndroid11FolderUtils.
                create_folder_with_sub_folder(getResources().getString(R.string.app_name),
                        "CroppedForBG"));

        if (images != null) {
            tvNoData.setVisibility(View.GONE);
            for (int i = 0; i < images.size(); i++) {
                imageList.add(new ImageFromGalleryModel(images.get(i).getAbsolutePath()));

            }      } else {
            tvNoData.setVisibility(View.VISIBLE);
        }

        recylerFromGallery.setHasFixedSize(true);

        recylerFromGallery.setLayoutManager(new GridLayoutManager(this,2));
        // A fresh adapter replaces the previous one on each resume.
        adapter = new RecyclerAdapterFromGallery(imageList, ImageFromGallery.this.context);
        recylerFromGallery.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any result with another request code, does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                // Get the url from data
                Uri selectedImageUri = data.getData();

                if (null != selectedImageUri)
                {
                    Intent cropIntent = new Intent(ImageFromGallery.this, CropImageForBackGround.class);
                    // The extra holds the URI's string form, not a file path.
                    cropIntent.putExtra("path", selectedImageUri.toString());
                    startActivity(cropIntent);

                }
                else
                {
                    // A result without an image address has nothing to crop.
                    Toast.makeText(ImageFromGallery.this, "Image not found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Looks up the DATA column for the URI and returns the first row's value. A null URI gives
     * null, and a null cursor falls back to the URI's own path.
     */
    public String getPath(Uri uri) {
        if (uri == null) return null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor == null) return uri.getPath();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * The View parameter fits the signature a layout onClick attribute requires; the method just
     * routes to onBackPressed.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back here just finishes, returning to whichever screen started this one.
        finish();
    }
}
