/*
 * Covers the ID-proof, horoscope and photo uploads with Robolectric. A user signs in through
 * LoginActivity. UploadIdAndHoroscopeActivity, picked by its page_tag and type extras, then takes
 * an image from a faked gallery or camera answer, sends it and shows a toast with the outcome.
 * HoroscopeActivity and DashboardActivity read the stored results back. The images are real PNGs
 * of a known size made on the fly, so a later screen showing a bitmap of that width and height
 * proves the uploaded file came back. Unreadable files and a provider that gives no file path
 * cover the odd gallery answers.
 */
package app.quavotix.matrimony.uploads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.quavotix.matrimony.Activities.DashboardActivity;
import app.quavotix.matrimony.Activities.HoroscopeActivity;
import app.quavotix.matrimony.Activities.LoginActivity;
import app.quavotix.matrimony.Activities.RegisterFirstActivity;
import app.quavotix.matrimony.Activities.SmsVerificationActivity;
import app.quavotix.matrimony.Activities.UploadIdAndHoroscopeActivity;
import app.quavotix.matrimony.R;
import app.quavotix.matrimony.ServerTest;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Upload the ID proof and the horoscope, view the horoscope, upload a photo. */
public class UploadTest extends ServerTest {

    private static void signIn(String id, String password) throws Exception {
        // Signs in through the real login screen and waits until it starts the next screen. The
        // toast record is then reset, so later toast checks see only what the test itself caused.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.et_user)).setText(id);
        ((TextView) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.btn_id).performClick();
        waitFor(() -> shadowOf(a).getNextStartedActivity() != null);
        ShadowToast.reset();
    }

    private static <T extends Activity> T open(Class<T> screen, String pageTag) {
        // These screens read "page_tag" with an underscore, unlike the profile editors' "pageTag".
        // "new" is the type for a fresh upload; HoroscopeActivity's edit button sends "edit".
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("page_tag", pageTag).putExtra("type", "new");
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** An image file of that size, as the gallery hands it back. */
    private static File image(int w, int h) throws Exception {
        File f = File.createTempFile("picked", ".png");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Seeding by width makes the pixels repeatable for a given size, and the OR makes
            // every random color fully opaque.
            Random noise = new Random(w);
            for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, noise.nextInt() | 0xff000000);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void pickImage(Activity a, File file) {
        pickImage(a, Uri.fromFile(file));
    }

    /** Taps the gallery entry and answers the picker with the image at uri. */
    private static void pickImage(Activity a, Uri uri) {
        // Storage and camera permissions are granted before the tap, so the screen can go on to
        // start the picker that the next lines expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        a.findViewById(R.id.tv_gallary).performClick();
        // The started picker must be ACTION_PICK. It is answered with RESULT_OK and the uri as
        // data, as a gallery returns a choice.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Taps the camera entry and answers as the phone's camera app does: the photo written where the app asked. */
    private static void takePhoto(Activity a, File photo) throws Exception {
        // Registers a made-up activity that handles ACTION_IMAGE_CAPTURE in the default category,
        // so a lookup for a camera app on the package manager finds one.
        ComponentName camera = new ComponentName("camera", "camera.Capture");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        // Clears earlier starts so the next started activity read is the capture request.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.tv_camera).performClick();
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        // The photo is copied to the EXTRA_OUTPUT uri the app put in the intent. The result then
        // carries no data, like a camera that writes to the location it was given.
        try (OutputStream out = a.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(photo.toPath(), out);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static boolean shows(View v, int w, int h) {
        // Only a BitmapDrawable of exactly w by h counts, so a placeholder or a resized image
        // fails.
        Object d = ((ImageView) v).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == w
                && ((BitmapDrawable) d).getBitmap().getHeight() == h;
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static void pick(Activity a, int id, String item) throws Exception {
        Spinner s = a.findViewById(id);
        // setSelection(i, false) selects without animation. The looper is then idled once rather
        // than for a fixed time.
        waitFor(() -> { for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(item)) { s.setSelection(i, false); return true; } return false; });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void idProofPickedIsUploadedStoredAndShownAgain() throws Exception {
        signIn("QM1001", "arun123");
        UploadIdAndHoroscopeActivity a = open(UploadIdAndHoroscopeActivity.class, "id");
        pickImage(a, image(40, 30));
        // btn_id is the upload button on this screen; the login screen uses the same id.
        a.findViewById(R.id.btn_id).performClick();
        waitForToast("Photo Uploaded Successfully..");
        // A fresh screen for the same tag loads the stored proof. Showing a 40 by 30 bitmap proves
        // the uploaded file itself came back.
        UploadIdAndHoroscopeActivity again = open(UploadIdAndHoroscopeActivity.class, "id");
        waitFor(() -> shows(again.findViewById(R.id.img_proof), 40, 30));
    }

    @Test
    public void idProofNeedsAPickedImageAndShowsTheServersRefusal() throws Exception {
        signIn("QM1001", "arun123");
        UploadIdAndHoroscopeActivity a = open(UploadIdAndHoroscopeActivity.class, "id");
        a.findViewById(R.id.btn_id).performClick();
        // The missing-image check fires before any request, so the toast is already there and
        // needs no wait.
        assertEquals("Please Select Id proof First ", ShadowToast.getTextOfLatestToast().toString());
        // an image that can no longer be read: no file part goes out, and the server's refusal is shown
        pickImage(a, new File("/nonexistent/gone.png"));
        a.findViewById(R.id.btn_id).performClick();
        // This text differs from the screen's own check above, which shows it is the server's
        // answer.
        waitForToast("Please select a file");
    }

    @Test
    public void horoscopeIsUploadedThenViewedWithItsPlaceTimeAndChart() throws Exception {
        signIn("QM1001", "arun123");
        UploadIdAndHoroscopeActivity a = open(UploadIdAndHoroscopeActivity.class, "horoscope");
        // Country, state and city are picked in order, since each list is loaded for the choice
        // above it.
        pick(a, R.id.spin_country, "India");
        pick(a, R.id.spin_state, "Kerala");
        pick(a, R.id.spin_city, "Kochi");
        ((TextView) a.findViewById(R.id.et_birth_time)).setText("10:30");
        pick(a, R.id.spin_time, "PM");
        pickImage(a, image(60, 60));
        a.findViewById(R.id.btn_horo).performClick();
        waitForToast("Horoscope uploaded successfully");

        // Opened without extras; it shows the signed-in user's horoscope.
        HoroscopeActivity v = Robolectric.buildActivity(HoroscopeActivity.class).setup().get();
        waitFor(() -> shows(v.findViewById(R.id.img_horo), 60, 60));
        assertEquals("India", ((TextView) v.findViewById(R.id.tv_coutry)).getText().toString());
        assertEquals("Kerala", ((TextView) v.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("Kochi", ((TextView) v.findViewById(R.id.tv_city)).getText().toString());
        // The birth time and the AM/PM choice are shown joined by a space.
        assertEquals("10:30 PM", ((TextView) v.findViewById(R.id.tv_time)).getText().toString());
        v.findViewById(R.id.btn_edit_horo).performClick();
        Intent edit = shadowOf(v).getNextStartedActivity();
        assertEquals("horoscope", edit.getStringExtra("page_tag"));
        assertEquals("edit", edit.getStringExtra("type"));
        // The edit intent is used exactly as it was started, so the form opens with type "edit".
        UploadIdAndHoroscopeActivity e = Robolectric.buildActivity(UploadIdAndHoroscopeActivity.class, edit).setup().get();
        Spinner state = e.findViewById(R.id.spin_state), city = e.findViewById(R.id.spin_city);
        // Kochi can show before every state and city reply has arrived. After the wait below, the
        // selections must still be Kerala and Kochi.
        waitFor(() -> "Kochi".equals(city.getSelectedItem()));
        long end = System.currentTimeMillis() + 600; // every state and city list requested has come back
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("Kerala Kochi", state.getSelectedItem() + " " + city.getSelectedItem());
    }

    @Test
    public void horoscopeFormChecksInOrderAndNoHoroscopeOffersAnUpload() throws Exception {
        // User 1002 has no horoscope, which the viewer check at the end relies on.
        signIn("QM1002", "priya123");
        UploadIdAndHoroscopeActivity a = open(UploadIdAndHoroscopeActivity.class, "horoscope");
        // The form checks in a fixed order: country, then birth time, then image. Each click stops
        // at the first missing field without a request, so the toast can be read at once.
        a.findViewById(R.id.btn_horo).performClick();
        assertEquals("Please Select Country ", ShadowToast.getTextOfLatestToast().toString());
        pick(a, R.id.spin_country, "India");
        pick(a, R.id.spin_state, "Kerala");
        pick(a, R.id.spin_city, "Kochi");
        a.findViewById(R.id.btn_horo).performClick();
        assertEquals("Please Enter time", ShadowToast.getTextOfLatestToast().toString());
        ((TextView) a.findViewById(R.id.et_birth_time)).setText("6:15");
        pick(a, R.id.spin_time, "AM");
        a.findViewById(R.id.btn_horo).performClick();
        assertEquals("Please Select horoscope Image ", ShadowToast.getTextOfLatestToast().toString());
        pickImage(a, new File("/nonexistent/gone.png")); // unreadable: no file part goes out
        a.findViewById(R.id.btn_horo).performClick();
        // The server's refusal, worded differently from the screen's own image check.
        waitForToast("Please select horoscope image");

        HoroscopeActivity v = Robolectric.buildActivity(HoroscopeActivity.class).setup().get();
        waitFor(() -> v.findViewById(R.id.lay_no).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.lay_horo).getVisibility());
        v.findViewById(R.id.btn_new_horo).performClick();
        assertEquals("new", shadowOf(v).getNextStartedActivity().getStringExtra("type"));
    }

    /** A gallery app that gives an image's bytes but no file path (its data column empty), as cloud galleries do. */
    public static class CloudGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row of nulls for whatever columns are asked, so the data column gives no
         * path and the image can only be read through openFile.
         */
        @Override public Cursor query(Uri u, String[] columns, String s, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[columns.length]);
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            // The uri's path is the real file path, so the provider serves the temp file that
            // image() wrote.
            return ParcelFileDescriptor.open(new File(u.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] args) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] args) { return 0; }
    }

    @Test
    public void idProofFromAGalleryGivingNoFilePathIsUploaded() throws Exception {
        signIn("QM1001", "arun123");
        Robolectric.setupContentProvider(CloudGallery.class, "cloud.gallery");
        UploadIdAndHoroscopeActivity a = open(UploadIdAndHoroscopeActivity.class, "id");
        // The authority matches the registered provider, and the path is the temp image's own
        // path.
        pickImage(a, Uri.parse("content://cloud.gallery" + image(40, 30).getPath()));
        a.findViewById(R.id.btn_id).performClick();
        waitForToast("Photo Uploaded Successfully..");
    }

    @Test
    public void photoIsUploadedWithItsProgressAndShownOnTheDashboard() throws Exception {
        signIn("QM1001", "arun123");
        RegisterFirstActivity r = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        Intent verify = new Intent(r, SmsVerificationActivity.class);
        r.startActivityForResult(verify, 3); // the phone verified: step 2 is for the user registered, here 1001
        shadowOf(r).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("user_id", "1001"));
        // Tapping the profile image brings up the gallery and camera entries that takePhoto uses.
        r.findViewById(R.id.img_profile).performClick();
        takePhoto(r, image(300, 300));
        // The 300 by 300 bitmap already shows before the upload's answer is awaited.
        assertTrue(shows(r.findViewById(R.id.img_profile), 300, 300));
        waitForToast("Photo uploaded successfully");
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The latest dialog is the upload's progress dialog. A value above zero shows the body's
        // progress reached it.
        assertTrue("progress " + bar.getProgress(), bar.getProgress() > 0);

        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View header = ((NavigationView) d.findViewById(R.id.nav_view)).getHeaderView(0);
        // The dashboard header loads the photo back from the server and must show the same 300 by
        // 300 image.
        waitFor(() -> shows(header.findViewById(R.id.img_profile), 300, 300));
    }

    @Test
    public void photoOfNoSignedInUserIsRefused() throws Exception {
        // No signIn here, so no user is signed in and the photo is refused with an "Invalid user"
        // toast.
        RegisterFirstActivity r = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        pickImage(r, image(50, 50));
        waitForToast("Invalid user");
    }
}
