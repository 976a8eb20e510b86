/*
 * Checks how reminders are stored, scheduled, fired, re-armed and edited, reading alarms through
 * Robolectric's AlarmManager shadow and data through RealmSingleton. Helpers save reminders
 * straight to Realm, build dates relative to a clock read once at class load, and find the alarm
 * of a reminder by the request code of its PendingIntent. The tests cover both add forms, the
 * reminders tab of IndexActivity, NotificationReceiver's repeat rules and the boot broadcast. The
 * last tests show BottomIncomeSheet in a host that implements its listener and check the income it
 * saves.
 */
package com.renralin.appsol.expensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.renralin.appsol.expensemanager.activities.AddAlarmActivity;
import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.fragments.BottomIncomeSheet;
import com.renralin.appsol.expensemanager.models.CustomReminder;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.AlarmHelper;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.NotificationReceiver;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Reminders (J19-J21), the old root AddAlarmActivity and the old income sheet. */
@RunWith(RobolectricTestRunner.class)
public class ReminderScheduleTest {

    /**
     * Minute precision, so every date the tests build or compare drops its seconds; Locale.US
     * keeps the digits the same on every device.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
    private final Context app = ApplicationProvider.getApplicationContext();
    /**
     * The shadow records every alarm the app sets, along with its trigger time and PendingIntent.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /**
     * Stores a 500-unit, enabled reminder with the given date and repeat mode, and returns it, so
     * its id can be used to find its alarm and its stored copy.
     */
    private static CustomReminder save(String title, String dateTime, String mode) {
        CustomReminder reminder = new CustomReminder(title, 500f, dateTime, mode, "flat", false);
        RealmSingleton.getRealm().executeTransaction(realm -> realm.insertOrUpdate(reminder));
        return reminder;
    }

    private static CustomReminder stored(int id) {
        return RealmSingleton.getRealm().where(CustomReminder.class).equalTo("id", id).findFirst();
    }

    /**
     * Read once when the class loads, so every shifted() call in a test uses the same base time
     * and the expected strings agree.
     */
    private static final Calendar NOW = Calendar.getInstance();

    /**
     * Adds the amount to a copy of NOW, leaving NOW unchanged, and formats the result; for
     * example, HOUR_OF_DAY -1 at 10:15 gives 09:15 on the same day.
     */
    private static String shifted(int field, int amount) {
        Calendar calendar = (Calendar) NOW.clone();
        calendar.add(field, amount);
        return FORMAT.format(calendar.getTime());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm set for a reminder id (the PendingIntent's request code), in seconds; -1 when none. */
    private long alarmSecondsOf(int id) {
        // Returns the first alarm whose PendingIntent request code equals the id, and -1 if no
        // alarm has that code.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == id) return alarm.getTriggerAtMs() / 1000;
        }
        return -1;
    }

    /**
     * Seconds since the epoch, in the same unit as alarmSecondsOf, so a trigger time can be
     * compared to a date string.
     */
    private static long seconds(String dateTime) throws Exception {
        return FORMAT.parse(dateTime).getTime() / 1000;
    }

    @Test
    public void addAlarmRequiresTitleStoresReminderAndSetsItsExactAlarm() throws Exception {
        try (ActivityScenario<AddAlarmActivity> scenario = ActivityScenario.launch(AddAlarmActivity.class)) {
            scenario.onActivity(activity -> {
                // Saving with an empty title must set this error on the title field and keep the
                // form open.
                activity.findViewById(R.id.save_reminder).performClick();
                assertEquals("Input Required!", ((TextView) activity.findViewById(R.id.txt_title)).getError().toString());
                ((TextView) activity.findViewById(R.id.txt_title)).setText("Rent");
                ((TextView) activity.findViewById(R.id.txt_date)).setText("05-03-2030 09:07");
                ((Spinner) activity.findViewById(R.id.spinner_r_mode)).setSelection(2);
                // Drains the looper after the spinner change, so its selection callback runs
                // before save; the saved mode must then read "Weekly".
                idle();
                activity.findViewById(R.id.save_reminder).performClick();
                // A valid save finishes the form; the checks after the scenario closes read what
                // it stored.
                assertTrue(activity.isFinishing());
            });
        }
        CustomReminder saved = RealmSingleton.getRealm().where(CustomReminder.class).findFirst();
        // The amount field was never filled, so the amount is stored as 0.
        assertEquals(0f, saved.getAmount(), 0f);
        assertEquals("Weekly", saved.getR_mode());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().getType());
        // One exact wake-up alarm, keyed by the new reminder's id, fires at the typed date.
        assertEquals(seconds("05-03-2030 09:07"), alarmSecondsOf(saved.getId()));
    }

    @Test
    public void remindersTabTogglesEditsAndDeletesReminderWithItsAlarm() {
        CustomReminder reminder = save("Rent", "05-03-2030 09:07", "Once");
        // Arms the alarm first, so the delete below can be seen to cancel it.
        AlarmHelper.setNotificationsAlarm(app, reminder.getId());
        try (ActivityScenario<IndexActivity> scenario = ActivityScenario.launch(IndexActivity.class)) {
            scenario.onActivity(activity -> {
                ArrayList<View> cells = new ArrayList<>();
                // Finds the reminders tab by the content description it carries, and taps the
                // first view that matches.
                activity.getWindow().getDecorView().findViewsWithText(cells, "ic_notifcation", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                cells.get(0).performClick();
                idle();
                assertEquals("Rent", ((TextView) activity.findViewById(R.id.alram_title)).getText().toString());
                View toggle = activity.findViewById(R.id.alarm_switch);
                // Marks the switch pressed before the click, as a user touch would; after the
                // click the reminder must be stored as disabled.
                toggle.setPressed(true);
                toggle.performClick();
                assertTrue(stored(reminder.getId()).isDisabled());

                // The edit button must start a screen that carries the reminder's id as its extra.
                activity.findViewById(R.id.alarm_edit).performClick();
                Intent edit = shadowOf(activity).getNextStartedActivity();
                assertEquals(reminder.getId(), edit.getIntExtra(Constants.CUSTOM_REMINDER_ID, 0));

                activity.findViewById(R.id.alarm_delete).performClick();
                idle();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Drains the looper after the confirmation; the reminder must be gone and the
                // empty view shown.
                idle();
                assertEquals(0, RealmSingleton.getRealm().where(CustomReminder.class).count());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
            });
        }
        // Checked after the screen closes: deleting the reminder also cancelled its alarm.
        assertEquals(-1, alarmSecondsOf(reminder.getId()));
    }

    @Test
    public void reminderRowOpensItsEditFormOnTheFirstTap() {
        CustomReminder reminder = save("Rent", "05-03-2030 09:07", "Once");
        try (ActivityScenario<IndexActivity> scenario = ActivityScenario.launch(IndexActivity.class)) {
            scenario.onActivity(activity -> {
                // Opens the reminders tab through the shared helper, then a single tap on the
                // first row must start the edit form for that reminder.
                JavaScreensTest.tapTab(activity, "ic_notifcation");
                RecyclerView rows = activity.findViewById(R.id.rv_reminder);
                rows.getChildAt(0).performClick();
                Intent edit = shadowOf(activity).getNextStartedActivity();
                assertEquals(reminder.getId(), edit.getIntExtra(Constants.CUSTOM_REMINDER_ID, 0));
            });
        }
    }

    @Test
    public void editOpensReminderPrefilledAndSavingKeepsItsRepeatMode() {
        CustomReminder reminder = save("Rent", "05-03-2030 09:07", "Weekly");
        // Opening the form with a reminder id loads that reminder, so the title field is already
        // filled when the activity starts.
        Intent edit = new Intent(app, AddAlarmActivity.class).putExtra(Constants.CUSTOM_REMINDER_ID, reminder.getId());
        try (ActivityScenario<AddAlarmActivity> scenario = ActivityScenario.launch(edit)) {
            scenario.onActivity(activity -> {
                assertEquals("Rent", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
                // A lone "." counts as an empty amount (stored as 0).
                ((TextView) activity.findViewById(R.id.txt_amount)).setText(".");
                ((TextView) activity.findViewById(R.id.txt_date)).setText("06-03-2030 09:07");
                idle();
                // The form never touched the repeat mode, so saving must keep the stored "Weekly",
                // with the "." amount stored as 0.
                activity.findViewById(R.id.save_reminder).performClick();
                assertTrue(activity.isFinishing());
            });
        }
        assertEquals("Weekly", stored(reminder.getId()).getR_mode());
        assertEquals(0f, stored(reminder.getId()).getAmount(), 0f);
    }

    @Test
    public void firedReminderPostsNotificationRearmsAndLeadsToTheAddSheet() throws Exception {
        // A daily reminder due an hour ago, so its alarm is the next scheduled one and fires at
        // once.
        CustomReminder daily = save("Rent", shifted(Calendar.HOUR_OF_DAY, -1), "Daily");
        AlarmHelper.setNotificationsAlarm(app, daily.getId());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Rent", posted.extras.getString(Notification.EXTRA_TITLE));
        // Firing moves the stored date one day on: -1 hour plus 24 gives 23 hours after NOW, and
        // the new alarm is set to that time.
        assertEquals(shifted(Calendar.HOUR_OF_DAY, 23), stored(daily.getId()).getDateTime());
        assertEquals(seconds(shifted(Calendar.HOUR_OF_DAY, 23)), alarmSecondsOf(daily.getId()));

        // Sending the notification's content intent starts an activity from the application
        // context; relaunching that intent must add a fragment tagged FROM_NOTIFICATION.
        posted.contentIntent.send();
        idle();
        Intent open = shadowOf((android.app.Application) app).getNextStartedActivity();
        try (ActivityScenario<IndexActivity> scenario = ActivityScenario.launch(open)) {
            scenario.onActivity(activity ->
                    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(Constants.FROM_NOTIFICATION)));
        }
    }

    @Test
    public void nextAlarmFollowsRepeatMode() throws Exception {
        String[] modes = {"Once", "Daily", "Weekly", "Monthly", "Yearly"};
        // Each field is the step for the mode at the same index; the HOUR_OF_DAY entry for "Once"
        // is never added, because i starts the stepping at 1.
        int[] fields = {Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        // Due five minutes ago, so each mode's next time is that date plus one step; for example,
        // "Monthly" due 10-06-2030 12:00 becomes 10-07-2030 12:00.
        String due = shifted(Calendar.MINUTE, -5);
        for (int i = 0; i < modes.length; i++) {
            CustomReminder reminder = save(modes[i], due, modes[i]);
            new NotificationReceiver().onReceive(app,
                    new Intent().putExtra(Constants.CUSTOM_REMINDER_ID, reminder.getId()));
            Calendar next = Calendar.getInstance();
            next.setTime(FORMAT.parse(due));
            // "Once" keeps its date and has no alarm (-1); the mode name is the assertion message,
            // so a failure names the mode.
            if (i > 0) next.add(fields[i], 1);
            assertEquals(modes[i], FORMAT.format(next.getTime()), stored(reminder.getId()).getDateTime());
            assertEquals(modes[i], i == 0 ? -1 : next.getTimeInMillis() / 1000, alarmSecondsOf(reminder.getId()));
        }
    }

    @Test
    public void bootRearmsComingRemindersAndRepeatingPastOnes() throws Exception {
        // Two days ahead at 14:30, so the date lies in the future whatever the time of day is when
        // the test runs.
        String coming = shifted(Calendar.DAY_OF_MONTH, 2).split(" ")[0] + " 14:30";
        CustomReminder once = save("coming", coming, "Once");
        CustomReminder pastOnce = save("past", "01-01-2020 08:30", "Once");
        CustomReminder pastDaily = save("daily", "01-01-2020 08:30", "Daily");
        // After the boot broadcast, the coming reminder is armed at its date, the past one-time
        // reminder gets no alarm, and the past daily reminder is armed at its stored 2020 time.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(seconds(coming), alarmSecondsOf(once.getId()));
        assertEquals(-1, alarmSecondsOf(pastOnce.getId()));
        assertEquals(seconds("01-01-2020 08:30"), alarmSecondsOf(pastDaily.getId()));
    }

    @Test
    public void oldAddAlarmFormStoresDisabledReminderWithoutAlarm() {
        // The older AddAlarmActivity at the package root, not the one in activities.
        try (ActivityScenario<com.renralin.appsol.expensemanager.AddAlarmActivity> scenario =
                     ActivityScenario.launch(com.renralin.appsol.expensemanager.AddAlarmActivity.class)) {
            scenario.onActivity(activity -> {
                ((TextView) activity.findViewById(R.id.txt_title)).setText("Gym");
                ((TextView) activity.findViewById(R.id.txt_date)).setText("05-03-2030 09:07");
                activity.findViewById(R.id.save_reminder).performClick();
                // This form stays open after save, yet it still stores the reminder, as disabled,
                // in "Once" mode and with no alarm.
                assertFalse(activity.isFinishing());
            });
        }
        CustomReminder saved = RealmSingleton.getRealm().where(CustomReminder.class).findFirst();
        assertTrue(saved.isDisabled());
        assertEquals("Once", saved.getR_mode());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** BottomIncomeSheet's host must implement its listener; no screen of the app does, so this one does. */
    public static class IncomeSheetHost extends AppCompatActivity implements BottomIncomeSheet.ItemClickListener {
        /**
         * Holds the last item passed to onItemClick; it stays null until the sheet calls back.
         */
        String clicked;

        @Override
        public void onItemClick(String item) {
            clicked = item;
        }
    }

    @Test
    public void oldIncomeSheetAddsIncomeInFirstIncomeCategory() {
        // Created, started and resumed before the sheet is shown, because the sheet needs its
        // host's fragment manager.
        IncomeSheetHost host = Robolectric.buildActivity(IncomeSheetHost.class).setup().get();
        BottomIncomeSheet sheet = BottomIncomeSheet.newInstance();
        // Shown with no tag; the next test shows it tagged FROM_NOTIFICATION and expects the main
        // screen to open after saving.
        sheet.show(host.getSupportFragmentManager(), null);
        idle();
        // a lone decimal point is ignored as an empty amount is
        ((TextView) sheet.requireView().findViewById(R.id.txt_total_expense)).setText(".");
        // Saving "." must store nothing.
        sheet.requireView().findViewById(R.id.img_done_delete).performClick();
        assertEquals(0, RealmSingleton.getRealm().where(Transaction.class).count());
        ((TextView) sheet.requireView().findViewById(R.id.txt_total_expense)).setText("250");
        // A valid amount is saved as income, not as an expense, in the "Salary" category, and the
        // sheet calls the host's listener with an empty string.
        sheet.requireView().findViewById(R.id.img_done_delete).performClick();
        idle();
        Transaction income = RealmSingleton.getRealm().where(Transaction.class).findFirst();
        assertEquals(250f, income.getAmount(), 0f);
        assertFalse(income.isExpense());
        assertEquals("Salary", income.getCategory().getName());
        assertEquals("", host.clicked);
    }

    @Test
    public void oldIncomeSheetFromANotificationSavesInFirstIncomeCategory() {
        IncomeSheetHost host = Robolectric.buildActivity(IncomeSheetHost.class).setup().get();
        BottomIncomeSheet sheet = BottomIncomeSheet.newInstance();
        // The FROM_NOTIFICATION tag is the only difference from the test above.
        sheet.show(host.getSupportFragmentManager(), Constants.FROM_NOTIFICATION);
        idle();
        ((TextView) sheet.requireView().findViewById(R.id.txt_total_expense)).setText(".");
        sheet.requireView().findViewById(R.id.img_done_delete).performClick();
        assertEquals(0, RealmSingleton.getRealm().where(Transaction.class).count());
        ((TextView) sheet.requireView().findViewById(R.id.txt_total_expense)).setText("80");
        sheet.requireView().findViewById(R.id.img_done_delete).performClick();
        idle();
        Transaction income = RealmSingleton.getRealm().where(Transaction.class).findFirst();
        assertEquals(80f, income.getAmount(), 0f);
        assertEquals("Salary", income.getCategory().getName());
        // With that tag, saving must also start IndexActivity from the host.
        assertEquals(IndexActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
