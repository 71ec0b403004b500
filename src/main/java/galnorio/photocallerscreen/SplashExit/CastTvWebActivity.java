/*
 * Shows the privacy page from GlobSplash.privacy_link in a full-screen, portrait WebView with
 * JavaScript on. A WebViewClient keeps http and https links inside the view, hands other schemes
 * to outside apps and reports load errors as toasts.
 */
package galnorio.photocallerscreen.SplashExit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import galnorio.photocallerscreen.R;

public class CastTvWebActivity extends AppCompatActivity {
    private WebView webPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       webPrivacyPolicy=findViewById(R.id.wvPrivacyPolicy);
        WebSettings settings = webPrivacyPolicy.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webPrivacyPolicy.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // non-web links are handed to other apps, when one handles them
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load the page itself.
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    CastTvWebActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                // True is returned even when no app took the intent, so the WebView never tries to
                // load a non-web scheme, and the failure is dropped.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error text from the WebView is shown as it is, and the page stays open.
                Toast.makeText(CastTvWebActivity.this, description, Toast.LENGTH_SHORT).show();

            }

        });
        webPrivacyPolicy.loadUrl(GlobSplash.privacy_link);
    }


    @Override
    public void onBackPressed() {
        // Back closes the screen directly rather than stepping back through pages visited in the
        // WebView.
        finish();
    }
}
