/*
 * Binds a list of recommended profiles to cards that show a name, photo and details, and posts
 * interest and shortlist changes to the server. Each bind sets the button labels and colours from
 * the profile's "1" flags. A successful request writes the same flag into the profile and calls
 * notifyDataSetChanged, so the rebind shows the new state. Interest taps go through showAdThen,
 * which may show an interstitial first, and then sendInterest; shortlist taps go straight to
 * updateShortlist. The session, progress dialog and API helper that the requests use are created
 * by each view holder, so no request can run before a holder exists.
 */
package app.quavotix.matrimony.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.quavotix.matrimony.Activities.DashboardActivity;
import app.quavotix.matrimony.Activities.ViewMyProfileActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.Constants;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.Viewer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.RecommendationViewHolder> {

    /**
     * Bind, sendInterest and updateShortlist all index into this live list by position, and
     * onBindViewHolder may remove a blocked entry from it.
     */
    List<Viewer> profiles;
    /**
     * This field and progressDialog and apiHelper are assigned in each RecommendationViewHolder
     * constructor, not here, and the last holder created supplies the instances every request
     * uses.
     */
    SessionManager session;
    Activity activity;
    ProgressDialog progressDialog;
    ApiHelper apiHelper;
    /**
     * Chosen on each bind from the session's gender, and read by the Picasso request in that same
     * bind for both placeholder and error.
     */
    int placeholderRes;
    /**
     * Reassigned by every loadInterstitialAd call, which each bind makes, so showAdThen acts on
     * the ad from the most recent bind.
     */
    InterstitialAd interstitialAd;
    /**
     * Set true only by InterestClickListener and cleared when loadInterstitialAd's listener runs
     * onAdLoaded(); showAdThen shows the ad only while it is true.
     */
    boolean adPending = false;

    public RecommendationAdapter(Activity activity, List<Viewer> profiles) {
        this.activity = activity;
        this.profiles = profiles;
    }

    /**
     * Replaces the ad listener, so the callback runs only from onAdClosed() or onAdFailedToLoad. When
     * adPending is false, show() is not called and the callback waits on a later listener event; when
     * adPending is set and the ad has not loaded, the callback goes on at once, and the listener no longer
     * forwards to it.
     */
    final void showAdThen(DashboardActivity.AdCallback callback) {
        // A closed ad maps to onAdSkipped and a failed load to onProceed; both InterestAdCallback
        // methods send the interest, so either path ends in the same request.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callback.onAdSkipped();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                callback.onProceed();
            }
        });
        if (adPending && interstitialAd.isLoaded()) {
            // The interest is then sent from onAdClosed, once the user dismisses the ad.
            interstitialAd.show();
        } else if (adPending) {
            // Without this swap, a later onAdFailedToLoad on the same ad would call the callback
            // again and send the interest a second time.
            interstitialAd.setAdListener(new AdListener() {});
            callback.onProceed();
        }
    }

    /**
     * Posts the interest for userId on behalf of the session's "user_id". The entry at position is
     * taken when the request is sent, so the response flags that entry even if the list changed.
     */
    final void sendInterest(String userId, final Button btnSendInterest, final int position) {
        // An out-of-range position throws here, before the dialog is shown or anything is posted.
        final Viewer profile = profiles.get(position);
        progressDialog.show();
        String url = "https://www.matchmaking.example/restapi/Api.php?getApi=send_interest";
        HashMap<String, String> map = new HashMap<String, String>();
        // partnerid carries the id of the profile being sent the interest.
        map.put("partnerid", userId);
        map.put("userid", session.getUserDetails().get("user_id"));

        apiHelper.postRequest(url, map, response -> {
            Log.e("resp_send", response.toString());
            progressDialog.dismiss();
            try {

                // A body that is not JSON, or that has no boolean "responce", throws JSONException
                // and ends in the generic try-again toast.
                JSONObject object = new JSONObject(response);
                if (object.getBoolean("responce")) {
                    apiHelper.showToast(object.getString("message"));
                    btnSendInterest.setText("Interest Sent");
                    // Disabling the button stops this card from sending the same interest again.
                    btnSendInterest.setEnabled(false);
                    btnSendInterest.setTextColor(activity.getResources().getColor(R.color.red));
                    // The flag in the model is what makes the rebind after notifyDataSetChanged
                    // keep the Interest Sent look.
                    profile.setExpressInterest("1");
                    notifyDataSetChanged();

                } else {
                    // On a false "responce" the server's "error" text is shown and the button
                    // keeps its state.
                    apiHelper.showToast(object.getString("error"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
                apiHelper.showToast(activity.getString(R.string.err_msg_try_again_later));
            }
        }, error -> {
            // Only the toast depends on error.networkResponse; the dialog is dismissed either way.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // When networkResponse is null, the dialog is closed and no message is shown.
            if (error.networkResponse != null) {
                apiHelper.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
            }

        });

    }


    /**
     * Shared by add and remove: url picks the endpoint, and shortlistStatus "add" or anything else
     * picks which label and "1"/"0" flag are applied on success, to the entry at position taken
     * when the request is sent.
     */
    final void updateShortlist(String url, String userId, final String shortlistStatus, final Button btnShortlist, final int position) {
        // As in sendInterest, an out-of-range position throws before the dialog shows.
        final Viewer profile = profiles.get(position);
        progressDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        // The session user goes as userid and the card's profile id as puserid.
        map.put("userid", session.getUserDetails().get("user_id"));
        map.put("puserid", userId);
        apiHelper.postRequest(url, map, response -> {
            progressDialog.dismiss();
            Log.e("shot_res", response.toString() + "\n" + url + "\n" + map.toString());
            try {

                JSONObject object = new JSONObject(response);
                if (object.getBoolean("responce")) {
                    apiHelper.showToast(object.getString("message"));
                    if (shortlistStatus.equals("add")) {
                        // This exact label is also what ShortlistClickListener compares against to
                        // choose between adding and removing.
                        btnShortlist.setText("Shortlisted");
                        btnShortlist.setTextColor(activity.getResources().getColor(R.color.red));
                        profile.setShortlisted("1");
                        notifyDataSetChanged();

                    } else {
                        // Resetting the label to "Shortlist" makes the next tap add again without
                        // a confirmation dialog.
                        btnShortlist.setText("Shortlist");
                        btnShortlist.setTextColor(activity.getResources().getColor(R.color.black));
                        profile.setShortlisted("0");

                        notifyDataSetChanged();

                    }
                } else {

                    apiHelper.showToast(object.getString("error"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
                apiHelper.showToast(activity.getString(R.string.err_msg_try_again_later));
            }
        }, error -> {
            // Any failure closes the dialog; a toast appears only when the error carries a
            // networkResponse, whose status code ApiHelper.getErrorMessage turns into text.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (error.networkResponse != null) {
                apiHelper.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
            }


        });

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position and creates a new holder for each distinct position.
        return position;
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public RecommendationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the item root's own layout_ attributes are not applied, and the layout
        // manager supplies default layout params.
        View view = LayoutInflater.from(activity).inflate(R.layout.recomdation_item, null);


        return new RecommendationViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id changes whenever entries before it are removed.
        return position;
    }

    public void loadInterstitialAd() {
        // The field is reassigned on each call, so the adapter no longer refers to the earlier ad
        // or its listener.
        interstitialAd = new InterstitialAd(
                activity);
        interstitialAd.setAdUnitId(Constants.INTERSTITIAL_AD_UNIT_ID);
        AdRequest ad_request = new AdRequest.Builder().build();
        interstitialAd.loadAd(ad_request);
        // If showAdThen runs before this load finishes, it replaces this listener, and this
        // onAdLoaded never runs.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Swaps in a no-op listener; the ad is not shown because adPending is false
                adPending = false;
                showAdThen(new DashboardActivity.AdCallback() {
                    @Override
                    public void onProceed() {}

                    @Override
                    public void onAdSkipped() {}
                });
            }
        });
    }


    @Override
    public void onBindViewHolder(final RecommendationViewHolder holder, final int position) {
        final Viewer viewer = profiles.get(position);
        // This runs on every bind, so each bound card starts its own ad load and the field ends up
        // holding the ad from the latest bind.
        loadInterstitialAd();
        // The placeholder shows the opposite gender: a "Male" session gives photopassword_female.
        // The comparison is case-sensitive, so any other value, "male" included, gives
        // photopassword_male.
        if (session.getUserDetails().get("Female").equals("Male")) {
            placeholderRes = R.drawable.photopassword_female;
        } else {
            placeholderRes = R.drawable.photopassword_male;
        }

        Drawable editprofile = activity.getResources().getDrawable(R.drawable.eye_white);
        editprofile.setBounds(0, 0, 40, 40);

        // With both non-empty they are uppercased and joined, e.g. "ab" and "cd" give "AB CD".
        // Otherwise the last name is set first and a non-empty first name
        // overwrites it; with both empty the text is empty.
        holder.nameText.setText("");
        if (!(apiHelper.isEmpty(viewer.getFirstName())) && (!(apiHelper.isEmpty((viewer.getLastName()))))) {
            holder.nameText.setText(viewer.getFirstName().toUpperCase() + " " + viewer.getLastName().toUpperCase());
        } else {
            if (!apiHelper.isEmpty((viewer.getLastName()))) {
                holder.nameText.setText(viewer.getLastName().toUpperCase());
            }

            if (!(apiHelper.isEmpty(viewer.getFirstName()))) {
                holder.nameText.setText(viewer.getFirstName().toUpperCase());
            }
        }


        // The flag must be non-null. "1" restores the disabled Interest Sent look and anything
        // else re-enables the button, so each bind sets both states explicitly.
        if (viewer.getExpressInterest().equals("1")) {
            holder.btnSendInterest.setText("Interest Sent");
            holder.btnSendInterest.setTextColor(Color.RED);
            holder.btnSendInterest.setEnabled(false);

        } else {
            holder.btnSendInterest.setText("Send Interest");
            holder.btnSendInterest.setTextColor(activity.getResources().getColor(R.color.black));
            holder.btnSendInterest.setEnabled(true);
        }

        // Shortlist stays clickable in both states, and the label set here is the state
        // ShortlistClickListener reads on a tap.
        if (viewer.getShortlisted().equals("1")) {
            holder.btnShortlist.setText("Shortlisted");
            holder.btnShortlist.setTextColor(Color.RED);
        } else {
            holder.btnShortlist.setText("Shortlist");
            holder.btnShortlist.setTextColor(activity.getResources().getColor(R.color.black));
        }


        // The callers drop blocked entries before they get here.
        if (viewer.getBlocked().equals("1")) {
            profiles.remove(position);
        }
        // A remote image loads only when getApproveStatus() is "1"; getPhoto() is used as the
        // file name under the uploads path.
        if (!(apiHelper.isEmpty(viewer.getPhoto())) && (!(apiHelper.isEmpty(viewer.getApproveStatus())))) {
            String images = viewer.getPhoto();
            if (viewer.getApproveStatus().equals("1")) {

                if (!images.equals("")) {

                    RequestCreator picasso = Picasso.get().load("https://www.matchmaking.example/uploads/" + images);
                    // placeholderRes chosen above is passed to both placeholder and error.
                    picasso.placeholder(placeholderRes);
                    picasso.error(placeholderRes);
                    picasso.into(holder.profileImage);

                }

            } else {
                // Cancelling first stops an earlier Picasso load into this view from replacing the
                // placeholder when it finishes.
                Picasso.get().cancelRequest(holder.profileImage);
                holder.profileImage.setImageResource(placeholderRes);
            }

        } else {

            // With no photo or no approval status, the placeholder follows the session gender
            // again, now ignoring case, so "female" gives photopassword_male. A value that is
            // neither leaves the view's current image.
            Picasso.get().cancelRequest(holder.profileImage);
            if (session.getUserDetails().get("Female").equalsIgnoreCase("Female")) {
                holder.profileImage.setImageResource(R.drawable.photopassword_male);
            } else if (session.getUserDetails().get("Female").equalsIgnoreCase("Male")) {
                holder.profileImage.setImageResource(R.drawable.photopassword_female);
            }
        }





        /*.Details*/
        String details = ApiHelper.buildDetails(
                viewer.getReligion(), viewer.getMaritalStatus(),
                viewer.getCity(), viewer.getCaste(),
                viewer.getHeight(), viewer.getAge());

        // Html.fromHtml renders any markup in the string that buildDetails returns, rather than
        // showing it literally.
        holder.detailText.setText(Html.fromHtml(details));


        // The listeners take the holder's position when tapped, and the request takes the entry there.
        holder.btnShortlist.setOnClickListener(new ShortlistClickListener(this, holder, viewer, position));

        holder.btnSendInterest.setOnClickListener(new InterestClickListener(this, viewer, holder, position));

        // Unlike the buttons, the card click uses the viewer captured at this bind and passes its
        // id as the "user_id" extra.
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewMyProfileActivity.class);
                intent.putExtra("user_id", viewer.getUserId());
                activity.startActivity(intent);
            }
        });


    }

    public class RecommendationViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView profileImage, moreImage;
        TextView  nameText, detailText;
        Button btnSendInterest, btnShortlist;


        public RecommendationViewHolder(View v) {
            super(v);

            btnSendInterest = (Button) v.findViewById(R.id.btn_send_intr);
            btnShortlist = (Button) v.findViewById(R.id.btn_shortlist);
            cardView = (CardView) v.findViewById(R.id.cardView);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            detailText = (TextView) v.findViewById(R.id.tv_detail);
            profileImage = (ImageView) v.findViewById(R.id.img_profile);
            moreImage = (ImageView) v.findViewById(R.id.img_more);

            // These are adapter fields, not holder fields: each new holder overwrites them with
            // fresh instances, and both binding and the request methods rely on at least one
            // holder having been built.
            session = new SessionManager(activity);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            // Being cancelable lets the back key close the spinner while the request keeps
            // running; the response handlers still call dismiss.
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            apiHelper = new ApiHelper(activity);

        }
    }


}
