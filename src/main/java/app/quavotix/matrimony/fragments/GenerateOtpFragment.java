/*
 * Collects a mobile number and country code, posts them with a registration id to an OTP
 * generation endpoint, and on a success status opens the SMS verification screen with the same
 * three values. initViews reads the prefilled number and registered id from the hosting activity's
 * intent and records country changes in a field. onClick validates the number, builds the
 * parameter map and calls sendOtpRequest, whose Volley listeners dismiss the progress dialog and
 * then either navigate or show a toast. onCreateView runs initViews before returning the view, so
 * the click handler always finds its views and fields set.
 */
package app.quavotix.matrimony.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.quavotix.matrimony.Activities.SmsVerificationActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.network.NetworkUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.rilixtech.CountryCodePicker;
import com.rilixtech.Country;

import java.util.HashMap;

import org.json.JSONObject;

public class GenerateOtpFragment extends Fragment implements View.OnClickListener {

    Button sendButton;
    EditText mobileInput;
    String mobile = "";
    /**
     * Stays empty until the picker reports a selection, so a request sent before any country
     * change carries an empty country_code.
     */
    String countryCode = "";
    String registeredId = "";
    CountryCodePicker countryCodePicker;

    ApiHelper apiHelper;
    /**
     * Created anew on every request; the error listener checks it for null before dismissing.
     */
    ProgressDialog p;


    private void initViews(View view) {
        apiHelper = new ApiHelper(getActivity());
        sendButton = (Button) view.findViewById(R.id.btn_send);
        mobileInput = (EditText) view.findViewById(R.id.et_mobile);
        sendButton.setOnClickListener(this);
        mobile = getActivity().getIntent().getStringExtra("mobile");
        // Read under the key "ragistered_id" but forwarded to the request and the next screen as
        // "register_id".
        registeredId = getActivity().getIntent().getStringExtra("ragistered_id");
        countryCodePicker = (CountryCodePicker) view.findViewById(R.id.spin_code);
        mobileInput.setText(mobile);
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                countryCode = selectedCountry.getPhoneCode();
                Log.d("resp", countryCode + "  ");
            }
        });


    }


    /**
     * Returns after only a toast when offline; otherwise shows a dialog and posts params. The same
     * final map is read again in the success listener, so the verification screen receives exactly
     * the values that were sent.
     */
    public void sendOtpRequest(String url, final HashMap<String, String> params) {

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_LONG).show();
        } else {
            ApiHelper.showLoading(getActivity());
            p = new ProgressDialog(getActivity());
            p.setIndeterminate(true);
            p.setMessage("Loading...");
            // Back presses cannot close the dialog while the request is in flight; only the two
            // listeners dismiss it.
            p.setCancelable(false);
            p.show();
            apiHelper.postRequest(url, params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.e("rssssssssss", "onResponse: " + response.toString());
                            p.dismiss();
                            try {
                                JSONObject object = new JSONObject(response);
                                // The body must be JSON with a "status" key; a missing key or
                                // unparsable body throws into the catch, which shows the generic
                                // retry message.
                                String status = object.getString("status");
                                // Case is ignored, so "SUCCESS" also passes; any other status
                                // shows the "error" field instead of "message".
                                if (status.equalsIgnoreCase("success")) {
                                    apiHelper.showToast("" + object.getString("message"));
                                    Intent intent = new Intent(getActivity(), SmsVerificationActivity.class);
                                    intent.putExtra("mobile", params.get("mobile"));
                                    intent.putExtra("country_code", params.get("country_code"));
                                    intent.putExtra("register_id", params.get("register_id"));
                                    startActivity(intent);

                                } else {
                                    apiHelper.showToast("" + object.getString("error"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                apiHelper.showToast(getString(R.string.err_msg_try_again_later));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (p != null) {
                                p.dismiss();
                            }
                            // With an HTTP response, the toast text comes from parseErrorMessage
                            // for its status code; with no response at all, the generic retry
                            // string is shown.
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null) {
                                apiHelper.showToast(ApiHelper.parseErrorMessage(networkResponse.statusCode));
                            } else {
                                apiHelper.showToast(getString(R.string.err_msg_try_again_later));
                            }
                        }
                    });

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_generate_otp, container, false);
        initViews(view);

        // The root view must be focusable and focused, or the key listener never receives the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Releasing the back key closes the hosting activity
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().finish();
                    }
                }
                // Returning false leaves the event unconsumed, so default back handling still runs
                // after finish.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            String mobileNumber = mobileInput.getText().toString();
            // Only emptiness is checked; any other text, spaces included, is sent unchanged.
            if (mobileNumber.isEmpty()) {
                mobileInput.setError("Enter Mobile Number");
                mobileInput.requestFocus();
            } else {

                // These keys must match the ones the success listener reads when building the
                // verification intent.
                HashMap<String, String> paramss = new HashMap<>();
                paramss.put("mobile", mobileNumber);
                paramss.put("country_code", countryCode);
                paramss.put("register_id", registeredId);


                Log.e("paramentssss", "onClick: mobile=" + mobileNumber + ", register_id=" + registeredId);
                sendOtpRequest("https://www.matrimony.example/restapi/Api.php?getApi=generate_otp", paramss);
            }


        }
    }
}
