/*
 * Lists the members who are online now. onCreate wires the RecyclerView to OnlineUserAdapter over
 * the onlineUsers list and calls loadOnlineUsers. loadOnlineUsers posts the user id and a gender
 * filter through ApiHelper, turns the "data" array into profile objects with
 * ApiHelper.parseProfiles and appends them. The empty-state text is shown or hidden after the
 * load.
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
import app.quavotix.matrimony.adapter.OnlineUserAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members online now. Started from the dashboard with no extras. Lists the members of the
 * opposite gender whose online status is set (at login) with OnlineUserAdapter.
 */
public class OnlineUsersActivity extends AppCompatActivity {

    ApiHelper apiHelper;
    SessionManager session;
    /**
     * Typed as List<Object> and held by the adapter by reference. loadOnlineUsers appends to this
     * list in place and never clears it, and it runs once per activity.
     */
    List<Object> onlineUsers = new ArrayList<>();
    OnlineUserAdapter adapter;
    TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_users);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Online Users");
        apiHelper = new ApiHelper(this);
        session = new SessionManager(this);
        emptyView = findViewById(R.id.tv_no_data);
        RecyclerView userList = findViewById(R.id.lv_online);
        userList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OnlineUserAdapter(this, onlineUsers);
        userList.setAdapter(adapter);
        loadOnlineUsers();
    }

    private void loadOnlineUsers() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", session.getUserDetails().get("user_id"));
        params.put("gender", session.getUserDetails().get("Female").equals("Female") ? "Male" : "Female");
        apiHelper.postRequest("https://www.profiles.example/restapi/Api.php?getApi=online_users", params, response -> {
            try {
                // The parsed profiles are appended before the adapter is notified. A missing
                // "data" array throws JSONException, which leaves the list unchanged and shows the
                // generic retry message.
                onlineUsers.addAll(apiHelper.parseProfiles(new JSONObject(response).getJSONArray("data")));
                adapter.notifyDataSetChanged();
                // Visible only when nothing was added, for example when the server returns an
                // empty array.
                emptyView.setVisibility(onlineUsers.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
            }
        }, apiHelper.onError());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the screen, and the superclass still sees every item.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
