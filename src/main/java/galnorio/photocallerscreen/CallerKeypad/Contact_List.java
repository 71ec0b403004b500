/*
 * Shows the contacts returned by DatabaseAdapter.getData in a searchable vertical list. onCreate
 * stores the "path" and "forwhat" extras in static fields and wires the SearchView to the
 * adapter's filter. It then loads rows through ConttactLoader, which queries the database on a
 * background thread and builds ContactListAdapter in onPostExecute on the UI thread. Search input
 * has an effect only after that adapter exists.
 */
package galnorio.photocallerscreen.CallerKeypad;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAdapter.ContactListAdapter;
import galnorio.photocallerscreen.CallerAdapter.DatabaseAdapter;
import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.Callermodel.SelectUser;
import galnorio.photocallerscreen.R;

import java.util.List;

public class Contact_List extends AppCompatActivity {
    /**
     * Static, so each launch overwrites the values from the previous one, and they stay readable
     * after this activity finishes.
     */
    public static String path, savedPath, forwhat;
    ContactListAdapter suAdapter;
    DatabaseAdapter mydb;
    SearchView search;
    RecyclerView recycleContactList;
    TextView tv_title;
    LinearLayout actionBar;
    ImageView btnBackset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.contact_list);

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        forwhat = intent.getStringExtra("forwhat");

        tv_title = findViewById(R.id.tv_title);
        actionBar = findViewById(R.id.actionBar);
        btnBackset = findViewById(R.id.btnBackset);

        Log.e("usersidetheme", "path coming from " + path);
        Log.e("usersidetheme", "for what this is coming " + forwhat);
        Log.e("errorpath", path);

        search = (SearchView) findViewById(R.id.searchView);
        // Text changes drive the filtering. Submit returns false, leaving the SearchView's default
        // submit handling in place.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only a missing adapter (no contacts loaded yet) skips filtering; an empty query
                // restores every entry.
                if (suAdapter == null) {
                    return false;
                }
                suAdapter.filter(newText);
                return false;
            }
        });

        // Created before setRecyclerview starts the loader, because doInBackground reads mydb.
        mydb = new DatabaseAdapter(this);
        recycleContactList = (RecyclerView) findViewById(R.id.recycleContactList);

        setRecyclerview();

        // getInstance(this) precedes the setSize calls. Sizes are width and height pairs, for
        // example 1080 by 150 for the action bar.
        HelperResizer.getInstance(this);
        HelperResizer.setSize(search, 932, 152, true);
        HelperResizer.setSize(btnBackset, 60, 60, true);
        HelperResizer.setSize(actionBar, 1080, 150, true);

    }


    private void setRecyclerview() {

        new ConttactLoader().execute();

    }

    public void onBack(View view) {
        finish();
    }

    /**
     * doInBackground runs off the UI thread so the database query does not block the screen.
     * onPostExecute then runs on the UI thread, where the views may be touched.
     */
    public class ConttactLoader extends AsyncTask<Void, Void, List<SelectUser>> {
        @Override
        public List<SelectUser> doInBackground(Void... voids) {
            return mydb.getData();

        }

        @Override
        public void onPostExecute(List<SelectUser> data) {
            // An empty result leaves the RecyclerView without a layout manager or adapter, and
            // suAdapter stays null.
            if (!data.isEmpty()) {
                suAdapter = new ContactListAdapter(Contact_List.this, data);

                recycleContactList.setLayoutManager(new LinearLayoutManager(Contact_List.this));
                recycleContactList.setAdapter(suAdapter);
            }
        }

    }

}
