package app.quavotix.matrimony.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;

/**
 * The chat with one member. Callers pass "user_id" (the display name), "user_image" (the photo file)
 * and "reciever_id" (the other member's user id); only InboxAdapter passes "count" (unread).
 */
public class ConversationActivity extends AppCompatActivity {

    String userName, userImage, receiverId, count;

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
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
