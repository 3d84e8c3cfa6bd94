/*
 * Tests the dashboard by logging in through the login screen and building the dashboard from the
 * intent login started. Tests then switch pager tabs and click rows, menu items, drawer entries
 * and bottom navigation, checking the screens started, the list contents and, through post, what
 * the server holds. Started screens come from the application's queue, and each read removes the
 * intent, so next must take every started screen in the order it was started. restart replaces the
 * running server with one on an edited copy of its data and points the app at it, for tests that
 * need their own page size or member set.
 */
package app.quavotix.matrimony.dashboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.quavotix.matrimony.Activities.*;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.ServerTest;
import app.quavotix.matrimony.Utility.NotificationHelper;
import app.quavotix.matrimony.Utility.SessionManager;
import app.quavotix.matrimony.api.ChatMessageApi;
import app.quavotix.matrimony.api.PhotoUploadApi;
import app.quavotix.matrimony.network.RetrofitClient;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.*;
import java.net.*;
import java.util.*;
import java.util.logging.*;
import java.nio.file.*;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The dashboard after login, its tabs, drawer and menus, against the stand-in server. */
public class DashboardTest extends ServerTest {

    /**
     * Controller of the latest dashboard built by login, kept so a test can pause and resume it.
     */
    ActivityController<DashboardActivity> dashboard;

    /**
     * The login screen starts the dashboard itself; next waits for that start, and the dashboard
     * is built and set up from its intent.
     */
    DashboardActivity login(String id, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText(id);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_id).performClick();
        dashboard = Robolectric.buildActivity(DashboardActivity.class, next(DashboardActivity.class)).setup();
        return dashboard.get();
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The next screen the app starts, once it has started one. */
    static Intent next(Class<? extends Activity> screen) throws Exception {
        // Peeking leaves the intent queued. Once one is present it is taken off the queue, and a
        // start of any other screen fails the assertion.
        waitFor(() -> app().peekNextStartedActivity() != null);
        Intent next = app().getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static View tab(DashboardActivity d, int position) throws Exception {
        ((ViewPager) d.findViewById(R.id.viewpager)).setCurrentItem(position);
        waitFor(() -> true);
        // Pages added by a fragment pager adapter carry a tag made of "android:switcher:", the
        // pager's id and the position, so the page fragment is found by that tag.
        return d.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    static RecyclerView list(View root, int id, int rows) throws Exception {
        RecyclerView list = root.findViewById(id);
        // Rows load from the server, so the wait is for an exact count. Given the RecyclerView
        // itself as root, findViewById still finds it, because a view matches its own id.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // A fixed 480 by 4000 pixel layout makes the rows exist as laid-out views;
        // findViewHolderForAdapterPosition finds only rows that are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, 1 << 30), View.MeasureSpec.makeMeasureSpec(4000, 1 << 30)); // EXACTLY
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A pull on the list, as a user refreshes it (then does what else is given, before any answer); returns once the spinner stops. */
    static void pull(SwipeRefreshLayout swipe, Runnable... meanwhile) throws Exception {
        // The listener a pull would call is a private field, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is shown first, as a pull does, so the wait below ends only when the app's
        // reload turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // These run right after the reload is asked for, before its answer is handled.
        for (Runnable r : meanwhile) r.run();
        waitFor(() -> !swipe.isRefreshing());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void yes(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is checked before confirming, so a different dialog fails the test.
        assertEquals(message, text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** What the server holds, read as the app would ask for it. */
    String post(String api, String form) throws Exception {
        // Asks the server directly, not through the app, so the answer shows what the server
        // stored. Setting doOutput sends the form as the request body.
        URLConnection c = new URL(server.baseUrl() + "/restapi/Api.php?getApi=" + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes());
        return new String(c.getInputStream().readAllBytes());
    }

    void restart(Consumer<JsonObject> change) throws Exception {
        // Starts each time from the data file on disk, so changes from an earlier restart are not
        // carried over.
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/server/data.json"))).getAsJsonObject();
        change.accept(data);
        server.stop();
        // The old server is stopped first. The new one starts on port 0, meaning any free port,
        // with a temporary copy of the edited data.
        server = StubServer.start(0, Files.writeString(Files.createTempFile("data", ".json"), data.toString()));
        // The port changes, so the app's server address is updated after the start; only requests
        // made after this go to the new server.
        System.setProperty("matrimony.server", server.baseUrl());
    }

    @Test
    public void dashboardShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
        DashboardActivity d = login("QM1001", "arun123");
        View header = ((NavigationView) d.findViewById(R.id.nav_view)).getHeaderView(0);
        waitFor(() -> text(header, R.id.tv_name).equals("Arun Kumar") && text(header, R.id.tv_matri_id).equals("QM1001"));
        // The unread notification count in the action bar reads 3 for this member.
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.actionbar_notifcation).equals("3"));
        View card = tab(d, 0);
        waitFor(() -> text(card, R.id.tv_name).equals("Arun Kumar"));
        // no approved photo: the card shows the own-gender placeholder
        assertEquals(R.drawable.photopassword_male, shadowOf(((ImageView) card.findViewById(R.id.img_profile)).getDrawable()).getCreatedFromResId());
        ExpandableListView cardMenu = card.findViewById(R.id.list_menu);
        cardMenu.expandGroup(0);
        // With group 0 expanded, flat position 1 is that group's first child, which opens the
        // member's own profile.
        cardMenu.performItemClick(cardMenu, 1, 0);
        assertEquals("1001", next(ViewMyProfileActivity.class).getStringExtra("user_id"));
        // Each try clicks share and consumes the started intent; the loop ends once an intent
        // carries share text.
        waitFor(() -> { // share, once the referral message has come
            card.findViewById(R.id.btn_ref_share).performClick();
            return app().getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT) != null;
        });
        // The refer menu item is clicked only after this status field reads 1.
        waitFor(() -> d.notificationStatus.equals("1"));
        shadowOf(d).clickMenuItem(R.id.action_refer);
        assertTrue(app().getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("Find your life partner"));
        shadowOf(d).clickMenuItem(R.id.action_pass);
        next(ChangePasswordActivity.class);
        shadowOf(d).clickMenuItem(R.id.action_close_acc);
        next(DeleteProfileActivity.class);
        BottomNavigationView bottom = d.findViewById(R.id.bottom_nav_view);
        bottom.setSelectedItemId(R.id.nav_search);
        next(SearchActivity.class);
        bottom.setSelectedItemId(R.id.nav_more);
        next(MoreActivity.class);
        bottom.setSelectedItemId(R.id.nav_viewed); // after the ad stand-in's interstitial
        next(ViewedProfileActivity.class);
        d.findViewById(R.id.tv_online).performClick();
        next(OnlineUsersActivity.class);
        ExpandableListView drawer = ((View) d.findViewById(R.id.nav_view).getParent()).findViewById(R.id.list_menu);
        drawer.expandGroup(4);
        // With only group 4 expanded, flat positions 0 to 4 are groups 0 to 4, so position 6 is
        // group 4's second child. It opens the likes screen for received likes; position 3 below
        // is group 3 itself, which opens the shortlist.
        drawer.performItemClick(drawer, 6, 0);
        assertEquals("recieved", next(LikeProfileActivity.class).getStringExtra("type"));
        drawer.performItemClick(drawer, 3, 0);
        next(ShortlistedProfileActivity.class);
        // Matches: the members of the other gender; a pull loads the same four again
        RecyclerView matches = list(tab(d, 2), R.id.lv_recom, 4);
        assertEquals("HARPREET KAUR", text(row(matches, 0), R.id.tv_name));
        // A pull reloads the list, and the count must stay four rather than grow by appending.
        pull(tab(d, 2).findViewById(R.id.swipe));
        assertEquals(4, matches.getAdapter().getItemCount());
    }

    @Test
    public void backAsksAgainAndLogoutTellsTheServer() throws Exception {
        DashboardActivity d = login("QM1001", "arun123");
        // While 1001 is logged in, the server lists that member among online users in the answer
        // it gives to 1002 with gender Male.
        assertTrue(post("online_users", "userid=1002&gender=Male").contains("\"userid\":\"1001\""));
        d.onBackPressed();
        // The first back press only warns.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(d).clickMenuItem(R.id.action_logout);
        yes("Are you sure you want logout ?");
        next(LoginActivity.class);
        assertNull(new SessionManager(d).getUserDetails().get("user_id"));
        // After logout, the server no longer lists 1001 as online.
        assertFalse(post("online_users", "userid=1002&gender=Male").contains("\"userid\":\"1001\""));
    }

    @Test
    public void recentProfilesTakeInterestAndShortlist() throws Exception {
        DashboardActivity d = login("QM1001", "arun123");
        View page = tab(d, 3);
        RecyclerView list = list(page, R.id.lv_recom, 4);
        // Both buttons of the first row are kept, so later checks see the same views.
        TextView interest = row(list, 0).findViewById(R.id.btn_send_intr), shortlist = row(list, 0).findViewById(R.id.btn_shortlist);
        interest.performClick(); // the interstitial closes at once, then the interest goes out
        waitFor(() -> interest.getText().toString().equals("Interest Sent") && !interest.isEnabled());
        // The server's interest list for 1001 now holds 1007, the first row's member.
        assertTrue(post("send_interestlist", "userid=1001").contains("\"userid\":\"1007\""));
        shortlist.performClick();
        waitFor(() -> shortlist.getText().toString().equals("Shortlisted"));
        // A second click on a shortlisted row asks to remove it; confirming restores the label and
        // clears the server's shortlist entry.
        shortlist.performClick();
        yes("Remove from Shortlist ?");
        waitFor(() -> shortlist.getText().toString().equals("Shortlist"));
        assertFalse(post("get_all_shortlist", "userid=1001").contains("\"userid\":\"1007\""));
        pull(page.findViewById(R.id.swipe));
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.cardView).performClick();
        // The second row's card opens the profile of member 1005.
        assertEquals("1005", next(ViewMyProfileActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void recentPagesOnDragToTheEndAndSaysWhenThereIsNone() throws Exception {
        // A page size of three leaves the fourth of the four rows for a second page.
        restart(data -> data.getAsJsonObject("settings").addProperty("page_size", 3));
        RecyclerView list = list(tab(login("QM1001", "arun123"), 3), R.id.lv_recom, 3);
        // These scroll hooks are not public, so they are called by reflection to act out a drag
        // past the loaded rows.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        state.setAccessible(true);
        scrolled.setAccessible(true);
        row(list, 0);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        // A 10 pixel scroll while dragging asks for the next page; the list, passed as its own
        // root, must then reach four rows.
        scrolled.invoke(list, 0, 10);
        list(list, R.id.lv_recom, 4);
        restart(data -> { // Arun alone
            while (data.getAsJsonArray("users").size() > 1) data.getAsJsonArray("users").remove(1);
        });
        // With one member left, the recent tab has nobody to show and makes the empty message
        // visible.
        View page = tab(login("QM1001", "arun123"), 3);
        waitFor(() -> page.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void readingNewsMarksItReadOnceAndTheBadgeCountsTheRest() throws Exception {
        DashboardActivity d = login("QM1001", "arun123");
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.actionbar_notifcation).equals("3"));
        shadowOf(d).clickMenuItem(R.id.action_noti);
        Intent intent = next(NotificationActivty.class);
        RecyclerView news = list(Robolectric.buildActivity(NotificationActivty.class, intent).setup().get().getWindow().getDecorView(), R.id.lv_news, 3);
        row(news, 0).findViewById(R.id.lin_news).performClick();
        // The same item is clicked twice and must count as read only once.
        row(news, 0).findViewById(R.id.lin_news).performClick();
        NotificationHelper readState = new NotificationHelper(d);
        // The item's id comes from the notifications JSON the dashboard passed to the screen.
        String first = new JSONArray(intent.getStringExtra("notification")).getJSONObject(0).getString("notification_id");
        assertTrue(readState.isRead(first, "1001"));
        // Read state is kept per member: 1001 has read the item, 1002 has not.
        assertFalse(readState.isRead(first, "1002"));
        assertEquals(1, readState.getReadCount());
        // Pausing and resuming makes the dashboard recount: three items less one read leaves two.
        dashboard.pause().resume();
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.actionbar_notifcation).equals("2"));
        DashboardActivity other = login("QM1002", "priya123"); // QM1001's reads are not hers
        waitFor(() -> text(other.getWindow().getDecorView(), R.id.actionbar_notifcation).equals("3"));
    }

    static RequestBody part(String value) {
        // Wraps a string as a plain-text part for the multipart Retrofit calls.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Test
    public void inboxListsConversationsFiltersAndOpensOne() throws Exception {
        // Both messages to 1001 are sent through the app's Retrofit interface before login, so the
        // inbox has them on its first load.
        ChatMessageApi chat = RetrofitClient.getRetrofit().create(ChatMessageApi.class);
        chat.sendChatMessage(part("1002"), part("Hello Arun"), part("1001"), null).execute();
        chat.sendChatMessage(part("1005"), part("Hi from Ayesha"), part("1001"), null).execute();
        DashboardActivity d = login("QM1001", "arun123");
        View page = tab(d, 1);
        RecyclerView list = list(page, R.id.lv_inbox, 2);
        View badge = ((TabLayout) d.findViewById(R.id.tabs)).getTabAt(1).getCustomView();
        waitFor(() -> text(badge, R.id.tv_count).equals("2") && badge.findViewById(R.id.rl_chat).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.et_search)).setText("ayesha");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Hi from Ayesha", text(row(list, 0), R.id.tv_msg));
        row(list, 0).performClick();
        Intent conversation = next(ConversationActivity.class);
        // The conversation intent carries the other member's name under user_id and their id under
        // reciever_id, with a count of one.
        assertEquals("Ayesha Khan", conversation.getStringExtra("user_id"));
        assertEquals("1005", conversation.getStringExtra("reciever_id"));
        assertEquals("1", conversation.getStringExtra("count"));
        ((BottomNavigationView) d.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.nav_home); // the tabs anew, badge kept
        // Returning home rebuilds the tabs, so the badge view is fetched again and must show the
        // same count.
        View homeBadge = ((TabLayout) d.findViewById(R.id.tabs)).getTabAt(1).getCustomView();
        waitFor(() -> homeBadge != null && text(homeBadge, R.id.tv_count).equals("2"));
    }

    @Test
    public void onlineMembersAndViewedProfilesOpenTheProfile() throws Exception {
        DashboardActivity d = login("QM1001", "arun123");
        d.findViewById(R.id.tv_online).performClick();
        OnlineUsersActivity online = Robolectric.buildActivity(OnlineUsersActivity.class, next(OnlineUsersActivity.class)).setup().get();
        RecyclerView list = list(online.getWindow().getDecorView(), R.id.lv_online, 2); // Ayesha and Priya; Divya and Harpreet are offline
        row(list, 1).findViewById(R.id.cardView).performClick(); // through AuthChecker's interstitial
        Robolectric.buildActivity(ViewMyProfileActivity.class, next(ViewMyProfileActivity.class)).setup(); // Priya's, recorded as viewed
        // The view is recorded asynchronously, so the server is polled; a failed read counts as
        // not yet.
        waitFor(() -> { try { return post("viewed_profiles", "userid=1001").contains("Priya"); } catch (Exception e) { return false; } });
        ViewedProfileActivity viewed = Robolectric.buildActivity(ViewedProfileActivity.class).setup().get();
        // The viewed list shows names in capitals.
        assertEquals("PRIYA NAIR", text(row(list(viewed.getWindow().getDecorView(), R.id.lv_viewed, 1), 0), R.id.tv_name));
    }

    @Test
    public void anInterestAnsweredAfterAPullLeavesTheReloadedListWhole() throws Exception {
        View page = tab(login("QM1001", "arun123"), 3);
        RecyclerView list = list(page, R.id.lv_recom, 4);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        row(list, 0).findViewById(R.id.btn_send_intr).performClick();
        // Runs main-looper tasks one at a time, at most 100, until a new dialog appears, so the
        // interest request has gone out but is not yet answered.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // the ad, then the request
        Thread.sleep(500); // its answer waits on the main looper while the pull empties the list
        pull(page.findViewById(R.id.swipe));
        // The late answer must land on the reloaded row: four rows, the first marked as sent.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && text(row(list, 0), R.id.btn_send_intr).equals("Interest Sent"));
    }

    @Test
    public void theRecentListScrollsWhileAPullReloadsIt() throws Exception {
        View page = tab(login("QM1001", "arun123"), 3);
        RecyclerView list = list(page, R.id.lv_recom, 4);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, 1 << 30), View.MeasureSpec.makeMeasureSpec(200, 1 << 30)); // one card shows
        list.layout(0, 0, 480, 200);
        // The list scrolls 2000 pixels while the reload is pending; afterwards all four rows must
        // be there.
        pull(page.findViewById(R.id.swipe), () -> list.scrollBy(0, 2000));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void logoutWithoutANetworkStillLogsOut() throws Exception {
        DashboardActivity d = login("QM1001", "arun123");
        View card = tab(d, 0);
        waitFor(() -> text(card, R.id.tv_name).equals("Arun Kumar")); // the dashboard's own answers are in first
        System.setProperty("matrimony.server", "http://127.0.0.1:1"); // nothing answers
        shadowOf(d).clickMenuItem(R.id.action_logout);
        yes("Are you sure you want logout ?");
        next(LoginActivity.class);
        // The session is cleared even though the logout request could not reach the server.
        assertNull(new SessionManager(d).getUserDetails().get("user_id"));
    }

    @Test
    public void onlyTheLoggingClientLogsBodies() throws Exception {
        List<String> logged = new ArrayList<>();
        // The handler collects every message logged under OkHttpClient's class name.
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        okhttp.addHandler(handler);
        try {
            RetrofitClient.getLoggingRetrofit().create(ChatMessageApi.class).sendChatMessage(part("1002"), part("first"), part("1001"), null).execute();
            RetrofitClient.getRetrofit().create(ChatMessageApi.class).sendChatMessage(part("1002"), part("second"), part("1001"), null).execute();
        } finally {
            // Removed in finally so requests in other tests add nothing to this list.
            okhttp.removeHandler(handler);
        }
        assertTrue(String.join("\n", logged).contains("first")); // the body, logged
        // The request made through the plain client must not appear in the log.
        assertFalse(String.join("\n", logged).contains("second"));
    }

    static int resId(ImageView image) {
        // Robolectric remembers the resource a drawable was created from, which the tests compare
        // with the placeholder ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnPhotoAndMessage() throws Exception {
        restart(data -> data.getAsJsonArray("users").forEach(u -> { // Ayesha's photo waits for review
            if (u.getAsJsonObject().get("id").getAsString().equals("1005")) u.getAsJsonObject().addProperty("photo", "ayesha.jpg");
        }));
        byte[] png = Files.readAllBytes(Path.of("/usr/share/gitweb/static/git-logo.png"));
        // Uploads a photo for 1002, so that member's inbox row has a photo to show.
        RetrofitClient.getRetrofit().create(PhotoUploadApi.class).uploadPhoto(part("1002"),
                MultipartBody.Part.createFormData("photo", "priya.png", RequestBody.create(MediaType.parse("image/png"), png))).execute();
        ChatMessageApi chat = RetrofitClient.getRetrofit().create(ChatMessageApi.class);
        // A message from 1002 with a photo and no text, so that conversation's last message is a
        // photo.
        chat.sendChatMessage(part("1002"), null, part("1001"), MultipartBody.Part.createFormData("photo", "p.png", RequestBody.create(MediaType.parse("image/png"), png))).execute();
        chat.sendChatMessage(part("1005"), part("Hi from Ayesha"), part("1001"), null).execute();
        DashboardActivity d = login("QM1001", "arun123");
        RecyclerView inbox = list(tab(d, 1), R.id.lv_inbox, 2);
        // Row order is not fixed, so the index is found by name, and 1 - priya is the other row.
        int priya = text(row(inbox, 0), R.id.tv_name).startsWith("Priya") ? 0 : 1;
        // One holder bound to one row and then the other acts out recycling.
        RecyclerView.ViewHolder holder = inbox.getAdapter().createViewHolder(inbox, 0);
        inbox.getAdapter().bindViewHolder(holder, priya); // her photo, and a photo as her last message
        inbox.getAdapter().bindViewHolder(holder, 1 - priya); // Ayesha's text, no photo
        assertEquals("Hi from Ayesha", text(holder.itemView, R.id.tv_msg));
        // No left compound drawable may remain from the photo message bound before.
        assertNull(((TextView) holder.itemView.findViewById(R.id.tv_msg)).getCompoundDrawables()[0]);
        // The other member's photo is not approved, so the placeholder shows.
        assertEquals(R.drawable.photopassword_female, resId(holder.itemView.findViewById(R.id.img_profile)));
        d.findViewById(R.id.tv_online).performClick();
        OnlineUsersActivity online = Robolectric.buildActivity(OnlineUsersActivity.class, next(OnlineUsersActivity.class)).setup().get();
        RecyclerView users = list(online.getWindow().getDecorView(), R.id.lv_online, 2);
        priya = text(row(users, 0), R.id.tv_name).startsWith("PRIYA") ? 0 : 1;
        RecyclerView.ViewHolder card = users.getAdapter().createViewHolder(users, 0);
        users.getAdapter().bindViewHolder(card, priya);
        ImageView photo = card.itemView.findViewById(R.id.img_profile);
        // Waits until the first member's photo has replaced the placeholder before rebinding.
        waitFor(() -> resId(photo) != R.drawable.photopassword_female); // her photo has come
        users.getAdapter().bindViewHolder(card, 1 - priya);
        waitFor(() -> true);
        // After rebinding, the placeholder must show, with no load of the earlier photo replacing
        // it.
        assertEquals(R.drawable.photopassword_female, resId(photo));
    }

    @Test
    public void aMatchesRowReloadedForAnotherMemberShowsHerOwnButtons() throws Exception {
        View page = tab(login("QM1001", "arun123"), 2);
        RecyclerView list = list(page, R.id.lv_recom, 4);
        TextView interest = row(list, 0).findViewById(R.id.btn_send_intr);
        interest.performClick();
        waitFor(() -> interest.getText().toString().equals("Interest Sent"));
        // Closing 1007's account on the server removes that member, the first row, from the next
        // load.
        post("delete_account", "userid=1007"); // Harpreet leaves
        pull(page.findViewById(R.id.swipe));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("AYESHA KHAN", text(row(list, 0), R.id.tv_name));
        // The row now holds another member and must show the default button, not the sent label of
        // the row it replaced.
        assertEquals("Send Interest", text(row(list, 0), R.id.btn_send_intr));
    }
}
