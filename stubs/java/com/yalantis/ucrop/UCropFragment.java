package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

// The stand-in's resources (stubs/res) are built into the app's R.
import galnorio.photocallerscreen.R;

import java.io.IOException;

/**
 * Stand-in for UCrop's embeddable crop view (com.yalantis.ucrop.UCropFragment), which is not
 * served. It shows the centred square of the source image from its arguments (the extras of
 * UCrop.getIntent); cropAndSaveImage writes it to the destination as a JPEG and hands the answer
 * to the host's UCropFragmentCallback: RESULT_OK with the output, or UCrop.RESULT_ERROR when the
 * source could not be read or the crop not written.
 */
public class UCropFragment extends Fragment {

    private UCropFragmentCallback callback;
    private Bitmap square;
    private Throwable loadError;

    public UCropFragment() {
    }

    static UCropFragment newInstance(Bundle args) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) getParentFragment();
        } else if (context instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) context;
        } else {
            throw new IllegalStateException(context + " must implement UCropFragmentCallback");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ucrop_fragment_crop, container, false);
        try {
            square = CenterCrop.load(requireContext().getContentResolver(),
                    argument(UCrop.EXTRA_INPUT_URI));
            loadError = null;
            ((ImageView) view.findViewById(R.id.ucrop_preview)).setImageBitmap(square);
        } catch (IOException | RuntimeException e) {
            // Reported by cropAndSaveImage, the only step that answers the host.
            loadError = e;
        }
        return view;
    }

    public void cropAndSaveImage() {
        callback.loadingProgress(true);
        UCropResult result;
        if (square == null) {
            result = new UCropResult(UCrop.RESULT_ERROR, UCrop.errorResult(loadError != null
                    ? loadError : new IllegalStateException("The crop view is not shown")));
        } else {
            Uri output = argument(UCrop.EXTRA_OUTPUT_URI);
            try {
                CenterCrop.save(requireContext().getContentResolver(), square, output);
                result = new UCropResult(Activity.RESULT_OK, UCrop.okResult(output));
            } catch (IOException | RuntimeException e) {
                result = new UCropResult(UCrop.RESULT_ERROR, UCrop.errorResult(e));
            }
        }
        callback.loadingProgress(false);
        callback.onCropFinish(result);
    }

    private Uri argument(String key) {
        Bundle args = getArguments();
        return args == null ? null : (Uri) args.getParcelable(key);
    }

    /**
     * The crop's answer, as an activity result: the code and the intent UCrop.getOutput or
     * UCrop.getError reads.
     */
    public static class UCropResult {

        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
