/*
 * Drives the app inside one JVM. settle alternates idling the main looper with followActivities,
 * which turns recorded activity starts into pushes on its own stack, finishes, results or outgoing
 * intents. print then reads the top activity's view tree and any open dialog. Unlike a phone,
 * there is no system UI and no other app, activities are never recreated for rotation or process
 * death, and only the screen text shows.
 */
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the phone: runs the app under Robolectric from the manifest's launcher activity and
 * lets a person use it by typed commands, one a line (see README, "The start"). After each command
 * it runs the main looper until the app's requests are answered, then prints the screen as text.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(f -> System.out.println("! the app crashed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One activity on the stack, and the request code it was started for (-1: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private Intent outside;          // the last intent the app sent out of itself
    private int outsideRequest = -1; // its request code, when started for a result
    private boolean outsideNew;      // sent since the screen was last printed
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        // a spinner reports a pick once, on layout, as on a phone (not also at once, as Robolectric's default does)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        // a camera app, as a phone has: a capture is sent out of the app and answered by "result PATH"
        ComponentName camera = new ComponentName("stubdevice.camera", "stubdevice.camera.Capture");
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        launch(main, -1);
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit") || line.equals("exit")) break;
            System.out.println("> " + line);
            try {
                if (!command(line.split("\\s+", 3))) System.out.println("? unknown command (help lists them)");
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
    }

    private boolean command(String[] c) throws Exception {
        Activity a = top();
        String arg = c.length > 1 ? c[1] : "";
        String rest = c.length > 2 ? c[2] : "";
        Dialog dialog = openDialog();
        switch (c[0]) {
            case "help":
                System.out.println("screen | type ID TEXT | click ID | row LIST N [ID] | pick SPINNER TEXT | back"
                        + " | dialog TEXT | menu ID | drawer | tab N | refresh ID | scroll LIST | result PATH"
                        + " | date YYYY-MM-DD | wait SECONDS | quit");
                return true;
            case "screen":
                return true;
            case "type": {
                EditText e = (EditText) find(arg);
                e.requestFocus();
                e.setText(rest);
                return true;
            }
            case "click":
                find(arg).performClick();
                return true;
            case "row":
                clickRow(find(arg), Integer.parseInt(rest.split(" ")[0]), rest.contains(" ") ? rest.split(" ")[1] : null);
                return true;
            case "pick": {
                Spinner s = (Spinner) find(arg);
                for (int i = 0; i < s.getCount(); i++) {
                    if (String.valueOf(itemText(s, i)).equals(rest)) {
                        s.setSelection(i);
                        return true;
                    }
                }
                throw new IllegalArgumentException("no item '" + rest + "' in " + arg);
            }
            case "back":
                if (dialog != null) dialog.cancel();
                else a.onBackPressed();
                return true;
            case "dialog":
                clickText(dialog.getWindow().getDecorView(), (arg + " " + rest).trim());
                return true;
            case "menu": {
                int id = id(arg);
                if (shadowOf(a).clickMenuItem(id)) return true;
                for (View v : all(a.getWindow().getDecorView())) {
                    Menu m = v instanceof NavigationView ? ((NavigationView) v).getMenu()
                            : v instanceof BottomNavigationView ? ((BottomNavigationView) v).getMenu() : null;
                    MenuItem item = m == null ? null : m.findItem(id);
                    if (item != null) {
                        if (v instanceof BottomNavigationView) ((BottomNavigationView) v).setSelectedItemId(id);
                        else m.performIdentifierAction(id, 0);
                        return true;
                    }
                }
                throw new IllegalArgumentException("no menu item " + arg);
            }
            case "drawer":
                for (View v : all(a.getWindow().getDecorView())) {
                    if (v instanceof DrawerLayout) ((DrawerLayout) v).openDrawer(android.view.Gravity.START, false);
                }
                return true;
            case "tab":
                for (View v : all(a.getWindow().getDecorView())) {
                    if (v instanceof TabLayout) ((TabLayout) v).getTabAt(Integer.parseInt(arg)).select();
                    else if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(Integer.parseInt(arg));
                }
                return true;
            case "refresh": {
                SwipeRefreshLayout s = (SwipeRefreshLayout) find(arg);
                Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
                f.setAccessible(true);
                s.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
                return true;
            }
            case "scroll": {
                View v = find(arg);
                if (v instanceof RecyclerView) {
                    RecyclerView r = (RecyclerView) v;
                    // a finger drag first, as a user scrolls (lists that page on scroll wait for one)
                    long t = android.os.SystemClock.uptimeMillis();
                    float x = r.getWidth() / 2f, y = r.getHeight() / 2f;
                    r.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    r.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y - 100, 0));
                    r.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y - 100, 0));
                    // Jumps straight to the last item rather than flinging, so the rows in between
                    // are passed over at once.
                    r.scrollToPosition(r.getAdapter().getItemCount() - 1);
                    r.scrollBy(0, 100000);
                } else {
                    ((ListView) v).setSelection(((ListView) v).getCount() - 1);
                }
                return true;
            }
            case "result": {
                Intent data = new Intent().setData(Uri.fromFile(new File(arg)));
                Intent sent = outside;
                Uri output = sent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null) { // the camera writes the photo where the app asked, and answers no data
                    try (OutputStream o = a.getContentResolver().openOutputStream(output)) {
                        Files.copy(new File(arg).toPath(), o);
                    }
                    data = null;
                }
                outside = null;
                outsideRequest = -1;
                // delivered to the activity that asked, by the request code it was started with
                shadowOf(a).receiveResult(sent, Activity.RESULT_OK, data);
                return true;
            }
            case "date": {
                String[] d = arg.split("-");
                DatePickerDialog p = (DatePickerDialog) dialog;
                p.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
                p.getButton(Dialog.BUTTON_POSITIVE).performClick();
                return true;
            }
            case "wait":
                // idleFor moves the looper's clock forward and runs whatever falls due; no real
                // seconds pass, unlike waiting on a phone.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
                return true;
            default:
                return false;
        }
    }

    // ---------------------------------------------------------------- the activity stack

    private Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) throws ClassNotFoundException {
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Screen s = new Screen(Robolectric.buildActivity(cls, intent), intent, requestCode);
        stack.add(s);
        s.controller.setup();
    }

    /** Starts what the activities asked to start, and removes those that finished. */
    private boolean followActivities() throws ClassNotFoundException {
        boolean changed = false;
        for (Screen s : new ArrayList<>(stack)) {
            ShadowActivity sa = shadowOf(s.activity());
            ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
            Intent next = forResult != null ? forResult.intent : sa.getNextStartedActivity();
            if (forResult != null) sa.getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) continue;
            int request = forResult != null ? forResult.requestCode : -1;
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(pkg)) {
                // Only FLAG_ACTIVITY_CLEAR_TASK is honoured. Other launch flags and manifest
                // launch modes are ignored, so every start inside the app pushes a new instance,
                // even where a phone would reuse one, as for FLAG_ACTIVITY_CLEAR_TOP.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (Screen old : new ArrayList<>(stack)) old.activity().finish();
                }
                launch(next, request);
            } else if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // the permission dialog: the user answers "Allow"
                String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                System.out.println("-- the app asked for " + String.join(", ", names) + ": allowed");
                // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
                // every permission reads as granted; a phone's user could deny it.
                s.activity().onRequestPermissionsResult(request, names, new int[names.length]);
            } else {
                // Other apps never run: the intent is only kept for print and the result command,
                // and a later outgoing intent replaces it.
                outside = next;
                outsideNew = true;
                outsideRequest = request;
            }
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.activity().isFinishing()) continue;
            stack.remove(i);
            boolean wasTop = i == stack.size();
            s.controller.pause().stop().destroy();
            if (stack.isEmpty()) {
                System.out.println("(the app closed)");
                // On a phone the user would be back at the home screen; here the whole run ends
                // with exit status 0.
                System.exit(0);
            }
            if (wasTop) {
                Screen under = stack.get(stack.size() - 1);
                if (s.requestCode >= 0) {
                    shadowOf(under.activity()).receiveResult(s.intent,
                            shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
                }
                under.controller.resume();
            }
            changed = true;
        }
        return changed;
    }

    /** Runs the main looper until the app's requests are answered and nothing more is due. */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long start = quietSince;
        // Quiet means 400 ms of real time with the looper idle and no activity change. The loop
        // gives up after 20 s, so slower background work shows only after a later command.
        while (System.currentTimeMillis() - quietSince < 400 && System.currentTimeMillis() - start < 20000) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            busy |= followActivities();
            if (busy) quietSince = System.currentTimeMillis();
            Thread.sleep(20);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) lastToast = toast;
    }

    // ---------------------------------------------------------------- reading the screen

    private Dialog openDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private void print() {
        Activity a = top();
        StringBuilder out = new StringBuilder();
        CharSequence title = a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null
                ? ((AppCompatActivity) a).getSupportActionBar().getTitle() : a.getTitle();
        out.append("== ").append(a.getClass().getSimpleName()).append(" \"").append(title).append("\"\n");
        dump(a.getWindow().getDecorView(), out, "  ");
        Dialog d = openDialog();
        if (d != null) {
            out.append("-- dialog\n");
            dump(d.getWindow().getDecorView(), out, "  ");
        }
        if (outside != null && outsideNew) {
            out.append("-- sent out of the app: ").append(outside.getAction()).append(' ')
                    .append(outside.getData() != null ? outside.getData() : outside.getType()).append('\n');
            outsideNew = false;
        }
        if (lastToast != null) out.append("-- toast: ").append(lastToast).append('\n');
        System.out.print(out);
        System.out.flush();
    }

    private void dump(View v, StringBuilder out, String indent) {
        if (v.getVisibility() != View.VISIBLE || offPage(v)) return;
        String line = describe(v);
        if (line != null) out.append(indent).append(line).append('\n');
        if (v instanceof RecyclerView || v instanceof ListView || v instanceof ExpandableListView) {
            ViewGroup g = (ViewGroup) v;
            int first = v instanceof RecyclerView ? 0 : ((AdapterView<?>) v).getFirstVisiblePosition();
            for (int i = 0; i < g.getChildCount(); i++) {
                View row = g.getChildAt(i);
                int pos = v instanceof RecyclerView ? ((RecyclerView) v).getChildAdapterPosition(row) : first + i;
                out.append(indent).append("  row ").append(pos).append(": ").append(texts(row)).append('\n');
            }
            return;
        }
        if (v instanceof Spinner) return;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out, indent);
        }
    }

    private String describe(View v) {
        String name = name(v);
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (name == null && t.getText().length() == 0) return null;
            s.append(" \"").append(t.getText()).append('"');
            if (t.getText().length() == 0 && t.getHint() != null) s.append(" hint=\"").append(t.getHint()).append('"');
            if (t.getError() != null) s.append(" error=\"").append(t.getError()).append('"');
        } else if (v instanceof Spinner) {
            Spinner sp = (Spinner) v;
            s.append(" selected=\"").append(sp.getSelectedItemPosition() < 0 ? "" : itemText(sp, sp.getSelectedItemPosition()))
                    .append("\" of ").append(sp.getCount());
        } else if (name == null) {
            return null;
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() <= 0) {
            // a picture not from the app's resources (picked, or loaded from the server): its size
            Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            s.append(" picture ").append(b.getWidth()).append('x').append(b.getHeight());
        }
        if (v instanceof Checkable) s.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
        if (!v.isEnabled()) s.append(" (disabled)");
        return (name == null ? "" : "[" + name + "] ") + v.getClass().getSimpleName() + s;
    }

    private static CharSequence itemText(Spinner s, int i) {
        Object item = s.getItemAtPosition(i);
        if (item instanceof CharSequence) return (CharSequence) item;
        View v = s.getAdapter().getView(i, null, s);
        return v instanceof TextView ? ((TextView) v).getText() : String.valueOf(item);
    }

    private String texts(View row) {
        StringBuilder s = new StringBuilder();
        for (View v : all(row)) {
            if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
                if (s.length() > 0) s.append(" | ");
                String n = name(v);
                s.append(n == null ? "" : n + "=").append(((TextView) v).getText());
            }
        }
        return s.toString();
    }

    private static String name(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- finding and acting

    private int id(String name) {
        Activity a = top();
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private View find(String name) {
        int id = id(name);
        Dialog d = openDialog();
        View v = d != null ? d.getWindow().getDecorView().findViewById(id) : null;
        if (v == null) {
            for (View c : all(top().getWindow().getDecorView())) {   // an open drawer's views first
                if (c instanceof DrawerLayout && ((DrawerLayout) c).isDrawerOpen(android.view.Gravity.START)) {
                    for (View w : all(c)) {
                        if (w.getId() == id && w.isShown() && ((View) w.getParent()).getX() <= 0) return w;
                    }
                }
            }
            for (View c : all(top().getWindow().getDecorView())) {
                if (c.getId() == id && c.isShown() && !offPage(c)) return c;
            }
            v = top().findViewById(id);
        }
        if (v == null) throw new IllegalArgumentException("no view " + name + " on this screen");
        return v;
    }

    /** In a page of a ViewPager other than the one shown (the pager keeps its neighbours beside it). */
    private static boolean offPage(View v) {
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof ViewPager && !((ViewPager.LayoutParams) p.getLayoutParams()).isDecor) {
                try {
                    Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
                    f.setAccessible(true);
                    if (f.getInt(p.getLayoutParams()) != ((ViewPager) p.getParent()).getCurrentItem()) return true;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return false;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) views.get(i);
                for (int j = 0; j < g.getChildCount(); j++) views.add(g.getChildAt(j));
            }
        }
        return views;
    }

    private void clickRow(View list, int pos, String child) {
        View row;
        if (list instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) list;
            r.scrollToPosition(pos);
            // Uses a fixed 480 by 800 pixel layout rather than any device's screen size.
            r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            r.layout(0, 0, 480, 800);
            row = r.findViewHolderForAdapterPosition(pos).itemView;
        } else {
            AdapterView<?> l = (AdapterView<?>) list;
            row = l.getChildAt(pos - l.getFirstVisiblePosition());
            if (child == null) {
                l.performItemClick(row, pos, l.getItemIdAtPosition(pos));
                return;
            }
        }
        if (child == null) row.performClick();
        else row.findViewById(id(child)).performClick();
    }

    private static void clickText(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && text.equalsIgnoreCase(((TextView) v).getText().toString())) {
                View p = v;
                while (p.getParent() instanceof View && !(p.getParent() instanceof AdapterView)) p = (View) p.getParent();
                if (p.getParent() instanceof AdapterView) {
                    AdapterView<?> l = (AdapterView<?>) p.getParent();
                    int pos = l.getPositionForView(p);
                    l.performItemClick(p, pos, l.getItemIdAtPosition(pos));
                } else {
                    v.performClick();
                }
                return;
            }
        }
        throw new IllegalArgumentException("no '" + text + "' in the dialog");
    }
}
