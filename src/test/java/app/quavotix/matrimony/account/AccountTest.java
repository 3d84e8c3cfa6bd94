/*
 * Exercises the account screens end to end. Each test logs in through the real login screen, then
 * drives a screen by typing into its fields and clicking. It then checks the toast, the stored
 * session and a second login against the server, which keeps its changes for the rest of the test.
 */
package app.quavotix.matrimony.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.quavotix.matrimony.Activities.ChangePasswordActivity;
import app.quavotix.matrimony.Activities.DashboardActivity;
import app.quavotix.matrimony.Activities.DeleteProfileActivity;
import app.quavotix.matrimony.Activities.LoginActivity;
import app.quavotix.matrimony.Activities.PlanListActivity;
import app.quavotix.matrimony.Application.MyApplication;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.ServerTest;
import app.quavotix.matrimony.Utility.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change password, close account and buying a plan, against the in-process stand-in server. */
public class AccountTest extends ServerTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen; true when it went on to the dashboard. */
    private static boolean login(String id, String password) throws Exception {
        // Without this reset, an older toast would satisfy the wait below before this attempt's
        // answer arrives.
        ShadowToast.reset();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_user, id);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.btn_id).performClick();
        // Success and refusal both answer with a toast, so its arrival marks the reply; the
        // started screen then tells which it was.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        // A refused login starts no screen, so next is null and the result is false.
        return next != null && next.getComponent().getClassName().equals(DashboardActivity.class.getName());
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changedPasswordIsNeededAtTheNextLogin() throws Exception {
        assertTrue(login("QM1001", "arun123"));
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.et_old_password, "arun123");
        type(a, R.id.et_new_password, "newpass1");
        type(a, R.id.et_confirm_password, "newpass1");
        a.findViewById(R.id.btn_change).performClick();
        waitForToast("Password changed successfully");
        // The screen closes itself after a successful change.
        assertTrue(a.isFinishing());

        // After the change, the old password must be refused and the new one accepted.
        assertFalse(login("QM1001", "arun123"));
        assertTrue(login("QM1001", "newpass1"));
    }

    @Test
    public void changePasswordChecksInputAndTheOldPassword() throws Exception {
        assertTrue(login("QM1001", "arun123"));
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.et_new_password, "abc");
        a.findViewById(R.id.btn_change).performClick();
        // One click reports both errors: the empty old password and the three-letter new one.
        assertEquals("Please enter old password", ((EditText) a.findViewById(R.id.et_old_password)).getError().toString());
        assertEquals("Please enter atleast 6 character", ((EditText) a.findViewById(R.id.et_new_password)).getError().toString());

        type(a, R.id.et_old_password, "wrong12");
        type(a, R.id.et_new_password, "newpass1");
        type(a, R.id.et_confirm_password, "newpass2");
        a.findViewById(R.id.btn_change).performClick();
        // This click reports the confirmation mismatch, although the old password typed is also
        // wrong.
        assertEquals("Password does not match", ((EditText) a.findViewById(R.id.et_confirm_password)).getError().toString());

        type(a, R.id.et_confirm_password, "newpass1");
        a.findViewById(R.id.btn_change).performClick();
        // With the confirmation fixed, the wrong old password reaches the server, whose answer is
        // shown as the toast.
        waitForToast("Old password is wrong");
        // The screen stays open and the password is unchanged, so the original one still logs in.
        assertFalse(a.isFinishing());
        assertTrue(login("QM1001", "arun123"));
    }

    @Test
    public void closedAccountClearsTheSessionAndCannotLogIn() throws Exception {
        assertTrue(login("QM1002", "priya123"));
        DeleteProfileActivity a = Robolectric.buildActivity(DeleteProfileActivity.class).setup().get();
        a.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Account deleted successfully");

        // A new SessionManager over the same context reports no user id once the session has been
        // cleared.
        assertNull(new SessionManager(a).getUserDetails().get("user_id"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(login("QM1002", "priya123"));
    }

    @Test
    public void buyingAPlanAnswersUnpaid() throws Exception {
        // No login comes first; the plan list is opened directly.
        PlanListActivity a = Robolectric.buildActivity(PlanListActivity.class).setup().get();
        ListView plans = a.findViewById(R.id.list_plans);
        // Clicking the first plan starts a purchase, which the test expects to end in the payment
        // failure toast.
        plans.performItemClick(null, 0, 0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment could not be completed"));
        // The application's foreground flag is expected to be off after the failed payment.
        assertFalse(MyApplication.getForeground());
    }
}
