/*
 * Runs the phone-number check of a signup. On launch it asks the server for a message status and
 * starts a two-minute countdown. If the status is not "0", it also starts the Play services SMS
 * User Consent flow. A receiver registered from onStart to onStop launches the consent intent with
 * request code 200, and the returned message is scanned for a four-digit code that fills the OTP
 * view. Verify posts the stored code with every registration field taken from the launching
 * intent, while resend asks for a new code and restarts the countdown. On success the screen
 * either returns the new user id to its caller or opens SuccessActivity, depending on whether
 * register_id was supplied.
 */
package app.quavotix.matrimony.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.LoadingDialog;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.Utility.SmsBroadcastReceiver;
import app.quavotix.matrimony.network.NetworkUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import in.aabhasjindal.otptextview.OtpTextView;
import in.aabhasjindal.otptextview.OTPListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsVerificationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Context used for toasts, dialogs and API calls; it is the activity itself.
     */
    Activity activity = this;
    String mobile = "";
    String otp = "";
    SmsBroadcastReceiver smsReceiver;
    /**
     * Remaining countdown time in milliseconds. It starts at 120000 (shown as 02:00), each tick
     * overwrites it, and restartCountdown resets it, so a new timer always starts from whatever
     * value it holds.
     */
    public long timeLeftMillis = 120000;
    LinearLayout timerLayout;
    TextView timerText;
    CountDownTimer countDownTimer;
    /**
     * This and the registration fields below are copied from the launching intent in initViews and
     * sent unchanged in the verify request; a missing extra stays null.
     */
    String firstName;
    String lastName;
    String email;
    String password;
    String gender;
    String countryCode;
    String religion;
    String caste;
    String day;
    String month;
    String year;
    String children;
    String livingTogether;
    /**
     * Null when the intent has no register_id extra, and registerUser uses that null to choose
     * between returning a result and opening SuccessActivity.
     */
    String registerId;
    String profileFor;
    String maritalStatus;
    String deviceId;
    ApiHelper utility;
    LoadingDialog loader;
    OtpTextView otpView;
    Button verifyButton, resendButton;
    /**
     * Set only by the OTP view's completion callback; null until a full code has been typed or
     * filled in, which the verify button treats as no input.
     */
    String enteredOtp;

    Toolbar toolbar;
    /**
     * Flag read from the server in checkMessageStatus: "0" runs only the countdown, and any other
     * value also starts SMS retrieval.
     */
    String messageStatus = "0";
    private final String TAG = SmsVerificationActivity.class.getSimpleName();

    /**
     * Posts an empty parameter map and reads msg_status from the first object of a JSON array
     * reply. Each path hides the loader it showed, and a reply that fails to parse shows the
     * generic retry message without starting any countdown.
     */
    private void checkMessageStatus() {
        HashMap<String, String> params = new HashMap<>();
        if (!(NetworkUtils.isConnected(activity))) {
            Toast.makeText(activity, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        ApiHelper.hideKeyboard(activity);
        loader.showLoading();
        String url = "https://www.matchmaker.example/restapi/Api.php?getApi=index";
        utility.postRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("rssssssssss", "onResponse: " + response.toString());

                loader.hideLoading();

                try {
                    JSONArray resultArray = new JSONArray(response);
                    // Throws if the reply is not an array or lacks the key, which sends control to
                    // the catch below.
                    messageStatus = resultArray.getJSONObject(0).getString("msg_status");

                    if (messageStatus.equals("0")) {
                        startCountdown();

                    } else {
                        startSmsRetrieval();
                        startCountdown();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    utility.showMessage(getString(R.string.err_msg_try_again_later));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loader != null) loader.hideLoading();
                // Only errors that carry an HTTP response show a message, mapped from the status
                // code; a timeout or connection failure has no networkResponse and just closes the
                // loader.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    utility.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                }
            }
        });
    }

    /**
     * Puts the first four consecutive digits found anywhere in the message into the OTP view, and
     * leaves the view unchanged when there are none. For example, "Your code is 4821." fills 4821,
     * and "Ref 123456" fills 1234.
     */
    private void extractOtp(String sms) {
        String code;

        // First four-digit run in the message
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(sms);

        if (matcher.find()) {
            code = sms.substring(matcher.start(), matcher.end());
            otpView.setOTP(code);
        }
    }

    /**
     * Starts the SMS User Consent API with a null sender, so no sender filter is set; the matching
     * broadcast then reaches the receiver made in registerSmsReceiver. Only failure is reported to
     * the user.
     */
    private void startSmsRetrieval() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        Task<Void> task = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(activity)
                .startSmsUserConsent(null);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }
        });

        task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                utility.showMessage("Failed To Read Sms");

            }
        });
    }

    /**
     * Must run after setContentView because it looks up views. It also reads the intent extras and
     * creates the loader before checkMessageStatus shows it, then wires the click and OTP
     * listeners.
     */
    private void initViews() {

        utility = new ApiHelper(activity);
        new SessionManager(activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar exists here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Number Verification");

        otpView = findViewById(R.id.otpview);
        timerText = findViewById(R.id.tv_timer);
        timerLayout = findViewById(R.id.lin_timer);
        verifyButton = findViewById(R.id.btn_verify);
        resendButton = findViewById(R.id.btn_resend);

        mobile = getIntent().getStringExtra("mobile");
        firstName = getIntent().getStringExtra("fname");
        lastName = getIntent().getStringExtra("lname");
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("pwd");
        gender = getIntent().getStringExtra("gender");
        countryCode = getIntent().getStringExtra("country_code");
        religion = getIntent().getStringExtra("religion");
        caste = getIntent().getStringExtra("caste");
        day = getIntent().getStringExtra("day");
        month = getIntent().getStringExtra("month");
        year = getIntent().getStringExtra("year");
        children = getIntent().getStringExtra("children");
        livingTogether = getIntent().getStringExtra("living_together");
        registerId = getIntent().getStringExtra("register_id");
        profileFor = getIntent().getStringExtra("profile_for");
        maritalStatus = getIntent().getStringExtra("marital_status");
        deviceId = getIntent().getStringExtra("android_device_id");
        loader = new LoadingDialog(activity);

        resendButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        ApiHelper.hideKeyboard(activity);

        if ((NetworkUtils.isConnected(activity))) {
            checkMessageStatus();
        } else {
            Toast.makeText(activity, "Please check your internet connection!", Toast.LENGTH_LONG).show();

        }


        otpView.setOtpListener(new OTPListener() {
            @Override
            public void onOTPComplete(String otp) {

                // The OTP library calls this once every digit is filled, and the stored value is
                // what the verify button sends.
                enteredOtp = otp;
            }

            @Override
            public void onInteractionListener() {

            }

        });
    }

    /**
     * Creates a fresh receiver on each onStart for the Play services SMS_RETRIEVED broadcast. The
     * consent intent it delivers is started with request code 200, which onActivityResult matches.
     */
    private void registerSmsReceiver() {

        smsReceiver = new SmsBroadcastReceiver();

        smsReceiver.smsListener = new SmsBroadcastReceiver.SmsListener() {
            @Override
            public void onSmsRetrieved(Intent intent) {
                startActivityForResult(intent, 200);
            }

            @Override
            public void onTimeout() {

            }
        };

        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Exported so the broadcast sent by Play services, a separate app, can reach this
        // receiver.
        registerReceiver(smsReceiver, intentFilter, RECEIVER_EXPORTED);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verification);

        initViews();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes only this screen, whereas the back button restarts the app
        // at login.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop ties the receiver to the visible lifetime,
        // so the instance made here is the one onStop releases.
        registerSmsReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(smsReceiver);
    }


    /**
     * Posts the registration fields with the OTP and reads Result1 from the first entry of the
     * reply's result array. Only the exact text "Registration success" counts as success; any
     * other Result1 text is shown to the user.
     */
    private void registerUser(String url, HashMap<String, String> params) {

        if (!(NetworkUtils.isConnected(SmsVerificationActivity.this))) {
            Toast.makeText(SmsVerificationActivity.this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        ApiHelper.hideKeyboard(SmsVerificationActivity.this);
        loader.showLoading();
        utility.postRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("resp", response);
                loader.hideLoading();

                try {

                    JSONObject json = new JSONObject(response);

                    JSONArray resultArray = json.getJSONArray("result");
                    JSONObject resultObject = resultArray.getJSONObject(0);
                    if (resultObject.getString("Result1").equals("Registration success")) {
                        if (registerId == null) {
                            // Started by the registration form: back to its second step, for the user just registered.
                            setResult(RESULT_OK, new Intent().putExtra("user_id", resultObject.getString("userid")));
                            finish();
                            return;
                        }
                        // Otherwise SuccessActivity receives the mobile and password for its login
                        // call, and the three flags clear the task so back cannot return to
                        // verification.
                        Intent intent = new Intent(SmsVerificationActivity.this.activity, SuccessActivity.class);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("password", password);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        SmsVerificationActivity.this.finish();
                    } else {
                        utility.showMessage("" + resultObject.getString("Result1"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    utility.showMessage(getString(R.string.err_msg_try_again_later));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loader != null) loader.hideLoading();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    utility.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                }
            }
        });

    }

    /**
     * Formats timeLeftMillis as mm:ss using integer division: 95400 ms gives 95 s, which is 1
     * minute and 35 seconds, shown as 01:35.
     */
    private void updateTimerText() {
        int minutes = (int) (timeLeftMillis / 1000) / 60;
        int seconds = (int) (timeLeftMillis / 1000) % 60;

        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        timerText.setText(timeLeftFormatted);
    }

    /**
     * Clears the OTP view before asking the server for a new code. A status of "success" (in any
     * letter case) shows the server's message, restarts the two-minute timer and starts another
     * consent request. A reply that fails to parse is only logged, so the loader closes and
     * nothing is shown.
     */
    public void resendOtp(String url, HashMap<String, String> params) {

        if (!(NetworkUtils.isConnected(activity))) {
            Toast.makeText(activity, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        ApiHelper.hideKeyboard(activity);
        otpView.setOTP("");
        loader.showLoading();
        utility.postRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("rssssssssss", "onResponse: " + response.toString());

                loader.hideLoading();

                try {

                    JSONObject dataObj = new JSONObject(response);

                    if (dataObj.getString("status").equalsIgnoreCase("success")) {
                        utility.showMessage("" + dataObj.getString("message"));
                        restartCountdown();
                        startSmsRetrieval();
                    } else {
                        utility.showMessage("Something Went Wrong. Please try again later");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loader != null) loader.hideLoading();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    utility.showMessage(ApiHelper.getErrorMessage(networkResponse.statusCode));
                }
            }
        });

    }

    /**
     * Builds a timer that ticks every second from the current timeLeftMillis and starts it, and
     * each tick stores the remaining time back into that field. The first tick switches the screen
     * from the resend state to the verify state, and onFinish switches back, clearing the code and
     * hiding the timer.
     */
    public void startCountdown() {

        countDownTimer = new CountDownTimer(timeLeftMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (resendButton.getVisibility() == View.VISIBLE) {
                    resendButton.setVisibility(View.GONE);
                }
                // A hidden verify button marks the timed-out state, so the timer colour and layout
                // are reset only on the first tick after a timeout.
                if (verifyButton.getVisibility() == View.GONE) {
                    verifyButton.setVisibility(View.VISIBLE);
                    timerText.setTextColor(Color.BLACK);
                    timerLayout.setVisibility(View.VISIBLE);
                }
                timeLeftMillis = millisUntilFinished;
                updateTimerText();
            }

            @Override
            public void onFinish() {
                otpView.setOTP("");
                timerText.setText("Timeout");
                timerText.setTextColor(Color.RED);
                timerLayout.setVisibility(View.GONE);
                verifyButton.setVisibility(View.GONE);
                resendButton.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Requires startCountdown to have run at least once, because it cancels the timer stored in
     * countDownTimer.
     */
    public void restartCountdown() {
        //Cancel the current timer
        countDownTimer.cancel();

        //Reset the timeLeftMillis to its initial value
        timeLeftMillis = 120000;

        //Start the timer again
        startCountdown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 200 is the request code used when the receiver launches the consent intent, and
        // RESULT_OK means the user allowed the app to read that message. The message text arrives
        // in the SMS retriever's message extra.
        if ((requestCode == 200) && (resultCode == RESULT_OK) && data != null) {
            String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            Log.e(TAG, "onActivityResult: SMS received");
            extractOtp(message);
        }
    }

    @Override
    public void onBackPressed() {

        // Back always leaves the signup flow: the flags start LoginActivity in a cleared task, and
        // the superclass handler is not called.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {

        // Buttons are told apart by view id. Resend sends only the mobile number and country code
        // to the OTP generation endpoint. Verify flags the OTP view when no full code is stored,
        // and otherwise sends every registration field with the code.
        if (view.getId() == resendButton.getId()) {
            HashMap<String, String> paramsResend = new HashMap<>();
            paramsResend.put("mobile", mobile);
            paramsResend.put("country_code", countryCode);

            resendOtp("https://www.matchmaker.example/restapi/Api.php?getApi=generate_otp", paramsResend);
        } else if (view.getId() == verifyButton.getId()) {

            if (enteredOtp == null || enteredOtp.isEmpty()) {
                otpView.showError();
                otpView.requestFocus();
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("fname", firstName);
                params.put("lname", lastName);
                params.put("email", email);
                params.put("pwd", password);
                params.put("gender", gender);
                params.put("country_code", countryCode);
                params.put("mobile", mobile);
                params.put("otp", enteredOtp);
                params.put("religion", religion);
                params.put("caste", caste);
                params.put("day", day);
                params.put("month", month);
                params.put("year", year);
                params.put("children", children);
                params.put("living_together", livingTogether);
                params.put("profile_for", profileFor);
                params.put("marital_status", maritalStatus);
                params.put("android_device_id", deviceId);
                // register_id is put even when it is null; the same null later selects the
                // return-result path in registerUser.
                params.put("register_id", registerId);
                Log.e("reg", params.keySet().toString());
                registerUser("https://www.matchmaker.example/restapi/newregister.php", params);
            }

        }
    }
}
