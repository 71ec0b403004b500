package galnorio.photocallerscreen.CallerKeypad;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAdapter.Default_Bg_Adapter;
import galnorio.photocallerscreen.R;

/**
 * Two-column grid of the keypad backgrounds bundled in assets/defaultbg. Tapping one stores it as
 * the keypad background and closes this screen (Default_Bg_Adapter does both).
 */
public class DefaultBg extends AppCompatActivity {
    private RecyclerView recyclerDefaultBg;
    private Default_Bg_Adapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.default_bg);

        recyclerDefaultBg = (RecyclerView) findViewById(R.id.recyclerDefaultBg);
        recyclerDefaultBg.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter finishes this activity on a tap, so it is given the activity itself.
        mAdapter = new Default_Bg_Adapter(ButtonStyle.getasset_folder_data(this, "defaultbg"),
                DefaultBg.this);
        recyclerDefaultBg.setAdapter(mAdapter);
    }

    public void onBack(View view) {
        finish();
    }
}
