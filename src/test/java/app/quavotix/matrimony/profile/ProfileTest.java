/*
 * Drives the profile screens with Robolectric and checks the results against the server's stored
 * rows. ViewMyProfileActivity shows a user's row and starts EditProfileActivity or
 * EditPreferenceActivity for a result, with a pageTag naming the section. Each edit screen loads
 * its lists and stored values, checks its input, posts the changes and finishes with a "reload"
 * result that makes the profile read again. The helpers save a session, wait for the
 * asynchronously loaded spinners to settle, and read the saved row straight from
 * edit_userdetails.php. That way every assertion checks what the server stored, not only what the
 * screen shows.
 */
package app.quavotix.matrimony.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.quavotix.matrimony.Activities.*;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.ServerTest;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.api.PhotoUploadApi;
import app.quavotix.matrimony.network.RetrofitClient;

import java.net.URL;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Viewing a profile, editing its eight sections and the partner preferences, against the stand-in server. */
public class ProfileTest extends ServerTest {

    static void login(String id, String gender) {
        // Saves a session so the screens act as this user. Only the id, the "QM"-prefixed code and
        // the gender vary between tests; the other fields are fixed or empty.
        new SessionManager(RuntimeEnvironment.getApplication()).saveSession(id, "", "", "", "QM" + id, "1", "1", "1990", gender, "", "");
    }

    /** The user's row as edit_userdetails.php gives it. */
    JSONObject stored(String id) throws Exception {
        // setDoOutput makes the connection send the userid form body as a POST. The user's row is
        // the first element of the "result" array.
        URLConnection c = new URL(server.baseUrl() + "/restapi/edit_userdetails.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("userid=" + id).getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONArray("result").getJSONObject(0);
    }

    static String text(Activity a, int id) {
        // The cast is to TextView, so this also reads EditTexts and Buttons.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String selected(Activity a, int spinner) {
        // String.valueOf turns a not-yet-filled spinner's null selection into "null", so
        // comparisons with a stored value just stay false until the list arrives.
        return String.valueOf(((Spinner) a.findViewById(spinner)).getSelectedItem());
    }

    static void pick(Activity a, int spinner, String item) throws Exception {
        Spinner s = a.findViewById(spinner);
        // The selection is made inside the poll, so it happens as soon as the item shows up in the
        // asynchronously filled adapter. quiet() then gives any follow-up requests started by the
        // selection time to finish.
        waitFor(() -> { for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(item)) { s.setSelection(i); return true; } return false; });
        quiet();
    }

    /** Lets the main looper run and the requests in flight be answered for a while. */
    static void quiet() throws Exception {
        // A fixed 600 ms window. waitFor keeps polling, which lets the looper and the pending
        // requests run until the clock passes end.
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Opens a section as the profile screen does, once its stored value shows in the spinner given. */
    static <T extends Activity> T open(Class<T> screen, String tag, int spinner, String stored) throws Exception {
        // The section's tag goes in the "pageTag" extra, and setup() takes the screen through
        // create, start and resume before the waits.
        T a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("pageTag", tag)).setup().get();
        // The stored value can appear once and then be replaced while the second load runs. So
        // after the quiet period the same check is made again, and only a value that holds counts.
        waitFor(() -> selected(a, spinner).equals(stored));
        quiet(); // onCreate and onStart both load the lists and the stored values
        waitFor(() -> selected(a, spinner).equals(stored));
        return a;
    }

    static Intent save(Activity a, int button) throws Exception {
        // Clicks the section's save button and waits for the screen to finish. The result must be
        // RESULT_OK with result=reload, which is the intent the profile screen gets back.
        a.findViewById(button).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("reload", shadowOf(a).getResultIntent().getStringExtra("result"));
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void ownProfileOpensEachSectionForAResultAndReadsAgainAfterASave() throws Exception {
        login("1001", "Male");
        // Uploads a photo first, so the row has a photo value that the profile-image click below
        // can be checked against.
        RetrofitClient.getRetrofit().create(PhotoUploadApi.class).uploadPhoto(RequestBody.create(MediaType.parse("text/plain"), "1001"),
                MultipartBody.Part.createFormData("photo", "me.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))).execute();
        ActivityController<ViewMyProfileActivity> c = Robolectric.buildActivity(ViewMyProfileActivity.class,
                new Intent().putExtra("user_id", "1001")).setup();
        ViewMyProfileActivity v = c.get();
        // The religion line is awaited first, which shows the profile reply has been applied
        // before the other fields are read.
        waitFor(() -> text(v, R.id.tv_religion).equals("Religion: Hindu\nCaste: Iyer"));
        assertTrue(text(v, R.id.tv_basic).contains("Date of Birth: 14-06-1992"));
        assertTrue(text(v, R.id.tv_pref).contains("Age: 24 - 30"));
        int[] links = {R.id.tv_edit_basic, R.id.tv_edit_religion, R.id.tv_edit_physical, R.id.tv_edit_education,
                R.id.tv_edit_life, R.id.tv_edit_location, R.id.tv_edit_family, R.id.tv_edit_gotra, R.id.tv_edit_pref};
        // The ninth link, partner preferences, also sends the "basic" tag but opens
        // EditPreferenceActivity. The first eight open EditProfileActivity, as the i < 8 check in
        // the loop expects.
        String[] tags = {"basic", "religion", "physical", "education", "life", "location", "family", "gotra", "basic"};
        IntentForResult started = null;
        for (int i = 0; i < links.length; i++) {
            v.findViewById(links[i]).performClick();
            // getNextStartedActivityForResult takes the recorded start off the queue, so each
            // click is checked against its own intent.
            started = shadowOf(v).getNextStartedActivityForResult();
            assertEquals(i < 8 ? EditProfileActivity.class.getName() : EditPreferenceActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(tags[i], started.intent.getStringExtra("pageTag"));
        }
        v.findViewById(R.id.iv_profile).performClick();
        // The photo click starts a plain activity whose "img" extra must equal the photo value
        // stored on the server.
        assertEquals(stored("1001").getString("photo"), shadowOf(v).getNextStartedActivity().getStringExtra("img"));

        // The religion section: the stored caste selected, the castes following the religion, then save.
        v.findViewById(R.id.tv_edit_religion).performClick();
        started = shadowOf(v).getNextStartedActivityForResult();
        // The edit screen is built from the exact intent the profile screen started, so it gets
        // the same pageTag and extras.
        EditProfileActivity e = Robolectric.buildActivity(EditProfileActivity.class, started.intent).setup().get();
        waitFor(() -> selected(e, R.id.spin_caste).equals("Iyer"));
        quiet();
        // Religion is changed before caste because the caste list follows the religion. Picking
        // Protestant only succeeds once the Christian castes have loaded.
        pick(e, R.id.spin_religion, "Christian");
        pick(e, R.id.spin_caste, "Protestant");
        Intent result = save(e, R.id.btn_reli);
        // The result is handed back to the profile screen, which must fetch again; the wait checks
        // this by the new religion and caste.
        shadowOf(v).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitFor(() -> text(v, R.id.tv_religion).equals("Religion: Christian\nCaste: Protestant"));
    }

    @Test
    public void anotherMembersProfileHasNoEditLinksAndAnUnknownOneGivesAMessage() throws Exception {
        login("1001", "Male");
        // Logged in as 1001 but viewing 1002, so the edit links must be hidden.
        ViewMyProfileActivity v = Robolectric.buildActivity(ViewMyProfileActivity.class, new Intent().putExtra("user_id", "1002")).setup().get();
        waitFor(() -> text(v, R.id.tv_name).equals("Priya Nair (QM1002)"));
        for (int id : new int[]{R.id.tv_edit_basic, R.id.tv_edit_gotra, R.id.tv_edit_pref})
            assertEquals(View.GONE, v.findViewById(id).getVisibility());
        // User 99 is not on the server, so the screen shows only the generic failure toast.
        Robolectric.buildActivity(ViewMyProfileActivity.class, new Intent().putExtra("user_id", "99")).setup();
        waitFor(() -> "Something went wrong. Please try again later.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void eachSectionShowsItsStoredValuesAndSavesWithItsKey() throws Exception {
        login("1001", "Male");
        // Each section is opened only once its stored value shows in one of its spinners. This
        // proves the row was loaded before anything is changed and saved.
        EditProfileActivity a = open(EditProfileActivity.class, "basic", R.id.spin_tongue, "Tamil");
        ((EditText) a.findViewById(R.id.et_about)).setText("Loves cricket.");
        save(a, R.id.btn_basic);
        a = open(EditProfileActivity.class, "physical", R.id.spin_height, "5ft 9in");
        pick(a, R.id.spin_height, "5ft 10in");
        save(a, R.id.btn_physical);
        a = open(EditProfileActivity.class, "education", R.id.spin_income, "Rs. 10 - 20 Lakh");
        assertEquals(8, ((Spinner) a.findViewById(R.id.spin_income)).getCount()); // the hint and 7 incomes, once
        pick(a, R.id.spin_income, "Rs. 20 - 50 Lakh");
        save(a, R.id.btn_edu);
        a = open(EditProfileActivity.class, "life", R.id.spin_smok, "No");
        pick(a, R.id.spin_smok, "Occasionally");
        save(a, R.id.btn_life);
        // Country, state and city are picked in that order, since each list depends on the choice
        // above it.
        a = open(EditProfileActivity.class, "location", R.id.spin_city, "Chennai");
        pick(a, R.id.spin_country, "United States");
        pick(a, R.id.spin_state, "California");
        pick(a, R.id.spin_city, "San Jose");
        save(a, R.id.btn_loca);
        a = open(EditProfileActivity.class, "family", R.id.spin_no_mari_bro, "1");
        ((EditText) a.findViewById(R.id.et_father_name)).setText("Raman K");
        save(a, R.id.btn_family);
        a = open(EditProfileActivity.class, "gotra", R.id.spin_rashi, "Simha");
        pick(a, R.id.spin_star, "Rohini");
        save(a, R.id.btn_gotra);
        JSONObject u = stored("1001");
        // Besides the edited fields, ones no section here changed, such as mobile,
        // brother_married, sign, blood_grp and religion, must keep their stored values. A section
        // that blanked fields it does not own would fail here.
        String[][] expected = {{"abt_me", "Loves cricket."}, {"height", "5ft 10in"}, {"income", "Rs. 20 - 50 Lakh"},
                {"smoking", "Occasionally"}, {"country", "United States"}, {"state", "California"}, {"city", "San Jose"},
                {"mobile", "9840011001"}, {"father_name", "Raman K"}, {"brother_married", "1"}, {"star", "Rohini"},
                {"sign", "Simha"}, {"blood_grp", "5"}, {"religion", "Hindu"}};
        // The field name is passed as the assertion message, so a failure names the column.
        for (String[] f : expected) assertEquals(f[0], f[1], u.getString(f[0]));
    }

    @Test
    public void anUntouchedBasicSaveKeepsTheStoredGenderAndBirthDate() throws Exception {
        login("1002", "Female");
        EditProfileActivity a = open(EditProfileActivity.class, "basic", R.id.spin_tongue, "Malayalam");
        // Saving without touching anything must send the stored gender and birth date back
        // unchanged.
        save(a, R.id.btn_basic);
        JSONObject u = stored("1002");
        assertEquals("Female", u.getString("gender"));
        // The parts are read with getInt, so a stored "03" and "3" compare the same, and the
        // expected day is written without a leading zero.
        assertEquals("1995-11-3", u.getInt("year") + "-" + u.getInt("month") + "-" + u.getInt("day"));
    }

    @Test
    public void locationWithAnUnlistedCountryAndNoMobileLoadsAndSaves() throws Exception {
        URLConnection c = new URL(server.baseUrl() + "/restapi/edit_profile.php").openConnection();
        c.setDoOutput(true);
        // Seeds user 1003 through edit_profile.php with key 8 and the location fields: a country
        // that is not in the app's list and an empty mobile.
        c.getOutputStream().write("userid=1003&key=8&country=Sri+Lanka&mobile=".getBytes());
        // Reading the response makes the seed request complete before the screen opens.
        c.getInputStream().readAllBytes();
        login("1003", "Female");
        EditProfileActivity a = open(EditProfileActivity.class, "location", R.id.spin_city, "Coimbatore");
        // A stored country that is not in the list leaves the country spinner on its hint.
        assertEquals("Country", selected(a, R.id.spin_country));
        pick(a, R.id.spin_country, "India");
        save(a, R.id.btn_loca); // the hidden, empty mobile field does not stop it
        JSONObject u = stored("1003");
        assertEquals("India Tamil Nadu Coimbatore", u.getString("country") + " " + u.getString("state") + " " + u.getString("city"));
    }

    @Test
    public void inputChecksRefuseTheHintsAndChildRowsFollowMaritalStatus() throws Exception {
        login("1001", "Male");
        // Unmarried hides the children row. Widowed shows the total-children row, and only "Yes"
        // there shows the child-status row.
        EditProfileActivity a = open(EditProfileActivity.class, "basic", R.id.spin_mari, "Unmarried");
        assertEquals(View.GONE, a.findViewById(R.id.lay_t_child).getVisibility());
        pick(a, R.id.spin_mari, "Widowed");
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_t_child).getVisibility());
        pick(a, R.id.spin_t_child, "No");
        assertEquals(View.GONE, a.findViewById(R.id.lay_child_status).getVisibility());
        pick(a, R.id.spin_t_child, "Yes");
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_child_status).getVisibility());

        // Each row holds the section tag, the spinner to reset, the stored value to wait for, the
        // save button, the error expected on that spinner and the toast expected. The religion
        // toast is written "atleast", unlike the rest, because that is the text the screen shows.
        Object[][] checks = {{"religion", R.id.spin_religion, "Hindu", R.id.btn_reli, "Please select religion", "Select atleast one field to update"},
                {"education", R.id.spin_income, "Rs. 10 - 20 Lakh", R.id.btn_edu, "Please select income", "Select at least one field to update"},
                {"location", R.id.spin_state, "Tamil Nadu", R.id.btn_loca, "Please select state", "Select at least one field to update"},
                {"gotra", R.id.spin_star, "Magha", R.id.btn_gotra, "Please select star", "Select at least one field to update"}};
        for (Object[] c : checks) {
            EditProfileActivity e = open(EditProfileActivity.class, (String) c[0], (int) c[1], (String) c[2]);
            Spinner s = e.findViewById((int) c[1]);
            // Position 0 is the hint, so selecting it leaves a required field empty.
            s.setSelection(0);
            quiet();
            e.findViewById((int) c[3]).performClick();
            // The error is set on the spinner's selected view, which is a TextView, not on the
            // spinner itself.
            assertEquals(c[4], String.valueOf(((TextView) s.getSelectedView()).getError()));
            assertEquals(c[5], String.valueOf(ShadowToast.getTextOfLatestToast()));
            // The screen stays open, so nothing was saved.
            assertFalse(e.isFinishing());
        }
    }

    @Test
    public void preferencesShowTheStoredChoicesAndSaveWithKey9() throws Exception {
        login("1001", "Male");
        // Preferences also use pageTag "basic", and marital status is the spinner waited on.
        EditPreferenceActivity p = open(EditPreferenceActivity.class, "basic", R.id.spin_m_status, "Unmarried");
        assertEquals("24", selected(p, R.id.spin_age_from));
        assertEquals("B.E / B.Tech, M.E / M.Tech", selected(p, R.id.spin_edu));
        pick(p, R.id.spin_age_to, "32");
        // The education spinner opens a multi-choice dialog. The item click ticks the third entry,
        // and the positive button applies it to the spinner text.
        p.findViewById(R.id.spin_edu).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, 2, 2); // MBBS
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        quiet();
        assertEquals("B.E / B.Tech, M.E / M.Tech, MBBS", selected(p, R.id.spin_edu));
        save(p, R.id.btn_basic);
        JSONObject u = stored("1001");
        assertEquals("32", u.getString("ptoage"));
        // The three chosen educations are stored as "1,2,3", not as the labels shown in the
        // spinner.
        assertEquals("1,2,3", u.getString("peducation"));
        assertEquals("1", u.getString("pprofession"));
        assertEquals("Unmarried", u.getString("pmaterialstatus"));
        // pgender is never set on this screen, but it is stored as Female for a member logged in
        // as Male.
        assertEquals("Female", u.getString("pgender"));

        // With nothing stored and nothing chosen, nothing is sent.
        URLConnection c = new URL(server.baseUrl() + "/restapi/edit_profile.php").openConnection();
        c.setDoOutput(true);
        // Clears every preference of user 1004 with key 9 and empty values, so the screen opens
        // with nothing stored.
        c.getOutputStream().write("userid=1004&key=9&fr_age=&to_age=&phightmin=&phightmax=&pgender=&pdiet=&pmaterialstatus=".getBytes());
        c.getInputStream().readAllBytes();
        login("1004", "Male");
        p = Robolectric.buildActivity(EditPreferenceActivity.class, new Intent().putExtra("pageTag", "basic")).setup().get();
        // q is an effectively final copy for the lambdas, since p is reassigned above.
        EditPreferenceActivity q = p;
        // The save click waits until the height and age lists are filled and the latest dialog is
        // dismissed, so it meets a settled screen.
        waitFor(() -> ((Spinner) q.findViewById(R.id.spin_height_from)).getCount() > 0
                && ((Spinner) q.findViewById(R.id.spin_age_from)).getCount() > 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        p.findViewById(R.id.btn_basic).performClick();
        // With nothing stored and nothing chosen, the screen refuses to send and stays open.
        waitFor(() -> "Select atleast one option to update profile details".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(p.isFinishing());
    }
}
