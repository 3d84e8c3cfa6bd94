/*
 * Robolectric tests that drive SearchActivity's three tabs against the local server that
 * ServerTest starts, with a fresh session saved before each test. Helpers open a tab and wait for
 * its option lists, pick spinner entries by their text, click Search and capture the Intent sent
 * to SearchResultActivity. They then decode its "searchData" JSON into a map and launch the
 * results screen to read the matched user ids. The tests check which URL each tab uses and which
 * criteria are sent, blank or absent. They also check that stale dependent choices such as a state
 * or caste are dropped, that saved searches are validated, and that results page and refresh
 * correctly.
 */
package app.quavotix.matrimony.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.ServerTest;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.model.Viewer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The three search tabs of SearchActivity, SearchResultActivity and the saved searches, as QM1001 (male). */
public class SearchTest extends ServerTest {
    /**
     * Set by form() and used by search() to find the started Intent, so every test calls form()
     * first.
     */
    private SearchActivity search;

    @Before
    public void logIn() {
        // a spinner reports a pick once, on layout, as on a phone
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Saves the session each test runs under; the result ids asserted below depend on this
        // user.
        new SessionManager(RuntimeEnvironment.getApplication()).saveSession("1001", "arun@example.com", "Arun", "Kumar",
                "QM1001", "12", "5", "1992", "Male", "", "");
    }

    @After
    public void pickAsRobolectricDoes() {
        // Cleared after every test so the property does not carry over into other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The form of tab `page` once its option lists have come from profile_data.php. */
    private View form(int page) throws InterruptedException {
        // setup() takes the activity through create, start and resume and makes it visible.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewPager pager = search.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        // ViewPager creates tab fragments lazily, so this waits until the fragment at index page
        // exists. It relies on the fragment list order matching the tab order.
        waitFor(() -> search.getSupportFragmentManager().getFragments().size() > page);
        View form = search.getSupportFragmentManager().getFragments().get(page).getView();
        // More entries than the single prompt means the option lists have arrived from
        // profile_data.php.
        waitFor(() -> spinner(form, R.id.spin_religion).getCount() > 1);
        return form;
    }

    private static Spinner spinner(View form, int id) {
        return form.findViewById(id);
    }

    private static void pick(View form, int id, String text) throws InterruptedException {
        Spinner s = spinner(form, id);
        // Compares entries by toString, so the text must match an entry exactly, including prompts
        // such as "Age To".
        int i = 0;
        while (!s.getItemAtPosition(i).toString().equals(text)) i++;
        s.setSelection(i);
        // Running the main looper for 100 ms delivers the selection callback before the next step
        // reads the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Clicks Search; the criteria SearchResultActivity was started with. */
    private Intent search(View form) {
        form.findViewById(R.id.btn_search).performClick();
        // Robolectric records started activities instead of launching them; this returns the
        // latest one, or null if the click started nothing, which would fail on the next line.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Map<String, String> criteria(Intent next) {
        // A criterion missing from searchData reads as null and one sent blank reads as "", and
        // the tests assert on that difference.
        return ApiHelper.jsonToMap(next.getStringExtra("searchData"));
    }

    private static SearchResultActivity results(Intent next) throws InterruptedException {
        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        // The results screen shows a progress dialog while it loads, so the dialog closing means
        // the answer has been handled.
        waitFor(() -> !a.progressDialog.isShowing());
        return a;
    }

    private static List<String> ids(SearchResultActivity a) {
        List<String> ids = new ArrayList<>();
        // The order is kept, so assertions on the ids also check the order of the server's
        // results.
        for (Viewer v : a.results) ids.add(v.getUserId());
        return ids;
    }

    @Test
    public void quickSearchSendsReligionCasteAndCountryAndForgetsTheStateOfAnotherCountry() throws Exception {
        View form = form(0);
        pick(form, R.id.spin_religion, "Hindu");
        waitFor(() -> spinner(form, R.id.spin_caste).getCount() > 1);
        pick(form, R.id.spin_caste, "Iyer");
        pick(form, R.id.spin_country, "United Arab Emirates");
        waitFor(() -> spinner(form, R.id.spin_state).getCount() > 1);
        pick(form, R.id.spin_state, "Dubai");
        // Holds on to the Dubai state adapter so the wait below can tell when the country change
        // has replaced it.
        Object dubai = spinner(form, R.id.spin_state).getAdapter();
        pick(form, R.id.spin_country, "India");
        waitFor(() -> spinner(form, R.id.spin_state).getAdapter() != dubai);
        Intent next = search(form);
        assertTrue(next.getStringExtra("url").endsWith("/restapi/master_search.php"));
        // The state chosen under the other country must not be sent; it goes out blank.
        assertEquals("", criteria(next).get("state"));
        assertEquals(List.of("1003"), ids(results(next)));
    }

    @Test
    public void advanceSearchSendsTheResidencyChosenAndShowsNoDataWhenNoneMatch() throws Exception {
        View form = form(1);
        form.findViewById(R.id.spin_residence).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // Position and id 3 select the fourth entry of the dialog's choice list.
        choices.performItemClick(null, 3, 3);   // "Student Visa": no seed profile has it
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = search(form);
        assertTrue(next.getStringExtra("url").endsWith("/restapi/advance_search.php"));
        assertEquals("Student Visa", criteria(next).get("residency"));
        // Absent rather than blank: this tab leaves untouched criteria out instead of sending them
        // empty.
        assertEquals(null, criteria(next).get("education_field"));
        SearchResultActivity a = results(next);
        // No seed profile matches, so the empty view must be visible.
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
    }

    @Test
    public void keywordSearchSendsMotherTongueAndOccupationAndLoadsCitiesOfTheState() throws Exception {
        View form = form(2);
        pick(form, R.id.spin_tongue, "Tamil");
        pick(form, R.id.spin_country, "India");
        waitFor(() -> spinner(form, R.id.spin_state).getCount() > 1);
        pick(form, R.id.spin_state, "Tamil Nadu");
        waitFor(() -> spinner(form, R.id.spin_city).getCount() > 1);
        pick(form, R.id.spin_occupation, "Teacher");
        Intent next = search(form);
        // Only checks that occupation is non-empty, not its exact text.
        assertTrue(criteria(next).get("occupation").length() > 0);
        assertEquals(List.of("1003"), ids(results(next)));
    }

    @Test
    public void quickSearchForgetsAFilterSetBackToItsPrompt() throws Exception {
        View form = form(0);
        pick(form, R.id.spin_age_to, "29");
        // The first search with age 29 sets the value that setting the prompt again must then
        // clear.
        search(form);
        pick(form, R.id.spin_age_to, "Age To");
        pick(form, R.id.spin_religion, "Hindu");
        Intent next = search(form);
        // Back on the prompt, age_to is sent blank, and users 1003 and 1002 come back in that
        // order.
        assertEquals("", criteria(next).get("age_to"));
        assertEquals(List.of("1003", "1002"), ids(results(next)));
    }

    @Test
    public void advanceSearchForgetsAnAgeSetBackToItsHintAndTheCasteOfAnotherReligion() throws Exception {
        View form = form(1);
        pick(form, R.id.spin_age_to, "29");
        search(form);
        pick(form, R.id.spin_age_to, "Age To");
        pick(form, R.id.spin_religion, "Hindu");
        // Castes load behind a dialog on this tab, so waiting for it to close means they are there
        // to pick from.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());   // castes loaded
        form.findViewById(R.id.spin_caste).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);   // "Iyer"
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(form, R.id.spin_religion, "Sikh");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent next = search(form);
        // The advance tab leaves both the cleared age and the previous religion's caste out of the
        // criteria entirely.
        assertEquals(null, criteria(next).get("age_to"));
        assertEquals(null, criteria(next).get("caste"));
        assertEquals(List.of("1007"), ids(results(next)));
    }

    @Test
    public void keywordSearchForgetsAnAgeSetBackToItsPromptAndTheCasteOfAnotherReligion() throws Exception {
        View form = form(2);
        pick(form, R.id.spin_age_to, "29");
        search(form);
        pick(form, R.id.spin_age_to, "Age To");
        pick(form, R.id.spin_religion, "Hindu");
        waitFor(() -> spinner(form, R.id.spin_caste).getCount() > 1);
        pick(form, R.id.spin_caste, "Iyer");
        // Holds on to the Hindu caste adapter so the wait can tell when the Sikh castes have
        // replaced it.
        Object hindu = spinner(form, R.id.spin_caste).getAdapter();
        pick(form, R.id.spin_religion, "Sikh");
        waitFor(() -> spinner(form, R.id.spin_caste).getAdapter() != hindu);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = search(form);
        // The keyword tab sends both cleared criteria as blank strings rather than leaving them
        // out.
        assertEquals("", criteria(next).get("age_to"));
        assertEquals("", criteria(next).get("caste"));
        assertEquals(List.of("1007"), ids(results(next)));
    }

    @Test
    public void savedSearchNeedsKeywordAndTitleAndIsListed() throws Exception {
        View form = form(2);
        EditText keyword = form.findViewById(R.id.et_keyword);
        form.findViewById(R.id.btn_save_search).performClick();
        // The error messages are compared as exact text, so editing the string resources breaks
        // these checks.
        assertEquals("Keyword is require", keyword.getError().toString());
        keyword.setText("teacher");
        form.findViewById(R.id.btn_save_search).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.editText);
        // Saving with an empty title must put an error on the title field.
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter title", title.getError().toString());
        title.setText("Tamil teachers");
        dialog.findViewById(R.id.btnSave).performClick();
        // The only sign that the save succeeded is the toast text.
        waitFor(() -> "Search saved successfully".equals(ShadowToast.getTextOfLatestToast()));

        SavedSearchActivity saved = Robolectric.buildActivity(SavedSearchActivity.class).setup().get();
        ListView list = saved.findViewById(R.id.lv_saved_search);
        waitFor(() -> list.getAdapter() != null);
        // Exactly one entry, the search saved above, shown as its title, a dash and its keyword.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Tamil teachers - teacher", list.getAdapter().getItem(0));
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void resultsPageOnScrollRefreshFromPageOneAndAFailedRefreshStops() throws Exception {
        // Copies the seed data with page_size set to 2 into a temporary file and restarts the
        // server on it, so results come in pages of two.
        JsonObject data = new Gson().fromJson(Files.readString(Paths.get("stubs/server/data.json")), JsonObject.class);
        data.getAsJsonObject("settings").addProperty("page_size", 2);
        Path file = Files.createTempFile("search", ".json");
        Files.writeString(file, data.toString());
        server.stop();
        server = StubServer.start(0, file);
        // The restarted server is on a new port, so the property is set again.
        System.setProperty("matrimony.server", server.baseUrl());

        // Builds the results Intent directly, without a form, using a search criterion and a user
        // id.
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("searchData", "{\"gender\":\"Female\",\"userid\":\"1001\"}")
                .putExtra("url", "https://www.matrimony.example/restapi/master_search.php");
        SearchResultActivity a = results(next);
        // The first page only: two results.
        assertEquals(2, a.results.size());

        RecyclerView list = a.findViewById(R.id.lv_result);
        long t = SystemClock.uptimeMillis();
        // The drag starts in the middle of the list and moves 3000 px up, enough to reach the end,
        // which loads page two.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 3000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 3000, 0));
        // Both pages are now loaded, so there are four results.
        waitFor(() -> a.results.size() == 4);

        refresh(a);
        waitFor(() -> !a.swipeLayout.isRefreshing());
        // A refresh reloads from page one, so the four results drop back to the first two.
        assertEquals(2, a.results.size());

        // Nothing listens on port 1, so this refresh fails; the test only needs the refresh
        // indicator to stop.
        System.setProperty("matrimony.server", "http://127.0.0.1:1");
        refresh(a);
        waitFor(() -> !a.swipeLayout.isRefreshing());
        Files.delete(file);
    }

    private static void refresh(SearchResultActivity a) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // reflection reads it in order to call onRefresh the way a swipe would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Setting refreshing first means the later wait for it to turn false shows that the
        // activity ended the refresh itself.
        a.swipeLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.swipeLayout)).onRefresh();
    }
}
