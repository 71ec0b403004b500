/*
 * Shows the files found in the app's OnlineVideos sub-folder as a two-column grid, with a no-data
 * text when the folder listing comes back null. The grid adapter is built once in onCreateView
 * around imageList, and onResume refills that same list from the folder on every resume and then
 * tells the adapter to redraw, so onCreateView must have run first.
 */
package galnorio.photocallerscreen.CallerFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAdapter.OfflineThemeAdapter;
import galnorio.photocallerscreen.CallerAndroid11FolderUtils;
import galnorio.photocallerscreen.Callermodel.OfflineModel;
import galnorio.photocallerscreen.R;

import java.io.File;
import java.util.ArrayList;

public class OfflineThemes extends Fragment {
    /**
     * Backing list shared with the adapter; it is only cleared and refilled in place, never
     * replaced, or the adapter would keep showing the old list.
     */
    ArrayList<OfflineModel> imageList = new ArrayList<>();
    TextView tvpath;
    TextView tvNoDataOffline;
    Context context;
    RecyclerView recycle_view;
    OfflineThemeAdapter adapter;
    /**
     * Raw folder result, reassigned on each resume; each entry becomes one OfflineModel holding
     * its absolute path.
     */
    ArrayList<File> images = new ArrayList<>();

    public OfflineThemes() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_themes, container, false);
        recycle_view = (RecyclerView) view.findViewById(R.id.recyclerOffline);
        tvNoDataOffline = view.findViewById(R.id.tvNoDataOffline);
        recycle_view.setHasFixedSize(true);
        recycle_view.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new OfflineThemeAdapter(imageList, context);
        recycle_view.setAdapter(adapter);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listed again each time the page is shown, so that videos downloaded meanwhile appear.
        // The list is refilled in place, because the adapter holds this same list.
        imageList.clear();
        String strFolderName = getResources().getString(R.string.app_name);
        String strSubFolderName = "OnlineVideos";
        // The folder path is the app_name string plus OnlineVideos, so changing that string
        // resource points the grid at a different folder.
        final String folder = CallerAndroid11FolderUtils.create_folder_with_sub_folder(strFolderName, strSubFolderName);
        images = CallerAndroid11FolderUtils.getfolderdata(folder);
        // Only a null listing shows the no-data text; a non-null but empty listing hides it and
        // leaves the grid empty.
        if (images != null) {
            tvNoDataOffline.setVisibility(View.GONE);

            for (int i = 0; i < images.size(); i++) {
                imageList.add(new OfflineModel(images.get(i).getAbsolutePath()));
            }
        } else {
            tvNoDataOffline.setVisibility(View.VISIBLE);
        }
        // Needed after every refill, the null case included, because the list was cleared above in
        // both cases.
        adapter.notifyDataSetChanged();
    }
}
