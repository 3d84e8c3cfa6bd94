/*
 * Shows the chat between the signed-in member and one partner, and sends new messages. onCreate
 * reads the extras, loads the partner's photo, wires the send and attach buttons and calls
 * loadMessages. loadMessages posts both ids through ApiHelper and refills the messages list that
 * MessageAdapter draws. sendMessage posts a multipart request through ChatMessageApi and, on
 * success, clears the box and calls loadMessages again, so the list always shows the server's copy
 * rather than a row added locally. A picture picked from the gallery is stored in imageUri and
 * sent at once.
 */
package app.quavotix.matrimony.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.FileHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.api.ChatMessageApi;
import app.quavotix.matrimony.model.ApiResponse;
import app.quavotix.matrimony.network.RetrofitClient;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat with one member. Callers pass "user_id" (the display name), "user_image" (the photo file)
 * and "reciever_id" (the other member's user id); only InboxAdapter passes "count" (unread).
 * Lists the messages the server keeps for the two (get_chatmessages, oldest first) and sends the
 * typed message, with a picture when one is picked, through ChatMessageApi.
 */
public class ConversationActivity extends AppCompatActivity {

    /**
     * All four are filled from the intent extras in onCreate. userName also labels the partner's
     * rows in MessageAdapter.
     */
    String userName, userImage, receiverId, count;
    ApiHelper apiHelper;
    SessionManager session;
    ProgressDialog progressDialog;
    EditText messageText;
    /**
     * The adapter holds this same list by reference. loadMessages clears and refills it in place
     * and then notifies the adapter, so the field must never be pointed at a new list.
     */
    List<JSONObject> messages = new ArrayList<>();
    MessageAdapter adapter;
    /**
     * The picture picked from the gallery, sent with the next message; null when none.
     */
    Uri imageUri;
    /**
     * A message that is a whole http(s) URL is a sent picture, as in InboxAdapter.
     */
    String urlPattern = "https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Chat");
        userName = getIntent().getStringExtra("user_id");
        userImage = getIntent().getStringExtra("user_image");
        receiverId = getIntent().getStringExtra("reciever_id");
        count = getIntent().getStringExtra("count");

        apiHelper = new ApiHelper(this);
        session = new SessionManager(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);

        ((TextView) findViewById(R.id.tv_name)).setText(userName);
        // A null or empty file name skips loading and leaves the layout's own image. Otherwise the
        // file name is appended to the uploads path, and the placeholder covers both the wait and
        // a failed load.
        if (userImage != null && !userImage.equals("")) {
            RequestCreator creator = Picasso.get()
                    .load("https://www.app-host.example/uploads/" + userImage);
            creator.placeholder(R.drawable.placeholder);
            creator.error(R.drawable.placeholder);
            creator.into((ImageView) findViewById(R.id.img_profile));
        }

        messageText = (EditText) findViewById(R.id.et_message);
        adapter = new MessageAdapter(this, messages);
        ((ListView) findViewById(R.id.lv_chat)).setAdapter(adapter);
        findViewById(R.id.btn_send).setOnClickListener(v -> sendMessage());
        // Request code 2 is the one onActivityResult checks for. ACTION_PICK on the external
        // images content URI lets the user choose one gallery image.
        findViewById(R.id.img_attach).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2));
        // Loaded once on start; after that it reloads only after a successful send.
        loadMessages();
    }

    /**
     * The server answers with a "responce" flag. When it is true, the "data" array replaces the
     * list whole by clearing and then adding, so a reload never duplicates rows. When it is false,
     * the "error" text is shown and the old rows stay. A malformed body or a missing key lands in
     * the JSONException branch and shows the generic retry message.
     */
    private void loadMessages() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", session.getUserDetails().get("user_id"));
        params.put("partnerid", receiverId);
        apiHelper.postRequest("https://www.app-host.example/restapi/Api.php?getApi=get_chatmessages", params, response -> {
            try {
                JSONObject root = new JSONObject(response);
                if (root.getBoolean("responce")) {
                    JSONArray data = root.getJSONArray("data");
                    // Clearing only inside the success branch keeps the old rows on screen when
                    // the server reports an error.
                    messages.clear();
                    for (int i = 0; i < data.length(); i++) {
                        messages.add(data.getJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    apiHelper.showMessage(root.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
            }
        }, apiHelper.onError());
    }

    /**
     * Sends the typed text and the picked picture (if any), then reloads the messages.
     */
    private void sendMessage() {
        // Shown before the request, and both Retrofit callbacks dismiss it, so every path ends
        // with the dialog hidden.
        progressDialog.show();
        MultipartBody.Part photo = null;
        // imageUri is cleared whether or not the file could be read, so each picked picture is
        // tried only once. If FileHelper throws, photo stays null.
        if (imageUri != null) {
            try {
                File file = FileHelper.getFile(this, imageUri);
                photo = MultipartBody.Part.createFormData("photo", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageUri = null;
        }
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), session.getUserDetails().get("user_id"));
        // The text is sent untrimmed and even when empty, so a picture can go with no caption.
        RequestBody message = RequestBody.create(MediaType.parse("text/plain"), messageText.getText().toString());
        RequestBody partnerId = RequestBody.create(MediaType.parse("text/plain"), receiverId);

        Call<ApiResponse> call = RetrofitClient.getRetrofit().create(ChatMessageApi.class).sendChatMessage(userId, message, partnerId, photo);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                progressDialog.dismiss();
                ApiResponse result = response.body();
                // Retrofit gives a null body when the status is not successful or the body is
                // absent. The status code is then turned into text by ApiHelper.getErrorMessage.
                if (result == null) {
                    apiHelper.showMessage(ApiHelper.getErrorMessage(response.code()));
                } else if (result.isSuccess()) {
                    // The box is cleared only on success, so a failed send keeps the typed text
                    // for another try.
                    messageText.setText("");
                    loadMessages();
                } else {
                    apiHelper.showMessage(result.getError());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressDialog.dismiss();
                apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked picture is sent at once, with whatever text is typed.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
            sendMessage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * One message a row: the sender (the user's own first name, or the partner's name), the text
     * or the sent picture, and the date.
     */
    private class MessageAdapter extends ArrayAdapter<JSONObject> {

        MessageAdapter(Context context, List<JSONObject> messages) {
            super(context, R.layout.chat_item, messages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list supplies one. Both branches below set both
            // visibilities, so a recycled row never keeps the previous row's picture or text.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.chat_item, parent, false);
            JSONObject item = getItem(position);
            TextView name = view.findViewById(R.id.tv_name);
            TextView text = view.findViewById(R.id.tv_msg);
            ImageView picture = view.findViewById(R.id.img_photo);
            // optString returns an empty string for a missing key, so a row without a message
            // shows blank text instead of throwing.
            String message = item.optString("message");

            // A row is the user's own when sender_id equals the session user id. Own rows show the
            // session's fname; other rows show the name from the extras.
            name.setText(item.optString("sender_id").equals(session.getUserDetails().get("user_id"))
                    ? session.getUserDetails().get("fname") : userName);
            // matches requires the whole string to fit the pattern, so a link surrounded by words
            // stays text. A message that is only a URL is loaded with Picasso into the picture
            // view.
            if (message.matches(urlPattern)) {
                text.setVisibility(View.GONE);
                picture.setVisibility(View.VISIBLE);
                RequestCreator creator = Picasso.get().load(message);
                creator.placeholder(R.drawable.placeholder);
                creator.error(R.drawable.placeholder);
                creator.into(picture);
            } else {
                text.setVisibility(View.VISIBLE);
                picture.setVisibility(View.GONE);
                text.setText(message);
            }
            ((TextView) view.findViewById(R.id.tv_date)).setText(item.optString("date"));
            return view;
        }
    }
}
