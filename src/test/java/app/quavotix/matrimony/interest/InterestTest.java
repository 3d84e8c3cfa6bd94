/*
 * Drives the shortlist, interest-list, conversation and photo-password screens end to end under
 * Robolectric, checking each screen against the server that ServerTest provides. Each test first
 * sets up the other member's side through post, which sends form bodies directly to the server. It
 * then saves a login with session and builds the activity, then clicks through it. The helpers
 * row, waitToast and dialogButton wait for or act on UI that updates asynchronously, and post is
 * used again at the end to confirm on the server what the UI reported. Two tests change
 * process-wide state: the matrimony.server system property and the MyApplication flag set through
 * reflection, which is reset in a finally block.
 */
package app.quavotix.matrimony.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quavotix.matrimony.Activities.ConversationActivity;
import app.quavotix.matrimony.Activities.LikeProfileActivity;
import app.quavotix.matrimony.Activities.PhotoPasswordActivity;
import app.quavotix.matrimony.Activities.PlanListActivity;
import app.quavotix.matrimony.Activities.ShortlistedProfileActivity;
import app.quavotix.matrimony.Activities.ViewMyProfileActivity;
import app.quavotix.matrimony.Application.MyApplication;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.ServerTest;
import app.quavotix.matrimony.Utility.SessionManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shortlist, interest lists, chat and photo-password requests, against the stand-in server. */
public class InterestTest extends ServerTest {
    /**
     * Prefix handed to LikeProfileActivity as its "url" extra; each test appends the list API
     * name, such as receive_interestlist.
     */
    static final String LISTS = "https://www.matrimony-portal.example/restapi/Api.php?getApi=";

    /** Logs in as the seed user, as LoginActivity stores it. */
    static void session(String id, String fname, String gender) {
        // The member code is "QM" plus the id, so a login as 1003 gives "QM1003", the text the
        // photo-request rows show.
        new SessionManager(RuntimeEnvironment.getApplication()).saveSession(id, "", fname, "", "QM" + id, "1", "1", "1990", gender, "", "");
    }

    /** A request straight to the server, for the other member's side. */
    String post(String api, String form) throws Exception {
        // Builds the same API path the app uses on the test server's base URL, so tests can act as
        // the other member without any UI.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/restapi/Api.php?getApi=" + api).openConnection();
        c.setDoOutput(true);
        // Writing the body turns this into a POST; the form string is sent exactly as given, so
        // callers must URL-encode values themselves, as with "Hello+Harpreet".
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, so a failed server call fails the test
        // here rather than returning an error body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Waits until the adapter holds more than position items and a holder is bound at that
     * position; for position 2 that means at least three items laid out. Only then does it look up
     * the child view inside that card.
     */
    static View row(Activity a, int list, int position, int child) throws Exception {
        RecyclerView r = a.findViewById(list);
        // A bound holder is required as well as the count, because a row can be counted before it
        // is laid out, and findViewHolderForAdapterPosition returns null until then.
        waitFor(() -> r.getAdapter().getItemCount() > position && r.findViewHolderForAdapterPosition(position) != null);
        return r.findViewHolderForAdapterPosition(position).itemView.findViewById(child);
    }

    static void waitToast(String text) throws Exception {
        // String.valueOf turns a missing toast into "null", so the check does not throw before the
        // first toast appears.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Clicks a button on the most recently shown dialog, which is either an AppCompat or a
     * framework AlertDialog; any other dialog type fails the cast.
     */
    static void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
    }

    static <T extends Activity> T open(Class<T> c, String url, String type) {
        // setup runs the activity through create, start and resume, so its first load has already
        // started when this returns.
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("url", url).putExtra("type", type)).setup().get();
    }

    /**
     * The shortlist seeded from 1001 to 1007 is listed and removed after the confirm dialog, and
     * the server list comes back empty. The card still stays on screen until the next resume
     * reloads it.
     */
    @Test
    public void shortlistListsRemovesAfterAskingOpensProfileAndShowsNoData() throws Exception {
        post("add_shortlist", "userid=1001&puserid=1007");
        session("1001", "Arun", "Male");
        ActivityController<ShortlistedProfileActivity> c = Robolectric.buildActivity(ShortlistedProfileActivity.class).setup();
        Activity a = c.get();
        Button shortlist = (Button) row(a, R.id.lv_short, 0, R.id.btn_shortlist);
        assertEquals("Shortlisted", shortlist.getText().toString());
        shortlist.performClick();
        dialogButton(Dialog.BUTTON_POSITIVE); // "Remove from Shortlist ?"
        waitToast("Profile removed from shortlist");
        assertTrue(post("get_all_shortlist", "userid=1001").contains("\"data\":[]"));

        // The removed profile's card is still in the adapter at this point, so tapping it still
        // opens profile 1007.
        row(a, R.id.lv_short, 0, R.id.cardView).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewMyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1007", profile.getStringExtra("user_id"));

        // Pausing and resuming reloads from page 1; the server now returns no rows, so the
        // empty-state text shows and the adapter drops to zero.
        c.pause().resume(); // back on the screen: reloaded from page 1, now empty
        waitFor(() -> a.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.lv_short)).getAdapter().getItemCount());
    }

    /**
     * 1001 sends an interest to 1007, and 1007 accepts it from the received list, which removes
     * that row. The accepted list then starts a chat with the "user_id" extra set to the display
     * name and "reciever_id" set to the partner id.
     */
    @Test
    public void receivedInterestAcceptedThenChatFromAcceptedList() throws Exception {
        post("send_interest", "userid=1001&partnerid=1007");
        session("1007", "Harpreet", "Female");
        LikeProfileActivity received = open(LikeProfileActivity.class, LISTS + "receive_interestlist", "recieved");
        assertEquals("Interest Received", ((TextView) row(received, R.id.lv_like, 0, R.id.tv_status)).getText().toString());
        row(received, R.id.lv_like, 0, R.id.btnInterest).performClick();
        waitToast("Request Accepted successfully.");
        assertEquals(0, ((RecyclerView) received.findViewById(R.id.lv_like)).getAdapter().getItemCount());

        LikeProfileActivity accepted = open(LikeProfileActivity.class, LISTS + "accepted_interestlist", "accept");
        row(accepted, R.id.lv_like, 0, R.id.btnchat).performClick();
        Intent chat = shadowOf(accepted).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Arun Kumar", chat.getStringExtra("user_id"));
        assertEquals("1001", chat.getStringExtra("reciever_id"));
    }

    /**
     * Declining keeps the row, deleting a sent interest removes only that row, and accepting an
     * interest that was deleted meanwhile shows the server's message.
     */
    @Test
    public void declineKeepsTheRowDeleteOfSentRemovesItAndAStaleAnswerShowsTheServerError() throws Exception {
        post("send_interest", "userid=1001&partnerid=1007");
        post("send_interest", "userid=1001&partnerid=1005");
        session("1007", "Harpreet", "Female");
        LikeProfileActivity received = open(LikeProfileActivity.class, LISTS + "receive_interestlist", "recieved");
        row(received, R.id.lv_like, 0, R.id.btnReject).performClick();
        waitToast("Request Declined successfully.");
        // 1007 has received only the interest from 1001, so a count of 1 after declining shows the
        // row was kept.
        assertEquals(1, ((RecyclerView) received.findViewById(R.id.lv_like)).getAdapter().getItemCount());

        session("1001", "Arun", "Male");
        LikeProfileActivity sent = open(LikeProfileActivity.class, LISTS + "send_interestlist", "sent");
        // Sent rows hide the icon layout that the received rows use for accepting and declining.
        assertEquals(View.GONE, row(sent, R.id.lv_like, 0, R.id.iconLayout).getVisibility());
        row(sent, R.id.lv_like, 0, R.id.btnDelete).performClick(); // newest first: the one to 1005
        waitToast("Request Delete successfully.");
        assertEquals(1, ((RecyclerView) sent.findViewById(R.id.lv_like)).getAdapter().getItemCount());
        assertTrue(post("send_interestlist", "userid=1001").contains("\"userid\":\"1007\""));
        assertTrue(!post("send_interestlist", "userid=1001").contains("\"userid\":\"1005\""));

        // 1005's received list is loaded from 1003's interest and then goes stale when that
        // interest is deleted directly on the server.
        session("1005", "Ayesha", "Female"); // her list is now stale: the interest was withdrawn meanwhile
        post("send_interest", "userid=1003&partnerid=1005");
        LikeProfileActivity stale = open(LikeProfileActivity.class, LISTS + "receive_interestlist", "recieved");
        // This call only waits for the row to be bound, so the deletion below happens after the
        // list has loaded.
        row(stale, R.id.lv_like, 0, R.id.btnInterest);
        // The first .* is greedy, so the regex captures the last interest_id in 1005's received
        // list. If nothing matches, replaceAll returns the whole response unchanged.
        post("delete_interest", "userid=1003&partnerid=1005&interestid=" + post("receive_interestlist", "userid=1005").replaceAll("(?s).*\"interest_id\":\"(\\d+)\".*", "$1"));
        row(stale, R.id.lv_like, 0, R.id.btnInterest).performClick();
        waitToast("Interest not found");
        // The failed accept leaves the row in place, so the count stays 1.
        assertEquals(1, ((RecyclerView) stale.findViewById(R.id.lv_like)).getAdapter().getItemCount());
    }

    @Test
    public void shortlistToggleOnAnInterestCardKeepsItsLabelAcrossTheRedraw() throws Exception {
        post("send_interest", "userid=1001&partnerid=1007");
        session("1001", "Arun", "Male");
        LikeProfileActivity sent = open(LikeProfileActivity.class, LISTS + "send_interestlist", "sent");
        row(sent, R.id.lv_like, 0, R.id.btn_shortlist).performClick();
        waitToast("Profile shortlisted successfully");
        // Shortlisting redraws the list; a second of main-looper time lets the new holders bind,
        // so the button is looked up again instead of reusing the old view.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the redraw binds new holders
        Button redrawn = (Button) row(sent, R.id.lv_like, 0, R.id.btn_shortlist);
        assertEquals("Shortlisted", redrawn.getText().toString());
        redrawn.performClick();
        dialogButton(Dialog.BUTTON_POSITIVE);
        waitToast("Profile removed from shortlist");
        // Removing from the redrawn card clears the server's shortlist, so the second click acted
        // on the same profile.
        assertTrue(post("get_all_shortlist", "userid=1001").contains("\"data\":[]"));
    }

    /**
     * Opens the chat with 1001 as 1007, using the message seeded from 1001 as the first row. An
     * empty send is rejected, and text and then a picked picture each add one row.
     */
    @Test
    public void conversationListsThePairsMessagesAndSendsTextAndPicture() throws Exception {
        post("send_chatmessage", "userid=1001&partnerid=1007&message=Hello+Harpreet");
        session("1007", "Harpreet", "Female");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("user_id", "Arun Kumar").putExtra("user_image", "").putExtra("reciever_id", "1001");
        ActivityController<ConversationActivity> c = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        ConversationActivity a = c.get();
        ListView list = a.findViewById(R.id.lv_chat);
        assertEquals("Arun Kumar", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Arun Kumar", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());

        // With no text and no picture picked, a send only shows a toast and adds no row.
        a.findViewById(R.id.btn_send).performClick(); // nothing typed, nothing picked
        waitToast("Please enter a message");

        ((EditText) a.findViewById(R.id.et_message)).setText("Hi Arun");
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        View mine = list.getAdapter().getView(1, null, list);
        assertEquals("Harpreet", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Hi Arun", ((TextView) mine.findViewById(R.id.tv_msg)).getText().toString());
        // A successful send clears the input field.
        assertEquals("", ((EditText) a.findViewById(R.id.et_message)).getText().toString());

        a.findViewById(R.id.img_attach).performClick();
        // Attaching starts an ACTION_PICK request for a result, and receiveResult returns a small
        // temporary .png file to the activity as if it had been picked.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.img_photo).getVisibility());
        // The server's stored conversation holds an uploads path, so the picture was sent to the
        // server and not only shown on screen.
        assertTrue(post("get_chatmessages", "userid=1001&partnerid=1007").contains("/uploads/chat/"));
    }

    /**
     * Three seeded requests of QM1001 come back in the order accepted, pending, declined. For a
     * member who is not paid, tapping the accepted one shows a toast and opens the plan list.
     * Tapping the other two asks to send the request again.
     */
    @Test
    public void photoRequestsListDeleteAPendingOneAndThePhotoTapAsksForAPlan() throws Exception {
        session("1001", "Arun", "Male");
        PhotoPasswordActivity a = Robolectric.buildActivity(PhotoPasswordActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_exp_sent);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // the seeded requests of QM1001
        View accepted = list.getAdapter().getView(0, null, list), pending = list.getAdapter().getView(1, null, list),
                declined = list.getAdapter().getView(2, null, list);
        // The accepted row hides its status badge, which for the other rows is the delete control
        // used below.
        assertEquals(View.GONE, accepted.findViewById(R.id.tv_bg_status).getVisibility());

        accepted.findViewById(R.id.img_profile).performClick();
        assertEquals("Please upgrade your membership to view this profile.", ShadowToast.getTextOfLatestToast());
        assertEquals(PlanListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        pending.findViewById(R.id.img_profile).performClick(); // locked, never viewed: ask again
        dialogButton(Dialog.BUTTON_POSITIVE);
        // Asking again for the pending request is refused by the server with "Request already
        // sent".
        waitToast("Request already sent");
        declined.findViewById(R.id.img_profile).performClick(); // declined: asked again, a new request
        dialogButton(Dialog.BUTTON_POSITIVE);
        waitToast("Photo password request sent successfully.");

        // Deleting the pending request after confirming leaves two rows, and QM1003's accepted
        // request is still first.
        pending.findViewById(R.id.tv_bg_status).performClick();
        dialogButton(Dialog.BUTTON_POSITIVE); // "Are you sure Delete this?"
        waitToast("Request deleted successfully.");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("QM1003", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
    }

    /** Pulls the list to refresh, as the phone stand-in does. */
    static void refresh(Activity a) throws Exception {
        SwipeRefreshLayout s = a.findViewById(R.id.swipe);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        s.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
    }

    static boolean refreshing(Activity a) {
        return ((SwipeRefreshLayout) a.findViewById(R.id.swipe)).isRefreshing();
    }

    /**
     * Refreshing an empty shortlist or an empty accepted list must still stop the spinner, both on
     * success and after a failed request.
     */
    @Test
    public void refreshStopsTheSpinnerOnAnEmptyListAndOnAFailedRequest() throws Exception {
        // 1002 has nothing shortlisted and no accepted interest, so both screens show their empty
        // state.
        session("1002", "Priya", "Female"); // nothing shortlisted, no interest accepted
        ShortlistedProfileActivity shortlist = Robolectric.buildActivity(ShortlistedProfileActivity.class).setup().get();
        waitFor(() -> shortlist.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        refresh(shortlist);
        waitFor(() -> !refreshing(shortlist));
        LikeProfileActivity accepted = open(LikeProfileActivity.class, LISTS + "accepted_interestlist", "accept");
        waitFor(() -> accepted.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        refresh(accepted);
        waitFor(() -> !refreshing(accepted));

        // Points later requests at a local port; after this, both refreshes are expected to fail
        // and must still turn the spinner off.
        System.setProperty("matrimony.server", "http://127.0.0.1:1"); // the network fails
        refresh(shortlist);
        waitFor(() -> !refreshing(shortlist));
        refresh(accepted);
        waitFor(() -> !refreshing(accepted));
    }

    @Test
    public void scrollingAListEmptiedForAReloadDoesNotBindGoneRows() throws Exception {
        // Four shortlisted profiles and four received interests give each list a bound row at
        // position 1 before the reload.
        for (String p : new String[]{"1002", "1003", "1005", "1007"}) post("add_shortlist", "userid=1001&puserid=" + p);
        for (String u : new String[]{"1002", "1003", "1005", "1007"}) post("send_interest", "userid=" + u + "&partnerid=1001");
        session("1001", "Arun", "Male");
        ActivityController<ShortlistedProfileActivity> c = Robolectric.buildActivity(ShortlistedProfileActivity.class).setup();
        ActivityController<LikeProfileActivity> l = Robolectric.buildActivity(LikeProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), LikeProfileActivity.class)
                .putExtra("url", LISTS + "receive_interestlist").putExtra("type", "recieved")).setup();
        row(c.get(), R.id.lv_short, 1, R.id.cardView);
        row(l.get(), R.id.lv_like, 1, R.id.cardView);
        // Port 0 binds a free local port. Nothing ever accepts or answers on it, so requests sent
        // there stay pending until the socket closes at the end of this block.
        try (ServerSocket silent = new ServerSocket(0)) { // a server slow to answer: the reloads stay pending
            System.setProperty("matrimony.server", "http://127.0.0.1:" + silent.getLocalPort());
            c.pause().resume(); // back on the screen: emptied and reloading
            ((RecyclerView) c.get().findViewById(R.id.lv_short)).scrollBy(0, 5000);
            l.pause().resume();
            ((RecyclerView) l.get().findViewById(R.id.lv_like)).scrollBy(0, 5000);
            // The resumed screens have cleared their data while the reload waits; scrolling far
            // must then lay out no child views.
            assertEquals(0, ((RecyclerView) c.get().findViewById(R.id.lv_short)).getChildCount());
            assertEquals(0, ((RecyclerView) l.get().findViewById(R.id.lv_like)).getChildCount());
        }
    }

    /**
     * Answers that arrive after the list reloaded must apply to the profile that was tapped, not
     * to whichever card now sits at that position.
     */
    @Test
    public void interestAndShortlistAnswersAfterTheListReloadedKeepToTheirOwnProfile() throws Exception {
        for (String p : new String[]{"1002", "1003", "1005", "1007"}) post("add_shortlist", "userid=1001&puserid=" + p);
        session("1001", "Arun", "Male");
        ShortlistedProfileActivity a = Robolectric.buildActivity(ShortlistedProfileActivity.class).setup().get();
        // Newest first, the order is 1007, 1005, 1003, 1002, so position 2 is 1003. After the two
        // removals, the reload holds only 1003 and 1002, and position 2 no longer exists.
        View send = row(a, R.id.lv_short, 2, R.id.btn_send_intr); // newest first: Divya, 1003
        post("remove_shortlist", "userid=1001&puserid=1007"); // removed meanwhile elsewhere: the reload is shorter
        post("remove_shortlist", "userid=1001&puserid=1005");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        send.performClick();
        // One main-looper task lets the interest request go out; the refresh that follows starts
        // before its answer arrives.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // the ad closes and the interest goes out
        refresh(a); // pulled before the answer is in
        waitToast("Interest sent successfully");
        waitFor(() -> !refreshing(a));
        // The server shows the interest went to 1003, the tapped profile.
        assertTrue(post("send_interestlist", "userid=1001").contains("\"userid\":\"1003\""));

        // Adding 1005 and 1007 back restores the order 1007, 1005, 1003, 1002, so position 2 is
        // 1003 again for the shortlist test.
        post("add_shortlist", "userid=1001&puserid=1005");
        post("add_shortlist", "userid=1001&puserid=1007");
        refresh(a);
        waitFor(() -> !refreshing(a));
        Button shortlist = (Button) row(a, R.id.lv_short, 2, R.id.btn_shortlist); // Divya again
        post("remove_shortlist", "userid=1001&puserid=1005");
        post("remove_shortlist", "userid=1001&puserid=1007");
        shortlist.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialogButton(Dialog.BUTTON_POSITIVE); // "Remove from Shortlist ?"
        shadowOf(android.os.Looper.getMainLooper()).runOneTask(); // the removal goes out
        refresh(a);
        waitToast("Profile removed from shortlist");
        waitFor(() -> !refreshing(a));
        // Only 1003 must leave the server's shortlist, even though the list reloaded in between.
        assertFalse(post("get_all_shortlist", "userid=1001").contains("\"userid\":\"1003\""));
    }

    /**
     * A recycled card must show the state of the profile it now displays. After the interest to
     * 1005 and the removal of 1007, the reload gives 1005, 1003, 1002. Row 0 shows "Interest
     * Sent", and row 1 (1003) still shows an enabled "Send Interest".
     */
    @Test
    public void aCardRedrawnForAnotherProfileShowsThatProfilesButtons() throws Exception {
        for (String p : new String[]{"1002", "1003", "1005", "1007"}) post("add_shortlist", "userid=1001&puserid=" + p);
        session("1001", "Arun", "Male");
        ActivityController<ShortlistedProfileActivity> c = Robolectric.buildActivity(ShortlistedProfileActivity.class).setup();
        row(c.get(), R.id.lv_short, 1, R.id.btn_send_intr).performClick(); // Ayesha
        waitToast("Interest sent successfully");
        row(c.get(), R.id.lv_short, 0, R.id.btn_shortlist).performClick(); // Harpreet
        dialogButton(Dialog.BUTTON_POSITIVE);
        waitToast("Profile removed from shortlist");
        c.pause().resume(); // back from a profile: reloaded, every card moves up one
        waitFor(() -> ((RecyclerView) c.get().findViewById(R.id.lv_short)).getAdapter().getItemCount() == 3);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("Interest Sent", ((Button) row(c.get(), R.id.lv_short, 0, R.id.btn_send_intr)).getText().toString());
        Button divya = (Button) row(c.get(), R.id.lv_short, 1, R.id.btn_send_intr);
        assertEquals("Send Interest", divya.getText().toString());
        assertTrue(divya.isEnabled());
    }

    @Test
    public void aPaidMemberTappingAnAcceptedRequestOpensThatProfile() throws Exception {
        // setForeground is private and static, so it is called through reflection with a null
        // receiver.
        Method paid = MyApplication.class.getDeclaredMethod("setForeground", boolean.class);
        paid.setAccessible(true);
        // Makes the session count as a paid member for this test only; the finally block sets the
        // flag back to false so that later tests run as members who are not paid.
        paid.invoke(null, true); // only a test may make a paid member
        try {
            session("1001", "Arun", "Male");
            PhotoPasswordActivity a = Robolectric.buildActivity(PhotoPasswordActivity.class).setup().get();
            ListView list = a.findViewById(R.id.lv_exp_sent);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            // As a paid member, tapping the accepted request opens that member's profile directly,
            // with user_id 1003, instead of the plan list.
            list.getAdapter().getView(0, null, list).findViewById(R.id.img_profile).performClick(); // accepted, by QM1003
            Intent profile = shadowOf(a).getNextStartedActivity();
            assertEquals(ViewMyProfileActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("1003", profile.getStringExtra("user_id"));
        } finally {
            paid.invoke(null, false);
        }
    }
}
