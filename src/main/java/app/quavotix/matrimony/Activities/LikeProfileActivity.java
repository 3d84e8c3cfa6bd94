/*
 * Lists interest profiles page by page from a URL and list type passed in the intent, with one
 * InterestAdapter reading the shared profileList. loadPage posts the user id and page number,
 * marks each returned profile as blocked, shortlisted or interest-sent by matching its user id
 * against three id lists in the reply, then appends the batch to profileList. pageNumber is
 * incremented before every call, so requests start at page 1. Swipe-to-refresh and every resume
 * after the first load clear the list and start again from page 1, and a banner ad is shown each
 * time the screen starts.
 */
package app.quavotix.matrimony.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.AdHelper;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.adapter.InterestAdapter;
import app.quavotix.matrimony.model.ProfileDetails;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikeProfileActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    SessionManager sessionManager;
    ApiHelper apiHelper;
    ProgressDialog progressDialog;

    /**
     * The adapter holds this same list, so it is cleared and appended in place and the adapter
     * sees the changes after notifyDataSetChanged.
     */
    List<ProfileDetails> profileList = new ArrayList<>();
    List<Object> extraList = new ArrayList<>();
    /**
     * Last page requested; it starts at 0 and is pre-incremented before each loadPage call, so the
     * first request asks for page 1.
     */
    int pageNumber = 0;
    /**
     * Cleared only inside a parsed success response, so onResume does not reload while the first
     * request is still pending; an error callback leaves it true, and later resumes then do not
     * reload.
     */
    boolean isFirstLoad = true;
    String url = "", type = "";
    /**
     * Set when the user starts dragging and cleared when a page is requested or a response
     * arrives; onScrolled loads more only while it is set.
     */
    boolean isLoading;
    TextView emptyView;
    InterestAdapter adapter;

    LinearLayoutManager layoutManager;
    /**
     * These three scroll metrics are refreshed on every onScrolled call to test whether the last
     * item is on screen.
     */
    private int firstVisibleIndex;
    private int totalCount;
    private int visibleCount;
    RelativeLayout adContainer;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_profile);

        Toolbar myChildToolbar =
                (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ArrayList<ProfileDetails> shortlistedList = new ArrayList<>();
        ArrayList<ProfileDetails> intererstSendList = new ArrayList<>();
        ArrayList<ProfileDetails> excepredList = new ArrayList<>();
        ArrayList<ProfileDetails> connectList = new ArrayList<>();

        apiHelper = new ApiHelper(this);
        sessionManager = new SessionManager(this);
        progressDialog = new ProgressDialog(this);

        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        adContainer = findViewById(R.id.adView);
        recyclerView = (RecyclerView) findViewById(R.id.lv_like);
        emptyView = (TextView) findViewById(R.id.tv_no_data);

        // type must be present: it is compared with equals below and passed to the adapter, so a
        // missing extra throws NullPointerException on the first comparison.
        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        ++pageNumber;
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // Only sent, recieved and accept (spelled as the code compares them) set a title; any
        // other type keeps the default action bar title.
        if (type.equals("sent")) {
            ab.setTitle("Interests Sent");
        } else if (type.equals("recieved")) {
            ab.setTitle("Interests Received");
        } else if (type.equals("accept")) {
            ab.setTitle("Interests Accepted");
        }


        // The adapter is attached before the first load, so later pages only need
        // notifyDataSetChanged to appear.
        adapter = new InterestAdapter(LikeProfileActivity.this, profileList, type);
        recyclerView.setAdapter(adapter);
        loadPage(pageNumber, url);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the lists and resets the counter, then loads page 1 again; the swipe
                // spinner is already showing, so loadPage skips the dialog and the response
                // attaches a fresh adapter.
                profileList.clear();
                adapter.notifyDataSetChanged();
                extraList.clear();
                pageNumber = 0;
                loadPage(++pageNumber, url);

            }
        });


        // Pagination works in two steps: a drag arms isLoading, and the next scroll where first
        // visible index plus visible children equals the item count requests the next page and
        // disarms it. With 10 items, first visible 6 and 4 children shown, 6 + 4 = 10 triggers the
        // load.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isLoading = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
                visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();

                if (isLoading) {
                    if (firstVisibleIndex + visibleCount == totalCount) {
                        isLoading = false;
                        loadPage(++pageNumber, url);
                    }
                }
            }
        });


    }


    /**
     * The progress dialog, set cancelable in onCreate, appears only when no swipe refresh spinner
     * is already showing.
     */
    private void loadPage(int page, String url) {
        if (!swipeRefresh.isRefreshing()) {
            progressDialog.show();
        }
        HashMap<String, String> data = new HashMap<>();
        // The body carries the session's user id and the page number as a decimal string.
        data.put("userid", sessionManager.getUserDetails().get("user_id"));
        data.put("page", String.valueOf(page));
        apiHelper.fetchList(url, data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (progressDialog != null || !progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                List<ProfileDetails> temProfileList = new ArrayList<>();

                ArrayList<ProfileDetails> shortlistedList = new ArrayList<>();
                ArrayList<ProfileDetails> intererstSendList = new ArrayList<>();
                ArrayList<ProfileDetails> excepredList = new ArrayList<>();
                Log.e("resp", response);
                try {
                    isLoading = false;
                    isFirstLoad = false;
                    JSONObject root = new JSONObject(response);

                    // Without a data key nothing is appended, and the empty view appears only if
                    // no earlier page produced rows, so running past the last page keeps the
                    // existing list.
                    if (root.has("data")) {
                        if (root.getJSONArray("data") != null) {
                            JSONArray list = root.getJSONArray("data");
                            // The status object holds three id lists that parseIdList turns into
                            // user ids; a missing status object or key throws, and the catch drops
                            // the whole page.
                            JSONObject obj_list = root.getJSONObject("status");
                            Log.e("obj_list", obj_list.toString());
                            temProfileList = apiHelper.parseProfileDetails(list);

                            String blockList = obj_list.getString("getblock_list");
                            String shortList = obj_list.getString("shortlist");
                            String excepressList = obj_list.getString("getexpress_list");


                            List<String> blockedIdList = apiHelper.parseIdList(blockList);
                            List<String> shortlistedIdList = apiHelper.parseIdList(shortList);
                            List<String> excepressListId = apiHelper.parseIdList(excepressList);


                            // Every profile gets each flag set to the string 1 or 0, so a profile
                            // absent from a list is marked 0 rather than left with an earlier
                            // value.
                            for (int i = 0; i < temProfileList.size(); i++) {

                                if (blockedIdList.contains(temProfileList.get(i).getUserId())) {
                                    temProfileList.get(i).setBlocked("1");

                                } else {
                                    temProfileList.get(i).setBlocked("0");
                                }

                                if (shortlistedIdList.contains(temProfileList.get(i).getUserId())) {
                                    temProfileList.get(i).setShortlisted("1");

                                } else {
                                    temProfileList.get(i).setShortlisted("0");
                                }

                                if (excepressListId.contains(temProfileList.get(i).getUserId())) {
                                    temProfileList.get(i).setExpressInterest("1");

                                } else {
                                    temProfileList.get(i).setExpressInterest("0");
                                }
                            }
                        }
                        // Appends rather than replaces, so successive pages build up in
                        // profileList in the order the server returns them.
                        for (int i = 0; i < temProfileList.size(); i++) {
                            profileList.add(temProfileList.get(i));

                        }

                        if (profileList.size() != 0) {
                            emptyView.setVisibility(View.GONE);

                            // During a refresh a new adapter is built on the same list and
                            // attached, and the spinner is stopped.
                            if (swipeRefresh.isRefreshing()) {

                                adapter = new InterestAdapter(LikeProfileActivity.this, profileList, type);
                                recyclerView.setAdapter(adapter);
                                swipeRefresh.setRefreshing(false);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty data array with no earlier rows shows the empty view.
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (profileList.size() > 0) {
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    // Any parse failure is only logged; isLoading and isFirstLoad were already
                    // cleared at the top of the try.
                    e.printStackTrace();
                }
                // Stops the refresh spinner after every successful response, including one that
                // failed to parse.
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog and spinner close; a message appears only when the
                // error carries an HTTP status code.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                swipeRefresh.setRefreshing(false);
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    apiHelper.showMessage(ApiHelper.parseErrorMessage(response.statusCode));
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until the first response is parsed, because onCreate has already requested page
        // 1; later resumes, such as coming back from another screen, reload from page 1 so changes
        // made elsewhere appear.
        if (!isFirstLoad) {
            profileList.clear();
            adapter.notifyDataSetChanged();
            extraList.clear();
            pageNumber = 0;
            loadPage(++pageNumber, url);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes the adView container to AdHelper.showBanner every time the activity becomes
        // visible.
        AdHelper.showBanner(this, adContainer);
    }
}
