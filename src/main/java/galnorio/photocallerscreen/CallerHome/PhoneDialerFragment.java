/*
 * Shows one tab page of keypad-customization cards, each opening another screen. Three cards first
 * check a runtime-permission list through Glob.hasPermissions; if the check fails, the host
 * activity requests the list with code 1 and the card does nothing more on that tap. The
 * choose-background card opens the gallery picker, and onActivityResult forwards the picked image
 * URI as a string extra to CustomBg. The button-style card opens its screen with no check. A copy
 * of the activity's manufacturer-specific permission-editor launcher is included, using the
 * attached activity's package name.
 */
package galnorio.photocallerscreen.CallerHome;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.content.Context.MODE_PRIVATE;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import galnorio.photocallerscreen.CallerKeypad.ButtonStyle;
import galnorio.photocallerscreen.CallerKeypad.CustomBg;
import galnorio.photocallerscreen.CallerKeypad.DefaultBg;
import galnorio.photocallerscreen.CallerKeypad.PhoneDialer;
import galnorio.photocallerscreen.R;

import com.yalantis.ucrop.UCropFragment;

public class PhoneDialerFragment extends Fragment {
    ImageView photoPhoneDialer;
    SharedPreferences sharedPreferencesChooseBg;
    ImageView cardButtonStyle;
    ImageView cardChooseBG;
    ImageView cardDefaultBg;
    String path2;
    /**
     * Request code for the gallery pick. The permission-editor launches below also use 200, so
     * their results arrive in the same onActivityResult branch.
     */
    int SELECT_PICTURE = 200;
    Bitmap bitmap2 = null;
    Uri data;
    private FrameLayout adContainerView;

    private UCropFragment fragment;
    public static final int RequestMode = 1;
    private int requestMode = RequestMode;
    private static final int REQUEST_SELECT_PICTURE_FOR_FRAGMENT = 0x02;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";

    public PhoneDialerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_phone_dialer, container, false);

        photoPhoneDialer = root.findViewById(R.id.photoPhoneDialer);
        cardButtonStyle = root.findViewById(R.id.cardButtonStyle);
        cardChooseBG = root.findViewById(R.id.cardChooseBG);
        cardDefaultBg = root.findViewById(R.id.cardDefaultBg);

        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        sharedPreferencesChooseBg = getActivity().getSharedPreferences("ChooseBG", MODE_PRIVATE);

        cardChooseBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request goes through the activity, so the grant result reaches the
                // activity's callback, not this fragment; after granting, the user must tap the
                // card again to reach the chooser.
                String[] PERMISSIONS = {
                        WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE,
                        CAMERA, RECORD_AUDIO, Manifest.permission.READ_CONTACTS, ACCESS_COARSE_LOCATION
                };

                if (!Glob.hasPermissions(getActivity(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
                } else {
                    imageChooser();
                }
            }
        });

        cardDefaultBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A longer list than the choose-background card's, adding internet, network-state
                // and phone-state permissions; every entry must pass before DefaultBg opens.
                String[] PERMISSIONS = {
                        WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE,
                        CAMERA, RECORD_AUDIO,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_CONTACTS, ACCESS_NETWORK_STATE, ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE
                };

                if (!Glob.hasPermissions(getActivity(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
                } else {
                    startActivity(new Intent(getActivity(), DefaultBg.class));
                }
            }
        });

        photoPhoneDialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same list and same request code as the default-background card; only the screen
                // opened differs.
                String[] PERMISSIONS = {
                        WRITE_EXTERNAL_STORAGE,
                        READ_EXTERNAL_STORAGE,
                        CAMERA, RECORD_AUDIO,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_CONTACTS, ACCESS_NETWORK_STATE, ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE
                };

                if (!Glob.hasPermissions(getActivity(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
                } else {
                    startActivity(new Intent(getActivity(), PhoneDialer.class));
                }
            }
        });

        cardButtonStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ButtonStyle with no permission check.
                startActivity(new Intent(getActivity(), ButtonStyle.class));
            }
        });

        return root;
    }

    /* lets the user pick an image from the gallery */
    private void imageChooser() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with code SELECT_PICTURE.
        startActivityForResult(intent, SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns RESULT_CANCELED and is ignored; both the code and the result
        // must match before data is read.
        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            Uri selectedImageUri = data.getData();

            if (null != selectedImageUri) {
                Intent intent = new Intent(getActivity(), CustomBg.class);
                // The URI travels as its string form under the key "path", so CustomBg has to
                // parse it back into a Uri.
                intent.putExtra("path", selectedImageUri.toString());
                startActivity(intent);
            } else {
                // A result without an image address has nothing to show.
                Toast.makeText(getActivity(), "Image not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Branch order matches the activity's version: at exactly API 28 the ">= P" branch is taken,
     * and other manufacturers open nothing. getActivity() must be non-null, so call it only while
     * attached.
     */
    public void checkColorCallScreenPermission() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getActivity().getPackageName());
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
                intent.putExtra("extra_pkgname", getActivity().getPackageName());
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
}
