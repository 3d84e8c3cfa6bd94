/*
 * Shows the signed-in user's shortlisted profiles, one page at a time, in a list that loads the
 * next page when the user drags to its end. Each call to loadShortlist posts the user id and a
 * page number, then appends the returned profiles, minus blocked ones, to profiles, the same list
 * the adapter reads. The field page tracks the last page asked for. Scrolling pre-increments it, a
 * failed request steps it back, and a swipe refresh or a return to the screen clears the list and
 * restarts at page 1. skipReload keeps onResume from reloading until one response has arrived.
 */
package app.quavotix.matrimony.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quavotix.matrimony.Application.MyApplication;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.adapter.RecommendationAdapter;
import app.quavotix.matrimony.model.Viewer;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortlistedProfileActivity extends AppCompatActivity {

    RecommendationAdapter adapter;
    /**
     * Last page requested. It is 0 only until onCreate raises it to 1 for the first load.
     */
    int page=0;
    SwipeRefreshLayout swipeLayout;
    private RecyclerView resultList;
    ApiHelper apiHelper;
    SessionManager session;
    ProgressDialog progressDialog;
    /**
     * userScrolled is armed by a touch drag and cleared when a load fires and on every response.
     * skipReload stays true until the first response, so the onResume that follows onCreate does
     * not fetch page 1 a second time.
     */
    boolean userScrolled, skipReload = true;
    LinearLayoutManager layoutManager;
    TextView emptyView;
    /**
     * Backing list shared with the adapter. Pages are appended to it, and only a refresh or
     * onResume empties it.
     */
    List<Viewer> profiles = new ArrayList<>();
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;


    /**
     * Fetches one page of the shortlist and merges it into profiles. A new dialog replaces the
     * field on each call, and both callbacks dismiss whichever dialog the field holds when they
     * run.
     */
    private void loadShortlist(int pageNumber) {

        progressDialog = new ProgressDialog(ShortlistedProfileActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);

        // During a swipe refresh the swipe spinner already shows progress, so the dialog stays
        // hidden.
        if (!swipeLayout.isRefreshing())
            progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        // A fresh map is built per call, with the user id read from the session each time.
        params.put("userid", session.getUserDetails().get("user_id"));
        params.put("page", String.valueOf(pageNumber));
        Log.e("asdasdasd",""+params.toString());

        apiHelper.sendRequest("https://www.matchmaker.example/restapi/Api.php?getApi=get_all_shortlist", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null) progressDialog.dismiss();
                Log.d("resp_shortListed", response);

                List<Viewer> templist = new ArrayList<>();
                List<String> blockList = new ArrayList<>();
                List<String> shortList = new ArrayList<>();
                List<String> expressList = new ArrayList<>();

                try {

                    // These are reset before parsing, so even a body that fails to parse needs a
                    // new drag to load again and re-enables onResume reloads.
                    userScrolled = false;
                    skipReload = false;
                    JSONObject responseJson = new JSONObject(response.toString());

                    if (responseJson.has("data")) {

                        JSONArray array = responseJson.getJSONArray("data");
                        JSONObject status = responseJson.getJSONObject("status");
                        Log.e("sobj_list",status.toString());

                        templist = apiHelper.parseProfiles(array);
                        String block_list = status.getString("getblock_list");
                        String short_list = status.getString("shortlist");
                        String express_list = status.getString("getexpress_list");

                        blockList = apiHelper.toIdList(block_list);
                        shortList = apiHelper.toIdList(short_list);
                        expressList = apiHelper.toIdList(express_list);

                        // mark each profile as blocked, shortlisted or with interest expressed
                        for (int i = 0; i < templist.size(); i++) {
                            if (blockList.contains(templist.get(i).getUserId()))
                                templist.get(i).setBlocked("1");
                            else
                                templist.get(i).setBlocked("0");

                            if (shortList.contains(templist.get(i).getUserId()))
                                templist.get(i).setShortlisted("1");
                            else
                                templist.get(i).setShortlisted("0");

                            if (expressList.contains(templist.get(i).getUserId()))
                                templist.get(i).setExpressInterest("1");
                            else
                                templist.get(i).setExpressInterest("0");
                            // Blocked profiles are left out here, not removed while the adapter binds.
                            if (templist.get(i).getBlocked().equals("1")) templist.remove(i--);
                        }

                        // New profiles are appended after earlier pages, so the list grows in page
                        // order.
                        profiles.addAll(templist);

                        if (profiles.size() != 0) {
                            emptyView.setVisibility(View.GONE);
                            // Only here is the adapter rebuilt over profiles. Otherwise the
                            // existing adapter is kept.
                            if (swipeLayout.isRefreshing()) {
                                adapter = new RecommendationAdapter(ShortlistedProfileActivity.this, profiles);
                                resultList.setAdapter(adapter);
                                swipeLayout.setRefreshing(false);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            // Refreshes the adapter so rows cleared by a refresh disappear even
                            // when the new page is empty.
                            adapter.notifyDataSetChanged();
                        }

                    } else {

                        // A response without data while earlier pages are shown keeps the list as
                        // it is.
                        if (profiles.size() > 0) {
                            // no further pages to load
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try, so the refresh spinner stops even when parsing throws.
                swipeLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                swipeLayout.setRefreshing(false);
                // The failed page is asked for again on the next scroll to the end.
                page = pageNumber - 1;
                NetworkResponse response = error.networkResponse;
                // With no network response, nothing is shown to the user; only the dialog and the
                // refresh spinner close.
                if (response != null) {
                    apiHelper.showMessage(ApiHelper.parseError(response.statusCode));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cancels requests queued under the tag "req" before the activity closes.
        MyApplication.getInstance().cancelPendingRequests("req");

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortlisted_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Shortlisted");

        apiHelper = new ApiHelper(this);
        session = new SessionManager(this);

        resultList = (RecyclerView) findViewById(R.id.lv_short);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        emptyView = (TextView) findViewById(R.id.tv_no_data);
        // page becomes 1 here, so the first load asks for page 1.
        page=page+1;
        layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        // The adapter reads profiles directly, so appends only need notifyDataSetChanged to show.
        adapter = new RecommendationAdapter(ShortlistedProfileActivity.this, profiles);
        resultList.setAdapter(adapter);
        loadShortlist(page);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the counter reset before the load. The swipe spinner is
                // active, so the response rebuilds the adapter.
                profiles.clear();
                adapter.notifyDataSetChanged();
                page=1;
                loadShortlist(1);
            }
        });

        resultList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only a touch drag arms the next load.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The end is reached when the first visible position plus the visible count equals
                // the total. For example, 3 + 7 == 10 fires with 10 items loaded.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();


                // load the next page once the user has scrolled to the end of the list
                if (userScrolled && (firstVisibleItem + visibleItemCount == totalItemCount)) {

                    userScrolled = false;

                    // Pre-increment, so page holds the requested page; a failed request steps it
                    // back.
                    loadShortlist(++page);
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen.
        if(item.getItemId() == android.R.id.home){
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a return to this screen after the first response, the list reloads from page 1 so
        // shortlist changes made elsewhere show up. page is set to 0 and pre-incremented to 1.
        if (!skipReload) {
            profiles.clear();
            adapter.notifyDataSetChanged();
            page=0;
            loadShortlist(++page);
        }

    }
}
