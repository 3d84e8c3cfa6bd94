/*
 * Asks for an email or matri id and posts it to the forgot_password endpoint through ApiHelper.
 * The button's listener trims the entry, marks the field when it is empty and otherwise calls
 * sendPassword. The screen closes only when ApiHelper's answer handler runs finish. No
 * SessionManager is used on this screen.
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


import java.util.HashMap;


/**
 * Password recovery. Started from the login screen with no extras: the server sets a new password
 * for the account of the email or matri id entered and mails it.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    EditText userEditText;
    Button sendButton;
    ApiHelper apiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Forgot Password");

        apiHelper = new ApiHelper(this);
        userEditText = (EditText) findViewById(R.id.et_user);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that an entry of only spaces counts as empty.
                String user = userEditText.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    userEditText.setError("Please enter email or matriId");
                } else {
                    sendPassword(user);
                }
            }
        });
    }

    private void sendPassword(String user) {
        // The static ApiHelper call runs before the post, as in ChangePasswordActivity.
        ApiHelper.prepareRequest(this);
        HashMap<String, String> data = new HashMap<String, String>();
        // Whatever was typed goes under the "email" key, whether it is an email or a matri id.
        // Nothing on the device tells the two apart.
        data.put("email", user);
        // finish is passed as a method reference, so the screen stays open unless the answer
        // handler calls it.
        apiHelper.postRequest("https://www.matchmaker.example/restapi/Api.php?getApi=forgot_password", data, apiHelper.onAnswer(this::finish), apiHelper.onError());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
