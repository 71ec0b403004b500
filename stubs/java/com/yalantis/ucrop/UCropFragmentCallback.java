package com.yalantis.ucrop;

/**
 * Stand-in for UCrop's fragment callback (com.yalantis.ucrop.UCropFragmentCallback), which is not
 * served. The activity (or parent fragment) holding a UCropFragment implements it.
 */
public interface UCropFragmentCallback {

    /**
     * True while the crop is being written, false once it is done.
     */
    void loadingProgress(boolean showLoader);

    /**
     * The crop's answer: RESULT_OK with the output uri, or UCrop.RESULT_ERROR with the error.
     */
    void onCropFinish(UCropFragment.UCropResult result);
}
