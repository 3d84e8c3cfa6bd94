/*
 * Shows the photo-password requests the signed-in profile has sent, as a paged list with one row
 * per request. loadPage posts the session's profileid to the server, turns each returned record
 * into a ListingItem and appends it to photoRequests, the list that PhotoPasswordAdapter renders.
 * Scrolling to the end of the list while idle fetches the next page, but only while the last
 * response allowed more. Each row can delete its request through deleteRequest, or, through its
 * photo, open a message dialog, a full-size image, the receiver's profile or the plan list. The
 * progressDialog field is shared by loading, deleting and sending, so each response dismisses
 * whichever dialog the field holds when that response arrives.
 */
package app.quavotix.matrimony.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.quavotix.matrimony.Activities.PlanListActivity;
import app.quavotix.matrimony.Activities.ViewMyProfileActivity;
import app.quavotix.matrimony.Application.MyApplication;
import app.quavotix.matrimony.Custom.TouchImageView;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.ListingItem;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPasswordSentFragment extends Fragment {
   ApiHelper apiHelper;
   ListView listView;
    PhotoPasswordAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Rows in server order, and also the adapter's backing list, so changes made here show only
     * after adapter.notifyDataSetChanged() runs.
     */
    List<ListingItem> photoRequests = new ArrayList<>();
   TextView noDataView;
   SessionManager session;
    Context context;
   /**
    * Set from each page's continue_request flag; while it is false, the scroll listener requests
    * no further pages.
    */
   boolean continueRequest;
   /**
    * Last page requested; it is incremented before each call, so the first request asks for page
    * 1.
    */
   int pageNumber = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    /**
     * Asks for confirmation, then deletes the request whose ph_reqid is requestId. Its row is
     * removed only once the server reports success.
     */
    private void deleteRequest(final String requestId, final int position)
    {
        final AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb
                .setMessage("Are you sure Delete this?")
                .setNegativeButton("No", null)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener()
                        {
                            @Override public void onClick(DialogInterface dialogInterface, int which)
                            {
                                // A dialog that is still showing, such as one from a page load, is
                                // reused rather than stacked, and the field keeps pointing to it
                                // for the dismiss in the response.
                                if (progressDialog == null || !progressDialog.isShowing()) {
                                    progressDialog = new ProgressDialog(context);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setMessage("Loading...");
                                    progressDialog.setCancelable(true);
                                    progressDialog.show();
                                }

                                Map<String, String> params = new HashMap<>();
                                // The request id is sent under the key requester_id, together with
                                // the fixed status value sender.
                                params.put("requester_id", requestId);
                                params.put("status", "sender");
                                apiHelper.sendRequest("my-profile/delete_request", params, new Response.Listener<String>()
                                { @Override
                                public void onResponse(String response)
                                {
                                    progressDialog.dismiss();
                                   Log.d("resp",response);
                                    try
                                    {
                                        JSONObject jObject = new JSONObject(response);
                                        // An errmessage is shown whenever one is present, even
                                        // next to a success status, and a missing status key
                                        // throws into the catch below, which shows the generic
                                        // retry text.
                                        if (jObject.has("errmessage"))
                                        {
                                            apiHelper.showMessage(jObject.getString("errmessage"));
                                        }
                                        if (jObject.getString("status").equals("success"))
                                        {
                                            // The row is found by its request id, as positions shift
                                            // when another deletion lands first.
                                            photoRequests.removeIf(r -> r.getRequestId().equals(requestId));
                                            // Deleting the last row replaces the list with the
                                            // no-data text.
                                            if (photoRequests.size() == 0)
                                            {
                                                listView.setVisibility(View.GONE);
                                                noDataView.setVisibility(View.VISIBLE);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                                    }
                                }
                                }, error ->
                                {
                                    // Only errors that carry an HTTP response show a message; an
                                    // error without a networkResponse, such as no connection, just
                                    // closes the dialog.
                                    if (progressDialog != null)
                                    {
                                        progressDialog.dismiss();
                                    }
                                    NetworkResponse networkResponse = error.networkResponse;
                                    if (networkResponse != null)
                                    {
                                        apiHelper.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                                    }
                                });
                            }
                        });


        adb.show();
    }

    /**
     * Rewrites a yyyy-MM-dd date as MMM dd, yyyy by parsing it and then reusing the same formatter
     * with the new pattern, so month names follow the device's default locale; input that can't be
     * parsed yields null, which becomes the row's date text.
     */
    private String formatDate(String dateString)
	{
		final String OLD_FORMAT = "yyyy-MM-dd";
		final String NEW_FORMAT = "MMM dd, yyyy";

    	String newDateString = null;
		SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
		try {
			Date d = sdf.parse(dateString);
			sdf.applyPattern(NEW_FORMAT);
			 newDateString = sdf.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newDateString;
	}

   private void loadPage(int pageNum)
   {
       // Unlike the delete path, this always creates a new, non-cancelable dialog and replaces the
       // field's reference, even when another dialog is showing.
       progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
       Map<String, String> params = new HashMap<>();
        // The page number travels in the path and the profile in matri_id.
        params.put("matri_id", session.getValue("profileid"));
        apiHelper.sendRequest("my-profile/photo_pass_request_sent_app/" + pageNum, params, new Response.Listener<String>()
        { @Override
        public void onResponse(String response)
        {
            progressDialog.dismiss();
            Log.d("resp",response);
            try
            {
                JSONObject jObject = new JSONObject(response);
                // Read before the total, so the flag is updated even when the page has no rows.
                continueRequest = jObject.getBoolean("continue_request");
                int total = jObject.getInt("total_count");
                // A total_count of zero means no requests have been sent, so the code below hides
                // the list behind the no-data text.
                if (total != 0)
                {
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Rows are appended only while the number held differs from the server total.
                    // For example, with total_count 25 and 10 rows held, the page's records are
                    // added, while a response that arrives with all 25 already held adds nothing.
                    if (total != photoRequests.size()) {
                        JSONArray jsonArray = jObject.getJSONArray("data");
                        for(int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject requestJson = jsonArray.getJSONObject(i);
                            ListingItem request = new ListingItem();
                            request.setRequestId(requestJson.getString("ph_reqid"));
                            request.setRequesterId(requestJson.getString("ph_requester_id"));
                            request.setReceiver(requestJson.getString("ph_receiver_id"));
                            request.setMessage(requestJson.getString("ph_msg"));
                            request.setResponse(requestJson.getString("receiver_response"));
                            request.setViewCount(requestJson.getString("photo_view_count"));
                            request.setViewStatus(requestJson.getString("photo_view_status"));
                            request.setPhotoApproval(requestJson.getString("photo1_approve"));

                            request.setPhoto(requestJson.getString("photo1"));
                            // formatDate returns null for a ph_reqdate it can't parse.
                            request.setDate(formatDate(requestJson.getString("ph_reqdate")));
                            request.setUserId(requestJson.getString("userid"));

                            photoRequests.add(request);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Skips the no-data handling below once the list has been shown.
                    return;
                }
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);

            } catch (JSONException e)
            {
                e.printStackTrace();
                apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
            }
        }
        }, error ->
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null)
            {
                apiHelper.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
            }
        });
   }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {

    	View view = inflater.inflate(R.layout.fragment_photo_password_sent, container, false);
        // The hosting activity serves as the context for dialogs, the API helper, the session and
        // the adapter.
        context = this.getActivity();
        apiHelper = new ApiHelper(this.getActivity());
        session = new SessionManager(this.getActivity());
    	// The value stored under the session key Female picks the placeholder image: Female gives
    	// the male image, Male gives the female one, and any other value leaves both resource
    	// fields at 0.
    	String gender = session.getValue("Female");

        if (gender.equals("Female"))
        {
            this.lockedImageRes = R.drawable.photopassword_male;
            this.defaultImageRes = R.drawable.photopassword_male;
        } else if (session.getValue("Female").equals("Male"))
        {
            this.lockedImageRes = R.drawable.photopassword_female;
            this.defaultImageRes = R.drawable.photopassword_female;
        }
        this.listView = (ListView)view.findViewById(R.id.lv_exp_sent);
        this.noDataView = (TextView)view.findViewById(R.id.tv_no_data);

        // Requests page 1; the adapter created next wraps the same photoRequests list, so rows
        // that the response appends show through it.
        this.loadPage(++this.pageNumber);
        this.adapter = new PhotoPasswordAdapter(this.getActivity(), photoRequests);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            private int firstVisibleItem;
            private int visibleItemCount;
            private int totalItemCount;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // The latest positions are kept so that onScrollStateChanged can tell whether the
                // last row is on screen when scrolling stops.
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Load the next page once scrolling stops at the end of the list
                if (this.totalItemCount - this.firstVisibleItem == this.visibleItemCount && scrollState == SCROLL_STATE_IDLE && PhotoPasswordSentFragment.this.continueRequest)
                {
                    PhotoPasswordSentFragment.this.loadPage(++PhotoPasswordSentFragment.this.pageNumber);
                }

            }
        });
        return view;
    }

    /**
     * Placeholder drawables chosen in onCreateView from the session's gender value; lockedImageRes
     * is shown for rows with view status 0, and defaultImageRes while a photo loads, when loading
     * fails, or when the photo isn't shown.
     */
    private int defaultImageRes;
    private int lockedImageRes;
    private class PhotoPasswordAdapter extends ArrayAdapter<ListingItem>
    {
        /**
         * The same list object as photoRequests, so getView always reads the current rows.
         */
        List<ListingItem> requests;
        Context context;

        public PhotoPasswordAdapter(Context context, List<ListingItem> requests) {
            super(context, R.layout.photo_password, requests);
            this.context = context;
            this.requests = requests;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row, so the visibility and listeners set below never carry
            // over from another item.
            View view = inflater.inflate(R.layout.photo_password, null, true);

            TextView name = view.findViewById(R.id.tv_name);
            TextView date = view.findViewById(R.id.tv_date);
            TextView messageView = view.findViewById(R.id.tv_about);
            ImageView img_more = view.findViewById(R.id.img_more);
            TextView status = view.findViewById(R.id.tv_bg_status);
            status.setVisibility(View.VISIBLE);
            img_more.setVisibility(View.GONE);
            ListingItem item = requests.get(position);
            ImageView photo = view.findViewById(R.id.img_profile);
            // The row's title is the receiver field, taken from ph_receiver_id.
            name.setText(item.getReceiver());
            // The status view also serves as the delete button, and it is visible only for
            // requests whose receiver_response is Pending.
            if (item.getResponse().equals("Pending"))
            {
                status.setVisibility(View.VISIBLE);
            } else
            {
                status.setVisibility(View.GONE);
            }
            // The condition below parses as (view status 2 and foreground) ? approved : (view
            // status not 2 or foreground) and approved, where approved means photo1_approve is not
            // UNAPPROVED. The photo therefore loads whenever it is approved, except when view
            // status is 2 and MyApplication.getForeground() is false. For example, status 1 with
            // APPROVED loads the photo, and status 2 with foreground false shows the default
            // image.
            if (item.getViewStatus().equals("0"))
            {
                photo.setImageResource(PhotoPasswordSentFragment.this.lockedImageRes);
            } else if (item.getViewStatus().equals("2") && MyApplication.getForeground() ?
                    !item.getPhotoApproval().equals("UNAPPROVED") :
                    (!item.getViewStatus().equals("2") || MyApplication.getForeground())
                            && (item.getViewStatus().equals("1") ? !item.getPhotoApproval().equals("UNAPPROVED") : !item.getPhotoApproval().equals("UNAPPROVED")))
            {
                RequestCreator loader = Picasso.get().load(item.getPhoto());
                loader.placeholder(PhotoPasswordSentFragment.this.defaultImageRes);
                loader.error(PhotoPasswordSentFragment.this.defaultImageRes);
                loader.into(photo);
            } else
            {
                photo.setImageResource(PhotoPasswordSentFragment.this.defaultImageRes);
            }

            date.setText(item.getDate());
            messageView.setText(item.getMessage());
            // Passes the request id of this row's item, captured when the row was bound.
            status.setOnClickListener(v -> deleteRequest(item.getRequestId(), position));

            photo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Taps are routed by view status and view count. Status 0 with count 0 asks
                    // the receiver for the password, and status 0 with count 1 opens the photo
                    // full size. Any other pair, including status 0 with another count, opens the
                    // profile when MyApplication.getForeground() is true and otherwise leads to
                    // the plan list.
                    if (item.getViewStatus().equals("0") && item.getViewCount().equals("0"))
                    {
                        // The receiver id passed here is the request's ph_receiver_id value.
                        PhotoPasswordAdapter.this.showRequestDialog(item.getPhoto(), item.getReceiver());
                    } else if (item.getViewStatus().equals("0") && item.getViewCount().equals("1"))
                    {
                        final Dialog dialog = new Dialog(PhotoPasswordAdapter.this.context);
                        // A transparent window background leaves only the image visible.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.show_image_alert);

                        TouchImageView image = dialog.findViewById(R.id.img_url);
                        RequestCreator loader = Picasso.get().load(item.getPhoto());
                        loader.placeholder(PhotoPasswordSentFragment.this.defaultImageRes);
                        loader.error(PhotoPasswordSentFragment.this.defaultImageRes);
                        loader.into(image);
                        dialog.show();
                    } else if (MyApplication.getForeground())
                    {
                        Intent intent = new Intent(PhotoPasswordAdapter.this.context, ViewMyProfileActivity.class);
                        // The profile screen receives the request's userid field.
                        intent.putExtra("user_id", item.getUserId());
                        PhotoPasswordAdapter.this.context.startActivity(intent);
                    } else
                    {
                        PhotoPasswordSentFragment.this.apiHelper.showMessage("Please upgrade your membership to view this profile.");
                        PhotoPasswordAdapter.this.context.startActivity(new Intent(PhotoPasswordAdapter.this.context, PlanListActivity.class));
                    }

                }

            });
            return view;
        }
        /**
         * Lets the user pick one of two preset messages and sends it to receiverId.
         */
        private void showRequestDialog(String photo, final String receiverId) {

            final String[] data = {"We found your profile to be a good match. Please send me Photo password to proceed further.",
                    "I am interested in your profile. I would like to view photo now, send me password."};
            // Held in a one-element array so the choice listener can change it from inside the
            // anonymous class; it starts at the first message, which matches the preselected index
            // 0.
            final String[] selected = {data[0]};
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
            alert.setTitle("Photos View Request");

            alert.setSingleChoiceItems(data
                    , 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // whichButton is the index of the tapped message.
                    selected[0] = data[whichButton];
                }
            });
            alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Sends the message selected last, or the first one if the user pressed Send
                    // without choosing.
                    sendInterest(selected[0], receiverId);
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            android.app.AlertDialog dialog1 = alert.create();
            dialog1.show();


        }

        /**
         * Sends the chosen message with receiver_id set to the receiver of the original request
         * and requester_id taken from the session's profileid (matri id) value.
         */
        private void sendInterest(String message, final String receiverId) {

            // Replaces the shared progressDialog reference, so the response dismisses the dialog
            // created here unless another call has replaced the field first.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("interest_message", message);
            params.put("receiver_id", receiverId);
            params.put("requester_id", session.getValue("profileid"));
            apiHelper.sendRequest("", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jObject = new JSONObject(response);
                        // The response's errmessage is shown as a toast whatever the outcome, and
                        // a response without that key falls into the catch and shows the generic
                        // retry text.
                        Toast.makeText(context, jObject.getString("errmessage"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                    }
                }
            }, error -> {
                if (progressDialog != null) progressDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    apiHelper.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                }


            });

        }
    }
}
