/*
 * Drives the main screens in Robolectric the way a user does, then checks what they show and what
 * they store. The static helpers build the shared vocabulary: start() builds NewMainParentActivity
 * and drains the intents it fires, tap() and click() press views and then let queued work run, and
 * text(), shown(), sheet() and withText() read the result. Realm is seeded through RealmHelper
 * before start() so the first render already sees the data, and preferences are read back through
 * PrefsManager. Most tests rely on the main looper being paused, so idle(), settle() and later()
 * decide when posted work and delayed launches run.
 */
package com.renralin.appsol.expensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.renralin.appsol.expensemanager.activity.NewMainActivity;
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.renralin.appsol.expensemanager.models.Account;
import com.renralin.appsol.expensemanager.models.Account2;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.models.Currency;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.AppUtils;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PrefsManager;
import com.renralin.appsol.expensemanager.utils.RealmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** The Kotlin version's main screen: Home shows, every tab and the drawer open; NewMainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    static void idle() {
        // Runs every task already queued on the paused main looper whose time has come; delayed
        // posts stay queued until later() moves the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view found as a user finds it: by its content description. */
    static void tap(Activity activity, String description) {
        // Content-description search matches the description ignoring case and as a substring, so
        // the first match is taken, and an empty list throws, which fails the test.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // The click's posted work would otherwise still be queued when the caller asserts.
        idle();
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also needs every ancestor visible, so a view inside a closed drawer or a hidden
        // tab counts as not shown even though findViewById finds it.
        return view != null && view.isShown();
    }

    @Test
    public void mainScreenOpensHomeEveryTabAndTheDrawer() {
        // The scenario is closed by try-with-resources, which moves the activity to destroyed
        // before the next test.
        try (ActivityScenario<NewMainParentActivity> main = ActivityScenario.launch(NewMainParentActivity.class)) {
            main.onActivity(activity -> {
                idle();
                assertEquals("Home", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
                assertTrue(shown(activity, R.id.addExpenseButton));
                // Each pair is the tab icon's content description and the title it must set;
                // views[i] is the view that belongs to tabs[i], so both arrays must stay in the
                // same order.
                String[][] tabs = {{"ic_check_circle_black_outline", "History"}, {"ic_analise", "Analytics"},
                        {"ic_budget", "Budget"}, {"ic_account_balance_white", "Accounts"}};
                int[] views = {R.id.historyListView, R.id.spinnerStatsType, R.id.rvBudget, R.id.accountsRecyclerView};
                for (int i = 0; i < tabs.length; i++) {
                    tap(activity, tabs[i][0]);
                    assertEquals(tabs[i][1], ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
                    // The tab name is the assertion message, so a failure names the tab whose view
                    // stayed hidden.
                    assertTrue(tabs[i][1], shown(activity, views[i]));
                }
                // The drawer starts closed, so its currency item must not be shown until the menu
                // button is tapped.
                assertTrue(!shown(activity, R.id.txt_currency));
                tap(activity, activity.getString(R.string.txt_menu));
                assertTrue(shown(activity, R.id.txt_currency));
            });
        }
    }

    /** Lets the screens' worker threads finish and runs what they posted. */
    static void settle() {
        // Each round sleeps 200 ms of real time so background threads can post their results, then
        // runs those posts; anything that needs more than about 600 ms in total is not waited for.
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so the helper can be called without a throws
                // clause.
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    @Test
    public void newMainActivityOpensAndNavigates() {
        // NewMainActivity uses titleText rather than txtTitle, and its navigation items are found
        // by their plain names, not by icon names.
        try (ActivityScenario<NewMainActivity> main = ActivityScenario.launch(NewMainActivity.class)) {
            main.onActivity(activity -> {
                idle();
                TextView title = activity.findViewById(R.id.titleText);
                assertEquals("Home", title.getText().toString());
                tap(activity, "Budget");
                assertEquals("Budget", title.getText().toString());
                tap(activity, "Currency");
                assertEquals("Currency", title.getText().toString());
                assertTrue(shown(activity, R.id.input_currency_layout));
            });
        }
    }

    static NewMainParentActivity start() {
        // setup() takes the activity through create, start, postCreate, resume and becoming
        // visible before anything is tapped.
        NewMainParentActivity activity = Robolectric.buildActivity(NewMainParentActivity.class).setup().get();
        settle();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return activity;
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView and a NullPointerException if it
        // is not in the current hierarchy.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Pressed state is held around the click so code that checks isPressed treats it as a
        // user's tap; carryOverStoresOnlyTheUsersToggle relies on a change made without it not
        // being stored.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // settle() rather than idle(), because a click may hand work to a background thread.
        settle();
    }

    static void later(long ms) {
        // Advances the looper's clock by ms and runs everything posted to be due within it, such
        // as delayed activity launches or dialogs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A view of the latest fragment shown (the period sheet). */
    static View sheet(NewMainParentActivity activity, int id) {
        java.util.List<androidx.fragment.app.Fragment> all = activity.getSupportFragmentManager().getFragments();
        // Fragments are listed in the order they were added, so the last one is the sheet just
        // opened; requireView throws if that fragment has no view yet.
        return all.get(all.size() - 1).requireView().findViewById(id);
    }

    static View withText(View root, String text) {
        // contentEquals needs the whole text to match, so looking for day "1" never lands on "10"
        // or "21".
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        // Depth-first, children in layout order; the first match found is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        // null means no TextView under root holds exactly that text.
        return null;
    }

    /** An expense on that day, stored as Home's dialog stores one. */
    static void saveExpense(float amount, int accountId, Calendar day) {
        // Takes the first active expense category; with none stored, findFirst returns null and
        // the transaction below throws.
        Category category = RealmHelper.getRealm().where(Category.class).equalTo(AppUtils.IS_INCOME, false)
                .equalTo(AppUtils.IS_ACTIVE, true).findFirst();
        RealmHelper.getRealm().executeTransaction(realm -> {
            Transaction entry = new Transaction();
            entry.setAmount(amount);
            entry.setCategoryId(category.getId());
            entry.setCategory(category);
            entry.setExpense(true);
            entry.setDate(day.getTime());
            entry.setDay(day.get(Calendar.DAY_OF_MONTH));
            // Calendar months count from 0, so the stored month is 1 to 12.
            entry.setMonth(day.get(Calendar.MONTH) + 1);
            entry.setYear(day.get(Calendar.YEAR));
            entry.setAccountId(accountId);
            // An empty note, not null, as the dialog stores one.
            entry.setNote("");
            realm.insertOrUpdate(entry);
        });
    }

    static String month(Calendar day) {
        // Locale.ENGLISH keeps the month name fixed even when a test changes the default locale.
        return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(day.getTime());
    }

    @Test
    public void backGoesHomeThenAsksToExit() {
        NewMainParentActivity activity = start();
        // Opening Budget first means the first back press has a tab to leave.
        tap(activity, "ic_budget");
        activity.onBackPressed();
        idle();
        assertEquals("Home", text(activity, R.id.txtTitle));
        // Back from a tab returns to Home's fiscal period bar, not to Budget's.
        assertTrue(shown(activity, R.id.txtFiscalPeriod) && !shown(activity, R.id.txtBudgetPeriod));
        activity.onBackPressed();
        // The second back press on Home asks before exiting; confirming finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void periodPickerSetsTypeAndCustomRange() {
        NewMainParentActivity activity = start();
        click(activity, R.id.txtFiscalPeriod);
        // The period sheet is the last fragment shown, so its radio buttons are reached through
        // sheet().
        sheet(activity, R.id.rb_year).performClick();
        settle();
        // With the Year period the label shows only the four-digit year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(activity, R.id.txtFiscalPeriod));
        assertEquals("Year", PrefsManager.getInstance(activity).getString(Constants.FISCAL_PERIOD, ""));
        click(activity, R.id.txtFiscalPeriod);
        sheet(activity, R.id.rb_custom).performClick();
        settle();
        // A custom range cannot be stepped, so the next button is turned off.
        assertFalse(activity.findViewById(R.id.btnNextPeriod).isEnabled());
        Dialog calendar = ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        withText(calendar.findViewById(R.id.calendar_view), String.valueOf(today.get(Calendar.DAY_OF_MONTH))).performClick();
        calendar.findViewById(R.id.btnSelectDate).performClick();
        // A single picked day is not accepted as a range, so Select leaves the dialog open.
        assertTrue("one date is not a range", calendar.isShowing());
        withText(calendar.findViewById(R.id.calendar_view), String.valueOf(today.get(Calendar.DAY_OF_MONTH) + 1)).performClick();
        calendar.findViewById(R.id.btnSelectDate).performClick();
        settle();
        assertFalse(calendar.isShowing());
        // The picked range is read back from the helper that drives Home's period: today as start,
        // tomorrow as end.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + 1, activity.getActiveHelper().getEndDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), activity.getActiveHelper().getStartDate().get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void steppingStaysBetweenTheFirstEntryAndNow() {
        Calendar first = Calendar.getInstance();
        // Day 15 exists in every month, so subtracting two months keeps the day instead of
        // clamping it to a shorter month's end.
        first.set(Calendar.DAY_OF_MONTH, 15);
        first.add(Calendar.MONTH, -2);
        saveExpense(5, 1, first);
        NewMainParentActivity activity = start();
        String now = text(activity, R.id.txtFiscalPeriod);
        click(activity, R.id.btnNextPeriod);
        assertEquals(now, text(activity, R.id.txtFiscalPeriod));
        // Stepping past the current period is refused with a toast and the label stays unchanged.
        assertEquals(activity.getString(R.string.txt_cannot_go_beyond_current_date), ShadowToast.getTextOfLatestToast());
        // Two steps reach the first entry's month; the third is refused there, so the label still
        // shows that month.
        for (int i = 0; i < 3; i++) click(activity, R.id.btnPreviousPeriod);
        assertEquals(month(first), text(activity, R.id.txtFiscalPeriod));
        // Only the five-unit expense falls in that month, shown with the dollar sign and no
        // decimals.
        assertEquals("$5", text(activity, R.id.expenseAmount));
        assertFalse(activity.findViewById(R.id.btnPreviousPeriod).isEnabled());
        // At the earliest period the marker turns grey and the previous button is disabled.
        assertEquals(Color.GRAY, ((ColorDrawable) activity.findViewById(R.id.periodIndicator).getBackground()).getColor());
        click(activity, R.id.btnNextPeriod);
        click(activity, R.id.btnNextPeriod);
        assertEquals(now, text(activity, R.id.txtFiscalPeriod));
        int marker = ((ColorDrawable) activity.findViewById(R.id.periodIndicator).getBackground()).getColor();
        // Back at the current period the marker takes the primary colour.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), marker);
        // the bar behind the marker is of another colour, so the marker shows
        assertNotEquals(marker, ((ColorDrawable) activity.findViewById(R.id.summaryLayout).getBackground()).getColor());
    }

    @Test
    public void budgetMonthSteps() {
        NewMainParentActivity activity = start();
        tap(activity, "ic_budget");
        Calendar month = Calendar.getInstance();
        click(activity, R.id.btnNextBudgetPeriod);
        // Next at the current budget month is refused, so the label still shows this month.
        assertEquals(month(month), text(activity, R.id.txtBudgetPeriod));
        assertEquals(activity.getString(R.string.txt_cannot_go_beyond_current_date), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btnPreviousBudgetPeriod);
        month.add(Calendar.MONTH, -1);
        assertEquals(month(month), text(activity, R.id.txtBudgetPeriod));
        // Both sides use zero-based Calendar months, so the helper's start date must lie in the
        // month before this one.
        assertEquals(month.get(Calendar.MONTH), activity.getActiveHelperBudget().getStartDate().get(Calendar.MONTH));
    }

    @Test
    public void drawerAccountFiltersHome() {
        // The id of the first stored account, which the seeded data makes Cash.
        int cash = RealmHelper.getRealm().where(Account.class).findFirst().getId();
        RealmHelper.getRealm().executeTransaction(realm -> {
            Account card = new Account();
            card.setName("Card");
            realm.insert(card);
        });
        saveExpense(12, cash, Calendar.getInstance());
        // The card's expense uses cash + 1 as its id, so the test relies on the new account taking
        // the next id.
        saveExpense(30, cash + 1, Calendar.getInstance());
        NewMainParentActivity activity = start();
        // With no filter Home sums both accounts: 12 + 30 = 42.
        assertEquals("$42", text(activity, R.id.expenseAmount));
        String menu = activity.getString(R.string.txt_menu);
        tap(activity, menu);
        Spinner accounts = activity.findViewById(R.id.spinner_accounts);
        // Position 0 lists all accounts, so position 2 is the second stored account, the card.
        accounts.setSelection(2);
        // The filter takes effect when the drawer is closed again.
        tap(activity, menu);
        settle();
        assertEquals("$30", text(activity, R.id.expenseAmount));
        tap(activity, menu);
        // Opening the drawer reloads the spinner, which puts its selection back on all accounts.
        assertEquals("a reload shows all accounts again", 0, accounts.getSelectedItemPosition());
        tap(activity, menu);
        settle();
        assertEquals("$42", text(activity, R.id.expenseAmount));
    }

    @Test
    public void drawerItemsAndUpgradeStartTheirScreens() {
        NewMainParentActivity activity = start();
        // items and started are matched by index; each expected text is looked for inside a
        // description of the started intent.
        int[] items = {R.id.txt_language, R.id.txt_lock, R.id.txt_startup, R.id.txt_drive_backup, R.id.txt_local_backup,
                R.id.txt_cat, R.id.txt_alarm, R.id.txt_remove_ads, R.id.txt_export_csv, R.id.txt_share, R.id.txt_more_apps,
                R.id.txt_privacy, R.id.txt_rate, R.id.btnUpgrade};
        String[] started = {"AppLanguageSelector", "AppLockActivity", "OnBoardingActivity", "DriveBackup", "LocalBackup",
                "ArrangeCategoriesActivity", "NewReminderScheduleActivity", "IAPActivity closeable", "ExportActivity",
                Intent.ACTION_SEND, "market://search", "https://example.com/privacy-policy", "market://details",
                "IAPActivity closeable"};
        for (int i = 0; i < items.length; i++) {
            click(activity, items[i]);
            // Some items start their screen after a delay, so the clock is moved on before reading
            // the intent.
            later(500);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Explicit intents are described by their class name, implicit ones by action and
            // data, with " closeable" added when that extra is true; IAPActivity entries rely on
            // the extra.
            String what = (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData())
                    + (intent.getBooleanExtra("closeable", false) ? " closeable" : "");
            assertTrue(what, what.contains(started[i]));
        }
        click(activity, R.id.txt_more);
        // More only expands a hidden section in place, so no intent is checked for it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_more).getVisibility());
        click(activity, R.id.txt_exit);
        later(500);
        // Exit asks for confirmation in a dialog rather than finishing right away.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
    }

    @Test
    public void carryOverStoresOnlyTheUsersToggle() {
        NewMainParentActivity activity = start();
        // The pressed click changes the switch as a user would; the setChecked that follows
        // happens without a press.
        click(activity, R.id.chk_carry_over);
        ((SwitchCompat) activity.findViewById(R.id.chk_carry_over)).setChecked(false);
        // The preference still holds the user's true value, so the later unpressed change was not
        // written.
        assertTrue(PrefsManager.getInstance(activity).getBoolean("user_carry_over", false));
    }

    @Test
    public void clearAllDataTakesWhatTheUserAddedAfterItsConfirmAndKeepsTheDefaults() {
        // Seeds one of each kind of user data: an expense, an extra account, a category with its
        // slot on Home, and a custom currency.
        saveExpense(12, 1, Calendar.getInstance());
        RealmHelper.getRealm().executeTransaction(realm -> {
            Account card = new Account();
            card.setName("Card");
            realm.insert(card);
            // a category added from Home, stored as its screen stores one, with its slot on Home
            Category pets = new Category();
            pets.setName("Pets");
            pets.setCustom(false);
            pets.setIconName("ic_default");
            pets.setIconColor("#4FBEA3");
            realm.insert(pets);
            Account2 slot = new Account2();
            slot.setCategory(pets);
            slot.setCategoryId(pets.getId());
            // Position 6 gives the category its own slot among Home's category amounts.
            slot.setPosition(6);
            slot.setDefault(true);
            realm.insert(slot);
        });
        Currency typed = new Currency();
        typed.setSymbol("Kr");
        typed.setCustom(true);
        AppUtils.Companion.addCustomCurrency(typed);
        NewMainParentActivity activity = start();
        click(activity, R.id.txt_clear_data);
        // Cancelling the confirmation must leave everything in place, so the expense is still
        // counted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(1, RealmHelper.getRealm().where(Transaction.class).count());
        click(activity, R.id.txt_clear_data);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(activity.getString(R.string.txt_data_cleared), ShadowToast.getTextOfLatestToast());
        // After confirming, every transaction is gone and each table holds only its defaults: Cash
        // as the single account, 13 categories with 13 slots, and 9 currencies, so the added
        // category, its slot and the custom currency were removed.
        assertEquals(0, RealmHelper.getRealm().where(Transaction.class).count());
        assertEquals("Cash", RealmHelper.getRealm().where(Account.class).findAll().get(0).getName());
        assertEquals(1, RealmHelper.getRealm().where(Account.class).count());
        assertEquals(13, RealmHelper.getRealm().where(Category.class).count());
        assertEquals(13, RealmHelper.getRealm().where(Account2.class).count());
        assertEquals(9, RealmHelper.getRealm().where(Currency.class).count());
        // Home's first category amount is reset to zero without restarting the activity.
        assertEquals("$0", text(activity, R.id.categoryAmount1));
        click(activity, R.id.addExpenseButton);
        // The add button opens the entry dialog as a DialogFragment; it is the last fragment
        // added.
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1)).requireView();
        ((TextView) dialog.findViewById(R.id.entry_amount_input)).setText("12");
        dialog.findViewById(R.id.entry_save).performClick();
        settle();
        // A new 12 expense lands in the first category, so Home still saves and shows entries
        // after the clear.
        assertEquals("$12", text(activity, R.id.categoryAmount1));
    }

    @Test
    public void currencyDialogChangesHowAmountsShow() {
        saveExpense(12, 1, Calendar.getInstance());
        NewMainParentActivity activity = start();
        click(activity, R.id.txt_currency);
        // The currency dialog appears after a delay, so the clock is moved on before it is read.
        later(400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RecyclerView) dialog.findViewById(R.id.rv_currencies)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ((CheckBox) dialog.findViewById(R.id.chkDecimal)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.chkSymbol)).setChecked(false);
        dialog.findViewById(R.id.btnOK).performClick();
        settle();
        // Decimals on and the symbol option off turn the stored 12 into two decimals with the
        // currency sign after the number.
        assertEquals("12.00€", text(activity, R.id.expenseAmount));
    }

    @Test
    public void helpPlaysTheDemoInTheAppLanguage() {
        // Each pair is a language code for the app_lang preference and the word for Home that the
        // demo must show in that language.
        String[][] homes = {{"en", "Home"}, {"af", "Tuis"}, {"el", "Σπίτι"}, {"es", "Hogar"}, {"fr", "Maison"},
                {"it", "Casa"}, {"pl", "Dom"}, {"pt", "Lar"}, {"ru", "Дом"}, {"tr", "Ev"}};
        for (String[] home : homes) {
            PrefsManager.getInstance(ApplicationProvider.getApplicationContext()).putString("app_lang", home[0]);
            // A fresh activity per language, since the language is read when the activity starts.
            NewMainParentActivity activity = start();
            click(activity, R.id.btnHelp);
            settle();
            String layers = ((LottieAnimationView) ShadowDialog.getLatestDialog().findViewById(R.id.img_overlay))
                    .getComposition().toString();
            // The tab before and the newline after make the word match only as a whole layer name,
            // not as part of a longer one.
            assertTrue(home[0] + " " + layers, layers.contains("\t" + home[1] + "\n"));
        }
        // The default locale is set back to US English so later tests format numbers and dates as
        // they expect.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void updateDialogOnlyWhenTheServedVersionIsAbove34() {
        // the served tree's vc is 8
        start();
        // Robolectric clears the latest dialog between tests, so null here means the first start
        // showed no update dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ((ExpenseManagerApp) ApplicationProvider.getApplicationContext()).setVc(35);
        // Built directly instead of through start(), so the update dialog is still open when it is
        // read.
        NewMainParentActivity activity = Robolectric.buildActivity(NewMainParentActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        // Cancelling the dialog still opens the app's store page.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://details"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeTotalsShowInFullAboveTheBottomBar() {
        View balance = start().findViewById(R.id.balanceAmount);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when no part of the view survives its parents' clipping.
        assertTrue(balance.getGlobalVisibleRect(shown));
        // Equal heights mean no row of the balance was clipped off.
        assertEquals(balance.getHeight(), shown.height());
    }

    @Test
    public void periodTooltipShowsUntilTapped() {
        String title = ApplicationProvider.getApplicationContext().getString(R.string.tap_to_change_fiscal);
        View tip = withText(start().getWindow().getDecorView(), title);
        while (!tip.isClickable()) tip = (View) tip.getParent();
        tip.performClick();
        // A second start no longer shows the tooltip, so the dismissal is stored beyond the first
        // activity.
        assertNull(withText(start().getWindow().getDecorView(), title));
    }
}
