package app.quavotix.matrimony.interest;

import static org.junit.Assert.assertEquals;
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

import app.quavotix.matrimony.Activities.ConversationActivity;
import app.quavotix.matrimony.Activities.LikeProfileActivity;
import app.quavotix.matrimony.Activities.PhotoPasswordActivity;
import app.quavotix.matrimony.Activities.PlanListActivity;
import app.quavotix.matrimony.Activities.ShortlistedProfileActivity;
import app.quavotix.matrimony.Activities.ViewMyProfileActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.ServerTest;
import app.quavotix.matrimony.Utility.SessionManager;

import java.io.File;
import java.io.InputStream;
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
public class InterestJobsTest extends ServerTest {
    static final String LISTS = "https://www.matrimony-portal.example/restapi/Api.php?getApi=";

    /** Logs in as the seed user, as LoginActivity stores it. */
    static void session(String id, String fname, String gender) {
        new SessionManager(RuntimeEnvironment.getApplication()).saveSession(id, "", fname, "", "QM" + id, "1", "1", "1990", gender, "", "");
    }

    /** A request straight to the server, for the other member's side. */
    String post(String api, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/restapi/Api.php?getApi=" + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static View row(Activity a, int list, int position, int child) throws Exception {
        RecyclerView r = a.findViewById(list);
        waitFor(() -> r.getAdapter().getItemCount() > position && r.findViewHolderForAdapterPosition(position) != null);
        return r.findViewHolderForAdapterPosition(position).itemView.findViewById(child);
    }

    static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
    }

    static <T extends Activity> T open(Class<T> c, String url, String type) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("url", url).putExtra("type", type)).setup().get();
    }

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

        row(a, R.id.lv_short, 0, R.id.cardView).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewMyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1007", profile.getStringExtra("user_id"));

        c.pause().resume(); // back on the screen: reloaded from page 1, now empty
        waitFor(() -> a.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.lv_short)).getAdapter().getItemCount());
    }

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

    @Test
    public void declineKeepsTheRowDeleteOfSentRemovesItAndAStaleAnswerShowsTheServerError() throws Exception {
        post("send_interest", "userid=1001&partnerid=1007");
        post("send_interest", "userid=1001&partnerid=1005");
        session("1007", "Harpreet", "Female");
        LikeProfileActivity received = open(LikeProfileActivity.class, LISTS + "receive_interestlist", "recieved");
        row(received, R.id.lv_like, 0, R.id.btnReject).performClick();
        waitToast("Request Declined successfully.");
        assertEquals(1, ((RecyclerView) received.findViewById(R.id.lv_like)).getAdapter().getItemCount());

        session("1001", "Arun", "Male");
        LikeProfileActivity sent = open(LikeProfileActivity.class, LISTS + "send_interestlist", "sent");
        assertEquals(View.GONE, row(sent, R.id.lv_like, 0, R.id.iconLayout).getVisibility());
        row(sent, R.id.lv_like, 0, R.id.btnDelete).performClick(); // newest first: the one to 1005
        waitToast("Request Delete successfully.");
        assertEquals(1, ((RecyclerView) sent.findViewById(R.id.lv_like)).getAdapter().getItemCount());
        assertTrue(post("send_interestlist", "userid=1001").contains("\"userid\":\"1007\""));
        assertTrue(!post("send_interestlist", "userid=1001").contains("\"userid\":\"1005\""));

        session("1005", "Ayesha", "Female"); // her list is now stale: the interest was withdrawn meanwhile
        post("send_interest", "userid=1003&partnerid=1005");
        LikeProfileActivity stale = open(LikeProfileActivity.class, LISTS + "receive_interestlist", "recieved");
        row(stale, R.id.lv_like, 0, R.id.btnInterest);
        post("delete_interest", "userid=1003&partnerid=1005&interestid=" + post("receive_interestlist", "userid=1005").replaceAll("(?s).*\"interest_id\":\"(\\d+)\".*", "$1"));
        row(stale, R.id.lv_like, 0, R.id.btnInterest).performClick();
        waitToast("Interest not found");
        assertEquals(1, ((RecyclerView) stale.findViewById(R.id.lv_like)).getAdapter().getItemCount());
    }

    @Test
    public void shortlistToggleOnAnInterestCardKeepsItsLabelAcrossTheRedraw() throws Exception {
        post("send_interest", "userid=1001&partnerid=1007");
        session("1001", "Arun", "Male");
        LikeProfileActivity sent = open(LikeProfileActivity.class, LISTS + "send_interestlist", "sent");
        row(sent, R.id.lv_like, 0, R.id.btn_shortlist).performClick();
        waitToast("Profile shortlisted successfully");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the redraw binds new holders
        Button redrawn = (Button) row(sent, R.id.lv_like, 0, R.id.btn_shortlist);
        assertEquals("Shortlisted", redrawn.getText().toString());
        redrawn.performClick();
        dialogButton(Dialog.BUTTON_POSITIVE);
        waitToast("Profile removed from shortlist");
        assertTrue(post("get_all_shortlist", "userid=1001").contains("\"data\":[]"));
    }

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

        a.findViewById(R.id.btn_send).performClick(); // nothing typed, nothing picked
        waitToast("Please enter a message");

        ((EditText) a.findViewById(R.id.et_message)).setText("Hi Arun");
        a.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        View mine = list.getAdapter().getView(1, null, list);
        assertEquals("Harpreet", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Hi Arun", ((TextView) mine.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.et_message)).getText().toString());

        a.findViewById(R.id.img_attach).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.img_photo).getVisibility());
        assertTrue(post("get_chatmessages", "userid=1001&partnerid=1007").contains("/uploads/chat/"));
    }

    @Test
    public void photoRequestsListDeleteAPendingOneAndThePhotoTapAsksForAPlan() throws Exception {
        session("1001", "Arun", "Male");
        PhotoPasswordActivity a = Robolectric.buildActivity(PhotoPasswordActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_exp_sent);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // the seeded requests of QM1001
        View accepted = list.getAdapter().getView(0, null, list), pending = list.getAdapter().getView(1, null, list),
                declined = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, accepted.findViewById(R.id.tv_bg_status).getVisibility());

        accepted.findViewById(R.id.img_profile).performClick();
        assertEquals("Please upgrade your membership to view this profile.", ShadowToast.getTextOfLatestToast());
        assertEquals(PlanListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        pending.findViewById(R.id.img_profile).performClick(); // locked, never viewed: ask again
        dialogButton(Dialog.BUTTON_POSITIVE);
        waitToast("Request already sent");
        declined.findViewById(R.id.img_profile).performClick(); // declined: asked again, a new request
        dialogButton(Dialog.BUTTON_POSITIVE);
        waitToast("Photo password request sent successfully.");

        pending.findViewById(R.id.tv_bg_status).performClick();
        dialogButton(Dialog.BUTTON_POSITIVE); // "Are you sure Delete this?"
        waitToast("Request deleted successfully.");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("QM1003", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
    }
}
