/*
 * Menu page with three image cards that each open another screen: online wallpapers, live themes
 * or a picture from the gallery. The cards are sized in one step after the views are looked up. A
 * connectivity receiver is created in onCreateView, registered for connectivity-change broadcasts
 * in onResume and unregistered in onPause, so it is registered only while the page is in front.
 * The receiver object must exist before onResume runs, which the fragment lifecycle ensures by
 * calling onCreateView first.
 */
package galnorio.photocallerscreen.CallerFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerReceiver.MyReceiver;
import galnorio.photocallerscreen.CallerScreenSet.ImageFromGallery;
import galnorio.photocallerscreen.CallerScreenSet.LiveThemes;
import galnorio.photocallerscreen.CallerScreenShow.OnLineWallPaper;
import galnorio.photocallerscreen.R;

public class OnlineThemes extends Fragment {
    ImageView wallpaperCardView, justAddYourImage, LiveThemesCardView;
    SharedPreferences sharedPreferencesChooseBgCallScreen;

    public OnlineThemes() {
    }

    /**
     * Stays null until onCreateView assigns it, and registration happens only later in onResume.
     */
    private BroadcastReceiver MyReceiver = null;

    /**
     * Must stay paired with the unregister in onPause: Android throws IllegalArgumentException
     * when unregistering a receiver that is not registered, so the two calls belong in matching
     * lifecycle callbacks.
     */
    public void broadcastIntent() {
        getContext().registerReceiver(MyReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    int SELECT_PICTURE = 200;
    int rateval = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_themes, container, false);
        justAddYourImage = (ImageView) view.findViewById(R.id.justAddYourImage);
        LiveThemesCardView = view.findViewById(R.id.LiveThemesCardView);
        wallpaperCardView = view.findViewById(R.id.wallpaperCardView);

        wallpaperCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), OnLineWallPaper.class);
                startActivity(intent);
            }
        });
        LiveThemesCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), LiveThemes.class);
                startActivity(intent);
            }
        });
        sharedPreferencesChooseBgCallScreen = getContext().getSharedPreferences("GetBg", Context.MODE_PRIVATE);
        justAddYourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ImageFromGallery.class);
                startActivity(intent);

            }
        });
        // Runs only after all three card views are looked up, since resize reads those fields.
        resize();

        MyReceiver = new MyReceiver();
        return view;
    }

    /**
     * getInstance is called with this fragment's context before any setSize call, and all three
     * cards get the same 464 by 586 values so they match each other.
     */
    private void resize() {
        HelperResizer.getInstance(getContext());
        HelperResizer.setSize(LiveThemesCardView, 464, 586, true);
        HelperResizer.setSize(wallpaperCardView, 464, 586, true);
        HelperResizer.setSize(justAddYourImage, 464, 586, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        broadcastIntent();
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(MyReceiver);
    }


}
