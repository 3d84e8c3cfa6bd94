/*
 * Shows an "Other Options" screen as an expandable list of five childless sections, each with a
 * label, icon and tag. onCreate sets the layout and a toolbar with an up arrow, then calls
 * initViews, which finds the list and ad container and calls populateMenu to attach NavListAdapter
 * and a click handler. Tapping privacy, terms or about opens the website. onStart loads a banner
 * into the container that onCreate already found, since onStart runs after onCreate.
 */
package app.quavotix.matrimony.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.AdHelper;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.adapter.NavListAdapter;
import app.quavotix.matrimony.model.KeyValue;
import app.quavotix.matrimony.model.Section;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends AppCompatActivity {
    Activity activity = this;

    ExpandableListView listMenu;
    RelativeLayout adContainer;

    private void populateMenu(){
        List<Section> menu = new ArrayList<>();
        List<KeyValue> noChildren = new ArrayList<>();
        menu.add(new Section("Contact Us \ninfo@matrimony.example", R.drawable.phone, noChildren, "contact_us"));
        menu.add(new Section("Privacy Policy\nVisit matrimony.example for more info", R.drawable.setting_pink, noChildren, "privacy"));
        menu.add(new Section("Terms and Condition\n Visit matrimony.example for more info", R.drawable.setting_pink, noChildren, "terms"));
        menu.add(new Section("About Us\n Visit matrimony.example for more info", R.drawable.about_pink, noChildren, "about"));
        menu.add(new Section("Report Misuse\n report@matrimony.example", R.drawable.ban, noChildren, "report"));

        NavListAdapter listAdapter = new NavListAdapter(activity, menu);
        listMenu.setAdapter(listAdapter);

        // position is the group index, which matches the index in menu because the adapter was
        // built from that same list. Returning false leaves the tap unconsumed, so the list still
        // applies its own group handling.
        listMenu.setOnGroupClickListener((parent, v, position, id) -> {
            // opt stays -1 for any tag not matched below, so nothing opens; for example, tapping
            // "Terms and Condition" gives tag "terms", so opt becomes 3 and the site opens.
            int opt = -1;
            String key = menu.get(position).getTag();
            switch (key){
                case "contact_us": opt = 0; break;
                case "privacy": opt = 1; break;
                case "about": opt = 2; break;
                case "terms": opt = 3; break;
                case "report": opt = 4; break;
            }
            // Privacy, about and terms open the website
            switch (opt){
                case 1:
                case 2:
                case 3:
                    openUrl("https://www.matrimony.example");
                    break;
            }
            return false;
        });
    }

    void openUrl(String url){
        // ACTION_VIEW with a parsed URI lets the system choose an app that can show the page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    void initViews() {
        listMenu = (ExpandableListView) findViewById(R.id.list_menu);
        ApiHelper apiHelper = new ApiHelper(this);
        SessionManager sessionManager = new SessionManager(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adContainer = (RelativeLayout) findViewById(R.id.adView);
        populateMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_more);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was installed on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Other Options");
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the previous
        // screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, for example after coming back from the
        // browser, so the banner is requested again.
        AdHelper.loadBanner(this, adContainer);
    }
}
