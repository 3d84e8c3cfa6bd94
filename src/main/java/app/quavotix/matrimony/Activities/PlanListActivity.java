/*
 * Shows the plan names from Billing.getPlans in a plain list. Tapping a row passes that name to
 * Billing.purchase, whose callback shows the returned message through ApiHelper. Nothing here
 * records a membership or changes the screen after a purchase.
 */
package app.quavotix.matrimony.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;

import billing.Billing;

import java.util.List;

/**
 * The membership plans. Started with no extras when a profile needs a paid membership. A plan is
 * bought through the app store's billing; only a paid purchase could make the user a paid member.
 */
public class PlanListActivity extends AppCompatActivity {

    ListView planList;
    ApiHelper apiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Membership Plans");

        apiHelper = new ApiHelper(this);
        // The same plans list backs both the adapter and the click handler, so a row's position
        // maps directly to the plan name bought.
        List<String> plans = Billing.getPlans();
        planList = (ListView) findViewById(R.id.list_plans);
        planList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, plans));
        // The callback shows the message whatever the paid flag holds.
        planList.setOnItemClickListener((parent, view, position, id) ->
                Billing.purchase(plans.get(position), (paid, message) -> apiHelper.showMessage(message)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
