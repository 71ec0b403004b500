/*
 * Shows a full-screen, two-column grid of dialpad style images. Each image is wrapped in a
 * ButtonStyleSelection and handed to ButtonStyleAdapter. onCreate binds the views, fills mList
 * through addList and only then builds the adapter, so the adapter starts with all six entries.
 * getasset_folder_data is a standalone static helper that lists the file names in an assets
 * folder, and onBack closes the screen.
 */
package galnorio.photocallerscreen.CallerKeypad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAdapter.ButtonStyleAdapter;
import galnorio.photocallerscreen.Callermodel.ButtonStyleSelection;
import galnorio.photocallerscreen.R;

import java.util.ArrayList;
import java.util.List;

public class ButtonStyle extends AppCompatActivity {
    private RecyclerView btn;
    TextView tv_title;
    LinearLayout actionBar;
    private ButtonStyleAdapter mAdapter;
    /**
     * Backing list for the adapter; it is filled once during onCreate, before adapter() passes it
     * on.
     */
    private List<ButtonStyleSelection> mList = new ArrayList<>();
    private FrameLayout adContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.button_style);

        btn = (RecyclerView) findViewById(R.id.btn);
        tv_title = (TextView) findViewById(R.id.tv_title);
        actionBar = (LinearLayout) findViewById(R.id.actionBar);

        // Two columns, so the six entries fill three rows.
        btn.setLayoutManager(new GridLayoutManager(this, 2));
        addList();
        adapter();

    }

    /**
     * Adds one selection per drawable, dialpad_2 through dialpad_7, in that order, so list
     * position 0 holds dialpad_2 and position 5 holds dialpad_7.
     */
    private void addList() {
        ButtonStyleSelection buttonStyleSelection = new ButtonStyleSelection();
        buttonStyleSelection.setImage(R.drawable.dialpad_2);
        mList.add(buttonStyleSelection);

        ButtonStyleSelection buttonStyleSelection1 = new ButtonStyleSelection();
        buttonStyleSelection1.setImage(R.drawable.dialpad_3);
        mList.add(buttonStyleSelection1);

        ButtonStyleSelection buttonStyleSelection2 = new ButtonStyleSelection();
        buttonStyleSelection2.setImage(R.drawable.dialpad_4);
        mList.add(buttonStyleSelection2);

        ButtonStyleSelection buttonStyleSelection3 = new ButtonStyleSelection();
        buttonStyleSelection3.setImage(R.drawable.dialpad_5);
        mList.add(buttonStyleSelection3);

        ButtonStyleSelection buttonStyleSelection4 = new ButtonStyleSelection();
        buttonStyleSelection4.setImage(R.drawable.dialpad_6);
        mList.add(buttonStyleSelection4);

        ButtonStyleSelection buttonStyleSelection5 = new ButtonStyleSelection();
        buttonStyleSelection5.setImage(R.drawable.dialpad_7);
        mList.add(buttonStyleSelection5);


    }

    private void adapter() {

        // The activity is passed as the adapter's context; mList must already be filled here,
        // since the adapter is created only once.
        mAdapter = new ButtonStyleAdapter(mList, ButtonStyle.this);
        btn.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies each name returned by AssetManager.list for folderName into a new list. If listing
     * throws, the trace is printed and whatever was collected is returned, so a failure reaches
     * the caller as an empty or partial list rather than an exception.
     */
    public static ArrayList<String> getasset_folder_data(Context context, String folderName) {
        ArrayList<String> fileNames = new ArrayList<>();
        fileNames.clear();
        try {
            String[] list = context.getAssets().list(folderName);
            for (String fileName : list) {
                fileNames.add(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileNames;
    }

    /**
     * Takes a View so it can serve as a click handler; it only finishes the activity.
     */
    public void onBack(View view) {
        finish();
    }
}
