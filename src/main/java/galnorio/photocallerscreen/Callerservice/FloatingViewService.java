package galnorio.photocallerscreen.Callerservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import galnorio.photocallerscreen.CallerScreenSet.OnGoingCallScreen;
import galnorio.photocallerscreen.R;

/**
 * The bubble shown over other apps while a call goes on and its screen has been left. A tap
 * brings OnGoingCallScreen back and stops the service; stopping it removes the bubble.
 */
public class FloatingViewService extends Service {
    private static final String TAG = "FloatingViewService";
    private WindowManager windowManager;
    private ImageView floatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        // TYPE_PHONE is what draws over other apps before O; from O it must be the overlay type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = size * 2;

        floatingView = new ImageView(this);
        floatingView.setImageResource(R.mipmap.ic_launcher);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InCallServiceImpl.call != null) {
                    Intent intent = new Intent(FloatingViewService.this, OnGoingCallScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                stopSelf();
            }
        });

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        try {
            windowManager.addView(floatingView, params);
        } catch (RuntimeException e) {
            // no permission to draw over other apps
            Log.e(TAG, "onCreate: " + e);
            floatingView = null;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }
}
