/*
 * Runs the sign-in and sign-up flows through real screens under Robolectric. Screens are built
 * from the intents earlier screens started, fields are typed and buttons clicked, and results are
 * checked in toasts, field errors, the saved session and the profile the server stores. One-time
 * codes reach the test only through the server's console output, which is captured into log before
 * each test and scanned by code(). signUp keeps the registration form and the intent that opened
 * verification in fields, so a test can hand the verification result back to that form and go on
 * to step two.
 */
package app.quavotix.matrimony.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.quavotix.matrimony.Activities.DashboardActivity;
import app.quavotix.matrimony.Activities.ForgotPasswordActivity;
import app.quavotix.matrimony.Activities.LoginActivity;
import app.quavotix.matrimony.Activities.RegisterFirstActivity;
import app.quavotix.matrimony.Activities.SmsVerificationActivity;
import app.quavotix.matrimony.Activities.SuccessActivity;
import app.quavotix.matrimony.Activities.VerificationActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.ServerTest;
import app.quavotix.matrimony.Utility.ApiHelper;
import app.quavotix.matrimony.Utility.SessionManager;


import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, verify the phone, forgot password; and the session keys. */
public class AuthTest extends ServerTest {
    /**
     * The console stream in place before the test, kept so captured output still reaches it and so
     * it can be put back afterwards.
     */
    private final PrintStream out = System.out;
    /**
     * Server threads write into this while the test thread reads it, so every access locks on it.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /** What the server prints also goes to log: no SMS here, the code is read from there, as a user of the stand-in does. */
    @Before
    public void readServerLog() {
        // Each byte goes to log and to the original stream, so the console still shows the
        // server's output while tests read it.
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                synchronized (log) {
                    log.write(b);
                }
                out.write(b);
            }
        }, true));
    }

    @After
    public void restoreOut() {
        // Puts the original stream back so the capture does not carry into later tests.
        System.setOut(out);
    }

    /** The last code the server printed for the number ("+CC " before it when a country code was sent). */
    private String code(String to) throws Exception {
        // The number is quoted so "+" and the space match literally, and the code is four digits.
        // For example, with to "+91 9876500011", a line "OTP for mobile +91 9876500011: 4821"
        // yields 4821.
        Pattern line = Pattern.compile("OTP for mobile " + Pattern.quote(to) + ": (\\d{4})");
        String[] found = new String[1];
        // The loop keeps the last match, so after a resend the newest code wins; the wait ends
        // once any code for the number has been printed.
        waitFor(() -> {
            synchronized (log) {
                Matcher m = line.matcher(log.toString());
                while (m.find()) found[0] = m.group(1);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        // A field with no error yields null instead of failing on toString.
        return e == null ? null : e.toString();
    }

    /** The next start of screen. */
    private static Intent started(Activity a, Class<?> screen) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns. Starts of other screens seen
        // while waiting are therefore dropped, and the wait ends only at a start of the wanted
        // screen.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void pick(Activity a, int id, String item) throws Exception {
        Spinner s = a.findViewById(id);
        // The lists come from the server, so this waits until the item is present, then selects it
        // without animation.
        waitFor(() -> { for (int i = 0; i < s.getAdapter().getCount(); i++) if (s.getAdapter().getItem(i).equals(item)) { s.setSelection(i, false); return true; } return false; });
        shadowOf(Looper.getMainLooper()).idle(); // one choice at a time, as a user makes them
    }

    private static LoginActivity login(String id, String password) {
        // Clears the toast record so later waits see only this attempt's answer. The method does
        // not wait for that answer; callers wait on the toast or on the started screen.
        ShadowToast.reset();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_user, id);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.btn_id).performClick();
        return a;
    }

    /** The user's stored profile, through the app's own request helper. */
    private static JSONObject profile(String userId) throws Exception {
        // The answer arrives on a callback, so it is passed back through an atomic reference and
        // waited for.
        AtomicReference<String> body = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        new ApiHelper(RuntimeEnvironment.getApplication()).postRequest("https://www.matrimony-portal.example/restapi/edit_userdetails.php",
                params, body::set, e -> body.set("{}"));
        // An error answer stores an empty object, which ends the wait. The result lookup below
        // then throws JSONException, failing the test.
        waitFor(() -> body.get() != null);
        // The profile is the first element of the result array.
        return new JSONObject(body.get()).getJSONArray("result").getJSONObject(0);
    }

    @Test
    public void loginSavesTheSessionKeysTheDashboardReads() throws Exception {
        // The email serves as the login name as well as the matri id.
        LoginActivity a = login("priya.nair@example.com", "priya123");
        Intent dashboard = started(a, DashboardActivity.class);
        assertEquals("Login success", ShadowToast.getTextOfLatestToast());
        Map<String, String> session = new SessionManager(a).getUserDetails();
        assertEquals("1002", session.get("user_id"));
        // The session keeps the value Female under a key of the same name, and an empty token;
        // these are the keys the dashboard reads.
        assertEquals("Female", session.get("Female"));
        assertEquals("QM1002", session.get("profileid"));
        assertEquals("", session.get("token"));

        // The dashboard is built from the very intent login started, so it gets whatever extras
        // login passed.
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        // The header fields fill in asynchronously, so the name is checked only once the matri id
        // has appeared.
        waitFor(() -> "QM1002".equals(((TextView) d.findViewById(R.id.tv_matri_id)).getText().toString()));
        assertEquals("Priya Nair", ((TextView) d.findViewById(R.id.tv_name)).getText().toString());
        ImageView photo = d.findViewById(R.id.img_profile);
        // With no photo, the gender placeholder is shown; Robolectric records which resource the
        // drawable was created from.
        assertEquals(R.drawable.photopassword_female, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loginChecksItsInputAndShowsTheServersAnswerToAWrongPassword() throws Exception {
        LoginActivity a = login("", "");
        assertEquals("Please enter email or matriId", error(a, R.id.et_user));
        assertEquals("Please enter password", error(a, R.id.et_password));
        // A five-letter password fails the rule of at least six characters.
        a = login("QM1001", "arun1");
        assertEquals("Please enter atleast 6 character", error(a, R.id.et_password));
        // A password long enough but wrong reaches the server, whose refusal appears as the toast,
        // and no screen is started.
        a = login("QM1001", "arun1234");
        waitForToast("Invalid Email/Matri ID or password");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * The registration form of the latest signUp, kept so the verification result can be handed
     * back to it.
     */
    private RegisterFirstActivity form;
    /**
     * The intent that opened the verification screen; receiveResult needs it to match the result
     * to its request.
     */
    private Intent verify;

    /** Login's sign-up link to the filled form, submitted: the verification screen it opens. */
    private SmsVerificationActivity signUp(String mobile, String marital, String childStatus) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The sign-up link on the login screen starts the form, which is then built from that
        // started intent.
        login.findViewById(R.id.btn_signup).performClick();
        RegisterFirstActivity f = form = Robolectric.buildActivity(RegisterFirstActivity.class, started(login, RegisterFirstActivity.class)).setup().get();
        pick(f, R.id.spin_religion, "Hindu");
        pick(f, R.id.spin_caste, "Nair");
        pick(f, R.id.spin_profile_for, "Self");
        pick(f, R.id.spin_mari, marital);
        // A null childStatus skips the children-status spinner, as the unmarried case does.
        if (childStatus != null) pick(f, R.id.spin_children_status, childStatus);
        type(f, R.id.et_f_name, "Ravi");
        type(f, R.id.et_l_name, "Menon");
        type(f, R.id.et_dob, "15-03-1994");
        type(f, R.id.et_mobile, mobile);
        // The email is derived from the mobile number, so each test registers a distinct account.
        type(f, R.id.et_email, mobile + "@example.com");
        type(f, R.id.et_c_email, mobile + "@example.com");
        type(f, R.id.et_password, "ravi123");
        type(f, R.id.et_c_password, "ravi123");
        f.findViewById(R.id.btn_first_submit).performClick();
        // Submitting starts the verification screen, and the toast names the number the code was
        // sent to.
        verify = started(f, SmsVerificationActivity.class);
        assertEquals("OTP sent to " + mobile, ShadowToast.getTextOfLatestToast());
        assertNull(verify.getStringExtra("otp")); // the code is the server's alone
        // This returns only once the server has printed the code, so the code exists before the
        // verification screen is built.
        code("+91 " + mobile); // sent with the picker's country code
        // a target-34 phone refuses a receiver registered with no export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // The property holds only while this screen is built and is cleared in finally, so other
        // screens are built without the export check.
        try {
            return Robolectric.buildActivity(SmsVerificationActivity.class, verify).setup().get();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void signUpVerifiesThePhoneRegistersTheUserAndSavesStepTwoForThem() throws Exception {
        // A divorced applicant also answers the children-status question, and the stored profile
        // later shows that answer.
        SmsVerificationActivity v = signUp("9876500011", "Divorced", "Living with me");
        TextView otp = v.findViewById(R.id.otpview);
        // Six seconds pass on the main looper, time for any automatic fill of the code to have
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("", otp.getText().toString()); // no SMS gateway (msg_status 0): the user types the code in
        // The code read from the server's output is typed in by hand.
        otp.setText(code("+91 9876500011"));
        v.findViewById(R.id.btn_verify).performClick();
        waitFor(v::isFinishing); // back to the form's second step, for the user just registered
        // The finished screen's result code and intent are handed to the form with the intent that
        // started it, so the form's result handling runs.
        shadowOf(form).receiveResult(verify, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        // The first step's layout is hidden once the form moves on to step two.
        assertEquals(View.GONE, form.findViewById(R.id.lay_first).getVisibility());
        pick(form, R.id.spin_height, "6ft 1in");
        type(form, R.id.et_about, "Fond of long walks.");
        form.findViewById(R.id.btn_second_submit).performClick();
        // Step two's submit starts the success screen, whose button leads on to the dashboard.
        SuccessActivity s = Robolectric.buildActivity(SuccessActivity.class, started(form, SuccessActivity.class)).setup().get();
        s.findViewById(R.id.btn_id).performClick();
        started(s, DashboardActivity.class);
        Map<String, String> session = new SessionManager(s).getUserDetails();
        assertEquals("Ravi", session.get("fname"));
        // The stored profile must hold values from both steps: marital and children status and
        // caste from step one, height and about text from step two.
        JSONObject p = profile(session.get("user_id"));
        assertEquals("Divorced", p.getString("marital_status"));
        assertEquals("Living with me", p.getString("living"));
        assertEquals("Nair", p.getString("caste"));
        assertEquals("6ft 1in", p.getString("height"));
        assertEquals("Fond of long walks.", p.getString("abt_me"));
    }

    @Test
    public void aWrongCodeIsRefusedResendRestartsTheTimerAndStepTwoMayBeSkipped() throws Exception {
        SmsVerificationActivity v = signUp("9876500022", "Unmarried", null);
        String first = code("+91 9876500022");
        TextView otp = v.findViewById(R.id.otpview);
        // The typed code only has to differ from the real one: if the code is 0000, 1111 is typed,
        // otherwise 0000.
        otp.setText(first.equals("0000") ? "1111" : "0000");
        v.findViewById(R.id.btn_verify).performClick();
        waitForToast("Invalid OTP");

        // Running 121 seconds on the main looper lets the countdown run out, after which verify is
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("Timeout", ((TextView) v.findViewById(R.id.tv_timer)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.btn_verify).getVisibility());
        // Emptying the log makes code() below wait for the resent code instead of returning the
        // first one at once.
        log.reset();
        v.findViewById(R.id.btn_resend).performClick();
        waitForToast("Failed To Read Sms"); // the SMS retriever finds no SMS here
        String second = code("+91 9876500022"); // resent to the same country's number
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_verify).getVisibility());
        // The restarted countdown reads just under two minutes.
        assertTrue(((TextView) v.findViewById(R.id.tv_timer)).getText().toString().startsWith("01:5"));

        // The first code must be refused once a new one has been sent.
        otp.setText(first);
        v.findViewById(R.id.btn_verify).performClick();
        waitForToast("Invalid OTP");
        // Clears the earlier Invalid OTP so the next check depends only on the screen finishing.
        ShadowToast.reset();
        otp.setText(second);
        v.findViewById(R.id.btn_verify).performClick();
        waitFor(v::isFinishing);
        shadowOf(form).receiveResult(verify, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        form.findViewById(R.id.btn_second_skip).performClick(); // skipped: step 2 still logs the new user in
        // The mobile handed to verification must be the one the server stored for the user id
        // passed to the success screen.
        assertEquals(v.getIntent().getStringExtra("mobile"), profile(started(form, SuccessActivity.class).getStringExtra("user_id")).getString("mobile"));
    }

    @Test
    public void registerChecksItsInput() throws Exception {
        // The form is opened directly, without the login screen.
        RegisterFirstActivity f = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        type(f, R.id.et_email, "ravi@example.com");
        // Each value breaks one rule: the confirming email has no domain ending, the passwords
        // differ and the mobile has five digits. The other fields stay empty.
        type(f, R.id.et_c_email, "ravi@example");
        type(f, R.id.et_password, "ravi123");
        type(f, R.id.et_c_password, "ravi124");
        type(f, R.id.et_mobile, "98765");
        f.findViewById(R.id.btn_first_submit).performClick();
        assertEquals("Please enter first name", error(f, R.id.et_f_name));
        assertEquals("Please enter valid email", error(f, R.id.et_c_email));
        assertEquals("Please enter valid mobile number", error(f, R.id.et_mobile));
        assertEquals("Please enter date of birth", error(f, R.id.et_dob));
        // The religion error sits on the spinner's selected view, which is a TextView.
        assertEquals("Please select religion", ((TextView) ((Spinner) f.findViewById(R.id.spin_religion)).getSelectedView()).getError().toString());
        // The password mismatch is reported by toast, not as a field error.
        assertEquals("Password must be same", ShadowToast.getTextOfLatestToast());
        // Pending main-thread work runs before the check that the submit started no screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    @Test
    public void verificationHostsGenerateOtpWhoseCodeVerifiesTheRegisteredUsersPhone() throws Exception {
        // The screen opens with an empty mobile for registered id 1003, so the number has to be
        // typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("mobile", "").putExtra("ragistered_id", "1003");
        VerificationActivity a = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        a.findViewById(R.id.btn_send).performClick();
        // Sending with no number only sets the field error.
        assertEquals("Enter Mobile Number", error(a, R.id.et_mobile));
        type(a, R.id.et_mobile, "7700900033");
        ((Spinner) a.findViewById(R.id.spin_code)).setSelection(2); // United Kingdom
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen country code travels with the number, so the server prints the code under the
        // +44 form of the number.
        a.findViewById(R.id.btn_send).performClick();
        Intent verify = started(a, SmsVerificationActivity.class);
        // The registered id is passed on under the key register_id, and the intent carries no
        // code.
        assertEquals("1003", verify.getStringExtra("register_id"));
        assertNull(verify.getStringExtra("otp"));
        SmsVerificationActivity v = Robolectric.buildActivity(SmsVerificationActivity.class, verify).setup().get();
        ((TextView) v.findViewById(R.id.otpview)).setText(code("+44 7700900033"));
        v.findViewById(R.id.btn_verify).performClick();
        // A correct code here leads to the success screen and stores the number on member 1003's
        // profile.
        started(v, SuccessActivity.class);
        assertEquals("7700900033", profile("1003").getString("mobile"));
    }

    @Test
    public void forgotPasswordSetsANewPasswordForAKnownAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot link on the login screen opens this screen.
        login.findViewById(R.id.tv_forgot).performClick();
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class, started(login, ForgotPasswordActivity.class)).setup().get();
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter email or matriId", error(a, R.id.et_user));
        type(a, R.id.et_user, "nobody@example.com");
        a.findViewById(R.id.btn_send).performClick();
        // An unknown email gets a toast and leaves the screen open.
        waitForToast("No account found with this Email/Matri ID");
        type(a, R.id.et_user, "QM1002");
        a.findViewById(R.id.btn_send).performClick();
        waitForToast("A new password has been sent to your registered email");
        assertTrue(a.isFinishing());
        // A reset replaces the password, so the old one no longer logs in.
        login("QM1002", "priya123");
        waitForToast("Invalid Email/Matri ID or password");
    }
}
