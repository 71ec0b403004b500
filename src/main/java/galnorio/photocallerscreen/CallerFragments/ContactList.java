/*
 * Shows contacts read from DatabaseAdapter in a RecyclerView, with a SearchView that filters them
 * as the user types. onCreateView inflates the layout and opens the database adapter, then starts
 * ConttactLoader before wiring the search box. The loader reads rows on a background thread and,
 * back on the main thread, builds the SelectUserAdapter that the search listener filters. Until
 * that adapter exists, typing in the search box does nothing.
 */
package galnorio.photocallerscreen.CallerFragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAdapter.DatabaseAdapter;
import galnorio.photocallerscreen.CallerAdapter.SelectUserAdapter;
import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerKeypad.PhoneDialer;
import galnorio.photocallerscreen.Callermodel.SelectUser;
import galnorio.photocallerscreen.R;

import java.util.ArrayList;

public class ContactList extends Fragment{
    RecyclerView recyclerView;
    DatabaseAdapter mydb;
    SelectUserAdapter suAdapter;
    SearchView search;

    public ContactList(){

    }

    public ContactList(PhoneDialer phoneDialer) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list,container,false);

        // The database adapter must exist before setRecyclerview starts the loader, since
        // doInBackground reads from mydb.
        mydb = new DatabaseAdapter(getContext());
        recyclerView = view.findViewById(R.id.contacts_list);
        setRecyclerview();

        search = view.findViewById(R.id.searchView);


        // The SearchView's inner text field, looked up by its framework id
        TextView searchText = search.findViewById(search.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        searchText.setTextColor(Color.WHITE);
        searchText.setHintTextColor(Color.WHITE);

        search.setIconified(true);
        search.setQueryHint("Search..");
        search.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // With iconified-by-default off, the field stays expanded instead of collapsing to an
        // icon.
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // suAdapter is set only after the loader finishes with a non-empty list, so text
                // typed earlier, or against an empty database, is ignored.
                if (suAdapter == null) {
                    return false;
                }
                // The adapter's Filter narrows the shown rows, and returning false keeps
                // SearchView's default handling.
                suAdapter.getFilter().filter(newText);
                return false;
            }
        });


        resize();
        return view;
    }

    private void resize() {
        HelperResizer.getInstance(getContext());
        HelperResizer.setSize(search, 932, 152, true);
    }



    private void setRecyclerview() {
        new ConttactLoader().execute();
    }

    public class ConttactLoader extends AsyncTask <Void, Void, ArrayList<SelectUser>>{

        @Override
        public ArrayList<SelectUser> doInBackground(Void... voids) {
            return mydb.getData();
        }

        @Override
        public void onPostExecute(ArrayList<SelectUser> list) {
            // On an empty list no adapter or layout manager is attached and suAdapter stays null,
            // which the search listener checks for.
            if (!list.isEmpty()) {
                suAdapter = new SelectUserAdapter(getContext(), list);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(suAdapter);
            }
        }
    }
}
