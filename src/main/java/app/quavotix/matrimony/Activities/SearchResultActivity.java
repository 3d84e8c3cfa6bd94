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

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.adapter.RecommendationAdapter;
import app.quavotix.matrimony.model.Viewer;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.AppLogger;
import app.quavotix.matrimony.Utility.SessionManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows paged search results for the criteria in the launching intent. Pages start at 1, and every
 * response since the last refresh is appended to results, the same list the adapter reads.
 */
public class SearchResultActivity extends AppCompatActivity {
    SwipeRefreshLayout swipeLayout;
    ApiHelper apiHelper;
    ProgressDialog progressDialog;
    String searchUrl = "";
    RecommendationAdapter adapter;
    List<Viewer> results = new ArrayList<>();
    RecyclerView resultList;
    HashMap<String, String> param;
    TextView emptyView;
    int pageNumber=0;
    LinearLayoutManager layoutManager;
    boolean userScrolled;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;



    /**
     * Requests page p and appends what comes back, unless a refresh has since set the counter below
     * p. It writes "page" into the caller's map, so one map serves every page. A new dialog
     * replaces the field on each call, and both callbacks dismiss whichever dialog the field holds
     * when they run.
     */
    private void loadSearchResults(final HashMap<String, String> params, final String url, int p) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        if (!swipeLayout.isRefreshing()) {
            progressDialog.show();
        }

        // Overwrites any "page" carried in the search data. p is 1 on the first load and on
        // refresh.
        params.put("page", String.valueOf(p));


        apiHelper.sendRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A page beyond the counter was asked for before a refresh restarted paging.
                if (p > pageNumber) return;

                if (progressDialog != null) progressDialog.dismiss();

                Log.e("params_search", params.toString());
                Log.e("search_url", url.toString());
                Log.e("search_resp", response.toString());


                List<Viewer> templist = new ArrayList<>();
                List<String> blockList = new ArrayList<>();
                List<String> shortList = new ArrayList<>();
                List<String> expressList = new ArrayList<>();
                try {

                    // Cleared again here, so a drag made while the request was in flight does not
                    // count. Only a drag after this response can request the next page.
                    userScrolled = false;

                    swipeLayout.setRefreshing(false);

                    JSONObject responseJson = new JSONObject(response.toString());

                    // A response without "data" means there are no more pages. The empty view then
                    // shows only if no earlier page loaded anything.
                    if (responseJson.has("data")) {

                        JSONArray array = responseJson.getJSONArray("data");
                        templist = apiHelper.parseProfiles(array);

                        // "status" must hold all three keys. If any is missing, an exception goes
                        // to the catch and this page's parsed profiles are dropped.
                        JSONObject status = responseJson.getJSONObject("status");
                        String block_list = status.getString("getblock_list");
                        String short_list = status.getString("shortlist");
                        String express_list = status.getString("getexpress_list");


                        blockList = apiHelper.toIdList(block_list);
                        shortList = apiHelper.toIdList(short_list);
                        expressList = apiHelper.toIdList(express_list);

                        // mark each profile as blocked, shortlisted or with interest expressed
                        for (int i = 0; i < templist.size(); i++) {
                            // Every flag is set to either "1" or "0" on each profile. Each
                            // contains call scans a whole list, so the cost is page size times
                            // list length.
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

                        // Appends rather than replaces, because paging relies on results holding
                        // all earlier pages. A refresh empties it before page 1.
                        results.addAll(templist);

                        if (results.size() != 0) {
                            emptyView.setVisibility(View.GONE);

                            // The adapter is rebuilt over the same results list and the indicator
                            // stopped only in this branch. Otherwise the existing adapter is kept.
                            if (swipeLayout.isRefreshing()) {
                                adapter = new RecommendationAdapter(SearchResultActivity.this, results);
                                resultList.setAdapter(adapter);
                                swipeLayout.setRefreshing(false);
                            }
                            adapter.notifyDataSetChanged();

                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    } else {

                        if (results.size() > 0) {

                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    // Parse failures are swallowed, and results keeps the pages loaded earlier.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                swipeLayout.setRefreshing(false);
                // The failed page is asked for again at the next end-of-list scroll (a page from
                // before a refresh leaves the counter as it is).
                pageNumber = Math.min(pageNumber, p - 1);

                NetworkResponse response = error.networkResponse;
                // With no network response, nothing is shown to the user and only the dialog
                // and the refresh indicator close.
                if (response != null) {

                    apiHelper.showMessage(ApiHelper.parseError(response.statusCode));
                    Log.e("error", String.valueOf(error.getMessage()));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Dismissed first so the dialog is not left attached to a finishing window.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search Result");

        apiHelper = new ApiHelper(this);
        new SessionManager(this);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);


        // Goes from 0 to 1, so the first request asks for page 1.
        pageNumber=pageNumber+1;

        Bundle extras = getIntent().getExtras();
        // The intent must carry "searchData", a JSON string turned into the request map, and
        // "url". Without "searchData", param stays null and the first load fails at params.put.
        if (extras != null) {
            if (extras.containsKey("searchData")) {
                param = ApiHelper.jsonToMap(getIntent().getStringExtra("searchData"));
                searchUrl = getIntent().getStringExtra("url");
                Log.d("resp_searchresult", param.toString() + " ");
                AppLogger.log("param in SearchResultActivity : " + param.toString());
            }
        }

        resultList = (RecyclerView) findViewById(R.id.lv_result);
        emptyView = (TextView) findViewById(R.id.tv_no_data);
        layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        // Attached empty before the first request. It shares results, so later addAll calls show
        // through it.
        adapter = new RecommendationAdapter(SearchResultActivity.this, results);
        resultList.setAdapter(adapter);

        loadSearchResults(param, searchUrl, pageNumber);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts paging: the list is emptied and the counter is set to 1, so the next
                // end-of-list scroll asks for page 2.
                results.clear();
                adapter.notifyDataSetChanged();
                pageNumber = 1;
                loadSearchResults(param, searchUrl, 1);
            }
        });

        resultList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only a touch drag arms the next page load.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();


                // load the next page once the user has scrolled to the end of the list
                if (userScrolled && (firstVisibleItem + visibleItemCount == totalItemCount)) {

                    // Disarmed before the request so further onScrolled calls at the end do not
                    // ask for the same page again. Example: with firstVisibleItem 15,
                    // visibleItemCount 5 and totalItemCount 20, 15 + 5 == 20 triggers once.
                    userScrolled = false;


                    // Pre-increment, so pageNumber already holds the requested page; a failure
                    // sets it back.
                    loadSearchResults(param,searchUrl,++pageNumber ) ;
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item closes this screen, and the call still falls through to super.
        if(item.getItemId() == android.R.id.home){
            finish();
        }


        return super.onOptionsItemSelected(item);
    }
}
