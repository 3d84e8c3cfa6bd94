/*
 * Turns the "notification" extra back into a list of OptionItem with Gson and hands it to
 * NewsAdapter in a vertical RecyclerView. The list is built once in onCreate and never refreshed
 * here. The up arrow finishes the activity.
 */
package app.quavotix.matrimony.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.adapter.NewsAdapter;
import app.quavotix.matrimony.model.OptionItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The notification list. DashboardActivity passes "notification": the news list as Gson JSON
 * (an array of OptionItem), listed with NewsAdapter, where a tap marks an item read.
 */
public class NotificationActivty extends AppCompatActivity {

    String notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Notifications");
        notification = getIntent().getStringExtra("notification");
        // The anonymous TypeToken subclass keeps the generic type List<OptionItem> at runtime, so
        // Gson builds OptionItem elements. If the extra is absent, fromJson receives null and
        // returns null.
        List<OptionItem> newsList = new Gson().fromJson(notification, new TypeToken<List<OptionItem>>() {}.getType());
        RecyclerView newsView = findViewById(R.id.lv_news);
        // A RecyclerView draws nothing without a layout manager, so this line is needed for the
        // list to appear.
        newsView.setLayoutManager(new LinearLayoutManager(this));
        newsView.setAdapter(new NewsAdapter(this, newsList));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
