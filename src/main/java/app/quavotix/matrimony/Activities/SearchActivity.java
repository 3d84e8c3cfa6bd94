/*
 * Builds the search screen: a toolbar with an up arrow over a ViewPager whose three tabs hold the
 * quick, advance and keyword search fragments. onCreate fills the adapter in tab order, gives it
 * to the pager and only then ties the TabLayout to the pager. The order matters because
 * setupWithViewPager makes one tab per page and labels it with the adapter's getPageTitle.
 * Pressing up just finishes the activity.
 */
package app.quavotix.matrimony.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.fragments.AdvanceSearchFragment;
import app.quavotix.matrimony.fragments.KeywordSearchFragment;
import app.quavotix.matrimony.fragments.QuickSearchFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen. Started from the dashboard with no extras. Hosts the quick, advance and
 * keyword search forms as tabs, as DashboardActivity hosts its own; each form opens
 * SearchResultActivity itself.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Search");

        ViewPager viewPager = findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new QuickSearchFragment(), "Quick");
        adapter.addFragment(new AdvanceSearchFragment(), "Advance");
        adapter.addFragment(new KeywordSearchFragment(), "Keyword");
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow arrives as android.R.id.home, and finishing returns to the screen
        // that started this one. Every item, whether handled here or not, still goes to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Keeps two parallel lists in step, so the fragment and the title at one index make one tab.
     * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
     * position yet.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int        getCount()             { return fragments.size(); }
        @Override public CharSequence getPageTitle(int pos)   { return titles.get(pos); }
        @Override public Fragment   getItem(int pos)       { return fragments.get(pos); }

        /**
         * Appends a tab at the end. Nothing here notifies the pager of a change, so every tab is
         * added before setAdapter.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
