/*
 * Shows one member's profile as a photo plus ten text sections, all filled from a single
 * user-details response. onCreate binds the views and then takes one of two paths: for the user's
 * own profile it reveals the edit links, for anyone else's it posts a viewed-profile record.
 * Either way it ends by calling loadProfile. showProfile formats each section through lines() and
 * stores the photo URL, which both the image click and Picasso use. Edit screens are started for a
 * result under EDIT_REQUEST so that a save can trigger a reload.
 */
package app.quavotix.matrimony.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;

import com.android.volley.Response;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's profile. Callers pass "user_id" (the profile's user id); InterestAdapter also passes
 * "interest_id" and "tag" ("sent", "recieved" or "accept"), which other callers leave null.
 * The profile is read with the user details request, shown in the edit screens' sections, and for
 * the user's own profile each section opens its edit screen; a save there ("result" = "reload")
 * reads the profile again.
 */
public class ViewMyProfileActivity extends AppCompatActivity {

    /**
     * All edit links share this request code, and onActivityResult reloads only for it.
     */
    static final int EDIT_REQUEST = 1;

    /**
     * photo starts as "" and stays empty until a response carries a photo, so tapping the image
     * does nothing before then.
     */
    String userId, interestId, tag, photo = "";
    ApiHelper apiHelper;
    SessionManager session;
    ImageView profileImage;
    TextView nameView, basicView, religionView, physicalView, educationView, lifeView, locationView,
            familyView, gotraView, preferenceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Profile");
        userId = getIntent().getStringExtra("user_id");
        interestId = getIntent().getStringExtra("interest_id");
        tag = getIntent().getStringExtra("tag");

        apiHelper = new ApiHelper(this);
        session = new SessionManager(this);
        profileImage = findViewById(R.id.iv_profile);
        nameView = findViewById(R.id.tv_name);
        basicView = findViewById(R.id.tv_basic);
        religionView = findViewById(R.id.tv_religion);
        physicalView = findViewById(R.id.tv_physical);
        educationView = findViewById(R.id.tv_education);
        lifeView = findViewById(R.id.tv_life);
        locationView = findViewById(R.id.tv_location);
        familyView = findViewById(R.id.tv_family);
        gotraView = findViewById(R.id.tv_gotra);
        preferenceView = findViewById(R.id.tv_pref);

        // Only the signed-in user's own profile can be edited.
        if (userId != null && userId.equals(session.getUserDetails().get("user_id"))) {
            // Each profile link opens EditProfileActivity at the section named by pageTag. The
            // preference link opens EditPreferenceActivity, also with "basic".
            editLink(R.id.tv_edit_basic, EditProfileActivity.class, "basic");
            editLink(R.id.tv_edit_religion, EditProfileActivity.class, "religion");
            editLink(R.id.tv_edit_physical, EditProfileActivity.class, "physical");
            editLink(R.id.tv_edit_education, EditProfileActivity.class, "education");
            editLink(R.id.tv_edit_life, EditProfileActivity.class, "life");
            editLink(R.id.tv_edit_location, EditProfileActivity.class, "location");
            editLink(R.id.tv_edit_family, EditProfileActivity.class, "family");
            editLink(R.id.tv_edit_gotra, EditProfileActivity.class, "gotra");
            editLink(R.id.tv_edit_pref, EditPreferenceActivity.class, "basic");
        } else {
            // Another member's profile: recorded as viewed (ViewedProfileActivity lists them).
            HashMap<String, String> params = new HashMap<>();
            // userid is the viewer, taken from the session, and puserid is the profile being
            // viewed. The response is ignored and errors go to the shared handler.
            params.put("userid", session.getUserDetails().get("user_id"));
            params.put("puserid", userId);
            apiHelper.postRequest("https://www.profiles.example/restapi/Api.php?getApi=add_viewed_profile", params, response -> { }, apiHelper.onError());
        }
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-size viewer opens only once showProfile has stored a URL; before that
                // the tap is dropped.
                if (!photo.isEmpty()) {
                    Intent intent = new Intent(ViewMyProfileActivity.this, ImageViewActivity.class);
                    intent.putExtra("img", photo);
                    startActivity(intent);
                }
            }
        });
        loadProfile();
    }

    /**
     * Makes one hidden edit link visible and has it open screen with pageTag. The result comes
     * back to onActivityResult under EDIT_REQUEST.
     */
    private void editLink(int linkId, final Class<?> screen, final String pageTag) {
        TextView link = findViewById(linkId);
        link.setVisibility(View.VISIBLE);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewMyProfileActivity.this, screen);
                intent.putExtra("pageTag", pageTag);
                startActivityForResult(intent, EDIT_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when an edit screen returns RESULT_OK with result = "reload". A back press
        // comes back as RESULT_CANCELED with no data, so the shown profile stays as it is.
        if (requestCode == EDIT_REQUEST && resultCode == RESULT_OK && data != null
                && "reload".equals(data.getStringExtra("result"))) {
            loadProfile();
        }
    }

    /**
     * Posts userid and expects {"result":[{...}]}, whose first element is the profile. Malformed
     * JSON, a missing result array or an empty one each throw JSONException, and the user sees the
     * try-again message.
     */
    private void loadProfile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userId);
        apiHelper.postRequest("https://www.matrimony-portal.example/restapi/edit_userdetails.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    showProfile(new JSONObject(response).getJSONArray("result").getJSONObject(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    apiHelper.showMessage(getString(R.string.err_msg_try_again_later));
                }
            }
        }, apiHelper.onError());
    }

    private void showProfile(JSONObject details) {
        // optString gives "" for a missing key, but for a JSON null it gives the text "null".
        // lines() drops that text; this header line keeps whatever comes back.
        nameView.setText(details.optString("fname") + " " + details.optString("lname") + " (" + details.optString("profileid") + ")");
        // The date of birth is joined as day-month-year. With all three parts empty it becomes
        // "--", which lines() treats as empty and leaves out.
        basicView.setText(lines("Gender", details.optString("gender"),
                "Date of Birth", details.optString("day") + "-" + details.optString("month") + "-" + details.optString("year"),
                "Marital Status", details.optString("marital_status"), "Have Children", details.optString("have_children"),
                "Children Status", details.optString("living"), "Mother Tongue", details.optString("mothertongue"),
                "About", details.optString("abt_me")));
        religionView.setText(lines("Religion", details.optString("religion"), "Caste", details.optString("caste")));
        physicalView.setText(lines("Profile For", details.optString("profile_for"), "Height", details.optString("height"),
                "Weight", details.optString("weight"), "Body Type", details.optString("body_type"),
                "Complexion", details.optString("complextion"), "Special Case", details.optString("spl_cases")));
        educationView.setText(lines("Education", details.optString("education"), "Profession", details.optString("profession"),
                "Annual Income", details.optString("income")));
        lifeView.setText(lines("Diet", details.optString("diet"), "Smoking", details.optString("smoking"),
                "Drinking", details.optString("drinking")));
        locationView.setText(lines("Country", details.optString("country"), "State", details.optString("state"),
                "City", details.optString("city"), "Address", details.optString("address"), "Pincode", details.optString("pincode"),
                "Residency", details.optString("residency_status")));
        familyView.setText(lines("Family Values", details.optString("family_value"), "Family Status", details.optString("family_status"),
                "Father", details.optString("father_name"), "Father's Profession", details.optString("father_profession"),
                "Mother", details.optString("mother_name"), "Mother's Profession", details.optString("mother_profession"),
                "Unmarried Brothers", details.optString("brother_unmarried"), "Married Brothers", details.optString("brother_married"),
                "Unmarried Sisters", details.optString("sister_unmarried"), "Married Sisters", details.optString("sister_married")));
        gotraView.setText(lines("Gothra", details.optString("gothra"), "Rasi", details.optString("sign"), "Star", details.optString("star")));
        // Ranges are joined as "min - max". With both ends empty the value is " - " and lines()
        // drops it; with one end only, e.g. "25 - ", the line is kept.
        preferenceView.setText(lines("Age", details.optString("page") + " - " + details.optString("ptoage"),
                "Height", details.optString("phightmin") + " - " + details.optString("phightmax"), "Looking For", details.optString("pgender"),
                "Marital Status", details.optString("pmaterialstatus"), "Have Children", details.optString("pchildren"),
                "Complexion", details.optString("pcomplexion"), "Body Type", details.optString("pbodytype"),
                "Diet", details.optString("pdiet"), "Smoking", details.optString("psmoke"), "Drinking", details.optString("pdrink"),
                "Family Values", details.optString("pfamilyvalues"), "Special Case", details.optString("pspecialclass")));
        // Whatever ApiHelper.isNullOrEmpty rejects leaves photo as "". That both disables the
        // image click and skips the load below.
        photo = apiHelper.isNullOrEmpty(details.optString("photo")) ? "" : details.optString("photo");
        if (!photo.isEmpty()) {
            // The placeholder shows until Picasso has fetched the photo and put it in
            // profileImage.
            Picasso.get().load(photo).placeholder(R.drawable.placeholder).into(profileImage);
        }
    }

    /** "Label: value" lines for the pairs given; a value that is empty (or only the joining dashes) is left out. */
    private String lines(String... pairs) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            // Each value is tested with its dashes removed and trimmed, and also against the
            // literal "null". The text that is shown keeps its dashes, e.g. "Non-Vegetarian".
            // Example: ("Height","5.6","Weight","") gives "Height: 5.6". Pairs must come as label
            // then value; an odd count throws ArrayIndexOutOfBoundsException at the last label.
            if (!pairs[i + 1].replace("-", "").trim().isEmpty() && !pairs[i + 1].equals("null")) {
                // A newline goes only between kept lines, so there is no leading or trailing
                // blank. A section with nothing kept gets "".
                if (text.length() > 0) text.append("\n");
                text.append(pairs[i]).append(": ").append(pairs[i + 1]);
            }
        }
        return text.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow finishes the activity, and the item still goes on to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
