package app.quavotix.matrimony.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;

/**
 * A member's profile. Callers pass "user_id" (the profile's user id); InterestAdapter also passes
 * "interest_id" and "tag" ("sent", "recieved" or "accept"), which other callers leave null.
 */
public class ViewMyProfileActivity extends AppCompatActivity {

    String userId, interestId, tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Profile");
        userId = getIntent().getStringExtra("user_id");
        interestId = getIntent().getStringExtra("interest_id");
        tag = getIntent().getStringExtra("tag");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
