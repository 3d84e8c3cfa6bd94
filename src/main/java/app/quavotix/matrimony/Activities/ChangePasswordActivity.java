/*
 * Checks the three password fields on the device and posts the user id with the old and new
 * password to the change_password endpoint through ApiHelper, but only when every check passes.
 * The button runs validateInput, which marks each failing field before deciding and then calls
 * changePassword. The user id comes from the session that SessionManager keeps. The screen closes
 * when ApiHelper's answer handler runs the finish callback, and the toolbar's up arrow also closes
 * it.
 */
package app.quavotix.matrimony.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;


import java.util.HashMap;


/**
 * Changing the password. Started from the dashboard menu with no extras.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    EditText oldPasswordEditText, newPasswordEditText, confirmPasswordEditText;
    Button changeButton;
    ApiHelper apiHelper;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Change Password");

        apiHelper = new ApiHelper(this);
        sessionManager = new SessionManager(this);
        oldPasswordEditText = (EditText) findViewById(R.id.et_old_password);
        newPasswordEditText = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.et_confirm_password);
        changeButton = (Button) findViewById(R.id.btn_change);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInput();
            }
        });
    }

    /**
     * Every check runs before the decision, so several fields can show errors at once. The confirm
     * field is compared only when the new password is long enough. Example: old "abc", new "12345"
     * and confirm "12345" show only the length error, since 5 is below 6.
     */
    private void validateInput() {
        // Trimming makes an entry of only spaces count as empty, and surrounding spaces are never
        // sent.
        String oldPassword = oldPasswordEditText.getText().toString().trim();
        String newPassword = newPasswordEditText.getText().toString().trim();
        String confirmPassword = confirmPasswordEditText.getText().toString().trim();
        boolean isInputValid = true;

        if (TextUtils.isEmpty(oldPassword)) {
            oldPasswordEditText.setError("Please enter old password");
            isInputValid = false;
        }
        // Length is counted after trimming, so " 12345 " has length 5 and fails.
        if (newPassword.length() < 6) {
            newPasswordEditText.setError("Please enter atleast 6 character");
            isInputValid = false;
        } else if (!newPassword.equals(confirmPassword)) {
            confirmPasswordEditText.setError("Password does not match");
            isInputValid = false;
        }
        if (isInputValid) {
            changePassword(oldPassword, newPassword);
        }
    }

    private void changePassword(String oldPassword, String newPassword) {
        // The static ApiHelper call runs before the post, as in ForgotPasswordActivity.
        ApiHelper.prepareRequest(this);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userid", sessionManager.getUserDetails().get("user_id"));
        data.put("old_pwd", oldPassword);
        data.put("new_pwd", newPassword);
        // finish is handed to onAnswer as a method reference and is not called here, so the screen
        // closes only if that handler invokes it.
        apiHelper.postRequest("https://www.matrimony-portal.example/restapi/Api.php?getApi=change_password", data, apiHelper.onAnswer(this::finish), apiHelper.onError());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the up arrow is handled here. Every item, home included, still reaches the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
