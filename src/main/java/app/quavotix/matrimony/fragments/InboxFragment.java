/*
 * Shows the signed-in user's chat threads in a list and fetches them again from get_chatlist every
 * time the fragment resumes. onCreateView builds the views, makes an adapter over the
 * conversations list and links the search box to the adapter's filter. loadConversations later
 * refills that same list, applies the current search text again, and updates the empty view and
 * the tab's unread badge. onCreateView must have run before onResume, because loadConversations
 * uses the helpers and views it creates.
 */
package app.quavotix.matrimony.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quavotix.matrimony.Activities.DashboardActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.adapter.InboxAdapter;
import app.quavotix.matrimony.model.RankedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat threads tab of the dashboard ("Chat"). Created by DashboardActivity with no arguments.
 * Lists the user's conversations with InboxAdapter, filtered by the search text, and puts the
 * unread total on the chat tab.
 */
public class InboxFragment extends Fragment {

    InboxAdapter inboxAdapter;
    ApiHelper apiHelper;
    SessionManager sessionManager;
    /**
     * The same list object is passed to InboxAdapter and is only ever cleared and refilled, never
     * reassigned.
     */
    List<RankedItem> conversations = new ArrayList<>();
    EditText searchField;
    TextView noDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        apiHelper = new ApiHelper(getActivity());
        sessionManager = new SessionManager(getActivity());
        searchField = view.findViewById(R.id.et_search);
        noDataView = view.findViewById(R.id.tv_no_data);
        RecyclerView inboxList = view.findViewById(R.id.lv_inbox);
        inboxList.setLayoutManager(new LinearLayoutManager(getActivity()));
        inboxAdapter = new InboxAdapter(getActivity(), conversations);
        inboxList.setAdapter(inboxAdapter);
        // Each text change filters the adapter with the full current text; the before and after
        // callbacks do nothing.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inboxAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    /**
     * Loads on every resume, so the unread counts are current after a conversation was read.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    private void loadConversations() {
        HashMap<String, String> params = new HashMap<>();
        // The user id is read from the stored session under "user_id" and is the only parameter
        // sent.
        params.put("userid", sessionManager.getUserDetails().get("user_id"));
        apiHelper.postRequest("https://www.matrimony-portal.example/restapi/Api.php?getApi=get_chatlist", params, response -> {
            try {
                // The body must be a JSON object with a "data" array of threads and an integer
                // "total_unread"; if either key is missing, the catch below runs.
                JSONObject root = new JSONObject(response);
                // Clearing before adding replaces the old threads rather than appending to them,
                // so repeated resumes do not duplicate rows.
                conversations.clear();
                conversations.addAll(apiHelper.parseChatList(root.getJSONArray("data")));
                // Filtering again rebinds the list, keeping a search the user has typed.
                inboxAdapter.getFilter().filter(searchField.getText().toString());
                // The empty view follows the full list, not the filtered result, so it stays
                // hidden when threads exist but none match the search.
                noDataView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                ((DashboardActivity) getActivity()).setNotificationCount(root.getInt("total_unread"));
            } catch (JSONException e) {
                // A malformed body or a missing key ends here, and the user sees the generic
                // try-again message instead.
                e.printStackTrace();
                apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
            }
        }, apiHelper.onError());
    }
}
