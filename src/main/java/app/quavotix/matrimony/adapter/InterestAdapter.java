/*
 * Shows profile cards for interests received, sent or accepted, chosen by the tag given at
 * construction, and sends the shortlist and interest actions each card offers to the server. Each
 * bind fills a card from one ProfileDetails, picks a photo or a gender placeholder, sets the
 * status text and icon rows from the tag, and wires the buttons. toggleShortlist and
 * sendInterestAction post a form through ApiHelper and, when the JSON reply's responce flag is
 * true, update items and the card's views, then redraw. The session, ApiHelper and progress dialog
 * are adapter fields set in each holder's constructor and shared by all rows.
 */
package app.quavotix.matrimony.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.quavotix.matrimony.Activities.ConversationActivity;
import app.quavotix.matrimony.Activities.ViewMyProfileActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.ProfileDetails;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.InterestViewHolder> {

    Context context;
   List<ProfileDetails> items;
   /**
    * Selects the screen mode; onBindViewHolder recognizes "recieved", "sent" and "accept", and the
    * profile screen receives it too.
    */
   String tag;
    /**
     * Shared by every request: sendInterestAction puts a new dialog here, and toggleShortlist
     * shows whichever dialog the field holds.
     */
    ProgressDialog progressDialog;
    SessionManager session;
    ApiHelper apiHelper;
    /**
     * Drawable for a pending or failed photo load, recomputed on each bind from the session
     * gender.
     */
    int placeholderRes;


    public InterestAdapter(Context context, List<ProfileDetails> items, String tag) {
        this.context = context;
        this.items = items;
        this.tag = tag;
    }

    public class InterestViewHolder extends RecyclerView.ViewHolder {

        TextView name, status, about;
        ImageView profileImage,interestButton,deleteButton,rejectButton;
        ImageView chatButton;

        Button shortlistButton;

        CardView cardView;
        LinearLayout iconLayout,chatLayout;

        public InterestViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.tv_name);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            about = (TextView) itemView.findViewById(R.id.tv_about);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            shortlistButton = (Button) itemView.findViewById(R.id.btn_shortlist);
            iconLayout = (LinearLayout) itemView.findViewById(R.id.iconLayout);
            chatLayout = (LinearLayout) itemView.findViewById(R.id.chatLayout);
            interestButton = (ImageView) itemView.findViewById(R.id.btnInterest);
            deleteButton = (ImageView) itemView.findViewById(R.id.btnDelete);
            rejectButton = (ImageView) itemView.findViewById(R.id.btnReject);
            chatButton =(ImageView) itemView.findViewById(R.id.btnchat);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);

            // These assign adapter fields, so the latest holder's instances serve all rows;
            // binding and both request methods need at least one holder to have been built.
            session = new SessionManager(context);
            apiHelper = new ApiHelper(context);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever a row is removed from items.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder made for one
        // position number is reused only for that same number.
        return position;
    }

    @Override
    public InterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(context);
        // With a null parent, the layout size attributes on the item's root are not applied;
        // RecyclerView gives the view default layout params when it attaches it.
        View v = li.inflate(R.layout.intrest_item, null);
        InterestViewHolder holder = new InterestViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final InterestViewHolder holder, int position) {

        final ProfileDetails model = items.get(position);
        // Keeps this holder out of the recycled pool, so views a click changed, such as a hidden
        // icon row, are not carried to another profile.
        holder.setIsRecyclable(false);
        holder.name.setText(model.getName());
        // The value under the "Female" key is the user's gender; "Male" gets the female
        // placeholder and any other value the male one.
        if (session.getUserDetails().get("Female").equals("Male"))
            placeholderRes = R.drawable.photopassword_female;
        else
            placeholderRes = R.drawable.photopassword_male;

        // Checking shortlist status.
        if (model.getShortlisted().equals("1")) {
            holder.shortlistButton.setText("Shortlisted");
            holder.shortlistButton.setTextColor(Color.RED);
        }

            String image = model.getPhoto();
            // A photo loads only when both getPhoto and getApproveStatus are non-null, getApproveStatus is
            // "1" and getPhoto is non-empty. If either is null, a placeholder is chosen from the
            // session gender. Any other case leaves the image as inflated.
            if (model.getPhoto()==null||model.getApproveStatus()==null)
            {
                if(session.getUserDetails().get("Female").equalsIgnoreCase("Female")){
                    holder.profileImage.setImageResource(R.drawable.photopassword_male);

                }else if(session.getUserDetails().get("Female").equalsIgnoreCase("Male"))
                {
                    holder.profileImage.setImageResource(R.drawable.photopassword_female);

                }
            }
            else if(model.getApproveStatus().equals("1")){
                if (!image.equals("")) {
                    // Picasso shows placeholderRes while loading and on error.
                    RequestCreator creator = Picasso.get()
                            .load("https://www.app-host.example/uploads/" + image);
                    creator.placeholder(placeholderRes);
                    creator.error(placeholderRes);
                    creator.into(holder.profileImage);

                }}

            // The returned text is parsed as HTML, so any tags in it become styling.
            String about = ApiHelper.buildAboutText(model.getReligion(),model.getMaritalStatus(),model.getCity(),model.getCaste(),model.getHeight(),model.getAge());
            holder.about.setText(Html.fromHtml(about));
        // Tags must match exactly; any other tag leaves the status text and both icon rows as
        // inflated.
        switch (tag){
            case "recieved":
                holder.status.setText("Interest Received");
                holder.iconLayout.setVisibility(View.VISIBLE);
                break;
            case "sent":
                holder.status.setText("Interest Sent");
                holder.iconLayout.setVisibility(View.GONE);

                break;
            case "accept":
                holder.status.setText("Interest Accepted");
                holder.iconLayout.setVisibility(View.GONE);
                holder.chatLayout.setVisibility(View.VISIBLE);

                break;


        }
        holder.shortlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text is the state: "Shortlisted" asks for confirmation and then
                // removes, and any other text adds without asking.
                if (holder.shortlistButton.getText().equals("Shortlisted")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Remove from Shortlist ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            String URL = "https://www.app-host.example/restapi/Api.php?getApi=remove_shortlist";
                            // getUserId is the partner id, sent as "puserid".
                            toggleShortlist(URL, model.getUserId(), "remove",holder.shortlistButton);
                        }
                    });
                    builder.setNegativeButton("No", null);
                    builder.show();
                } else {
                    String URL = "https://www.app-host.example/restapi/Api.php?getApi=add_shortlist";
                    toggleShortlist(URL, model.getUserId(), "add",holder.shortlistButton);
                }
            }
        });

        holder.cardView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ViewMyProfileActivity.class);
            // The profile screen gets getUserId as user_id and getInterestId as interest_id.
            intent.putExtra("user_id", model.getUserId());
            intent.putExtra("interest_id", model.getInterestId());
            intent.putExtra("tag", tag);

            context.startActivity(intent);
        });

        holder.chatButton.setOnClickListener(v -> {
            Intent intent = new Intent(context, ConversationActivity.class);
            // position is the one captured at bind time, so the click reads items at that index.
            // The name goes as user_id and the profile's user id as reciever_id.
            intent.putExtra("user_id", items.get(position).getName());

            intent.putExtra("user_image", items.get(position).getPhoto());
            intent.putExtra("reciever_id", items.get(position).getUserId());

            context.startActivity(intent);
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sendInterestAction("https://www.app-host.example/restapi/Api.php?getApi=delete_interest",model.getInterestId(),model.getUserId(),holder.status,holder.iconLayout);
                // The entry is kept on its icon row and leaves items only when the server
                // replies with success; the list is then redrawn by notifyDataSetChanged in the success
                // callback. Decline does not remove the entry.
                holder.iconLayout.setTag(model);
            }
        });
        holder.interestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendInterestAction("https://www.app-host.example/restapi/Api.php?getApi=accept_interest",model.getInterestId(),model.getUserId(),holder.status,holder.iconLayout);
                // Set after the request is queued; Volley delivers the reply later on the main
                // thread, so the tag is in place when the success callback reads it.
                holder.iconLayout.setTag(model);

            }
        });
        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendInterestAction("https://www.app-host.example/restapi/Api.php?getApi=decline_interest",model.getInterestId(),model.getUserId(),holder.status,holder.iconLayout);

            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Posts the current user's id as userid and partnerId as puserid. action is "add" or "remove"
     * and decides the new shortlisted flag and how the button is restyled. The dialog is shown
     * first and dismissed in both callbacks.
     */
    final void toggleShortlist(final String url, final String partnerId, final String action, final Button button) {
        progressDialog.show();
        final HashMap<String, String> map = new HashMap<>();
        map.put("userid", session.getUserDetails().get("user_id"));
        map.put("puserid", partnerId);

        apiHelper.postRequest(url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                Log.e("shot_res", response.toString() + "\n" + url + "\n" + map.toString());
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The server's boolean is read under the key "responce"; a missing key or a
                    // non-JSON body throws JSONException and shows the generic retry message.
                    boolean res = jObj.getBoolean("responce");
                    if (res) {
                        apiHelper.showMessage(jObj.getString("message"));
                        // The redraw binds fresh holders from the model, so the flag must follow.
                        for (ProfileDetails item : items) if (item.getUserId().equals(partnerId)) item.setShortlisted(action.equals("add") ? "1" : "0");
                        notifyDataSetChanged();
                        // Restyles the clicked button as well as the model: "add" gives
                        // "Shortlisted" on the gradient background with white text, and "remove"
                        // gives "Shortlist" in black on white.
                        if (action.equals("add")) {
                            button.setText("Shortlisted");
                            button.setBackgroundResource(R.drawable.gradient_button);
                            button.setTextColor(context.getResources().getColor(R.color.White));
                        } else {
                            button.setText("Shortlist");
                            button.setBackgroundResource(R.color.white);
                            button.setTextColor(context.getResources().getColor(R.color.black));
                        }
                    } else {
                        apiHelper.showMessage(jObj.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    apiHelper.showMessage(context.getString(R.string.err_msg_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only failures with an HTTP response show a message, chosen by status code; a
                // timeout or lost connection has no networkResponse and only closes the dialog.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    apiHelper.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                }
            }
        });

    }

    private void sendInterestAction(String url, String interestId, String partnerId, final TextView statusText, final LinearLayout layout) {
        // Each call builds a fresh dialog in the shared field; the callbacks dismiss whichever
        // dialog the field holds when they run.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        final HashMap<String, String> map = new HashMap<>();
        // Sends the interest id, the other profile's id and the current user's id as form fields.
        map.put("interestid",interestId);
        map.put("partnerid",partnerId);
        map.put("userid",session.getUserDetails().get("user_id"));
        Log.e("asdasd",""+map.toString());

        apiHelper.postRequest(url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("resp_send", response.toString());

                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean res = jObj.getBoolean("responce");
                    if (res) {
                        apiHelper.showMessage(jObj.getString("message"));

                        // On success the icon row is hidden and the model tagged on it, if any, is
                        // removed from items.
                        layout.setVisibility(View.GONE);
                        items.remove(layout.getTag());

                        // Chooses the status by the exact success text: "Request Delete
                        // successfully." gives Interest Rejected and "Request Accepted
                        // successfully." gives Interest Accepted, both disabling the label; any
                        // other text leaves it unchanged.
                        switch (jObj.getString("message")){

                            case "Request Delete successfully.":
                                statusText.setText("Interest Rejected");
                                statusText.setEnabled(false);

                                break;
                            case "Request Accepted successfully.":

                                statusText.setText("Interest Accepted");
                                statusText.setEnabled(false);

                        }

                        // Rebinds all cards, so positions captured by click handlers match items
                        // again after a removal.
                        notifyDataSetChanged();
                    } else {
                        apiHelper.showMessage(jObj.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    apiHelper.showMessage(context.getString(R.string.err_msg_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    apiHelper.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                }
            }
        });

    }
}
