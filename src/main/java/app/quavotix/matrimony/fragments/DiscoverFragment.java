/*
 * Inflates the recommendation layout, wires a RecyclerView to an adapter over the matches list,
 * and calls loadMatches at creation and on each pull. loadMatches posts the user id and the
 * opposite gender; its handler refills the same list in place, notifies the adapter and shows the
 * empty text when nothing is left.
 */
package app.quavotix.matrimony.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.adapter.RecommendationAdapter2;
import app.quavotix.matrimony.model.Viewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The matches tab of the dashboard ("Matches"). Created by DashboardActivity with no arguments.
 * The members of the opposite gender, from the search the quick search sends with no criterion but
 * the gender, shown with the cards of the "Recent" tab; a pull on the list loads it again.
 */
public class DiscoverFragment extends Fragment {

    ApiHelper apiHelper;
    SessionManager sessionManager;
    List<Viewer> matches = new ArrayList<>();
    RecommendationAdapter2 matchAdapter;
    TextView noDataView;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommendation, container, false);
        apiHelper = new ApiHelper(getActivity());
        sessionManager = new SessionManager(getActivity());
        noDataView = view.findViewById(R.id.tv_no_data);
        RecyclerView matchList = view.findViewById(R.id.lv_recom);
        matchList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds this same list object, so loadMatches must clear and refill it rather
        // than assign a new list.
        matchAdapter = new RecommendationAdapter2(getActivity(), matches);
        matchList.setAdapter(matchAdapter);
        swipeRefresh = view.findViewById(R.id.swipe);
        // Each pull reloads through loadMatches; the refresh spinner stops when an answer reaches
        // the success handler.
        swipeRefresh.setOnRefreshListener(this::loadMatches);
        loadMatches();
        return view;
    }

    private void loadMatches() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getUserDetails().get("user_id"));
        // Example: a stored "Female" under the "Female" key sends "Male"; "Male" or any other
        // value sends "Female".
        params.put("gender", sessionManager.getUserDetails().get("Female").equals("Female") ? "Male" : "Female");
        apiHelper.postRequest("https://www.matrimony.example/restapi/master_search.php", params, response -> {
            try {
                swipeRefresh.setRefreshing(false);
                matches.clear();
                // parseCards has already dropped blocked members and set the shortlist and
                // interest flags the cards read.
                matches.addAll(apiHelper.parseCards(new JSONObject(response)));
                matchAdapter.notifyDataSetChanged();
                // The empty text also shows when every returned member was blocked.
                noDataView.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                // An answer that does not parse shows the generic retry text.
                apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
            }
        }, apiHelper.onError());
    }
}
