/*
 * Closes the member's account after a confirmation. The button opens a yes/no dialog, and only
 * "Yes" calls deleteAccount. deleteAccount posts the session user id to the delete_account
 * endpoint through ApiHelper and hands SessionManager.logout to the answer handler, so the session
 * ends only through that callback. "No" has no listener and simply dismisses the dialog.
 */
package app.quavotix.matrimony.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;


import java.util.HashMap;


/**
 * Closing the account. Started from the dashboard menu with no extras.
 */
public class DeleteProfileActivity extends AppCompatActivity {

    Button deleteButton;
    ApiHelper apiHelper;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Delete Profile");

        apiHelper = new ApiHelper(this);
        sessionManager = new SessionManager(this);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    /**
     * A new dialog is built on every tap, with the activity as its context.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DeleteProfileActivity.this);
        builder.setMessage("Are you sure you want to delete your profile ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                deleteAccount();
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }

    private void deleteAccount() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userid", sessionManager.getUserDetails().get("user_id"));
        // The user id is read from the session at the moment of the post. logout is passed as a
        // method reference and is not called here.
        apiHelper.postRequest("https://www.matrimony-portal.example/restapi/Api.php?getApi=delete_account", data, apiHelper.onAnswer(sessionManager::logout), apiHelper.onError());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow closes the screen without touching the account.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
