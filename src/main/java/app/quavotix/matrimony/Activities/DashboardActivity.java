/*
 * Runs the signed-in user's home screen: a toolbar with a news badge and a share action, a
 * navigation drawer with an expandable menu, a bottom navigation bar, and a four-page tabbed
 * pager. onCreate wires the views and listeners, then loadProfile, loadNotifications and loadNews
 * post to the portal's REST endpoints through ApiHelper. Their results go into shared fields
 * (header views, newsList, unreadCount, the notification message fields) that the menu handlers
 * read later. onResume repeats those three loads, and onCreateOptionsMenu runs loadNews again once
 * the badge view exists. Some navigation passes through an interstitial gate driven by the
 * adPending flag, and both leaving and logging out go through updateOnlineStatus, which posts
 * status "0" before acting.
 */
package app.quavotix.matrimony.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.AdConfig;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.NotificationHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.adapter.NavListAdapter;
import app.quavotix.matrimony.fragments.InboxFragment;
import app.quavotix.matrimony.fragments.DiscoverFragment;
import app.quavotix.matrimony.fragments.DashboardFragment;
import app.quavotix.matrimony.fragments.RecommendationFragment;
import app.quavotix.matrimony.model.KeyValue;
import app.quavotix.matrimony.model.Section;
import app.quavotix.matrimony.model.OptionItem;

import com.android.volley.Response;
import com.google.gson.Gson;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener
{

    public String notificationImage;

    /**
     * Two continuations used by showInterstitial: onProceed runs when no ad is shown (the ad has
     * not loaded, or its load failed), and onAdSkipped runs after a shown ad is closed. The
     * callers in this class open the same screen from both, so navigation happens whether or not
     * an ad appears.
     */
    public interface AdCallback {
        void onProceed();
        void onAdSkipped();
    }

    /*  ───────── interstitial helper ───────── */
    private InterstitialAd interstitialAd;
    /**
     * True while a caller is waiting on the interstitial, and showInterstitial shows or proceeds
     * only when it is set. Click handlers set it to true, and it returns to false only when a
     * freshly loaded ad fires onAdLoaded.
     */
    boolean    adPending   = false;

    /**
     * countView is assigned by createTabView, not from the activity layout, so it is null until
     * setupTabs has run. notificationCountView is assigned in onCreateOptionsMenu and stays null
     * until the options menu is built.
     */
    TextView countView, nameView, matriIdView, onlineView, notificationCountView;
    /**
     * Container of the Chat tab's count badge, also assigned by createTabView;
     * setNotificationCount toggles its visibility.
     */
    RelativeLayout chatLayout;
    ImageView profileImage;
    private Button memberButton;
    TextView editProfileView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    TabPagerAdapter adapter;
    /**
     * Latest news list from get_news. onCreate starts it empty, so loadNews can take its size
     * before any successful response, and it keeps its earlier contents when the server reports
     * failure.
     */
    List<OptionItem> newsList;
    ApiHelper apiClient;
    SessionManager session;
    DrawerLayout drawerLayout;
    BottomNavigationView bottomNavView;
    NotificationHelper readTracker;
    /**
     * Both items are looked up in onCreateOptionsMenu and are null before the menu is inflated.
     */
    android.view.MenuItem notificationItem;
    android.view.MenuItem referItem;
    /**
     * Badge value computed in loadNews as the news count minus the count that NotificationHelper
     * reports as read.
     */
    int unreadCount=0;
    ProgressDialog progressDialog;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * starts the exit.
     */
    boolean backPressed = false;
    /**
     * Allows one to 900 characters, each a letter, a digit, or one of - _ . ~ %. String.matches
     * needs the whole stored token to fit, and a token that does not is replaced by a fresh
     * Firebase token in onCreate.
     */
    String tokenPattern = "[a-zA-Z0-9-_.~%]{1,900}";
    public String token = "";
    /**
     * notificationMessage and notificationStatus start empty, so onOptionsItemSelected can call
     * equals on notificationStatus before loadNotifications has answered.
     */
    public String notificationMessage="";
    public String notificationStatus="";
    ExpandableListView drawerMenuList;
    /**
     * Drawable id chosen in onCreate from the stored gender value; it serves as the placeholder,
     * the error image and the fallback for the drawer's profile photo.
     */
    int placeholderRes;

    @Override
    protected void onStart() {
        // Each start builds a new InterstitialAd and begins loading it, so the ad is renewed
        // whenever the user comes back to this screen.
        super.onStart();
        // Preload interstitial ad
        loadInterstitialAd();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("dashresume","onResume");

        // On first launch onCreate has already sent these three requests, so each is sent twice
        // then. Later returns refresh the header, the news badge and the share text.
        loadProfile();
        loadNews();
        loadNotifications();

    }

    /**
     * Hands plain text to the system share sheet through ACTION_SEND without a chooser;
     * startActivity throws ActivityNotFoundException if no installed app accepts text/plain.
     */
    public void shareText(String sharebody)
    {
        // Create the text message with a string
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharebody);
        sendIntent.setType("text/plain");

// Try to invoke the intent.

        startActivity(sendIntent);
    }

    private void showLogoutDialog()
    {
        // Only the Yes button acts: it calls updateOnlineStatus with id 2, which posts status "0"
        // and then logs out through the session. No just closes the dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(DashboardActivity.this);
        builder.setMessage("Are you sure you want logout ?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                updateOnlineStatus("0",2);

            }
        });

        builder.setNegativeButton("No",null);
        builder.show();
    }
    /**
     * Each call replaces the ad listener, so only the callback passed last is reached from onAdClosed() and
     * onAdFailedToLoad(). The ad shows only while a caller has set adPending and isLoaded() returns true. When a
     * caller has set adPending and the ad has not loaded, this method runs onProceed() itself, and the listener no
     * longer forwards to the callback.
     */
    private void showInterstitial(AdCallback callback) {
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdClosed() {
                super.onAdClosed();

                callback.onAdSkipped();
            }
            @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                callback.onProceed();
            }
        });
        // With adPending false neither branch runs, so the call only installs the listener above.
        // loadInterstitialAd depends on this when it calls here with empty callbacks right after a
        // load.
        if (adPending && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (adPending) {
            // The blank listener replaces the forwarding one just set, so a later load failure or
            // close cannot run this callback again after the onProceed call below.
            interstitialAd.setAdListener(new AdListener() {});
            callback.onProceed();
        }
    }
    /**
     * Fetches the user's profile by the session's user_id and fills the drawer header: the name as
     * "fname lname", the profile id and the photo. A missing key or an empty result array throws
     * JSONException, which the catch below turns into a retry toast.
     */
    private void loadProfile() {

        HashMap params = new HashMap<>();
        params.put("userid", session.getUserDetails().get("user_id"));
        apiClient.postRequest("https://www.matrimony-portal.example/restapi/edit_userdetails.php", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The null check lets the response be handled whether or not a progress
                        // dialog was created.
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        Log.e("profile_dashboard", response.toString());
                        try {
                            JSONObject baseObj = new JSONObject(response);
                            JSONObject profileObj = baseObj.getJSONArray("result").getJSONObject(0);

                            nameView.setText(profileObj.getString("fname") + " " + profileObj.getString("lname"));
                            matriIdView.setText(profileObj.getString("profileid"));

                            if (profileObj.getString("photo") == null ||
                                    profileObj.getString("approvestatus") == null) {
                                profileImage.setImageResource(
                                        placeholderRes);
                            } else if (!profileObj.getString("photo").equals("")) {
                                RequestCreator requestCreator = Picasso.get().load(profileObj.getString("photo"));
                                requestCreator.placeholder(placeholderRes);
                                requestCreator.error(placeholderRes);
                                requestCreator.into(profileImage);
                            } else {
                                profileImage.setImageResource(
                                        placeholderRes);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            apiClient.showToast(getString(R.string.err_msg_try_again_later));
                        }
               }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {

                        if (progressDialog != null)
                        progressDialog.dismiss();

                        // Errors without an HTTP response, such as a timeout or no connection,
                        // show nothing here.
                        if (error.networkResponse != null) {
                            apiClient.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                        }
                    }
                });
    }
    /**
     * Posts to get_news with no parameters, replaces newsList when the reply reports success, and
     * then recomputes the unread badge.
     */
    private void loadNews() {

        HashMap<String, String> params = new HashMap<>();
        apiClient.postRequest("https://www.matrimony-portal.example/restapi/Api.php?getApi=get_news", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(
                                "news", response);
                                                    try {

                            JSONObject baseObject = new JSONObject(response);
                            // The flag is read under the key "responce" exactly as written;
                            // getBoolean throws if the key is absent, which lands in the catch
                            // below.
                            if (baseObject.getBoolean("responce"))
                            {
                                JSONArray dataArray = baseObject.getJSONArray("data");
                                newsList = apiClient.parseNewsList(dataArray);
                            }
                            // Example: 7 news items with 4 read gives unreadCount 3, so the badge
                            // shows "3". If the read count reaches or passes the list size,
                            // unreadCount is zero or negative and the badge is hidden.
                            int readCount = readTracker.getReadCount();

                            int totalCount = newsList.size();

                            unreadCount = (totalCount - readCount);

                            // The badge belongs to the options menu, which may not exist yet; onCreateOptionsMenu loads the news again.
                            if (notificationCountView == null) return;
                            if (unreadCount<=0)
                            {
                                notificationCountView.setVisibility(View.GONE);

                            }
                            else {
                                notificationCountView.setVisibility(View.VISIBLE);
                                notificationCountView.setText(""+unreadCount);

                                Log.e("read",readCount+"\n"+totalCount+"\n"+unreadCount);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiClient.showToast(getString(R.string.err_msg_try_again_later));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {

                        if (error.networkResponse != null) {
                            apiClient.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                        }
                    }
                });
    }

    /**
     * Builds the drawer's expandable menu from Section groups, each with a title, an icon, a list
     * of child KeyValue options and a tag. Group clicks are routed by tag and child clicks by the
     * child's value, so a new entry needs both a Section or KeyValue here and a matching case in
     * the listeners.
     */
    private void setupDrawerMenu() {
        drawerMenuList = findViewById(R.id.list_menu);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The order of insertion sets groupPosition, and both listeners use that position to index
        // this same list.
        List<Section> menuItems = new ArrayList<>();

// Dashboard Section
        menuItems.add(new Section(
                "Dashboard",
                R.drawable.home_pink,
                new ArrayList<>(), // no children
                "dashboars"
        ));

// Search Section
        menuItems.add(new Section(
                "Search",
                R.drawable.search_pink,
                new ArrayList<>(), // no children
                "search"
        ));
// My Profile Section
        List<KeyValue> myProfileOptions = new ArrayList<>();
        myProfileOptions.add(new KeyValue("View Profile", "view_profile"));
        myProfileOptions.add(new KeyValue("Upload Address Proof", "upload_id"));
        myProfileOptions.add(new KeyValue("Upload Horoscope", "upload_horo"));
        myProfileOptions.add(new KeyValue("View Horoscope", "view_hrooscope"));

        menuItems.add(new Section(
                "My Profile",
                R.drawable.user_fill_pink,
                myProfileOptions,
                "profile"
        ));

// Shortlisted Section
        menuItems.add(new Section(
                "Shortlisted",
                R.drawable.starfill_pink,
                new ArrayList<>(), // no children
                "shortlist"
        ));
// Express Interest Section
        List<KeyValue> interestOptions = new ArrayList<>();
        interestOptions.add(new KeyValue("Interest Sent", "sent_interest"));
        interestOptions.add(new KeyValue("Interest Received", "recieved_interest"));
        interestOptions.add(new KeyValue("Interest Accepted", "accepted_interest"));
        // The sent photo-password requests (PhotoPasswordSentFragment, in PhotoPasswordActivity)
        interestOptions.add(new KeyValue("Photo Requests Sent", "photo_request_sent"));

        menuItems.add(new Section(
                "Express Interest",
                R.drawable.heart_on,
                interestOptions,
                "exp_intrst"
        ));

        NavListAdapter navAdapter = new NavListAdapter(this, menuItems);
        drawerMenuList.setAdapter(navAdapter);

        // Child value strings must match a case label character for character; a value with no
        // match falls to default and only closes the drawer. Returning true marks the child click
        // as handled.
        drawerMenuList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Section parentItem = menuItems.get(groupPosition);
            KeyValue choice = parentItem.getOptions().get(childPosition);
            String value = choice.getValue();
            Intent myIntent = null;

            switch (value) {
                case "view_profile":
                    myIntent = new Intent(DashboardActivity.this, ViewMyProfileActivity.class);
                    // ViewMyProfileActivity receives the session user_id in its "user_id" extra,
                    // the same extra the header's edit link sends.
                    myIntent.putExtra("user_id",
                            session.getUserDetails().get("user_id"));
                    startActivity(myIntent);
                    break;

                case "change_password":
                    startActivity(new Intent(DashboardActivity.this, ChangePasswordActivity.class));
                    break;

                case "manage_photo":
                    startActivity(new Intent(DashboardActivity.this, ManagePhotosActivity.class));
                    break;

                case "manage_account":
                    startActivity(new Intent(DashboardActivity.this, ManageAccountActivity.class));
                    break;

                case "save_search":
                    startActivity(new Intent(DashboardActivity.this, SavedSearchActivity.class));
                    break;

                case "upload_video":
                    startActivity(new Intent(DashboardActivity.this, UploadVideoActivity.class));
                    break;

                case "view_hrooscope":
                    startActivity(new Intent(DashboardActivity.this, HoroscopeActivity.class));
                    break;

                case "upload_id":
                    // UploadIdAndHoroscopeActivity serves both uploads: "page_tag" picks id or
                    // horoscope, and "type" is "new" in each case.
                    myIntent = new Intent(DashboardActivity.this, UploadIdAndHoroscopeActivity.class);
                    myIntent.putExtra("page_tag", "id");
                    myIntent.putExtra("type", "new");
                    startActivity(myIntent);
                    break;

                case "upload_horo":
                    myIntent = new Intent(DashboardActivity.this, UploadIdAndHoroscopeActivity.class);
                    myIntent.putExtra("page_tag", "horoscope");
                    myIntent.putExtra("type", "new");
                    startActivity(myIntent);
                    break;

                case "delete_account":
                    startActivity(new Intent(DashboardActivity.this, DeleteProfileActivity.class));
                    break;

                case "report":
                    startActivity(new Intent(DashboardActivity.this, ReportMissuseActivity.class));
                    break;

                case "like_profile":
                    startActivity(new Intent(DashboardActivity.this, LikeProfileActivity.class));
                    break;
                case "sent_interest":
                    // The three interest lists share LikeProfileActivity and differ only in the
                    // "url" endpoint and the "type" extra they pass.
                    myIntent = new Intent(DashboardActivity.this, LikeProfileActivity.class);
                    myIntent.putExtra("url", "https://www.matrimony-portal.example/restapi/Api.php?getApi=send_interestlist");
                    myIntent.putExtra("type", "sent");
                    startActivity(myIntent);
                    break;

                case "recieved_interest":
                    myIntent = new Intent(DashboardActivity.this, LikeProfileActivity.class);
                    myIntent.putExtra("url", "https://www.matrimony-portal.example/restapi/Api.php?getApi=receive_interestlist");
                    myIntent.putExtra("type", "recieved");
                    startActivity(myIntent);
                    break;

                case "accepted_interest":
                    myIntent = new Intent(DashboardActivity.this, LikeProfileActivity.class);
                    myIntent.putExtra("url", "https://www.matrimony-portal.example/restapi/Api.php?getApi=accepted_interestlist");
                    myIntent.putExtra("type", "accept");
                    startActivity(myIntent);
                    break;

                case "photo_request_sent":
                    startActivity(new Intent(DashboardActivity.this, PhotoPasswordActivity.class));
                    break;

                default:
                    break;
            }

            drawer.closeDrawer(GravityCompat.START);
            return true;
        });

        // Returning false leaves the click unconsumed, so ExpandableListView still applies its own
        // expand or collapse. Handled tags close the drawer, while the default returns early and
        // keeps the drawer open so a child can be chosen.
        drawerMenuList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            Section item = menuItems.get(groupPosition);
            Intent intent;

            // Case labels are compared with getTag() of the Section.
            switch (item.getTag()) {
                case "dashboars":
                    // nothing to open; just close the drawer
                    break;

                case "search":
                    intent = new Intent(DashboardActivity.this, SearchActivity.class);
                    startActivity(intent);
                    break;

                case "message":
                    intent = new Intent(DashboardActivity.this, QuickMessageActivity.class);
                    startActivity(intent);
                    break;

                case "shortlist":
                    intent = new Intent(DashboardActivity.this, ShortlistedProfileActivity.class);
                    startActivity(intent);
                    break;

                case "logout":
                    showLogoutDialog();
                    break;

                default:
                    // groups with children just expand; the drawer stays open
                    return false;
            }

            drawer.closeDrawer(GravityCompat.START);
            return false;
        });
    }


    /**
     * Must run after setupViewPager, since it builds the custom view for tab index 1 (the Chat
     * page) from the adapter, and that needs at least two pages. createTabView assigns countView
     * and chatLayout, so the badge fields are usable only after this; the count text starts empty.
     */
    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(1).setCustomView(adapter.createTabView(1));  // custom tab view with count badge
        countView.setText("");
    }

    /**
     * Page order fixes the tab positions: 0 Dashboard, 1 Chat, 2 Matches, 3 Recent. setupTabs puts
     * the badge on index 1, so inserting a page before Chat moves the badge to another tab.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Adding Fragments with Titles
        adapter.addFragment(new DashboardFragment(), "Dashboard");
        adapter.addFragment(new InboxFragment(), "Chat");
        adapter.addFragment(new DiscoverFragment(), "Matches");
        adapter.addFragment(new RecommendationFragment(), "Recent");

        viewPager.setAdapter(adapter);
    }



    /**
     * Fetches the server notification and keeps the first record's message, image and status in
     * fields that the share action reads. An empty data array or a missing key throws
     * JSONException, which keeps the previous values and shows a retry toast.
     */
    public void loadNotifications()
    {

        HashMap<String, String> params = new HashMap<>();
        apiClient.postRequest("https://www.matrimony-portal.example/restapi/Api.php?getApi=get_notification", params,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("refdata",response.toString());

                        try {

                            JSONObject   baseObj = new JSONObject(response);
                            if (baseObj.getBoolean("responce"))
                            {
                                JSONArray dataArray = baseObj.getJSONArray("data");
                                notificationMessage=dataArray.getJSONObject(0).getString("notification_message");
                                notificationImage=dataArray.getJSONObject(0).getString("notification_image");
                                notificationStatus=dataArray.getJSONObject(0).getString("notification_status");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            apiClient.showToast(getString(R.string.err_msg_try_again_later));
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        if (error.networkResponse != null) {
                            apiClient.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                        }
                    }
                });
    }

    /**
     * Creates a fresh ad on each call and starts loading it before attaching the listener.
     * onAdLoaded clears adPending and calls showInterstitial with empty callbacks, which, with
     * adPending now false, only swaps in a listener and shows nothing.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig.INTERSTITIAL_AD_UNIT_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                adPending = false;
                showInterstitial(new AdCallback() {
                    @Override
                    public void onProceed() {

                    }

                    @Override
                    public void onAdSkipped() {

                    }
                });
            }
        });
    }



    /**
     * Both branches run in the response listener. The error listener shows a toast only when
     * error.networkResponse is set, and then leaves (closing the task's screens) or logs out all the same. An id of 1 leaves the app and any other id
     * logs out. status is sent as the "status" parameter.
     */
    public void updateOnlineStatus(String status,int id) {

        // These locals shadow the fields of the same names: the request uses a new SessionManager
        // and ApiHelper on the application context, while the lambdas below reach the field
        // session through this.session.
        SessionManager session            = new SessionManager(this.getApplicationContext());
        ApiHelper apiClient = new ApiHelper(this.getApplicationContext());
        HashMap params = new HashMap<>();
        params.put("userid", session.getUserDetails().get("user_id"));
        params.put("status", status);
        apiClient.postRequest("https://www.matrimony-portal.example/restapi/Api.php?getApi=update_online_status", params, response -> {

            Log.e("home____________Dara", "" + response);
            try {


                // id 1 opens the home screen through CATEGORY_HOME, finishes this activity and
                // ends the process with System.exit(0).
                if (id == 1)// exit the app
                {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    finish();
                    System.exit(0);
                }
                else {
                    // Any other id, such as 2 from the logout dialog, hands off to
                    // SessionManager.logout on the activity's own session.
                    this.session.logout();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {

            if (error.networkResponse != null) {
                apiClient.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
            }
            // With id 1, the failure path uses finishAffinity, which closes this task's activities
            // but, unlike the success path, does not end the process.
            if (id == 1) finishAffinity(); else this.session.logout();
        });
    }




    /**
     * Holds the dashboard pages as fixed Fragment instances; getItem returns the stored instance
     * rather than creating a new one.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists. addFragment appends to both, so a page and its
         * title share a position, and getCount() and getPageTitle() stay in step.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int        getCount()             { return fragments.size(); }
        @Override public CharSequence getPageTitle(int pos)   { return titles.get(pos); }
        @Override public Fragment   getItem(int pos)       { return fragments.get(pos); }

        public void addFragment(Fragment frag, String title) {
            fragments.add(frag);
            titles.add(title);
        }

        /** Inflates a custom tab layout with a count badge. */
        public View createTabView(int position) {
            View view = LayoutInflater.from(DashboardActivity.this)
                    .inflate(R.layout.custom_tab_layout, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            // Assigns the activity's countView and chatLayout fields from this inflated view, so
            // every call points the badge fields at the newest tab view.
            countView         = (TextView) view.findViewById(R.id.tv_count);
            chatLayout        = (RelativeLayout) view.findViewById(R.id.rl_chat);
            title.setText(getPageTitle(position));
            return view;
        }
    }


    /**
     * Shows the Chat tab badge with the count, so 4 gives "4", and hides the whole badge container
     * for zero or a negative count. Needs setupTabs to have run first, since chatLayout and
     * countView come from createTabView.
     */
    public void setNotificationCount(int count) {
        if (count <= 0) {
            chatLayout.setVisibility(View.GONE);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
            countView.setText("" + count);
        }
    }




    /**
     * Serves both the drawer NavigationView and the bottom bar, because onCreate registers this
     * activity with each, so item ids from either menu land here. Every branch closes the drawer,
     * and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        if (id == R.id.nav_home)
        {
            // Each selection of nav_home builds a new adapter with new fragment instances, and the tabs again.
            setupViewPager(viewPager);
            setupTabs();
        }
        else if (id == R.id.nav_search) {
            intent = new Intent(DashboardActivity.this, SearchActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_viewed)
        {
            // Setting adPending lets showInterstitial either show a loaded ad and open
            // ViewedProfileActivity when it closes, or open it at once.
            adPending = true;
            showInterstitial(new AdCallback() {
                @Override
                public void onProceed() {
                    Intent chatActivity = new Intent(DashboardActivity.this, ViewedProfileActivity.class);
                    startActivity(chatActivity);
                }
                @Override
                public void onAdSkipped() {

                    Intent chatActivity = new Intent(DashboardActivity.this, ViewedProfileActivity.class);
                    startActivity(chatActivity);
                }
            });
        }

 else if (id == R.id.nav_more) {
            intent = new Intent(DashboardActivity.this, MoreActivity.class);
            startActivity(intent);
        }


        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Sends newToken with the user_id to update_token. The token is saved in the session only when
     * a response arrives, so after a failed call the stored token stays missing or invalid and the
     * next onCreate sends one again.
     */
    void updateToken(String newToken)
    {

        HashMap params = new HashMap<>();
        params.put("userid", session.getUserDetails().get("user_id"));
        params.put("token", newToken);
        apiClient.postRequest("https://www.matrimony-portal.example/restapi/Api.php?getApi=update_token", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        try {
                            session.saveValue("token",newToken);
                            Log.e("updatetoken",""+response.toString());


                        } catch (Exception e) {
                            e.printStackTrace();
                            apiClient.showToast(getString(R.string.err_msg_try_again_later));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        if (error.networkResponse != null) {
                            apiClient.showToast(ApiHelper.getErrorMessage(error.networkResponse.statusCode));
                        }
                    }
                });
    }

    /**
     * When the drawer is open, a back press only closes it. Otherwise two presses within 2000 ms
     * are needed: the first sets backPressed, shows a toast and posts a reset, and the second
     * calls updateOnlineStatus with id 1, so the app exits only after that request finishes or
     * fails.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (backPressed) {

                updateOnlineStatus("0", 1);

            } else {
                backPressed = true;
                Toast.makeText(getApplicationContext(), "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * The setup order matters: session comes before anything that reads user details,
     * placeholderRes before loadProfile can answer, newsList before loadNews, and setupViewPager
     * before setupTabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        setContentView(R.layout.activity_deshboard);

        com.google.firebase.FirebaseApp.initializeApp(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        com.google.firebase.FirebaseApp.initializeApp(this);

        // Initialize API client and AdMob
        apiClient = new ApiHelper(this);
        MobileAds.initialize(this, AdConfig.ADMOB_APP_ID);
        readTracker = new NotificationHelper(this);

// Placeholder image depends on the stored gender
        String gender = session.getUserDetails().get("Female");
        // The value stored under the "Female" key picks the placeholder: exactly "Male" gives the
        // male image, and any other string gives the female one.
        placeholderRes = gender.equals("Male") ? R.drawable.photopassword_male : R.drawable.photopassword_female;


        // Setup Drawer and Navigation
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        bottomNavView = findViewById(R.id.bottom_nav_view);
        bottomNavView.setOnNavigationItemSelectedListener(this);


        // Initialize header views
        View header = navigationView.getHeaderView(0);
        editProfileView = header.findViewById(R.id.tv_edit_profile);
        nameView = header.findViewById(R.id.tv_name);
        // onlineView comes from the activity layout, not from the drawer header like the views
        // around it.
        onlineView = findViewById(R.id.tv_online);
        matriIdView = header.findViewById(R.id.tv_matri_id);
        profileImage = header.findViewById(R.id.img_profile);
        apiClient.setIcon( R.drawable.eye_white,editProfileView);



        // Token setup
        if (session.getUserDetails().get("token") == null ||
                !session.getUserDetails().get("token").matches(tokenPattern) ||
                session.getUserDetails().get("token").isEmpty()) {
            // Reached when the stored token is missing, empty or fails tokenPattern; the current
            // Firebase instance token is fetched and sent to the server at once.
            token = FirebaseInstanceId.getInstance().getToken();

            updateToken(token);
        }
        memberButton = findViewById(R.id.btn_member);



        // Must be set before loadNews, whose handler reads newsList.size() even when the server
        // reports failure.
        newsList = new ArrayList<>();
        setupDrawerMenu();

        loadProfile();
        loadNotifications();
        loadNews();

        // ViewPager & Tabs
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        setupTabs();
        // Tapping a tab selects the matching pager page; setupWithViewPager already makes swipes
        // update the tabs.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));


        // Click Listeners
        editProfileView.setOnClickListener(v -> {
            Intent myIntent = new Intent(this, ViewMyProfileActivity.class);
            myIntent.putExtra("user_id", session.getUserDetails().get("user_id"));
            startActivity(myIntent);
            drawerLayout.closeDrawer(GravityCompat.START);
        });


        onlineView.setOnClickListener(v ->
        {
            // Uses the same ad gate as nav_viewed: OnlineUsersActivity opens after the ad closes,
            // or right away when no ad is loaded. The drawer closes right after the call and does
            // not wait for the ad.
            adPending = true;
            showInterstitial(new AdCallback() {
                @Override
                public void onProceed() {
                    Intent chatActivity = new Intent(DashboardActivity.this, OnlineUsersActivity.class);
                    startActivity(chatActivity);
                }
                @Override
                public void onAdSkipped() {

                    Intent chatActivity = new Intent(DashboardActivity.this, OnlineUsersActivity.class);
                    startActivity(chatActivity);
                }
            });
            drawerLayout.closeDrawer(GravityCompat.START);
        });
    }


    /**
     * Action views take over the items' default clicks, so each one forwards taps through
     * performIdentifierAction to onOptionsItemSelected. notificationCountView is assigned just
     * before the loadNews call, so that response can fill in the badge.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.deshboard, menu);
        // Find the menu items
        notificationItem = menu.findItem(R.id.action_noti);
        referItem = menu.findItem(R.id.action_refer);


        // Set the visibility of the menu items programmatically
        referItem.setVisible(true);

        notificationItem.setVisible(true);
        View badgeView = notificationItem.getActionView();
        View referView = referItem.getActionView();
        badgeView.setOnClickListener(v -> {
            menu.performIdentifierAction(notificationItem.getItemId(), 0);
        });
        notificationCountView = badgeView.findViewById(R.id.actionbar_notifcation);
        loadNews();
        referView.setOnClickListener(v -> {
            menu.performIdentifierAction(referItem.getItemId(), 0);
        });



        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();

        // The refer action shares notificationMessage only when loadNotifications has stored
        // status "1"; otherwise it does nothing but still consumes the tap.
        if (id == R.id.action_refer) {

            if (notificationStatus.equals("1"))
            {
                shareText(notificationMessage);
            }
            return true;
        }

        else if (id == R.id.action_noti) {


            // Passes the whole news list, as last stored by loadNews, to NotificationActivty as a
            // Gson JSON string in the "notification" extra.
            Gson gson = new Gson();
            String newsJson = gson.toJson(newsList);
            Intent intent=new Intent(DashboardActivity.this, NotificationActivty.class);
            intent.putExtra("notification",newsJson);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.action_logout) {
            showLogoutDialog();
            return true;
        }
        else if (id == R.id.action_close_acc) {

            startActivity(new Intent(DashboardActivity.this, DeleteProfileActivity.class));

            return true;
        }
        else if (id == R.id.action_pass) {

            startActivity(new Intent(DashboardActivity.this, ChangePasswordActivity.class));

            return true;
        }


        // Ids not matched above go to AppCompatActivity's default handling.
        return super.onOptionsItemSelected(item);
    }

}
