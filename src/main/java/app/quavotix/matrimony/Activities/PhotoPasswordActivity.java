/*
 * Hosts PhotoPasswordSentFragment in R.id.container under a toolbar titled "Photo Requests Sent".
 * The fragment does the work; the activity only adds it and handles the up arrow.
 */
package app.quavotix.matrimony.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.fragments.PhotoPasswordSentFragment;

/**
 * Hosts PhotoPasswordSentFragment, the photo-password requests the user has sent. Started from the
 * dashboard drawer's Express Interest section with no extras.
 */
public class PhotoPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Photo Requests Sent");
        // After recreation, such as a rotation, the fragment manager restores the fragment itself.
        // Adding it only when there is no saved state prevents a second copy from stacking on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PhotoPasswordSentFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
