/*
 * Drives SettingsActivity under Robolectric and checks what each row does: the preference it
 * writes, the screen or link it starts, the CSV it exports and the unpaid end of the remove-ads
 * purchase. The tap helpers find a view by its text, click its nearest clickable ancestor and
 * drain the main looper, so posted work has run before an assertion. The currency test then opens
 * IndexActivity to see the stored choice. The export test seeds Realm through saveOnFirstDayOf1970
 * and reads the written file after the scenario closes.
 */
package com.renralin.appsol.expensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.renralin.appsol.expensemanager.activities.AddAlarmActivity;
import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.activities.OnBoardingActivity;
import com.renralin.appsol.expensemanager.activities.SettingsActivity;
import com.renralin.appsol.expensemanager.activities.SplashActivity;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

/** Settings (J24) and the remove-ads purchase (J26). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps the view showing this text (a row with android:onClick, a grid cell, a dialog button). */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view whose text contains the string, ignoring case,
        // in tree order.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is taken, and get(0) throws when there is none. A label inside a row is
        // often not clickable itself, so the loop climbs to the first clickable ancestor, which
        // owns the click handler.
        View view = found.get(0);
        while (!view.isClickable()) view = (View) view.getParent();
        view.setPressed(true);
        view.performClick();
        // A click may post its work, such as showing a dialog or starting an activity, to the main
        // looper; idling the looper runs that work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static View dialogView() {
        // A dialog draws in its own window, so lookups for its cells and buttons must start from
        // the latest dialog's decor view rather than the activity's.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void themeSwitchRestartsThroughSplashAndChartSwitchTurnsHomeToPies() {
        try (ActivityScenario<SettingsActivity> scenario = ActivityScenario.launch(SettingsActivity.class)) {
            scenario.onActivity(activity -> {
                tap(activity, activity.getString(R.string.pie_chart));
                assertTrue(Constants.isPieChart(activity));
                tap(activity, activity.getString(R.string.dark_mode));
                assertTrue(Constants.isDarkTheme(activity));
                Intent restart = shadowOf(activity).getNextStartedActivity();
                assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            });
        }
    }

    @Test
    public void currencyDialogChangesWhatHomeShows() {
        try (ActivityScenario<SettingsActivity> scenario = ActivityScenario.launch(SettingsActivity.class)) {
            scenario.onActivity(activity -> {
                tap(activity, activity.getString(R.string.currency));
                tap(dialogView(), "€");
                dialogView().findViewById(R.id.chkSymbol).performClick();
                dialogView().findViewById(R.id.btnOK).performClick();
            });
        }
        // IndexActivity is launched only after the settings scenario has closed, so the text it
        // shows comes from what the dialog stored when OK was pressed.
        try (ActivityScenario<IndexActivity> scenario = ActivityScenario.launch(IndexActivity.class)) {
            scenario.onActivity(activity ->
                    assertEquals("0 €", ((TextView) activity.findViewById(R.id.txt_total_expense)).getText().toString()));
        }
    }

    @Test
    public void linksQuickStartAndReminderStartTheirScreens() {
        try (ActivityScenario<SettingsActivity> scenario = ActivityScenario.launch(SettingsActivity.class)) {
            scenario.onActivity(activity -> {
                String pkg = activity.getPackageName();
                // Each check takes its intent off the shadow's list right after the tap, so
                // intents never pile up and every assertion sees the intent of the row just
                // tapped.
                tap(activity, activity.getString(R.string.rate_us));
                assertEquals(Uri.parse("market://details?id=" + pkg), shadowOf(activity).getNextStartedActivity().getData());
                tap(activity, activity.getString(R.string.share_app));
                assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
                tap(activity, activity.getString(R.string.more_apps));
                assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
                tap(activity, activity.getString(R.string.privacy_policy));
                assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_link)), shadowOf(activity).getNextStartedActivity().getData());
                tap(activity, activity.getString(R.string.reminders));
                assertEquals(AddAlarmActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                tap(activity, activity.getString(R.string.quick_start));
                assertEquals(OnBoardingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                assertTrue(activity.isFinishing());
            });
        }
    }

    @Test
    public void exportWritesEveryTransactionAndSharesItThroughTheFileProvider() throws Exception {
        // Uses whichever category is stored first, so the test relies on the store already holding
        // one; findFirst gives null otherwise, and food.getName() below would then throw.
        Category food = RealmSingleton.getRealm().where(Category.class).findFirst();
        Transaction lunch = saveOnFirstDayOf1970(food, 12.5f, "lunch");
        // The note holds a comma, double quotes and a newline, so the export has to quote it: the
        // expected field is wrapped in quotes with each inner quote doubled, so cake, "big"
        // becomes "cake, ""big"".
        Transaction party = saveOnFirstDayOf1970(food, 40f, "cake, \"big\"\nand tea");
        OtherScreensTest.clearFileProviderRoots();
        try (ActivityScenario<SettingsActivity> scenario = ActivityScenario.launch(SettingsActivity.class)) {
            scenario.onActivity(activity -> {
                tap(activity, activity.getString(R.string.export_csv_file));
                // The started intent is a chooser, which carries the actual share intent under
                // EXTRA_INTENT, as Intent.createChooser builds it.
                Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
            });
        }
        File csv = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "expense_manager.csv");
        // Amounts print as Java floats, so 12.5f gives 12.5 and 40f gives 40.0. The date column is
        // Date.toString of the epoch in the default zone, and day and year come from the stored
        // fields rather than from the date.
        assertEquals("id,amount, category, date, day, year, note\n"
                + lunch.getId() + ",12.5," + food.getName() + "," + new Date(0) + ",1,1970,lunch\n"
                + party.getId() + ",40.0," + food.getName() + "," + new Date(0) + ",1,1970,\"cake, \"\"big\"\"\nand tea\"\n",
                new String(Files.readAllBytes(csv.toPath()), "UTF-8"));
    }

    @Test
    public void removeAdsPurchaseLeavesTheAppUnpaid() {
        try (ActivityScenario<SettingsActivity> scenario = ActivityScenario.launch(SettingsActivity.class)) {
            scenario.onActivity(activity -> {
                tap(activity, activity.getString(R.string.remove_ads));
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // BillingProcessor posts its onBillingError answer to the main looper, so that
                // answer must run before the flag is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(PreferenceUtils.getInstance(activity).getBoolanValue(Constants.IAP, false));
            });
        }
    }

    /**
     * Stores a transaction dated at the epoch, with day 1 and year 1970 set to match. It returns
     * the unmanaged object given to insertOrUpdate, so the caller reads back the values set here,
     * id included.
     */
    private static Transaction saveOnFirstDayOf1970(Category category, float amount, String note) {
        Transaction transaction = new Transaction();
        transaction.setAmount(amount);
        transaction.setCategory(category);
        transaction.setDate(new Date(0));
        transaction.setDay(1);
        transaction.setYear(1970);
        transaction.setNote(note);
        RealmSingleton.getRealm().executeTransaction(realm -> realm.insertOrUpdate(transaction));
        return transaction;
    }
}
