/*
 * Shows a paged list of profiles of the opposite gender, fetched from the recent_reg endpoint with
 * the session's user id. Each response's profiles are flagged as blocked, shortlisted or
 * interest-expressed using the id lists in its status object; blocked ones are dropped, and the
 * rest are appended to recommendations, the list RecommendationAdapter2 renders. A user drag that
 * reaches the end of the list loads the next page, and pull-to-refresh empties the list and starts
 * again from page 1.
 */
package app.quavotix.matrimony.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.AppLogger;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.adapter.RecommendationAdapter2;
import app.quavotix.matrimony.model.Viewer;

import com.android.volley.Response;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendationFragment extends Fragment {

	RecommendationAdapter2 recommendationAdapter;
	SessionManager sessionManager;
	ApiHelper apiHelper;
	TextView noDataView;
	ProgressDialog progressDialog;
	
	Context context;
	List<Viewer> recommendations;
	private RecyclerView recyclerView;
	SwipeRefreshLayout swipeRefresh;
	List<Object> pendingItems,responseItems;

    	private boolean refreshPending;
	private int firstVisibleItem;
	private int visibleItemCount, totalItemCount;
	LinearLayoutManager layoutManager;
	/**
	 * Set when the user starts dragging, and cleared once a page is requested or any response
	 * arrives, so only a user scroll can trigger a load.
	 */
	boolean loading;
	/**
	 * Last page requested; each load increments it first, so numbering starts at 1.
	 */
	int pageNumber = 0;

    @Override
	public void onStop()
	{

		super.onStop();

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recommendation, container, false);
		// Initialises the Mobile Ads SDK with the app id from resources each time the view is
		// created.
		MobileAds.initialize(getActivity(),getResources().getString(R.string.ads_app_id));
        context = getActivity();
		apiHelper = new ApiHelper((FragmentActivity) context);
		sessionManager = new SessionManager(context);
		recommendations=new ArrayList<>();
		pendingItems = new ArrayList<>();
		responseItems = new ArrayList<>();
		pendingItems = new ArrayList<>();
		recyclerView = view.findViewById(R.id.lv_recom);
		swipeRefresh = view.findViewById(R.id.swipe);
		noDataView = view.findViewById(R.id.tv_no_data);
        layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(false);
        pageNumber++;
		AppLogger.log("in onCreateView of recomm");
		loadRecommendations(pageNumber);


        // The adapter wraps recommendations itself, so rows that a response appends show after
        // notifyDataSetChanged.
        recommendationAdapter = new RecommendationAdapter2(getActivity(), recommendations);
		recyclerView.setAdapter(recommendationAdapter);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Old rows are cleared and the adapter is notified before the reload, so the list
				// stays empty while page 1 is fetched.
				recommendations.clear();
				recommendationAdapter.notifyDataSetChanged();
				pendingItems.clear();
				pageNumber = 0;
				++pageNumber;  loadRecommendations(pageNumber);
			}
		});
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // onScrolled also fires after layout changes, so requiring a drag first keeps
                // those calls from loading pages.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    loading = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // Load the next page when a user-started scroll reaches the end of the list
                if (loading) {
                    // The last row is in view when the first position plus the child count equals
                    // the item count; for example, first 15 with 5 children out of 20 items gives
                    // 20 and requests the next page.
                    if ((firstVisibleItem  + visibleItemCount == totalItemCount)) {
                        loading = false;
                        pageNumber = pageNumber + 1;
                        loadRecommendations(pageNumber);

                    }
                }

            }
        });
        return view;
    }

	private void loadRecommendations(int page_count)
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);

		Map<String, String> params = new HashMap<>();
		params.put("userid", sessionManager.getUserDetails().get("user_id"));
		params.put("page", String.valueOf(page_count));
		// Requests the opposite of the value stored under the session key Female: Female asks for
		// Male, and any other value asks for Female.
		if(sessionManager.getUserDetails().get("Female").equals("Female"))
			params.put("gender","Male");
		else
			params.put("gender","Female");

		apiHelper.sendRequest("https://api.example/restapi/Api.php?getApi=recent_reg", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("recent", response.toString());
				List<Viewer> profileViewers = new ArrayList<>();
				List<String> blockedIds = new ArrayList<>();
				List<String> interestedIds = new ArrayList<>();
				List<String> shortlistedIds = new ArrayList<>();


				try {
					// Cleared before parsing, so the next drag can load again even when parsing
					// fails.
					loading=false;
					swipeRefresh.setRefreshing(false);
					refreshPending=false;
					responseItems.clear();
					JSONObject jobject = new JSONObject(response);

					// org.json throws when data or status is absent. That case lands in the catch
					// below, which prints the trace and, with no rows, shows the no-data text.
					if(jobject.getJSONArray("data")!=null){
						JSONArray json_response = jobject.getJSONArray("data");
						JSONObject status = jobject.getJSONObject("status");
						profileViewers = apiHelper.parseProfiles(json_response);

						// Each status entry is turned into an id list by apiHelper.toList, and a
						// profile's flag becomes 1 when its user id is in that list, otherwise 0.
						String blockList = status.getString("getblock_list");
						String shortlistList = status.getString("shortlist");
						String expressList = status.getString("getexpress_list");
						blockedIds = apiHelper.toList(blockList);
						shortlistedIds = apiHelper.toList(shortlistList);
						interestedIds = apiHelper.toList(expressList);

						// The remove(j--) at the end of the loop steps back so the element that
						// shifts into slot j is still checked: for A, B blocked, C, B is removed
						// at j 1, j goes back to 0 and then to 1, which now holds C.
						for (int j = 0; j < profileViewers.size(); j++) {
							if (blockedIds.contains(profileViewers.get(j).getUserId())) {
								profileViewers.get(j).setBlocked("1");
							} else {
								profileViewers.get(j).setBlocked("0");
							}
							if (shortlistedIds.contains(profileViewers.get(j).getUserId())) {
								profileViewers.get(j).setShortlisted("1");
							} else {
								profileViewers.get(j).setShortlisted("0");
							}
							if (interestedIds.contains(profileViewers.get(j).getUserId())) {
								profileViewers.get(j).setExpressInterest("1");
							} else {
								profileViewers.get(j).setExpressInterest("0");
							}
							// Blocked profiles are left out here, not removed while the adapter binds.
							if (profileViewers.get(j).getBlocked().equals("1")) profileViewers.remove(j--);
						}
						// Appends after the rows already held, so later pages extend the list,
						// while a refresh, which clears the list first, starts it over.
						for(int k=0;k<profileViewers.size();k++){
							recommendations.add(profileViewers.get(k));
						}

						Log.e("objLisssssss",""+pendingItems.size());

						// An empty result leaves the adapter untouched and shows the no-data text.
						if (recommendations.size() != 0) {
							if(swipeRefresh.isRefreshing()) {
								recommendationAdapter = new RecommendationAdapter2(getActivity(), recommendations);
								recyclerView.setAdapter(recommendationAdapter);
								swipeRefresh.setRefreshing(false);
							}
							// Clearing the recycled view pool discards cached row views, so rows
							// are built fresh for the new data.
							recyclerView.getRecycledViewPool().clear();
							recommendationAdapter.notifyDataSetChanged();
						}
						else noDataView.setVisibility(View.VISIBLE);
					}else{
						noDataView.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {

					e.printStackTrace();
					if (recommendations.isEmpty()) noDataView.setVisibility(View.VISIBLE);
				}
			}
		}, error -> {
				// Only errors that carry an HTTP response show a message and log the error text.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				com.android.volley.NetworkResponse networkResponse = error.networkResponse;
				if(networkResponse != null) {
					apiHelper.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
					Log.e("error", String.valueOf(error.getMessage()));
				}

		});
	}

}
