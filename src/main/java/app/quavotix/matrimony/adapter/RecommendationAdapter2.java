/*
 * Shows recommended profiles as cards with a name, a detail line, a photo, and Send Interest and
 * Shortlist buttons whose labels follow the entry's server flags. A shortlist tap posts an add
 * request, or a remove request after a confirming dialog, through updateShortlist. An interest tap
 * goes through showAd first, and sendInterest runs only from the ad callbacks. An interstitial is
 * loaded at the first bind and shown only while adPending is true. A successful request updates
 * the entry's flag and the button, then rebinds all rows.
 */
package app.quavotix.matrimony.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.quavotix.matrimony.Activities.DashboardActivity;
import app.quavotix.matrimony.Activities.ViewMyProfileActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.AdConfig;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.Viewer;

import com.android.volley.Response;
import com.android.volley.VolleyError;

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

public class RecommendationAdapter2 extends RecyclerView.Adapter<RecommendationAdapter2.RecommendationViewHolder> {
    /**
     * Set by an interest tap and cleared when an ad finishes loading. showAd displays the ad only
     * while this is true.
     */
    boolean adPending = false;
    Activity activity;
    List<Viewer> items;
    /**
     * This field and the utils and sessionManager fields are replaced in each
     * RecommendationViewHolder constructor, and are null until the first holder is made.
     */
    ProgressDialog progressDialog;
    ApiHelper utils;
    SessionManager sessionManager;
    int placeholderRes;
    /**
     * Created at the first bind. Each setAdListener call on it replaces the previous listener,
     * which is how loadAd, showAd and the tap callbacks hand control to one another.
     */
    InterstitialAd interstitialAd;

    public RecommendationAdapter2(Activity activity, List<Viewer> items) {
        this.activity = activity;
        this.items = items;
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes whenever entries move or are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the same position.
        // onCreateViewHolder ignores the type and inflates the same layout for all of them.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void loadAd() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AdConfig.INTERSTITIAL_AD_UNIT_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The listener is set after loadAd is requested. That is enough because the load result
        // arrives later through the listener.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Cleared first, so the showAd call below only installs do-nothing callbacks and
                // does not display the ad. A later interest tap sets the flag again and shows it.
                adPending = false;
                showAd(new DashboardActivity.AdCallback() {
                    @Override
                    public void onProceed() {
                    }

                    @Override
                    public void onAdSkipped() {
                    }
                });

            }
        });
    }


    @Override
    public void onBindViewHolder(RecommendationViewHolder holder, int position) {

        // One ad, loaded at the first bind: a new one on every bind would, once loaded, replace the listener a
        // Send Interest tap has just set, and the interest would never be sent.
        if (interstitialAd == null) loadAd();
        final Viewer item = items.get(position);
        // A session "Female" value of "Male" gives the female placeholder, and any other value
        // gives the male one. It is used for unapproved photos and failed loads.
        if (sessionManager.getDetails().get("Female").equals("Male")) {
            placeholderRes = R.drawable.photopassword_female;
        } else {
            placeholderRes = R.drawable.photopassword_male;
        }

        Drawable eye = activity.getResources().getDrawable(R.drawable.eye_white);
        eye.setBounds(0, 0, 40, 40);
        holder.nameView.setText("");
        // Shows the uppercased full name, or whichever part is non-empty. For example, "ab" with
        // an empty last name shows "AB". When both are empty, the text stays cleared.
        if (!utils.isEmpty(item.getFirstName()) && !utils.isEmpty(item.getLastName()))
            holder.nameView.setText((item.getFirstName().toUpperCase() + " " + item.getLastName().toUpperCase()));
        else {
            if (!utils.isEmpty(item.getFirstName()))
                holder.nameView.setText(item.getFirstName().toUpperCase());

            if (!utils.isEmpty(item.getLastName()))
                holder.nameView.setText(item.getLastName().toUpperCase());
        }
        // Server flags are the string "1". A flag that is not "1" sets the buttons back, as a reused
        // holder may show another entry's.
        if (item.getExpressInterest().equals("1")) {
            holder.interestButton.setText("Interest Sent");
            holder.interestButton.setTextColor(Color.RED);
            holder.interestButton.setEnabled(false);
        } else {
            holder.interestButton.setText("Send Interest");
            holder.interestButton.setTextColor(activity.getResources().getColor(R.color.black));
            holder.interestButton.setEnabled(true);
        }
        // Unlike the interest button, this button stays enabled in both states, because a tap on
        // "Shortlisted" offers removal.
        if (item.getShortlisted().equals("1")) {
            holder.shortlistButton.setText("Shortlisted");
            holder.shortlistButton.setTextColor(Color.RED);
        } else {
            holder.shortlistButton.setText("Shortlist");
            holder.shortlistButton.setTextColor(activity.getResources().getColor(R.color.black));
        }
        // The fragment drops blocked entries before they get here. A removal here shifts every later entry down
        // one position, and no notify call follows here.
        if (item.getBlocked().equals("1")) {
            items.remove(position);
        }

        // A photo loads only when the approval status is "1" and there is a file name. Otherwise
        // any pending load is cancelled and the placeholder shows.
        if (!utils.isEmpty(item.getPhoto()) && !utils.isEmpty(item.getApproveStatus())) {
            String photo = item.getPhoto();
            if (item.getApproveStatus().equals("1") && !photo.equals("")) {
                RequestCreator creator = Picasso.get().load("https://www.profiles.example/uploads/" + photo);
                creator.placeholder(placeholderRes);
                creator.error(placeholderRes);
                creator.into(holder.photoView);
            } else {
                Picasso.get().cancelRequest(holder.photoView);
                holder.photoView.setImageResource(placeholderRes);
            }

        } else {
            Picasso.get().cancelRequest(holder.photoView);
            // Without photo data, the session value is compared ignoring case: "Female" shows the
            // male placeholder and "Male" the female one. Any other value leaves the image as it
            // was.
            if (sessionManager.getDetails().get("Female").equalsIgnoreCase("Female")) {
                holder.photoView.setImageResource(R.drawable.photopassword_male);
            } else if (sessionManager.getDetails().get("Female").equalsIgnoreCase("Male")) {
                holder.photoView.setImageResource(R.drawable.photopassword_female);
            }
        }

        // The result is parsed as HTML below, so any markup in it is rendered rather than shown as
        // text.
        String detail = ApiHelper.formatDetail(
                item.getReligion(),
                item.getMaritalStatus(),
                item.getCity(),
                item.getCaste(),
                item.getHeight(),
                item.getAge()
        );
        holder.detailView.setText(Html.fromHtml(detail));
        // The listeners take the holder's position when tapped, and the request takes the entry there.
        holder.shortlistButton.setOnClickListener(new ShortlistClickListener(this, holder, item, position));
        holder.interestButton.setOnClickListener(new InterestClickListener(this, item, holder, position));
        // The card opens the profile straight away, with no ad step, unlike the interest button.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iv = new Intent(activity, ViewMyProfileActivity.class);
                iv.putExtra("user_id", item.getUserId());
                activity.startActivity(iv);
            }
        });
    }


    /**
     * Posts send_interest for the session user and userId. When "responce" is true, the button is
     * disabled and turned red, the flag of the entry at position when the request is sent is set to
     * "1", and all rows are rebound. A JSON
     * error shows the generic retry toast. A network error shows a toast only when there is a
     * networkResponse.
     */
    final void sendInterest(String userId,Button button , int position){
        // The entry is taken when the request starts, so the success handler flags this entry even
        // if the list changes while the request is in flight.
        final Viewer item = items.get(position);
        // One shared dialog covers every request, and both the response and the error listener
        // dismiss it.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("partnerid", userId);
        params.put("userid", sessionManager.getDetails().get("user_id"));
        utils.post("https://www.profiles.example/restapi/Api.php?getApi=send_interest", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("resp_send",response.toString());

                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when "responce" is missing or not a boolean
                    // or the text true or false, and that leads to the retry toast below.
                    boolean respon = jsonObject.getBoolean("responce");
                    if (respon) {
                        utils.showToast(jsonObject.getString("message"));
                        button.setText("Interest Sent");
                        button.setEnabled(false);
                        button.setTextColor(activity.getResources().getColor(R.color.red));
                        item.setExpressInterest("1");
                        // Rebinds every row, so each button is redrawn from its entry's flags,
                        // including the "1" just set.
                        notifyDataSetChanged();


                    } else {
                        // A false response shows the server's "error" text and changes nothing. If
                        // that key is missing, the code falls through to the catch and its toast.
                        utils.showToast(jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utils.showToast(activity.getString(R.string.err_msg_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                // Errors that have no response, such as a timeout or no connection, only close the
                // dialog.
                if (error.networkResponse != null) {
                    utils.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                }
            }
        });


    }
    /**
     * Replaces the ad listener with one that forwards to callback. The ad is shown only when
     * adPending is true and the ad's own check passes; when adPending is true and the ad has not
     * loaded, the callback goes on at once, and the listener no longer forwards to it.
     */
    final void showAd(DashboardActivity.AdCallback callback) {
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing a displayed ad goes to onAdSkipped and a failed load goes to onProceed.
                // The interest callback sends the request in both cases.
                callback.onAdSkipped();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                callback.onProceed();
            }
        });
        // When adPending is false, as in the call from onAdLoaded, only the listener is replaced
        // and the callback waits for a close or a failed load.
        if (adPending) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                // Detaching first means the callback runs exactly once, here, even if the ad fails
                // or closes later.
                interstitialAd.setAdListener(new AdListener() {});
                callback.onProceed();
            }
        }
    }
    /**
     * Posts to the caller's url. The action "add" marks the button red "Shortlisted" and sets the
     * flag to "1". Any other action restores a black "Shortlist" and sets "0". The flag is set on the
     * entry at position when the request is sent.
     */
    final void updateShortlist(String url,String userId,String action,Button button ,int position){
        // The entry is taken when the request starts, as in sendInterest, so the flag set on
        // success belongs to that entry.
        final Viewer item = items.get(position);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", sessionManager.getDetails().get("user_id"));
        params.put("puserid", userId);

        utils.post(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("shot_res",response.toString()+"\n"+url+"\n"+params.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean respon = jsonObject.getBoolean("responce");
                    if (respon) {
                        utils.showToast(jsonObject.getString("message"));
                        // ShortlistClickListener passes "add" and RemoveShortlistListener passes
                        // "remove", which takes the else branch.
                        if (action.equals("add")){
                            button.setText("Shortlisted");
                            button.setTextColor(activity.getResources().getColor(R.color.red));
                            item.setShortlisted("1");
                            notifyDataSetChanged();
                        }else {
                            button.setText("Shortlist");
                            button.setTextColor(activity.getResources().getColor(R.color.black));
                            item.setShortlisted("0");
                            notifyDataSetChanged();
                        }
                    } else {
                        utils.showToast(jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utils.showToast(activity.getString(R.string.err_msg_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                if (error.networkResponse != null) {
                    utils.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                }
            }
        });
    }

    @Override
    public RecommendationAdapter2.RecommendationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout width and height attributes on the card's root are not
        // applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.recomdation_item, null);
        return new RecommendationAdapter2.RecommendationViewHolder(view);
    }

    public class RecommendationViewHolder extends RecyclerView.ViewHolder {
        Button shortlistButton, interestButton;
        CardView cardView;
        TextView nameView, detailView;
        ImageView photoView, moreView;

        public RecommendationViewHolder(View itemView) {
            super(itemView);
            interestButton = (Button) itemView.findViewById(R.id.btn_send_intr);
            shortlistButton = (Button) itemView.findViewById(R.id.btn_shortlist);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            detailView = (TextView) itemView.findViewById(R.id.tv_detail);
            photoView = (ImageView) itemView.findViewById(R.id.img_profile);
            moreView = (ImageView) itemView.findViewById(R.id.img_more);
            // Each holder creation replaces the adapter-wide sessionManager, progressDialog and
            // utils, so every bind and request uses the ones made by the latest holder.
            sessionManager = new SessionManager(activity);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            // Cancelable, so a back press hides the dialog while the request goes on, and its
            // response still updates the button and the entry.
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            utils = new ApiHelper(activity);
        }
    }

    static
    class InterestClickListener implements View.OnClickListener{
        final RecommendationAdapter2 adapter;
        final Viewer item;
        final RecommendationAdapter2.RecommendationViewHolder holder;
        final int position;

        InterestClickListener(RecommendationAdapter2 adapter, Viewer item, RecommendationAdapter2.RecommendationViewHolder holder, int position) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // adPending must be true before showAd, or showAd skips showing. The interest request is
            // only sent from the ad callbacks.
            adapter.adPending = true;
            adapter.showAd(new InterestAdCallback(this));
        }
    }

    static
    class InterestAdCallback implements DashboardActivity.AdCallback{
        final InterestClickListener listener;

        InterestAdCallback(InterestClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onProceed() {
            listener.adapter.sendInterest(listener.item.getUserId(),listener.holder.interestButton,listener.holder.getAdapterPosition());

        }

        @Override
        public void onAdSkipped() {
            listener.adapter.sendInterest(listener.item.getUserId(),listener.holder.interestButton,listener.holder.getAdapterPosition());
        }
    }

    static
    class ShortlistClickListener implements View.OnClickListener {
        final RecommendationAdapter2 adapter;
        final RecommendationAdapter2.RecommendationViewHolder holder;
        final Viewer item;
        final int position;

        ShortlistClickListener(RecommendationAdapter2 adapter, RecommendationAdapter2.RecommendationViewHolder holder, Viewer item, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The button text stands for the state. "Shortlisted", set from the flag at bind or
            // after an add, asks for confirmation, and any other text adds straight away.
            if (holder.shortlistButton.getText().equals("Shortlisted")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(adapter.activity);
                alert.setMessage("Remove from Shortlist ?");
                // "No" only closes the dialog. Only the confirming button sends the removal.
                alert.setPositiveButton("Yes", new RemoveShortlistListener(this));
                alert.setNegativeButton("No", null);
                alert.show();
            } else {
                adapter.updateShortlist("https://www.profiles.example/restapi/Api.php?getApi=add_shortlist", item.getUserId(), "add",holder.shortlistButton,holder.getAdapterPosition());

            }
        }
    }

    /**
     * Runs on the confirming button of the removal dialog. It reuses the holder and item held by
     * ShortlistClickListener, and takes the holder's position when confirmed.
     */
    static
    class RemoveShortlistListener implements DialogInterface.OnClickListener{
        /**
         * The shortlist listener whose adapter, item and holder this dialog reuses.
         */
        final ShortlistClickListener listener;

        RemoveShortlistListener(ShortlistClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            listener.adapter.updateShortlist("https://www.profiles.example/restapi/Api.php?getApi=remove_shortlist", listener.item.getUserId(), "remove",listener.holder.shortlistButton,listener.holder.getAdapterPosition());

        }
    }
}
