/*
 * Binds notification entries from a list of OptionItem into rows with title, description, date and
 * an icon loaded with Picasso. Each bind asks NotificationHelper whether a record exists for the
 * entry and the session user, and tints the row. A tap tints the row white, saves a record with a
 * new c_id and rebinds all rows. The helper and session objects are created in the view holder
 * constructor, which onCreateViewHolder runs before any holder is bound, so both exist by the
 * first bind.
 */
package app.quavotix.matrimony.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.NotificationHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.OptionItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Lists notification items. The read state comes from notificationHelper, looked up by the item
 * notification id and the session user_id, and it decides each row's tint.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    /**
     * The caller's list is kept as given, not copied, so changes the caller makes show up at the
     * next notify or bind.
     */
    List<OptionItem> newsItems;
    SessionManager sessionManager;
    Activity activity;
    /**
     * Set, together with sessionManager, by each NewsViewHolder constructor. Every new holder
     * replaces both, so binds use whichever instances were made last.
     */
    NotificationHelper notificationHelper ;

    public NewsAdapter(Activity activity, List<OptionItem> newsItems) {

        this.activity = activity;
        this.newsItems = newsItems;
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

        OptionItem optionItem = newsItems.get(position);
        holder.titleView.setText(optionItem.getTitle());
        holder.descriptionView.setText(optionItem.getDescription());
        holder.timeView.setText(optionItem.getDate());
        // The user id is read from the session on every bind, so switching users changes the tints
        // at the next rebind.
        boolean isRead = notificationHelper.isRead(optionItem.getNotificationId(), sessionManager.getDetails().get("user_id"));
        if (isRead) {
            // A tint is set in both branches because holders are reused. Without the else, an
            // unread row could keep the white tint of a read entry bound to that holder earlier.
            holder.newsLayout.setBackgroundTintList(activity.getResources().getColorStateList(R.color.white));
        } else {
            holder.newsLayout.setBackgroundTintList(activity.getResources().getColorStateList(R.color.colorPrimary));
        }
        holder.newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row turns white at once, without waiting for the save or the rebind below.
                holder.newsLayout.setBackgroundTintList(activity.getResources().getColorStateList(R.color.white));
                // c_id is one more than the helper's current count, so with 4 saved records the
                // new one gets 5.
                int c_id = notificationHelper.getCount() + 1;
                Log.e("coutns", c_id + "");
                HashMap<String, String> params = new HashMap<>();
                params.put("notification_id", optionItem.getNotificationId());
                params.put("c_id", String.valueOf(c_id));
                params.put("title", optionItem.getTitle());
                params.put("description", optionItem.getDescription());
                params.put("date", optionItem.getDate());
                params.put("img", optionItem.getImage());
                params.put("user_id", sessionManager.getDetails().get("user_id"));
                notificationHelper.save(params);
                // Rebinds every row, not just this one, so every tint is worked out again from the
                // helper.
                notifyDataSetChanged();
            }
        });
        // The getImage value is used both as the image file name and as the saved "img" field. A
        // null or empty value skips loading, and the view shows the alert icon.
        Picasso.get().cancelRequest(holder.newsImage);
        // Together with the cancel above, this keeps a reused holder from showing the previous
        // entry's photo, since that load could otherwise still finish into this view.
        holder.newsImage.setImageResource(R.drawable.icons8_alert_48px);
        if (optionItem.getImage()!=null){
            String photo = optionItem.getImage();
            if (!photo.equals("")) {
                RequestCreator creator = Picasso.get().load("https://www.profiles.example/uploads/" + photo);
                creator.placeholder(R.drawable.icons8_alert_48px);
                creator.error(R.drawable.icons8_alert_48px);
                creator.into(holder.newsImage);
            }
        }

    }

    @Override
    public NewsAdapter.NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout width and height attributes on the item's root are not
        // applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.newsitem, null);
        return new NewsAdapter.NewsViewHolder(view);
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, descriptionView, timeView;
        LinearLayout newsLayout;
        CircleImageView newsImage;

        public NewsViewHolder(View itemView) {
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_desciption);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            newsLayout = (LinearLayout) itemView.findViewById(R.id.lin_news);
            newsImage = (CircleImageView) itemView.findViewById(R.id.img_news);
            // Runs once per created holder and replaces the adapter-wide notificationHelper and
            // sessionManager each time.
            notificationHelper = new NotificationHelper(activity);
            sessionManager = new SessionManager(activity);
        }
    }
}
