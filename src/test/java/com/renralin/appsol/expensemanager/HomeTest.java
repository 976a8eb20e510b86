package com.renralin.appsol.expensemanager;

import static com.renralin.appsol.expensemanager.JavaScreensTest.idle;
import static com.renralin.appsol.expensemanager.JavaScreensTest.startFromSplash;
import static com.renralin.appsol.expensemanager.JavaScreensTest.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.github.mikephil.charting.charts.PieChart;
import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.fragments.BottomExpenseSheet;
import com.renralin.appsol.expensemanager.fragments.CategoryInfoFragment;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.models.Currency;
import com.renralin.appsol.expensemanager.models.InternationalCurrency;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Locale;

/** The Java version's start, main shell, Home and the add sheet (J1-J13, J18, J27, J29). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static BottomExpenseSheet sheet(IndexActivity activity) {
        return (BottomExpenseSheet) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BottomExpenseSheet && f.isResumed()).findFirst().orElse(null);
    }

    /** Fills and saves the open sheet as a user does: amount, a category by its name (or the first), save. */
    private static void save(IndexActivity activity, String amount, String category) {
        View view = sheet(activity).requireView();
        ((EditText) view.findViewById(R.id.txt_total_expense)).setText(amount);
        if (category != null) {
            ArrayList<View> found = new ArrayList<>();
            view.findViewsWithText(found, category, View.FIND_VIEWS_WITH_TEXT);
            ((View) found.get(0).getParent()).performClick();
        }
        view.findViewById(R.id.img_done_delete).performClick();
        idle();
        // the rating prompt that may follow a save is answered "not now"
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing() && prompt.findViewById(R.id.rating_cancel) != null) {
            prompt.findViewById(R.id.rating_cancel).performClick();
            idle();
        }
    }

    /** Home's + with the expense or income tab chosen, then the sheet saved. */
    private static void add(IndexActivity activity, boolean income, String amount, String category) {
        activity.findViewById(income ? R.id.frame_income : R.id.frame_expense).performClick();
        activity.findViewById(R.id.img_add_new).performClick();
        idle();
        save(activity, amount, category);
    }

    @Test
    public void appStartSeedsTheStoreAndAnswersUnpaid() {
        ExpenseManagerApp app = ApplicationProvider.getApplicationContext();
        idle();
        assertEquals(9, RealmSingleton.getRealm().where(Currency.class).count());
        assertEquals(13, RealmSingleton.getRealm().where(Category.class).count());
        assertEquals(23, RealmSingleton.getRealm().where(InternationalCurrency.class).count());
        assertEquals("health_dark_seleted", RealmSingleton.getRealm().where(Category.class)
                .equalTo("id", 2).findFirst().getIconSmallDark());
        assertFalse(PreferenceUtils.getInstance(app).getBoolanValue(Constants.IAP, false));
    }

    @Test
    public void expensesAndIncomeGiveTotalsRowsAndBalance() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                add(activity, false, "25", null);
                add(activity, false, "40", "Health");
                add(activity, true, "100", "Salary");
                assertEquals("$ 65", text(activity.getWindow().getDecorView(), R.id.txt_total_expense));
                assertEquals("$ 100", text(activity.getWindow().getDecorView(), R.id.txt_income));
                assertEquals("$35", text(activity.getWindow().getDecorView(), R.id.txt_balance));
                RecyclerView expenses = activity.findViewById(R.id.rv_expenses);
                assertEquals(2, expenses.getAdapter().getItemCount());
                // the larger amount first
                expenses.measure(0, 0);
                expenses.layout(0, 0, 1000, 2000);
                assertEquals("Health", text(expenses.getChildAt(0), R.id.cat_name));
                RecyclerView incomes = activity.findViewById(R.id.rv_income);
                assertEquals(1, incomes.getAdapter().getItemCount());
            });
        }
    }

    @Test
    public void emptyAmountIsRefused() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                PreferenceUtils.getInstance(activity).setValue("currency_decimal", true);
                activity.findViewById(R.id.img_add_new).performClick();
                idle();
                sheet(activity).requireView().findViewById(R.id.img_done_delete).performClick();
                idle();
                assertNotNull(sheet(activity));
                assertEquals("Please write the amount.", ShadowToast.getTextOfLatestToast());
                // a lone decimal point is no amount either
                save(activity, ".", null);
                assertNotNull(sheet(activity));
                assertEquals("Please write the amount.", ShadowToast.getTextOfLatestToast());
                assertEquals(0, RealmSingleton.getRealm().where(Transaction.class).count());
            });
        }
    }

    /** Opening and closing the sheet leaves no listener on the screen's decor view. */
    @Test
    public void closedSheetsLeaveNoLayoutListenerBehind() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                int before = layoutListeners(activity);
                for (int i = 0; i < 3; i++) {
                    activity.findViewById(R.id.img_add_new).performClick();
                    idle();
                    sheet(activity).dismiss();
                    idle();
                }
                assertNull(sheet(activity));
                assertEquals(before, layoutListeners(activity));
            });
        }
    }

    private static int layoutListeners(IndexActivity activity) {
        Object listeners = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return listeners == null ? 0 : (int) ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    @Test
    public void incomeSheetOpensOnTheIncomeSide() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                activity.findViewById(R.id.frame_income).performClick();
                activity.findViewById(R.id.img_add_new).performClick();
                idle();
                assertEquals("Add New Income", text(sheet(activity).requireView(), R.id.txt_title));
            });
        }
    }

    @Test
    public void periodStepsBackButNotBeyondToday() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                String now = text(activity.getWindow().getDecorView(), R.id.txt_date);
                activity.findViewById(R.id.img_next).performClick();
                idle();
                assertEquals("Can't go beyond current Date!", ShadowToast.getTextOfLatestToast());
                assertEquals(now, text(activity.getWindow().getDecorView(), R.id.txt_date));
                activity.findViewById(R.id.img_previous).performClick();
                idle();
                assertFalse(now.equals(text(activity.getWindow().getDecorView(), R.id.txt_date)));
                activity.findViewById(R.id.f_year).performClick();
                idle();
                assertEquals("Year", PreferenceUtils.getInstance(activity).getStringValue(Constants.FISCAL_PERIOD, ""));
            });
        }
    }

    @Test
    public void customRangeNeedsTwoDates() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                activity.findViewById(R.id.f_custom).performClick();
                idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                dialog.findViewById(R.id.btnSelectDate).performClick();
                idle();
                assertTrue(dialog.isShowing());
                assertEquals("Month", PreferenceUtils.getInstance(activity).getStringValue(Constants.FISCAL_PERIOD, ""));
            });
        }
    }

    @Test
    public void chartModeSwitchShowsPieCharts() {
        Locale locale = Locale.getDefault();
        // a device language that writes decimals with a comma fills the charts too
        Locale.setDefault(Locale.GERMANY);
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                add(activity, false, "25", null);
                activity.findViewById(R.id.switch_chart).performClick();
                idle();
                assertTrue(Constants.isPieChart(activity));
                PieChart chart = activity.findViewById(R.id.rv_expenses_chart);
                assertTrue(chart.isShown());
                assertEquals(1, chart.getData().getDataSet().getEntries().size());
            });
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void storedTransactionIsEditedThenDeleted() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                add(activity, false, "25", null);
                int id = RealmSingleton.getRealm().where(Transaction.class).findFirst().getId();
                ExpenseManagerApp app = (ExpenseManagerApp) activity.getApplication();
                // what a History row does
                app.executeAddExpense(id);
                idle();
                assertEquals("25", text(sheet(activity).requireView(), R.id.txt_total_expense).replace(".0", ""));
                save(activity, "30", null);
                assertEquals(30f, RealmSingleton.getRealm().where(Transaction.class).findFirst().getAmount(), 0);
                app.executeAddExpense(id);
                idle();
                sheet(activity).requireView().findViewById(R.id.frame_cancel).performClick();
                idle();
                ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                assertEquals(0, RealmSingleton.getRealm().where(Transaction.class).count());
                assertEquals("$ 0", text(activity.getWindow().getDecorView(), R.id.txt_total_expense));
            });
        }
    }

    @Test
    public void editedIncomeIsSavedAndItsSheetCloses() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                add(activity, true, "2500", null);
                // what a History row does for an income
                ((ExpenseManagerApp) activity.getApplication())
                        .executeAddIncome(RealmSingleton.getRealm().where(Transaction.class).findFirst().getId());
                idle();
                save(activity, "2600", null);
                assertNull(sheet(activity));
                assertEquals("$ 2600", text(activity.getWindow().getDecorView(), R.id.txt_income));
            });
        }
    }

    @Test
    public void firstRunGuideOpensTheExpenseSheetAfterThePeriodIsChosen() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                ArrayList<View> found = new ArrayList<>();
                activity.getWindow().getDecorView().findViewsWithText(found, "Record Expense", View.FIND_VIEWS_WITH_TEXT);
                View guide = found.get(0);
                while (!guide.isClickable()) guide = (View) guide.getParent();
                guide.performClick();
                idle();
                assertEquals("Add New Expense", text(sheet(activity).requireView(), R.id.txt_title));
            });
        }
    }

    @Test
    public void notificationModeSavesAndOpensTheMainScreen() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), IndexActivity.class)
                .putExtra(Constants.FROM_NOTIFICATION, true);
        try (ActivityScenario<IndexActivity> index = ActivityScenario.launch(intent)) {
            idle();
            index.onActivity(activity -> {
                save(activity, "12", "Health");
                assertEquals(1, RealmSingleton.getRealm().where(Transaction.class).count());
                assertEquals(IndexActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            });
        }
    }

    @Test
    public void notificationModeRefusesABlankAmountAndSavesInTheFirstCategory() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), IndexActivity.class)
                .putExtra(Constants.FROM_NOTIFICATION, true);
        try (ActivityScenario<IndexActivity> index = ActivityScenario.launch(intent)) {
            idle();
            index.onActivity(activity -> {
                save(activity, "", null);
                assertEquals("Please write the amount.", ShadowToast.getTextOfLatestToast());
                save(activity, ".", null);
                assertNotNull(sheet(activity));
                assertEquals(0, RealmSingleton.getRealm().where(Transaction.class).count());
                // no category tapped: the first one of the grid, as a sheet opened from Home has
                save(activity, "12", null);
                Transaction saved = RealmSingleton.getRealm().where(Transaction.class).findFirst();
                assertEquals("Food & Drinks", saved.getCategory().getName());
                assertTrue(saved.isExpense());
            });
        }
    }

    @Test
    public void homeRowOpensItsCategoryTransactions() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                add(activity, false, "25", "Health");
                RecyclerView expenses = activity.findViewById(R.id.rv_expenses);
                expenses.measure(0, 0);
                expenses.layout(0, 0, 1000, 2000);
                expenses.getChildAt(0).performClick();
                idle();
                CategoryInfoFragment info = (CategoryInfoFragment) activity.getSupportFragmentManager()
                        .findFragmentById(R.id.container_frame);
                assertEquals("All Expenses of Health", text(info.requireView(), R.id.placeholder));
                activity.onBackPressed();
                idle();
                assertEquals("Home", activity.getSupportFragmentManager().findFragmentById(R.id.container_frame).getTag());
            });
        }
    }

    @Test
    public void sideBarAndBackReturnHomeThenAskToExit() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                View sideBar = activity.findViewById(R.id.side_bar);
                activity.findViewById(R.id.img_sidebar).performClick();
                assertEquals(View.VISIBLE, sideBar.getVisibility());
                activity.onBackPressed();
                assertEquals(View.GONE, sideBar.getVisibility());
                // a side-bar period button stores its period and closes the bar
                activity.findViewById(R.id.img_sidebar).performClick();
                activity.findViewById(R.id.txt_t_week).performClick();
                idle();
                assertEquals("Week", PreferenceUtils.getInstance(activity).getStringValue(Constants.FISCAL_PERIOD, ""));
                assertEquals(View.GONE, sideBar.getVisibility());
                tapTab(activity, "ic_budget_normal");
                activity.onBackPressed();
                idle();
                assertEquals("Home", activity.getSupportFragmentManager().findFragmentById(R.id.container_frame).getTag());
                assertEquals("Home", text(activity.getWindow().getDecorView(), R.id.txt_title));
                activity.onBackPressed();
                idle();
                Dialog exit = ShadowDialog.getLatestDialog();
                assertTrue(exit.isShowing());
                exit.findViewById(R.id.btnOK).performClick();
                assertTrue(activity.isFinishing());
            });
        }
    }

    @Test
    public void newerRemoteVersionAsksToUpdate() {
        ExpenseManagerApp app = ApplicationProvider.getApplicationContext();
        idle();
        app.setVc(9);
        try (ActivityScenario<IndexActivity> index = ActivityScenario.launch(IndexActivity.class)) {
            idle();
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> {
                ArrayList<View> found = new ArrayList<>();
                dialog.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.update_title),
                        View.FIND_VIEWS_WITH_TEXT);
                return dialog.isShowing() && !found.isEmpty();
            }));
        }
    }
}
