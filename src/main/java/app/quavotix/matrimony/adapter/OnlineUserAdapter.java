/*
 * Shows a mixed list in which each entry is either a UnifiedNativeAd or a Viewer, and picks the
 * row type with instanceof. Ad entries are filled into the ad_unified layout by populateNativeAd.
 * User entries get an uppercased name, the about text, and a photo or a placeholder chosen from
 * the session's "Female" value. A tap on the card opens ViewMyProfileActivity for the entry's user
 * id once AuthChecker calls back. sessionManager and authChecker are created when a user-row
 * holder is built, so only user-row binds depend on them.
 */
package app.quavotix.matrimony.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.quavotix.matrimony.Activities.ViewMyProfileActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.AuthChecker;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.Viewer;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Any entry that is not a UnifiedNativeAd is cast to Viewer when bound, so an entry of any other
 * type throws ClassCastException.
 */
public class OnlineUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    List<Object> items;
    /**
     * Shared by all rows, not kept per row, and written on each user-row bind before the photo
     * step reads it.
     */
    int placeholderRes;
    ApiHelper utils;
    /**
     * Created in each OnlineUserViewHolder constructor, not in the adapter's constructor. It stays
     * null until the first user-row holder exists.
     */
    SessionManager sessionManager;
    /**
     * Created alongside sessionManager in the user-row holder, so it is set before any card can be
     * tapped.
     */
    AuthChecker authChecker;

    public OnlineUserAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        utils = new ApiHelper(context);
    }

    /**
     * Each optional asset sets its visibility in both branches because ad holders are reused
     * between ads. Without that, a view hidden for one ad would stay hidden for the next.
     */
    private void populateNativeAd(UnifiedNativeAd nativead, UnifiedNativeAdView adView) {
        // Set the headline.
        ((TextView) adView.getHeadlineView()).setText(nativead.getHeadline());

        // Set the body.
        ((TextView) adView.getBodyView()).setText(nativead.getBody());

        // Set the call to action.
        ((Button) adView.getCallToActionView()).setText(nativead.getCallToAction());

        // Set the application icon.
        NativeAd.Image icon = nativead.getIcon();

        if (icon == null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout stays the same
            // whether or not an ad has an icon.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Set the app price.
        if (nativead.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativead.getPrice());
        }

        // Set the app store.
        if (nativead.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativead.getStore());
        }

        // Set the star rating.
        if (nativead.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativead.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Set the advertiser.
        if (nativead.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativead.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }



        // Links the ad object to the view so the Mobile Ads SDK can handle clicks and impressions
        // on the asset views filled above.
        adView.setNativeAd(nativead);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = items.get(position);
        // Type 1 marks an ad. Every other entry is type 0, which onCreateViewHolder sends to the
        // user layout through its default case.
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is worked out again from the entry, so it matches the holder that
        // onCreateViewHolder built for this position.
        if (getItemViewType(position) != 1) {
            OnlineUserViewHolder holder = (OnlineUserViewHolder) viewHolder;
            final Viewer item = (Viewer) items.get(position);
            // A session "Female" value of "Male" gives the female placeholder, and any other value
            // gives the male one. This is used for unapproved photos and failed loads.
            if (sessionManager.getDetails().get("Female").equals("Male")) {
                placeholderRes = R.drawable.photopassword_female;
            } else {
                placeholderRes = R.drawable.photopassword_male;
            }

            Drawable eye = context.getResources().getDrawable(R.drawable.eye_white);
            eye.setBounds(0, 0, 40, 40);
            // Both parts are uppercased and joined with one space, so "ab" and "cd" give "AB CD".
            // If only one part is non-empty, it is shown alone. If both are empty, the name is empty.
            holder.nameView.setText("");
            if (!utils.isEmpty(item.getFirstName()) && !utils.isEmpty(item.getLastName()))
                holder.nameView.setText((item.getFirstName().toUpperCase() + " " + item.getLastName().toUpperCase()));
            else {
                if (!utils.isEmpty(item.getFirstName()))
                    holder.nameView.setText(item.getFirstName().toUpperCase());

                if (!utils.isEmpty(item.getLastName()))
                    holder.nameView.setText(item.getLastName().toUpperCase());
            }

            holder.aboutView.setText(item.getAboutMe());
            // A photo loads only when getApproveStatus is "1" and getPhoto is a non-empty file
            // name, which is appended to the uploads URL. When getApproveStatus is anything else, any
            // pending load is cancelled and the placeholder shows.
            if (!utils.isEmpty(item.getPhoto()) && !utils.isEmpty(item.getApproveStatus())) {
                String photo = item.getPhoto();
                Log.e("photosss - " + position, "https://www.profiles.example/uploads/" + photo);
                if (item.getApproveStatus().equals("1") && !photo.equals("")) {
                    RequestCreator creator = Picasso.get().load("https://www.profiles.example/uploads/" + photo);
                    creator.placeholder(placeholderRes);
                    creator.error(placeholderRes);
                    creator.into(holder.profileImage);
                } else {
                    Picasso.get().cancelRequest(holder.profileImage);
                    holder.profileImage.setImageResource(placeholderRes);
                }

            } else {
                // Without photo data, the placeholder is picked directly from the session value,
                // ignoring case: "Female" shows the male placeholder and "Male" the female one.
                // Any other value leaves the image untouched. A pending load is cancelled either way.
                Picasso.get().cancelRequest(holder.profileImage);
                if (sessionManager.getDetails().get("Female").equalsIgnoreCase("Female")) {
                    holder.profileImage.setImageResource(R.drawable.photopassword_male);
                } else if (sessionManager.getDetails().get("Female").equalsIgnoreCase("Male")) {
                    holder.profileImage.setImageResource(R.drawable.photopassword_female);
                }

            }
            // The listener is replaced on every bind, so it always opens the profile of the entry
            // last bound to this holder.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both outcomes open the same profile. The screen opens only when authChecker
                    // calls one of them, so the callback decides when it opens, not whether.
                    authChecker.checkAuth(new AuthChecker.AuthCallback() {
                        @Override
                        public void onProceed() {
                            Intent iv = new Intent(context, ViewMyProfileActivity.class);
                            iv.putExtra("user_id", item.getUserId());
                            context.startActivity(iv);
                        }

                        @Override
                        public void onAdSkipped() {
                            Intent iv = new Intent(context, ViewMyProfileActivity.class);
                            iv.putExtra("user_id", item.getUserId());
                            context.startActivity(iv);
                        }
                    });
                }
            });
        } else {
            // The entry is cast back to UnifiedNativeAd and the holder to NativeAdViewHolder,
            // matching what onCreateViewHolder built for type 1.
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
            NativeAdViewHolder adHolder = (NativeAdViewHolder) viewHolder;
            UnifiedNativeAdView adView = adHolder.getAdView();
            populateNativeAd(nativeAd, adView);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:

                // Passing the parent with attachToRoot false applies the root's layout params
                // while leaving RecyclerView to add the view itself.
                View adLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);

                return new NativeAdViewHolder(adLayoutView);

            default:

                View userItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_user_item, parent, false);

                return new OnlineUserViewHolder(userItemView);
        }
    }

    public class OnlineUserViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profileImage;
        TextView nameView, aboutView, bgStatusView;
        CardView cardView;
        public OnlineUserViewHolder(View cardView) {
            super(cardView);
            profileImage = (CircleImageView) cardView.findViewById(R.id.img_profile);
            bgStatusView = (TextView) cardView.findViewById(R.id.tv_bg_status);
            nameView = (TextView) cardView.findViewById(R.id.tv_name);
            aboutView = (TextView) cardView.findViewById(R.id.tv_about);
            // Each user-row holder replaces the adapter-wide sessionManager and authChecker.
            // Ad-row holders never set them, which is fine because only user rows read them.
            sessionManager = new SessionManager(context);
            this.cardView = (CardView) cardView.findViewById(R.id.cardView);
            authChecker = new AuthChecker(context);

        }
    }
}
