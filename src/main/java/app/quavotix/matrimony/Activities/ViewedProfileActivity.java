/*
 * Lists the profiles the signed-in user has viewed. onCreate wires a RecyclerView to a
 * RecommendationAdapter that shares the profiles list, then calls loadViewedProfiles. That method
 * posts the user id, appends the cards ApiHelper.parseCards reads from the response to the same
 * list, and notifies the adapter. The empty message's visibility is set only after a response has
 * been parsed.
 */
package app.quavotix.matrimony.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.adapter.RecommendationAdapter;
import app.quavotix.matrimony.model.Viewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profiles this member has viewed, last viewed first, as the server keeps them.
 * Started from the dashboard with no extras; shown with the cards of the shortlist.
 */
public class ViewedProfileActivity extends AppCompatActivity {

    ApiHelper apiHelper;
    SessionManager session;
    /**
     * The adapter is handed this list by reference, not a copy of it. Any change to it must be
     * followed by notifyDataSetChanged.
     */
    List<Viewer> profiles = new ArrayList<>();
    RecommendationAdapter adapter;
    TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewed_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Viewed Profiles");
        apiHelper = new ApiHelper(this);
        session = new SessionManager(this);
        emptyView = findViewById(R.id.tv_no_data);
        RecyclerView profileList = findViewById(R.id.lv_viewed);
        profileList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecommendationAdapter(this, profiles);
        profileList.setAdapter(adapter);
        loadViewedProfiles();
    }

    private void loadViewedProfiles() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", session.getUserDetails().get("user_id"));
        apiHelper.postRequest("https://www.profiles.example/restapi/Api.php?getApi=viewed_profiles", params, response -> {
            try {
                // addAll appends to what is already in the list. The only call to loading is the
                // one from onCreate.
                profiles.addAll(apiHelper.parseCards(new JSONObject(response)));
                adapter.notifyDataSetChanged();
                // The message shows when the response held no cards. A JSONException skips this
                // line and shows the try-again message instead.
                emptyView.setVisibility(profiles.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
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
