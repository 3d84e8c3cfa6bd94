/*
 * Sets up the verification screen: a toolbar, then the two intent extras copied into fields, then
 * GenerateOtpFragment placed in R.id.container.
 */
package app.quavotix.matrimony.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.fragments.GenerateOtpFragment;

/**
 * Phone verification after registration. RegisterFirstActivity passes "mobile" and "ragistered_id"
 * (the new user id); the GenerateOtpFragment it hosts reads them from this intent.
 */
public class VerificationActivity extends AppCompatActivity {

    /**
     * Each is null when the starter left out its extra. The key spelling "ragistered_id" must
     * match the sender's.
     */
    String mobile, registeredId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Verification");
        mobile = getIntent().getStringExtra("mobile");
        registeredId = getIntent().getStringExtra("ragistered_id");
        // This runs on every onCreate and doesn't look at savedInstanceState, so a recreated
        // activity also gets a new fragment in place of any the manager restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new GenerateOtpFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
