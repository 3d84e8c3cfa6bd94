/*
 * Signs a user in with an email or matri ID and a password. validateInput checks both fields, then
 * login posts them; when the reply names a user id, it saves the session and opens the dashboard.
 * onCreate initializes Firebase before reading the device token, and that token is stored with the
 * session only when the server's record has an android device id. The signup and forgot-password
 * controls open their own screens, and the back key does nothing.
 */
package app.quavotix.matrimony.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.network.NetworkUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.FirebaseApp;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * deviceToken is read from Firebase in onCreate and can be null before a token exists;
     * fcmToken is only ever logged.
     */
    String deviceToken = "", fcmToken = "";
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    TextInputLayout passwordLayout, idLayout;
    private Button signupButton, loginButton, fbLoginButton;
    private EditText userEditText, passwordEditText;
    private TextView forgotTextView;
    ApiHelper apiHelper;

    /**
     * Routes the login, signup and forgot controls to this activity's onClick, which chooses the
     * action by view id.
     */
    private void bindViews() {
        userEditText = (EditText) findViewById(R.id.et_user);
        passwordEditText = (EditText) findViewById(R.id.et_password);

        forgotTextView = (TextView) findViewById(R.id.tv_forgot);

        loginButton = (Button) findViewById(R.id.btn_id);
        signupButton = (Button) findViewById(R.id.btn_signup);


        loginButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        forgotTextView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        apiHelper = new ApiHelper(this);
        sessionManager = new SessionManager(this);

        bindViews();
        // Firebase is initialized before FirebaseInstanceId is queried for the token.
        FirebaseApp.initializeApp(this);
        deviceToken = FirebaseInstanceId.getInstance().getToken();
        if (deviceToken != null) {
            fbLoginButton = (Button) findViewById(R.id.login_button);
        }

        passwordLayout = findViewById(R.id.pass_input);
        idLayout = findViewById(R.id.id_input);


    }

    /**
     * Offline, only a toast appears. Otherwise a non-cancelable dialog blocks the screen until one
     * of the two callbacks dismisses it.
     */
    private void login(String id, String password) {

        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        ApiHelper.prepareRequest(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String, String> data = new HashMap<String, String>();
        // The typed id is sent under mobile whether the user entered an email or a matri ID.
        data.put("mobile", id);
        data.put("pwd", password);
        apiHelper.postRequest("https://www.matchmaker.example/restapi/login.php", data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("resp", response.toString());

                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    JSONObject root = new JSONObject(response);
                    // Only the first element of the result array is read; an empty array throws
                    // JSONException, which shows the retry message.
                    JSONObject obj = root.getJSONArray("result").getJSONObject(0);
                    // A userid equal to the text null, in any letter case, counts as a failed
                    // login; the server's Result text is shown in both cases.
                    if (obj.getString("userid") != null && !obj.getString("userid").equalsIgnoreCase("null")) {
                        apiHelper.showMessage(obj.getString("Result").toString());

                        // A non-empty android_device_id saves the Firebase token with the session,
                        // otherwise an empty token is saved; a missing key throws before anything
                        // is saved.
                        String deviceIdCheck = obj.getString("android_device_id");
                        if (deviceIdCheck != null && !deviceIdCheck.isEmpty()) {
                            sessionManager.saveSession(obj.getString("userid"), obj.getString("email"),
                                    obj.getString("fname"),
                                    obj.getString("lname"), obj.getString("profileid"),
                                    obj.getString("day"), obj.getString("month"),
                                    obj.getString("year"), obj.getString("gender"),
                                    obj.getString("photo"), deviceToken);

                        } else {


                            sessionManager.saveSession(obj.getString("userid"), obj.getString("email"),
                                    obj.getString("fname"),
                                    obj.getString("lname"), obj.getString("profileid"),
                                    obj.getString("day"), obj.getString("month"),
                                    obj.getString("year"), obj.getString("gender"),
                                    obj.getString("photo"), "");
                        }
                        Log.e("toekn", fcmToken + "\n" + deviceToken);

                        // The dashboard is started without finishing this activity, so the login
                        // screen stays in the back stack behind it.
                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));


                    } else {
                        apiHelper.showMessage(obj.getString("Result").toString());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("resp", error.getMessage() + "   ");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only errors carrying an HTTP response show a status-based message; other
                // failures just close the dialog.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    apiHelper.showMessage(ApiHelper.parseErrorMessage(networkResponse.statusCode));
                }
            }
        });
    }

    // Back navigation is disabled on the login screen.
    @Override
    public void onBackPressed() {}

    @Override
    public void onClick(View v) {
        // The login button goes through validation first, never straight to login.
        if (v.getId() == R.id.btn_id) {
            validateInput();

        } else if (v.getId() == R.id.btn_signup) {
            startActivity(new Intent(this, RegisterFirstActivity.class));
        } else if (v.getId() == R.id.tv_forgot) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        }
    }

    /**
     * Both fields are checked on every tap, so both errors can show at once, and login runs only
     * if every check passes. Input is trimmed first, so a password typed with a leading space and
     * 6 other characters counts as 6 and passes, while abcde (5 characters) fails.
     */
    private void validateInput() {
        String matriId = userEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        boolean isInputValid = true;

        if (TextUtils.isEmpty(matriId)) {

            userEditText.setError("Please enter email or matriId");
            isInputValid = false;
        }

        if (TextUtils.isEmpty(password)) {

            passwordEditText.setError("Please enter password");
            // The password visibility toggle is switched off whenever the password fails a check
            // and switched back on once it passes.
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
            isInputValid = false;
        } else {
            if (password.length() < 6) {

                passwordEditText.setError("Please enter atleast 6 character");
                passwordLayout.setPasswordVisibilityToggleEnabled(false);
                isInputValid = false;
            } else {
                passwordLayout.setPasswordVisibilityToggleEnabled(true);
            }
        }
        if (isInputValid) {
            login(matriId, password);
        }
    }
}
