/*
 * Builds the signed-in user's dashboard screen. onCreateView inflates the layout and hands it to
 * initViews, which binds the views, creates the ApiHelper and SessionManager, fills the expandable
 * menu and then starts two POST requests. The profile request fills the name, ID and photo and
 * writes religion and caste into the session. The notification request only keeps its message,
 * image and status in fields, and the share button later sends that message text. Menu taps turn
 * option values or section tags into activity launches, and onStart loads a banner ad into its
 * container each time the fragment starts.
 */
package app.quavotix.matrimony.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.quavotix.matrimony.Activities.DashboardActivity;
import app.quavotix.matrimony.Activities.HoroscopeActivity;
import app.quavotix.matrimony.Activities.LikeProfileActivity;
import app.quavotix.matrimony.Activities.ManagePhotosActivity;
import app.quavotix.matrimony.Activities.OnlineUsersActivity;
import app.quavotix.matrimony.Activities.ShortlistedProfileActivity;
import app.quavotix.matrimony.Activities.UploadIdAndHoroscopeActivity;
import app.quavotix.matrimony.Activities.ViewMyProfileActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.AdHelper;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.adapter.NavListAdapter;
import app.quavotix.matrimony.model.KeyValue;
import app.quavotix.matrimony.model.Section;

import com.android.volley.Response;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment implements View.OnClickListener {
    TextView nameText, matriIdText;
    ImageView profileImage;
    ExpandableListView menuList;
    ProgressDialog progressDialog;
    /**
     * Drawable resource used both as Picasso's loading placeholder and as its error image.
     * initViews sets it from the session, and loadProfile's else branch sets it again.
     */
    private int photoPlaceholder;
    ApiHelper apiHelper;
    RelativeLayout adLayout;
    RelativeLayout referralLayout;
    ImageView referralImage;
    /**
     * Written only by loadNotification's success path when the response flag is true; until then
     * they stay null.
     */
    String notificationMessage, notificationImage, notificationStatus;
    Button shareButton;
    ScrollView scrollView;

    SessionManager sessionManager;


    /**
     * Shows a modal, non-cancelable spinner and posts the session's user_id. The dialog is
     * dismissed on success before parsing, again in the parse-failure branch, and on network
     * error, so every path closes it.
     */
    private void loadProfile() {
        // Kept in a field so the response and error listeners below can dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getUserDetails().get("user_id"));

        apiHelper.postRequest("https://www.matchmaking.example/restapi/edit_userdetails.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                Log.e("resp", response1.toString());

                progressDialog.dismiss();
                try {
                    JSONObject response = new JSONObject(response1);
                    JSONArray result = response.getJSONArray("result");
                    // Only the first element of result is read. An empty array throws
                    // JSONException, which lands in the catch below and shows the try-again
                    // message.
                    JSONObject detail = result.getJSONObject(0);
                    // Religion and caste are written to the session before any view is touched, so
                    // a missing later key such as fname still leaves them stored.
                    sessionManager.setValue("religion", detail.getString("religion"));
                    sessionManager.setValue("caste", detail.getString("caste"));
                    nameText.setText(detail.getString("fname") + " " + detail.getString("lname"));
                    matriIdText.setText(detail.getString("profileid"));
                    // The photo is loaded only when approvestatus is exactly "1" and photo is
                    // non-empty. Otherwise the placeholder field is recomputed and
                    // profileImage is set to it.
                    if (detail.getString("approvestatus").equals("1")&&!detail.getString("photo").equals("")) {
                        RequestCreator request = Picasso.get()
                                .load(detail.getString("photo"));
                        // The same resource serves as placeholder and error image, so a failed
                        // download looks the same as one still in progress.
                        request.placeholder(photoPlaceholder);
                        request.error(photoPlaceholder);
                        request.into(profileImage);
                    } else {
                        // Picks the placeholder from the session value: "Male" gives the male
                        // drawable, and any other value gives the female one.
                        if (sessionManager.getUserDetails().get("Female").equals("Male")) {
                            photoPlaceholder = R.drawable.photopassword_male;
                        } else {
                            photoPlaceholder = R.drawable.photopassword_female;
                        }
                        profileImage.setImageResource(photoPlaceholder);
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                progressDialog.dismiss();
                // When volleyError.networkResponse is null, no message is shown, though the dialog is already
                // dismissed.
                com.android.volley.NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    // ApiHelper.getErrorMessage maps the HTTP status code to the text shown.
                    apiHelper.showMessage(ApiHelper.getErrorMessage(response.statusCode));
                }
            }
        });
    }


    /**
     * Builds three sections: My Profile with four options, Interests Expressed with three, and
     * Shortlist with none. Each option pairs a display label with a value string, and the child
     * click handler switches on that value. Labels can change freely, but values must match the
     * case labels there.
     */
    private void setupMenu() {
        // Final so the anonymous listener and the lambda can capture it. Group and child positions
        // index straight into this list, so its order must match what the adapter shows.
        final List<Section> sections = new ArrayList<>();

        //My Profile Section
        List<KeyValue> profileOptions = new ArrayList<>();
        profileOptions.add(new KeyValue("Edit Profile", "view_profile"));
        profileOptions.add(new KeyValue("Upload Address Proof", "upload_id"));
        profileOptions.add(new KeyValue("Upload Horoscope", "upload_horoscope"));
        profileOptions.add(new KeyValue("View Horoscope", "view_hrooscope"));


        Section section = new Section("My Profile", R.drawable.user_fill_pink, profileOptions, "profile");
        sections.add(section);

        //Contact Section
        List<KeyValue> contactOptions = new ArrayList<>();
        contactOptions.add(new KeyValue("Interest Sent", "sent_interest"));
        contactOptions.add(new KeyValue("Interest Received", "recieved_interest"));
        contactOptions.add(new KeyValue("Interest Accepted", "accepted_interest"));

        Section contactSection = new Section("Interests Expressed", R.drawable.heart_off, contactOptions, "contact");
        sections.add(contactSection);

        // With no children, a tap on this section is handled only by the group click listener,
        // through its "shortlist" tag.
        Section shortlistSection = new Section("Shortlist", R.drawable.starfill_pink, new ArrayList<KeyValue>(), "shortlist");
        sections.add(shortlistSection);


        NavListAdapter navListAdapter = new NavListAdapter(getActivity(), sections);
        menuList.setAdapter(navListAdapter);
        menuList.setNestedScrollingEnabled(false);
        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Example: groupPosition 1, childPosition 2 reads "accepted_interest", which opens
                // LikeProfileActivity with type "accept".
                String option = sections.get(groupPosition).getOptions().get(childPosition).getValue();
                Intent intent;
                // Cases that need no extras start their activity and return at once. The others
                // break to the shared startActivity below. An unmatched value returns true, which
                // consumes the tap without launching anything.
                switch (option) {
                    case "view_profile":
                        intent = new Intent(getActivity(), ViewMyProfileActivity.class);
                        intent.putExtra("user_id", sessionManager.getUserDetails().get("user_id"));
                        break;
                    case "upload_photo":
                        intent = new Intent(getActivity(), ManagePhotosActivity.class);
                        startActivity(intent);
                        return true;

                    case "upload_id":
                        intent = new Intent(getActivity(), UploadIdAndHoroscopeActivity.class);
                        intent.putExtra("page_tag", "id");
                        intent.putExtra("type", "new");
                        break;
                    case "upload_horoscope":
                        intent = new Intent(getActivity(), UploadIdAndHoroscopeActivity.class);
                        intent.putExtra("page_tag", "horoscope");
                        intent.putExtra("type", "new");
                        break;

                    case "view_hrooscope":
                        intent = new Intent(getActivity(), HoroscopeActivity.class);
                        startActivity(intent);
                        return true;
                    case "sent_interest":
                        intent = new Intent(getActivity(), LikeProfileActivity.class);
                        // The three interest options open the same list screen and differ only in
                        // the endpoint and type extras passed here.
                        intent.putExtra("url", "https://www.matchmaking.example/restapi/Api.php?getApi=send_interestlist");
                        intent.putExtra("type", "sent");
                        break;
                    case "recieved_interest":
                        intent = new Intent(getActivity(), LikeProfileActivity.class);
                        intent.putExtra("url", "https://www.matchmaking.example/restapi/Api.php?getApi=receive_interestlist");
                        intent.putExtra("type", "recieved");
                        break;
                    case "accepted_interest":
                        intent = new Intent(getActivity(), LikeProfileActivity.class);
                        intent.putExtra("url", "https://www.matchmaking.example/restapi/Api.php?getApi=accepted_interestlist");
                        intent.putExtra("type", "accept");
                        break;

                    default:
                        return true;
                }
                startActivity(intent);
                return true;
            }
        });
        // Returning false leaves ExpandableListView's normal expand and collapse in place. The My
        // Profile and Interests tags hit the default and just toggle, while "shortlist" launches
        // its activity and still returns false.
        menuList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            Intent intent;
            String tag = sections.get(groupPosition).getTag();
            switch (tag) {
                case "shortlist":
                    intent = new Intent(getActivity(), ShortlistedProfileActivity.class);
                    break;
                case "online_users":
                    intent = new Intent(getActivity(), OnlineUsersActivity.class);
                    break;

                default:
                    return false;
            }
            startActivity(intent);
            return false;
        });
    }
    /**
     * Posts an empty parameter map. When the boolean "responce" is true, it stores three strings
     * from the first element of data. When it is false, the fields keep their previous values. A
     * missing key or an empty array throws into the catch, which shows the try-again message.
     */
    public void loadNotification() {
        final HashMap<String, String> params = new HashMap<>();
        apiHelper.postRequest("https://www.matchmaking.example/restapi/Api.php?getApi=get_notification", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                Log.e("refdata", response1.toString());

                try {
                    JSONObject response = new JSONObject(response1);

                    if (response.getBoolean("responce")) {

                        JSONArray jsonArray = response.getJSONArray("data");
                        notificationMessage = jsonArray.getJSONObject(0).getString("notification_message");
                        notificationImage = jsonArray.getJSONObject(0).getString("notification_image");
                        notificationStatus = jsonArray.getJSONObject(0).getString("notification_status");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                // As in loadProfile, a message appears only when the error carries a network
                // response with a status code.
                com.android.volley.NetworkResponse response = volleyError.networkResponse;
                if (response != null) {
                    apiHelper.showMessage(ApiHelper.getErrorMessage(response.statusCode));
                }
            }
        });
    }
    /**
     * The banner is requested on every start, including each return from an activity opened by the
     * menu.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadAd();
    }

    /**
     * The order matters. apiHelper and sessionManager must exist before setupMenu, loadProfile and
     * loadNotification run, because all three use them. The share button's listener is this
     * fragment's onClick.
     */
    void initViews(View v) {
        nameText = v.findViewById(R.id.tv_name);
        adLayout = v.findViewById(R.id.adView);
        matriIdText = v.findViewById(R.id.tv_matri_id);
        profileImage = v.findViewById(R.id.img_profile);
        referralImage = v.findViewById(R.id.ref_img);
        shareButton = v.findViewById(R.id.btn_ref_share);
        referralLayout = v.findViewById(R.id.rel_ref);
        scrollView = v.findViewById(R.id.scrollView);
        shareButton.setOnClickListener(this);
        menuList = v.findViewById(R.id.list_menu);
        menuList.setNestedScrollingEnabled(false);
        apiHelper = new ApiHelper(getActivity());
        new DashboardActivity();
        sessionManager = new SessionManager(getActivity());
        // Initial placeholder, chosen by the same rule as in loadProfile: "Male" gives the male
        // drawable and any other value the female one.
        photoPlaceholder = sessionManager.getUserDetails().get("Female").equals("Male") ? R.drawable.photopassword_male : R.drawable.photopassword_female;
        getActivity().getIntent().getStringExtra("user_id");
        // The menu is built before the requests start, so it is usable while the profile spinner
        // is showing.
        setupMenu();
        loadProfile();
        loadNotification();

    }
    /**
     * Delegates to AdHelper, giving it the activity and the container bound to R.id.adView in
     * initViews.
     */
    public void loadAd() {
        AdHelper.loadBanner(getActivity(), adLayout);
    }
    /**
     * Sends plain text through ACTION_SEND with no chooser wrapper, so the system resolves which
     * app receives it.
     */
    public void shareText(String data) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,data);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_new_dash_board, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onClick(View view) {
        // Only the share button is matched; clicks from any other view fall through and do
        // nothing.
        switch (view.getId()){
            case R.id.btn_ref_share:
                // Shares the text stored by loadNotification, which stays null if that request has
                // not succeeded yet.
                shareText(notificationMessage);
                break;

        }

    }


}
