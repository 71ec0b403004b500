package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for UCrop's entry point (com.yalantis.ucrop.UCrop), which is not served. It starts the
 * stand-in's UCropActivity (or makes a UCropFragment) for one source and one destination image;
 * the crop is the centred square of the source, written to the destination as a JPEG.
 */
public class UCrop {

    /**
     * Request code of the crop activity started by start(Activity).
     */
    public static final int REQUEST_CROP = 0x2C1;

    /**
     * Result code when the source cannot be read or the crop cannot be written; getError tells why.
     */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Bundle cropOptions = new Bundle();

    private UCrop(Uri source, Uri destination) {
        cropOptions.putParcelable(EXTRA_INPUT_URI, source);
        cropOptions.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * The answer comes to the activity's onActivityResult with REQUEST_CROP.
     */
    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, UCropActivity.class);
        intent.putExtras(cropOptions);
        return intent;
    }

    /**
     * The bundle is the extras of getIntent, which name the source and the destination.
     */
    public UCropFragment getFragment(Bundle bundle) {
        return UCropFragment.newInstance(bundle);
    }

    /**
     * The written image's uri in a RESULT_OK answer, else null.
     */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Why a RESULT_ERROR answer failed, else null.
     */
    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    static Intent okResult(Uri output) {
        return new Intent().putExtra(EXTRA_OUTPUT_URI, output);
    }

    static Intent errorResult(Throwable error) {
        return new Intent().putExtra(EXTRA_ERROR, error);
    }
}
