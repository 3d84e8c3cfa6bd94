/*
 * Shows the registration-complete screen, whose button signs the user in and opens the dashboard.
 * If the launching intent carries user_id, the session is built directly from the user fields in
 * its extras. Otherwise the screen logs in with the mobile and password extras and builds the
 * session from the first entry of the reply's result array. In both paths the Firebase token read
 * in onCreate is stored only when a device id is present, and an empty string is stored otherwise.
 */
package app.quavotix.matrimony.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.network.NetworkUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuccessActivity extends AppCompatActivity {
    private Button loginButton;
    String mobile;
    String password;
    ProgressDialog progressDialog;
    ApiHelper utility;
    SessionManager session;
    /**
     * Read once in onCreate and reused by both session paths.
     */
    String deviceToken;

    /**
     * Shows a progress dialog that cannot be cancelled, then posts mobile and pwd. A userid that
     * is present and not the text "null" counts as a successful login.
     */
    private void login(String mobile, String password) {

        if (!(NetworkUtils.isConnected(SuccessActivity.this))) {
            Toast.makeText(SuccessActivity.this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }

        ApiHelper.hideKeyboard(SuccessActivity.this);
        progressDialog = new ProgressDialog(SuccessActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("pwd", password);

        String url = "https://www.matchmaker.example/restapi/login.php";
        utility.postRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("resp", response.toString());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                try {
                    JSONObject resultSet = new JSONObject(response);
                    JSONArray resultArray = resultSet.getJSONArray("result");
                    JSONObject resultObject = resultArray.getJSONObject(0);

                    // A JSON null userid reads back as the text "null", so that text marks a
                    // failed login and its Result message is shown instead.
                    if (resultObject.getString("userid") != null && !resultObject.getString("userid").equalsIgnoreCase("null")) {

                        utility.showMessage(resultObject.getString("Result").toString());
                        String savedDeviceId = resultObject.getString("android_device_id");
                        // A non-empty android_device_id in the reply decides whether the device
                        // token goes into the session; otherwise an empty token is stored.
                        if (savedDeviceId != null && !savedDeviceId.isEmpty()){
                            session.createLoginSession(
                                    resultObject.getString("userid"),
                                    resultObject.getString("email"),
                                    resultObject.getString("fname"),
                                    resultObject.getString("lname"),
                                    resultObject.getString("profileid"),
                                    resultObject.getString("day"),
                                    resultObject.getString("month"),
                                    resultObject.getString("year"),
                                    resultObject.getString("gender"),
                                    resultObject.getString("photo"),
                                    deviceToken);}
                        else {
                            session.createLoginSession(
                                    resultObject.getString("userid"),
                                    resultObject.getString("email"),
                                    resultObject.getString("fname"),
                                    resultObject.getString("lname"),
                                    resultObject.getString("profileid"),
                                    resultObject.getString("day"),
                                    resultObject.getString("month"),
                                    resultObject.getString("year"),
                                    resultObject.getString("gender"),
                                    resultObject.getString("photo"),
                                    "");
                        }
                        Log.e("toekn", "\n"+deviceToken);
                        // The dashboard is started without finishing this screen or clearing the
                        // task.
                        Intent intent = new Intent(SuccessActivity.this, DashboardActivity.class);
                        startActivity(intent);

                    } else {

                        utility.showMessage(resultObject.getString("Result").toString());

                    }


                } catch (JSONException e) {

                    e.printStackTrace();
                    utility.showMessage(getString(R.string.err_msg_try_again_later));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // getMessage may return null, which the concatenation logs as "null".
                Log.d("resp", error.getMessage() + "   ");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse networkResponse = error.networkResponse;
                // Unlike the verification screen, an error without an HTTP response also shows the
                // generic retry message here.
                if (networkResponse != null) {
                    utility.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                } else {
                    utility.showMessage(getString(R.string.err_msg_try_again_later));
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        new SessionManager(SuccessActivity.this);
        loginButton = findViewById(R.id.btn_id);

        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");
        utility = new ApiHelper(SuccessActivity.this);
        session = new SessionManager(SuccessActivity.this);
        // FirebaseInstanceId is Firebase's instance-id API; the token is read once, before any
        // button press.
        deviceToken = FirebaseInstanceId.getInstance().getToken();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started after register1.php with the user's fields (no mobile/password): that reply
                // already logged the user in, so its fields make the session, as a login reply's do.
                Intent startIntent = getIntent();
                if (startIntent.hasExtra("user_id")) {
                    String savedDeviceId = startIntent.getStringExtra("device_id");
                    session.createLoginSession(startIntent.getStringExtra("user_id"), startIntent.getStringExtra("email"),
                            startIntent.getStringExtra("fname"), startIntent.getStringExtra("lname"),
                            startIntent.getStringExtra("profileid"), startIntent.getStringExtra("day"),
                            startIntent.getStringExtra("month"), startIntent.getStringExtra("year"),
                            startIntent.getStringExtra("gender"), startIntent.getStringExtra("photo"),
                            savedDeviceId != null && !savedDeviceId.isEmpty() ? deviceToken : "");
                    startActivity(new Intent(SuccessActivity.this, DashboardActivity.class));
                    return;
                }
                // Reached only when user_id is absent, so it logs in with the mobile and password
                // extras; each is null if the launching intent lacked it.
                login(mobile, password);
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Replaces the default back action with a fresh LoginActivity in a cleared task. This
        // screen is not finished directly; the task-clearing flags remove it.
        Intent intent = new Intent(SuccessActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
