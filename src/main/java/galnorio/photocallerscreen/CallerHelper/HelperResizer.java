package galnorio.photocallerscreen.CallerHelper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from figures measured on a 1080 by 1920 design, scaled to this screen's pixels.
 * getInstance reads the screen's metrics and must be called before setSize.
 */
public class HelperResizer {
    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;
    private static HelperResizer instance;
    private static int screenWidth, screenHeight;

    public static HelperResizer getInstance(Context context) {
        if (instance == null) {
            instance = new HelperResizer();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        return instance;
    }

    /**
     * Width follows the screen width and height the screen height.
     */
    public static void setSize(View view, int width, int height) {
        setSize(view, width, height, false);
    }

    /**
     * With sameRatio the height follows the screen width too, so the view keeps the design's
     * shape. A design size above 0 never shrinks below one pixel.
     */
    public static void setSize(View view, int width, int height, boolean sameRatio) {
        if (view == null) {
            return;
        }
        float widthRatio = screenWidth / DESIGN_WIDTH;
        int w = scale(width, widthRatio);
        int h = scale(height, sameRatio ? widthRatio : screenHeight / DESIGN_HEIGHT);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        view.setLayoutParams(params);
    }

    private static int scale(int size, float ratio) {
        return size > 0 ? Math.max(1, Math.round(size * ratio)) : size;
    }
}
