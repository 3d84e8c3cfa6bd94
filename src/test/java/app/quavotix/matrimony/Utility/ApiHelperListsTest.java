/*
 * Drives the registration and search screens under Robolectric against the test server to check
 * the shared request helper. Country and state spinners are filled from parallel name and id
 * lists, so picking a country by position must load the states of the id at that same position. A
 * request that fails must show a toast worded from its HTTP status.
 */
package app.quavotix.matrimony.Utility;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import app.quavotix.matrimony.Activities.RegisterFirstActivity;
import app.quavotix.matrimony.Activities.SearchResultActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.ServerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Option lists pair names with ids by position; failed requests show the status's text. */
public class ApiHelperListsTest extends ServerTest {

    @Test
    public void aCountryPickedByNameLoadsTheStatesOfItsIdAtTheSamePosition() throws Exception {
        RegisterFirstActivity form = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        Spinner country = form.findViewById(R.id.spin_country), state = form.findViewById(R.id.spin_state);
        // The country list arrives asynchronously, so the test waits until there is more than the
        // placeholder entry.
        waitFor(() -> country.getCount() > 1);
        assertEquals("Country", country.getItemAtPosition(0));
        // the last country, so a names list and an ids list out of step by one would miss it
        int last = country.getCount() - 1;
        assertEquals("Singapore", country.getItemAtPosition(last));
        country.setSelection(last);
        waitFor(() -> state.getCount() > 1);
        assertEquals(Arrays.asList("State", "Singapore"), items(state));

        // Position 2 is another country. Its states replace the earlier list, so the wait looks
        // for an entry of the new list rather than only a count above one.
        country.setSelection(2);
        waitFor(() -> items(state).contains("California"));
        assertEquals(Arrays.asList("State", "California", "Texas", "New York"), items(state));
    }

    @Test
    public void aFailedRequestShowsTheTextOfItsStatusCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("searchData", "{\"gender\":\"Female\"}")
                .putExtra("url", "https://www.matrimony.example/restapi/no_such_search.php");
        // The screen sends the search as soon as it is set up, and the server answers this path
        // with a not-found status.
        Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The requested page was not found", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // Copies every entry, placeholder included, as text; String.valueOf turns a null entry
        // into "null" rather than failing.
        for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
        return items;
    }
}
