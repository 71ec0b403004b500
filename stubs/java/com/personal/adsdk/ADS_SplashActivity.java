package com.personal.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the ads SDK's splash base class (com.personal.adsdk.ADS_SplashActivity), which is
 * not served. The real SDK fetches its settings from a server and then answers the listener; the
 * stand-in has no server and no ads, so it always reports success.
 */
public class ADS_SplashActivity extends AppCompatActivity {

    /**
     * When true the splash goes on only with a connection; nothing asks for that here.
     */
    protected boolean need_internet = false;

    /**
     * Reports success on the next turn of the main loop, as an answer from the network would
     * arrive after the caller's onCreate has finished.
     */
    public void ADSinit(Activity activity, int versionCode, final getDataListner listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
