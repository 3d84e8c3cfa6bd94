/*
 * Shows the signed-in user's horoscope. onCreate binds the views, then posts the stored user id
 * and fills either the details panel or the empty panel from the reply. A non-cancelable progress
 * dialog is shown before the request and closed by whichever callback runs, so the screen stays
 * blocked until the server answers or the request fails. Both buttons open the upload screen with
 * the same page tag, differing only in the type extra of edit or new. The toolbar's up arrow
 * finishes the activity.
 */
package app.quavotix.matrimony.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.network.NetworkUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView chartImage;
    Button editHoroscopeButton, newHoroscopeButton;
    TextView countryView, stateView, cityView, timeView;
    LinearLayout horoscopeLayout, noHoroscopeLayout;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    ApiHelper apiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope);
        // The toolbar is installed as the action bar before it is read back; ab is used without a
        // null check, so the layout must supply the toolbar.
        Toolbar myChildToolbar =
                (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("View Horoscope");
        setupViews();
    }

    /**
     * Runs after setContentView so the view lookups succeed, and creates the session and API
     * helpers first because loadHoroscope uses both.
     */
    void setupViews() {
        sessionManager = new SessionManager(this);
        apiHelper = new ApiHelper(this);
        chartImage = findViewById(R.id.img_horo);

        editHoroscopeButton = (Button) findViewById(R.id.btn_edit_horo);
        newHoroscopeButton = (Button) findViewById(R.id.btn_new_horo);

        countryView = findViewById(R.id.tv_coutry);
        stateView = findViewById(R.id.tv_state);
        cityView = findViewById(R.id.tv_city);
        timeView = findViewById(R.id.tv_time);


        horoscopeLayout = findViewById(R.id.lay_horo);
        noHoroscopeLayout = findViewById(R.id.lay_no);


        editHoroscopeButton.setOnClickListener(this);
        newHoroscopeButton.setOnClickListener(this);


        final List<String> nakshatraIds = new ArrayList<>();
        final List<String> rashiIds = new ArrayList<>();

        // The fetch starts only after every view field is assigned, because the response callback
        // writes straight into those fields.
        loadHoroscope();
    }

    void loadHoroscope() {
        // With no connection only a toast appears: no dialog is created, and both panels keep the
        // visibility set in the layout.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        ApiHelper.prepareRequest(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so only the success or error callback below can close it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> data = new HashMap<>();
        // The request body carries just the user id from the stored session.
        data.put("userid", sessionManager.getUserDetails().get("user_id"));

        // Exactly one of the two listeners runs for the request: the first with the raw reply
        // text, the second on a network or HTTP failure.
        apiHelper.postRequest("https://www.matchmaker.example/restapi/Api.php?getApi=get_horoscope", data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("horo", response.toString());
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    JSONObject root = new JSONObject(response);
                    // The boolean under responce picks the panel; if that key is missing,
                    // JSONException sends control to the catch below.
                    if (root.getBoolean("responce")) {
                        horoscopeLayout.setVisibility(View.VISIBLE);
                        noHoroscopeLayout.setVisibility(View.GONE);
                        JSONObject horoData = root.getJSONObject("message");

                        countryView.setText(horoData.getString("country"));
                        stateView.setText(horoData.getString("state"));
                        cityView.setText(horoData.getString("city"));
                        timeView.setText(horoData.getString("time"));

                        String chartUrl = horoData.getString("chart");
                        if (chartUrl != null) {
                            // The chart value is a file name appended to the upload folder path;
                            // Picasso loads it asynchronously and shows the placeholder both while
                            // loading and if the load fails.
                            RequestCreator request = Picasso.get().load("https://www.matchmaker.example/uploads/horoscope/" + chartUrl);
                            request.placeholder(R.drawable.ic_horoscope_place_holder);
                            request.error(R.drawable.ic_horoscope_place_holder);
                            request.into(chartImage);
                        }


                    } else {
                        horoscopeLayout.setVisibility(View.GONE);
                        noHoroscopeLayout.setVisibility(View.VISIBLE);
                        progressDialog.dismiss();


                    }

                } catch (JSONException e) {
                    // A field missing after the panels were switched leaves the details panel
                    // visible with whatever text was already set, plus the generic retry message.
                    progressDialog.dismiss();
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only errors that carry an HTTP response show a message, mapped from the status
                // code; timeouts and connection failures just close the dialog.
                Log.d("resp", error.getMessage() + "   ");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    apiHelper.showMessage(ApiHelper.parseErrorMessage(response.statusCode));
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Both branches open the same screen with the same page tag; only the type extra differs.
        if (v.getId() == R.id.btn_edit_horo) {
            Intent intent = new Intent(this, UploadIdAndHoroscopeActivity.class);
            intent.putExtra("page_tag","horoscope");
            intent.putExtra("type", "edit");
            startActivity(intent);

        } else if (v.getId() == R.id.btn_new_horo) {

            Intent intent = new Intent(this, UploadIdAndHoroscopeActivity.class);
            intent.putExtra("page_tag","horoscope");
            intent.putExtra("type", "new");
            startActivity(intent);


        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // finish() closes the screen, but the call still falls through to the superclass, whose
        // result is returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
