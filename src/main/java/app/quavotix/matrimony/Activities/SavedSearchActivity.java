/*
 * Loads the member's saved searches once in onCreate by posting the session user id to the
 * saved_search_list endpoint through ApiHelper. Each entry of the response's "data" array becomes
 * one "title - keyword" row, shown with an ArrayAdapter on the spinner_item layout. The empty text
 * appears when there are no entries. Nothing is kept in fields; the list and empty view are
 * captured by the response lambda.
 */
package app.quavotix.matrimony.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's saved searches (saved from KeywordSearchFragment's dialog): each title with its
 * keyword. Started from the dashboard with no extras.
 */
public class SavedSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Saved Search");

        ApiHelper apiHelper = new ApiHelper(this);
        ListView listView = findViewById(R.id.lv_saved_search);
        TextView emptyView = findViewById(R.id.tv_no_data);
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", new SessionManager(this).getUserDetails().get("user_id"));
        apiHelper.postRequest("https://www.matrimonysite.example/restapi/Api.php?getApi=saved_search_list", params,
                response -> {
                    try {
                        // A missing "data", "title" or "keyword" throws JSONException, which is
                        // only printed. In that case no adapter is set and the empty text keeps
                        // whatever visibility the layout gave it.
                        JSONArray data = new JSONObject(response).getJSONArray("data");
                        List<String> titles = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Example: an entry with title "Doctors" and keyword "MBBS" shows as
                            // "Doctors - MBBS".
                            titles.add(data.getJSONObject(i).getString("title") + " - " + data.getJSONObject(i).getString("keyword"));
                        }
                        // Inside the lambda, "this" is the activity, so it serves as the adapter's
                        // context. A fresh adapter is set with the complete list.
                        listView.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, titles));
                        // Shown only when the array had no entries.
                        emptyView.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, apiHelper.onError());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
