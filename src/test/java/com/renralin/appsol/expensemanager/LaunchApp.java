/*
 * Drives the app's launcher screen through a list of scripted steps under Robolectric, printing
 * each screen's visible texts and optionally saving screenshots. run reads the steps and turns
 * each one into a key event, a tap, typed text, a started Intent, a passage of time or a picker
 * result. After every step, idle runs due main-looper work, follow brings newly started activities
 * to the front and pops finished ones, and report prints the state. The stack and controllers
 * deques always change together, and current() is the top of stack. trapExit must be installed so
 * that an app exit becomes a ProcessExit, which idle catches to restart the app.
 */
package com.renralin.appsol.expensemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start command (run-app.sh): launches the manifest's LAUNCHER activity as a tap on the icon would,
 * performs the steps given in -Dsteps (comma separated), follows started activities, prints the visible
 * texts after every step and, with -Dscreenshots=DIR, writes a PNG of the screen after every step.
 * A step is one of: a view id name, a visible text or a content description (a click, searched in the top window: dialogs and
 * bottom sheets first), or an options-menu item's id name; type:ID=TEXT (types TEXT into the field ID, the query of a SearchView; on a RatingBar, taps star TEXT); back; start:CLASS[?key=value&...] (starts an
 * Activity that the launcher path does not reach, with the extras its caller sends: ints, booleans or strings); wait:MS (lets MS milliseconds pass for delayed posts,
 * due alarms and network replies); notification (taps the latest notification, which are printed as posted);
 * pick:PATH (answers the screen's pending document picker request, ACTION_CREATE_DOCUMENT / ACTION_OPEN_DOCUMENT, with the
 * file PATH, as the user's pick would). When the app ends its process (Runtime.exit: a restore restarts the app), the
 * JVM goes on and the app starts again as a new process would: the store opens from its file, the restart intent's
 * activity starts.
 * -Drates.file=FILE starts the local rates server (stubs/localserver) for the currency converters.
 * Not picked up by a plain `mvn test` (the name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * Activities in start order, top first; current() peeks it, and follow pops finished ones.
     */
    private final Deque<Activity> stack = new ArrayDeque<>();
    /**
     * The toast already printed, compared by identity so a toast that is still the latest is not
     * printed again at the next step.
     */
    private android.widget.Toast lastToast;
    /**
     * Parallel to stack, one controller per activity in the same order; used to pause and stop the
     * screen below a new one, and to restart and resume it when the one above finishes.
     */
    private final Deque<ActivityController<? extends Activity>> controllers = new ArrayDeque<>();
    /**
     * How many notifications report has already printed; only those posted after that index are
     * printed.
     */
    private int notificationsSeen = 0;
    /**
     * The last create-document or open-document Intent that follow saw leave the app; set to null
     * once a pick step answers it.
     */
    private Intent documentRequest;
    /**
     * An activity started for a result, mapped to the Intent that started it, so follow can hand
     * its result to the activity below when it finishes.
     */
    private final java.util.Map<Activity, Intent> resultAsked = new java.util.HashMap<>();

    @Test
    public void run() throws Exception {
        // An empty value turns screenshots off; report checks for it.
        String shotDir = System.getProperty("screenshots", "");
        Application app = ApplicationProvider.getApplicationContext();
        System.out.println("application: " + app.getClass().getName() + " package " + app.getPackageName());
        // -Drates.file=FILE: the local rates server (stubs/localserver) answers the converters' requests
        if (!System.getProperty("rates.file", "").isEmpty()) localserver.RatesServer.start(new File(System.getProperty("rates.file")));

        // The same Intent a launcher icon tap sends (MAIN/LAUNCHER of this package).
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new AssertionError("no LAUNCHER activity in the manifest");
        // -Ddrive.folder=DIR: the local Drive server (stubs/localserver) keeps the Drive backups in DIR
        if (!System.getProperty("drive.folder", "").isEmpty()) localserver.DriveServer.start(new File(System.getProperty("drive.folder")));
        String launcher = launch.getComponent().getClassName();
        try {
            // Only checks that the class is present; if it is absent, the run prints why and
            // returns without failing.
            Class.forName(launcher);
        } catch (ClassNotFoundException e) {
            System.out.println("cannot start: the launcher activity " + launcher
                    + " is not in the build yet (src/build/excluded.txt; see README 'Not in the build yet')");
            return;
        }
        // No Play Store here: binding to its in-app review service fails, as on a device without it.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        // As on a device, the app's default network callback hears that the network is up (Robolectric does not call it).
        android.net.ConnectivityManager network = app.getSystemService(android.net.ConnectivityManager.class);
        // Every registered network callback is told the active network is available, once, before
        // the first screen starts.
        for (android.net.ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks()) callback.onAvailable(network.getActiveNetwork());
        // The first screen starts before trapExit, so an exit while the first screen is being set
        // up is not trapped.
        start(launch);
        trapExit();
        int step = 0;
        // The launch is reported as step 0; the given steps are numbered from 1.
        report(step, "launch", shotDir);

        // Steps are split on every comma, so a step's text (a type: value, for example) cannot
        // contain a comma.
        for (String s : System.getProperty("steps", "").split(",")) {
            s = s.trim();
            if (s.isEmpty()) continue;
            if (s.equals("back")) {
                // Sent to the top window, so an open dialog or sheet gets the back key before the
                // activity does.
                View root = topWindow();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (s.equals("notification")) { // taps the latest notification
                List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
                // The last notification in the list is the most recently posted one; an empty list
                // makes get throw.
                all.get(all.size() - 1).contentIntent.send();
            } else if (s.startsWith("start:")) {
                // start:CLASS?key=value&key=value carries the extras the screen's caller sends
                String[] target = s.substring(6).split("\\?", 2);
                Intent intent = new Intent().setComponent(new ComponentName(app, target[0]));
                for (String extra : target.length > 1 ? target[1].split("&") : new String[0]) {
                    // Every extra must have the form key=value; the value is split at its first
                    // "=" and so may contain more of them.
                    String[] kv = extra.split("=", 2);
                    // "-12" becomes an int and "1.5" a string; digits beyond the int range make
                    // parseInt throw.
                    if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    else if (kv[1].matches("true|false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                    else intent.putExtra(kv[0], kv[1]);
                }
                start(intent);
            } else if (s.startsWith("wait:")) {
                // The real sleep is for work on other threads; idle then advances the main
                // looper's clock by the same amount.
                Thread.sleep(Long.parseLong(s.substring(5))); // real time too: network replies, image loads
                idle(app, Duration.ofMillis(Long.parseLong(s.substring(5))));
                ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
                // Iterates over a copy, so alarms fired here, and any alarms they schedule, do not
                // change the list being walked. Alarms are compared with the wall clock, so only
                // alarms already due fire.
                for (ShadowAlarmManager.ScheduledAlarm due : new ArrayList<>(alarms.getScheduledAlarms())) {
                    if (due.getTriggerAtMs() <= System.currentTimeMillis()) alarms.fireAlarm(due); // RTC alarms come due
                }
            } else if (s.startsWith("type:")) {
                // Split at the first "=": "type:note=a=b" puts "a=b" into the view named note.
                String[] idText = s.substring(5).split("=", 2);
                View field = find(idText[0]);
                if (field instanceof android.widget.RatingBar) { // a tap on star TEXT of the bar
                    // Aims at a quarter star before the end of star TEXT. For a width of 300, 5
                    // stars and TEXT 3: x = 300 * 2.75 / 5 = 165, inside the third star's span of
                    // 120 to 180.
                    float x = field.getWidth() * (Float.parseFloat(idText[1]) - 0.25f) / ((android.widget.RatingBar) field).getNumStars();
                    for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
                        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, field.getHeight() / 2f, 0));
                } else if (field instanceof android.widget.SearchView) ((android.widget.SearchView) field).setQuery(idText[1], false);
                else if (field instanceof androidx.appcompat.widget.SearchView) ((androidx.appcompat.widget.SearchView) field).setQuery(idText[1], false);
                else if (!(field instanceof TextView)) throw new AssertionError("no text field '" + idText[0] + "'");
                else ((TextView) field).setText(idText[1]);
            } else if (s.startsWith("pick:")) { // the picker hands the chosen file back to the screen that asked
                // A pick step needs an earlier step whose follow recorded a picker request.
                if (documentRequest == null) throw new AssertionError("no document picker request on " + current().getClass().getSimpleName());
                // Delivered to the current activity with RESULT_OK and a file Uri of the absolute
                // path, as the picker's answer would arrive.
                shadowOf(current()).receiveResult(documentRequest, Activity.RESULT_OK,
                        new Intent().setData(android.net.Uri.fromFile(new File(s.substring(5)).getAbsoluteFile())));
                // Cleared, so a second pick without a new request fails.
                documentRequest = null;
            } else {
                // A view found by id, text or description comes first; the options-menu id is used
                // only when nothing visible matches.
                View target = find(s);
                // getIdentifier returns 0 for an unknown name, which counts as no menu item.
                int menuItem = app.getResources().getIdentifier(s, "id", app.getPackageName());
                if (target != null) {
                    tap(target);
                } else if (menuItem == 0 || !shadowOf(current()).clickMenuItem(menuItem)) {
                    // an options-menu item is clicked by its id as the action bar's menu would
                    throw new AssertionError("no visible view '" + s + "' on " + current().getClass().getSimpleName());
                }
            }
            // The same three calls follow every kind of step: run due posts, follow any new or
            // finished screens, then print.
            idle(app, Duration.ZERO);
            follow(app);
            report(++step, s, shotDir);
        }
    }

    /** Thrown in place of the JVM's exit when the app ends its process. */
    static final class ProcessExit extends Error {
    }

    /** Runtime.exit on this thread throws ProcessExit instead of ending the JVM (Java 17's SecurityManager). */
    @SuppressWarnings("removal")
    static void trapExit() {
        // Only exits from this thread are trapped; exits from other threads pass the check and end
        // the JVM.
        Thread appThread = Thread.currentThread();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, so installing the manager denies nothing else.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (Thread.currentThread() == appThread) throw new ProcessExit();
            }
        });
    }

    /** What a new process does first: the app's store is read again from its file. */
    static void reopenStore(Application app) throws Exception {
        // Emptying this map of open stores makes the next open read the file again instead of
        // reusing an instance from before the exit.
        Field open = Class.forName("io.realm.RealmStore").getDeclaredField("OPEN");
        open.setAccessible(true);
        ((java.util.Map<?, ?>) open.get(null)).clear();
        // The default configuration is set again from the app's own config, as the app would on
        // startup.
        io.realm.Realm.setDefaultConfiguration(((ExpenseManagerApp) app).getRealmConfig());
    }

    /** Runs the posted work that is due; if the app ends its process there, it starts again (follow starts its restart intent). */
    private void idle(Application app, Duration time) throws Exception {
        try {
            // Work posted with a delay runs only once the clock passes its time; Duration.ZERO
            // runs just what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(time);
        } catch (ProcessExit exit) {
            System.out.println("   (the app ended its process: it starts again)");
            // Both deques are emptied, so current() returns null until follow starts the restart
            // intent that the app started before exiting.
            stack.clear();
            controllers.clear();
            reopenStore(app);
        }
    }

    private Activity current() {
        // Null when the stack is empty, after a process exit.
        return stack.peek();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        // the activity below stops, as on a device, and resumes when the new one finishes (follow)
        if (!stack.isEmpty() && !current().isFinishing()) controllers.peek().pause().stop();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // built directly, not through ActivityScenario, which loses a screen that replaces its own intent
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        stack.push(controller.get());
        controllers.push(controller);
    }

    /** Started activities of this app come to the front; a finished one gives way to the one below it. */
    private void follow(Application app) throws ClassNotFoundException {
        Intent next;
        // Drains every Intent the app started since the last call, including starts made by the
        // screens started here.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // every start is also listed with its request code, -1 when no result is asked for (none after a restart)
            org.robolectric.shadows.ShadowActivity.IntentForResult asked = current() == null ? null : shadowOf(current()).getNextStartedActivityForResult();
            // Intents without a component or for another package are only printed; the picker
            // actions among them are kept for a later pick step.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("   (outside intent: " + next + ")");
                if (Intent.ACTION_CREATE_DOCUMENT.equals(next.getAction()) || Intent.ACTION_OPEN_DOCUMENT.equals(next.getAction())) documentRequest = next;
            } else {
                start(next);
                // A request code of 0 or more means a result was asked for, so the new top
                // activity is remembered with its Intent.
                if (asked != null && asked.requestCode >= 0) resultAsked.put(current(), next);
            }
        }
        boolean popped = false;
        // The bottom activity is never popped, so current() stays non-null for report even when
        // the last screen finishes.
        while (stack.size() > 1 && current().isFinishing()) {
            Activity done = stack.pop();
            controllers.pop();
            popped = true;
            // a screen started for a result hands its result to the one below, which started it
            Intent asked = resultAsked.remove(done);
            // The result code and data the finished screen set are delivered to the screen now on
            // top.
            if (asked != null) shadowOf(current()).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        if (popped) {
            // Only the screen left on top is restarted and resumed, once, however many screens
            // were popped above it.
            controllers.peek().restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            // Recursion picks up screens started while the result or resume ran, and pops screens
            // that finished there.
            follow(app); // what the result starts
        }
    }

    /** The windows of the current activity, bottom first: the activity, then its dialogs and sheets. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        // Reads the window manager's private list of root views by reflection; views are listed in
        // the order their windows were added.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> out = new ArrayList<>();
        View decor = current().getWindow().getDecorView();
        out.add(decor);
        for (View v : (List<View>) views.get(WindowManagerGlobal.getInstance())) {
            // Keeps only shown roots whose context unwraps to the current activity, so another
            // activity's dialogs never count.
            if (v != decor && v.isShown() && v.getContext() != null && windowOf(v) == current()) out.add(v);
        }
        return out;
    }

    private static Activity windowOf(View v) {
        android.content.Context c = v.getContext();
        // Unwraps wrapper contexts (such as a dialog's themed context) until an Activity is
        // reached; a window with no Activity behind it gives null.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private View topWindow() throws Exception {
        List<View> all = windows();
        // The last window added is treated as the topmost, so a dialog or sheet comes before the
        // activity.
        return all.get(all.size() - 1);
    }

    /** By id name first, then by exact visible text or content description; the top window first. */
    private View find(String what) throws Exception {
        List<View> wins = windows();
        // Walks from the top window down, so a match in a dialog wins over one in the activity
        // behind it.
        for (int w = wins.size() - 1; w >= 0; w--) {
            View root = wins.get(w);
            // In each window, a matching id name is tried before any text.
            int id = root.getResources().getIdentifier(what, "id", root.getContext().getPackageName());
            View v = id != 0 ? root.findViewById(id) : null;
            // A view with that id that is not shown falls through to the text search in the same
            // window.
            if (v != null && v.isShown()) return clickable(v);
            List<View> all = new ArrayList<>();
            collect(root, all);
            for (View t : all) {
                // Needs an exact, whole match against the text or the description, and takes the
                // first match in the depth-first order of collect.
                if (t.isShown() && (t instanceof TextView && what.contentEquals(((TextView) t).getText())
                        || what.contentEquals(String.valueOf(t.getContentDescription())))) {
                    return clickable(t);
                }
            }
        }
        return null;
    }

    /** A row of a list (ListView, ExpandableListView) is tapped through its list, other views by their click. */
    private static void tap(View target) {
        // The check uses the target's own enabled state, before any climb to a clickable parent.
        if (!target.isEnabled()) { // as on a device, a disabled view ignores the tap
            System.out.println("   (disabled: the tap does nothing)");
            return;
        }
        View row = target;
        // Climbs to the first clickable ancestor, but stops at a direct child of a list so the
        // list can handle the row.
        while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        // A non-clickable row of a list is clicked through the list with its position and item id,
        // which calls the list's item click listener.
        if (!row.isClickable() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else if (!target.isClickable() && !target.hasOnClickListeners()) { // a view that reads touches (colour panel): a touch at its centre
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
                target.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, target.getWidth() / 2f, target.getHeight() / 2f, 0));
        } else {
            // Pressed is set only while the click runs, so code that checks isPressed() during the
            // click sees true.
            target.setPressed(true); // a tap: the view is pressed while its click runs (isPressed() checks)
            target.performClick();
            target.setPressed(false);
        }
    }

    /** The clickable thing may be the view itself or a parent (cards, tab frames), or a list's row. */
    private static View clickable(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // A Spinner's child is not taken as a row, so the climb goes on to the clickable
            // Spinner itself.
            if (c.isClickable() || c.getParent() instanceof AdapterView && !(c.getParent() instanceof android.widget.Spinner)) return c;
        }
        // Nothing clickable above it: the view itself is returned, and tap then touches or clicks
        // it directly.
        return v;
    }

    /**
     * Pre-order: a parent comes before its children, which sets the order in which find matches
     * and report prints.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private void report(int step, String what, String shotDir) throws Exception {
        // The stack must not be empty here; follow never pops the bottom activity.
        Activity activity = current();
        System.out.println("== step " + step + " (" + what + "): " + activity.getClass().getSimpleName()
                + " title='" + activity.getTitle() + "'");
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("   (toast) " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        // Math.min covers a shorter list than before: with 2 seen and 3 posted only the third is
        // printed, and with 2 seen and 1 posted nothing is.
        for (Notification n : posted.subList(Math.min(notificationsSeen, posted.size()), posted.size())) {
            System.out.println("   (notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + ")");
        }
        notificationsSeen = posted.size();
        List<View> wins = windows();
        for (View root : wins) {
            // The first window is the activity's own decor; each later window gets a header line.
            if (root != wins.get(0)) System.out.println("   -- window " + root.getClass().getSimpleName());
            List<View> all = new ArrayList<>();
            collect(root, all);
            for (View v : all) {
                if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                    // Views without an id print "-".
                    String idName = v.getId() != View.NO_ID ? safeName(activity.getResources(), v.getId()) : "-";
                    System.out.println("   [" + idName + "] " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
                }
            }
        }
        if (!shotDir.isEmpty()) {
            File dir = new File(shotDir);
            dir.mkdirs();
            // Two digits at least: step 3 writes step-03.png, and step 120 writes step-120.png.
            File png = new File(dir, String.format("step-%02d.png", step));
            View decor = wins.get(0);
            // The bitmap takes the activity decor's size; windows are drawn bottom first at their
            // screen positions, so dialogs appear over the activity.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View root : wins) {
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                root.draw(canvas);
                canvas.restore();
            }
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        }
    }

    private static String safeName(Resources res, int id) {
        try {
            // An id with no resource entry, such as one made at runtime, is printed as hexadecimal
            // instead of failing the report.
            return res.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return Integer.toHexString(id);
        }
    }
}
