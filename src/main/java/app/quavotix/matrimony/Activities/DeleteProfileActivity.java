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

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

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
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Delete Profile");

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

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DeleteProfileActivity.this);
        builder.setMessage("Are you sure you want to delete your profile ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteAccount();
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }

    private void deleteAccount() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userid", sessionManager.getUserDetails().get("user_id"));
        apiHelper.postRequest("https://www.matrimony-portal.example/restapi/Api.php?getApi=delete_account", data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getBoolean("responce")) {
                        apiHelper.showMessage(root.getString("message"));
                        // Forgets the user and opens the login screen as a new task.
                        sessionManager.logout();
                    } else {
                        apiHelper.showMessage(root.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    apiHelper.showMessage(ApiHelper.getErrorMessage(response.statusCode));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
