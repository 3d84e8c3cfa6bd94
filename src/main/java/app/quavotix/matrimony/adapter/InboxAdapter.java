/*
 * Feeds a RecyclerView of conversation rows from a list of RankedItem objects and lets a text
 * query narrow it. Two lists back the adapter: messages holds every row and filteredMessages holds
 * what is shown, and binding, counting and clicks all index filteredMessages. Each row shows the
 * other party's name, an online badge, an unread count, a message preview, a date and a photo, and
 * a tap opens ConversationActivity. The session field is assigned in each holder's constructor and
 * read during binding, so it is set once the first holder exists, which happens before any bind.
 */
package app.quavotix.matrimony.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quavotix.matrimony.Activities.ConversationActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.RankedItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> implements Filterable {
    SessionManager session;
    /**
     * Full list; the filter reads it and never changes it.
     */
    private List<RankedItem> messages = null;
    /**
     * Rows currently displayed. It starts as the same list object as messages, so until a
     * non-empty query runs both fields point at one list.
     */
    private List<RankedItem> filteredMessages;
    private Context context;
    /**
     * Used with String.matches, so the whole message must be a single http or https URL to count;
     * text around a link does not match.
     */
    String urlPattern = "https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)";


    /**
     * Only the reference is stored, so the caller's list is both the full and the shown list, and
     * its later changes appear after a notify call.
     */
    public InboxAdapter(Context context, List<RankedItem> rankedItems) {
        this.context = context;
        this.messages = rankedItems;
        this.filteredMessages = rankedItems;
    }



    public class InboxViewHolder extends RecyclerView.ViewHolder {
        public TextView name, message, date,count,bgStatus;
        public CircleImageView image;
        public RelativeLayout background,foreground;

        public InboxViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
            message = (TextView) view.findViewById(R.id.tv_msg);
            date = (TextView) view.findViewById(R.id.tv_date);
            count = (TextView) view.findViewById(R.id.tv_count);
            image = (CircleImageView) view.findViewById(R.id.img_profile);
            bgStatus = (TextView) view.findViewById(R.id.tv_bg_status);
            background = (RelativeLayout) view.findViewById(R.id.view_background);
            foreground = (RelativeLayout) view.findViewById(R.id.view_foreground);

            // Assigns the adapter-wide session field, not a holder field; each new holder replaces
            // it with a fresh SessionManager.
            session = new SessionManager(context);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the badge at once; the RankedItem still carries its count, so a later
                    // rebind shows it again unless the data is refreshed.
                    count.setVisibility(View.GONE);
                   Intent intent = new Intent(context, ConversationActivity.class);
                  // getAdapterPosition indexes filteredMessages, the list the row was bound from,
                  // so the right conversation opens while a filter is active. The user_id extra
                  // carries the name.
                  intent.putExtra("user_id", filteredMessages.get(getAdapterPosition()).getName());
                 intent.putExtra("user_image",filteredMessages.get(getAdapterPosition()).getPhoto());
                   // When getSenderId is the current user, the other party is getReceiverId. Otherwise
                   // it is getSenderId.
                   intent.putExtra("reciever_id", filteredMessages.get(getAdapterPosition()).getSenderId().equals(session.getUserDetails().get("user_id")) ?filteredMessages.get(getAdapterPosition()).getReceiverId() : filteredMessages.get(getAdapterPosition()).getSenderId());
                    messages.get(getAdapterPosition()).getUnreadCount();
                    intent.putExtra("count",filteredMessages.get(getAdapterPosition()).getUnreadCount());
                    context.startActivity(intent);
                }
            });
        }
    }



    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_item, parent, false);
        return new InboxViewHolder(v);

    }

    @Override
    public void onBindViewHolder(InboxViewHolder holder, int position) {

        final RankedItem conversation = filteredMessages.get(position);
        holder.name.setText(conversation.getName());
        // The flag that shows bgStatus depends on which side the current user is. If getReceiverId
        // is the user, getSenderOnline decides; otherwise getReceiverOnline does. "1" shows it.
        if (conversation.getReceiverId().equalsIgnoreCase(session.getUserDetails().get("user_id"))) {
            if (conversation.getSenderOnline().equals("1")) {
                if (holder.bgStatus.getVisibility() == View.GONE) {
                    holder.bgStatus.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.bgStatus.getVisibility() == View.VISIBLE) {
                    holder.bgStatus.setVisibility(View.GONE);
                }
            }
        } else {
            if (conversation.getReceiverOnline().equals("1")) {
                if (holder.bgStatus.getVisibility() == View.GONE) {
                    holder.bgStatus.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.bgStatus.getVisibility() == View.VISIBLE) {
                    holder.bgStatus.setVisibility(View.GONE);
                }
            }
        }

        // A null count or "0" hides the badge; any other string is shown as is, so "3" shows 3.
        // Each branch sets visibility because the holder may have shown a count for an earlier
        // row.
        if (conversation.getUnreadCount() != null) {
            Log.e("ccount" , conversation.getUnreadCount());
            if (!conversation.getUnreadCount().equals("0")) {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(conversation.getUnreadCount());
            } else {
                holder.count.setVisibility(View.GONE);
            }
        }
        else {
            holder.count.setVisibility(View.GONE);
        }
        // Clears an image icon left from an earlier row before the preview is chosen.
        holder.message.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        // A deleted chat wins over the URL check; a message that is exactly a URL shows as an
        // image icon with no text, and anything else is rendered as HTML.
        if(conversation.getDeleted().equals("1")){
            holder.message.setText("Chat Deleted");
        }else if(conversation.getMessage().matches(urlPattern)){
            holder.message.setText("");
            holder.message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icons8_image_16px,0,0,0);
        }else{
            holder.message.setText(Html.fromHtml(conversation.getMessage()));
        }

        holder.date.setText(conversation.getDate());



        Log.e("phpy", conversation.getMessage() + "\n" + conversation.getUnreadCount());

        // A null or empty getPhoto falls back to the session gender placeholder, cancelling any
        // pending load.
        if (conversation.getPhoto() != null && !conversation.getPhoto().equals("")) {
            String image = conversation.getPhoto();
            if (!image.equals("")) {
                // Picasso loads into the holder's view asynchronously, showing the placeholder
                // while loading and on failure.
                RequestCreator creator = Picasso.get()
                        .load("https://www.app-host.example/uploads/" + image);
                creator.placeholder(R.drawable.placeholder);
                creator.error(R.drawable.placeholder);
                creator.into(holder.image);

            }
        }

        else {
            // Cancelling first keeps a slow download started for an earlier row from overwriting
            // the placeholder on a reused holder.
            Picasso.get().cancelRequest(holder.image);
            // The value under the "Female" key picks the opposite placeholder: "Female" gives the
            // male image, "Male" the female one, and any other value leaves the image as it was.
            if(session.getUserDetails().get("Female").equals("Female"))
            {
                holder.image.setImageResource(R.drawable.photopassword_male);
            }
            else if(session.getUserDetails().get("Female").equals("Male")){
                holder.image.setImageResource(R.drawable.photopassword_female);
            }
            else {
                return;
            }
        }
    }


    @Override
    public int getItemCount() {
        return filteredMessages.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, but both its methods write the adapter's
        // filteredMessages field.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise the name is matched
                // case-insensitively and getMessage case-sensitively.
                String charString = charSequence.toString();

                // An empty query hands back the full list itself, not a copy.
                if (charString.isEmpty()) {
                    filteredMessages = messages;
                } else {
                    List<RankedItem> filteredList = new ArrayList<>();
                    for (RankedItem row : messages) {

                        // Either test is enough. For query "Hi", a name containing "hi" in any
                        // case matches, and so does a message containing "Hi", but a message with
                        // only "hi" does not.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getMessage().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    filteredMessages = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // Filter runs this on a worker thread and publishResults on the UI thread;
                // filteredMessages is already assigned here, and publishResults repeats it before
                // notifying.
                filterResults.values = filteredMessages;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredMessages = (ArrayList<RankedItem>) filterResults.values;
                // Redraws every row, as no per-row change is tracked.
                notifyDataSetChanged();
            }
        };
    }
}
