/*
 * Tests the history tab's grouped list and its search, seeding Realm through store(), which
 * BudgetFragmentTest also uses. Each test stores expenses a set number of days back and opens the
 * history tab. It then either reads the ExpandableListView adapter after tapping a period tab, or
 * types queries into the SearchView and reads the RecyclerView of matches. Opening a transaction
 * is checked with openSheetTag, because the edit sheet is tagged with the transaction's id. One
 * test calls FiscalPeriodHelper directly, without an activity.
 */
package com.renralin.appsol.expensemanager;

import static com.renralin.appsol.expensemanager.JavaScreensTest.idle;
import static com.renralin.appsol.expensemanager.JavaScreensTest.startFromSplash;
import static com.renralin.appsol.expensemanager.JavaScreensTest.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;

import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.fragments.BottomExpenseSheet;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.FiscalPeriodHelper;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** History (J15) and its search (J16). */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /** An expense stored as the add sheet stores it: the day at midnight with its day, 1-based month and year. */
    static Transaction store(float amount, int categoryId, String note, int daysAgo) {
        // Stepping back from now leaves month and year rollover to Calendar; for example, 7 days
        // back from the 3rd lands in the previous month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        // The hour is set rather than cleared, because clearing HOUR_OF_DAY alone can leave the
        // hour recomputed from HOUR and AM_PM.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.clear(Calendar.MINUTE);
        day.clear(Calendar.SECOND);
        day.clear(Calendar.MILLISECOND);
        Transaction transaction = new Transaction();
        transaction.setAmount(amount);
        transaction.setCategoryId(categoryId);
        // The category is looked up by id and stays null if no such category exists.
        transaction.setCategory(RealmSingleton.getRealm().where(Category.class).equalTo("id", categoryId).findFirst());
        transaction.setExpense(true);
        transaction.setDate(day.getTime());
        transaction.setDay(day.get(Calendar.DATE));
        // Calendar.MONTH starts at zero, hence the + 1, so March is stored as 3.
        transaction.setMonth(day.get(Calendar.MONTH) + 1);
        transaction.setYear(day.get(Calendar.YEAR));
        transaction.setNote(note);
        // insertOrUpdate copies the object into Realm and leaves this one unmanaged, so later
        // changes to it need another insertOrUpdate.
        RealmSingleton.getRealm().executeTransaction(realm -> realm.insertOrUpdate(transaction));
        return transaction;
    }

    /** The edit sheet opened for a stored transaction carries its id as tag. */
    static String openSheetTag(IndexActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BottomExpenseSheet && f.isResumed()).findFirst().get().getTag();
    }

    private static ExpandableListAdapter groupsFor(IndexActivity activity, int periodTab) {
        // The adapter is read after the click, so it reflects the period just chosen.
        activity.findViewById(periodTab).performClick();
        return ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter();
    }

    @Test
    public void transactionsAreGroupedByPeriodNewestFirstAndAChildOpensTheEditSheet() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                Transaction today = store(50, 1, "Lunch", 0);
                store(20, 2, "", 7);
                store(30, 3, "Cinema", 365);
                tapTab(activity, "ic_history_normal");
                // one group per week, per month and per year that holds transactions
                assertEquals(3, groupsFor(activity, R.id.f_week).getGroupCount());
                // The three dates span two years.
                assertEquals(2, groupsFor(activity, R.id.f_year).getGroupCount());
                ExpandableListAdapter months = groupsFor(activity, R.id.f_month);
                // Today and 7 days ago may or may not share a month, so only a lower bound of 2
                // holds.
                assertTrue(months.getGroupCount() >= 2);
                // Groups run newest first, so the first group's date comes after the last one's.
                assertTrue(((Date) months.getGroup(0)).after((Date) months.getGroup(months.getGroupCount() - 1)));
                ExpandableListAdapter days = groupsFor(activity, R.id.f_day);
                // Three distinct days give three groups, and the first child of the newest group
                // is today's Lunch.
                assertEquals(3, days.getGroupCount());
                assertEquals("Lunch", ((Transaction) days.getChild(0, 0)).getNote());
                ExpandableListView list = activity.findViewById(R.id.expandableListView);
                list.expandGroup(0);
                // With group 0 expanded, flat position 1 is its first child, the Lunch entry.
                list.performItemClick(null, 1, 0);
                idle();
                // The opened sheet is tagged with the transaction's id.
                assertEquals(String.valueOf(today.getId()), openSheetTag(activity));
            });
        }
    }

    /** The Day and Week groups run up to the Saturday of the latest transaction's own week. */
    @Test
    public void groupsEndOnTheSaturdayOfTheLatestTransactionsWeek() {
        Transaction last = store(20, 2, "", 7); // another week of its month than today's
        Calendar saturday = Calendar.getInstance();
        saturday.setTime(last.getDate());
        saturday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        // set(DAY_OF_WEEK) keeps the time fields, and store() zeroed them, so the expected value
        // is that week's Saturday at midnight.
        assertEquals(saturday.getTime(), FiscalPeriodHelper.getLastTransactionCalendar().getTime());
    }

    @Test
    public void searchFiltersByNoteOrCategoryAndClosingRestoresTheGroups() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                Transaction lunch = store(50, 1, "Lunch", 0);
                store(30, 3, "Cinema", 1);
                store(20, 2, "", 2);
                tapTab(activity, "ic_history_normal");
                SearchView search = activity.findViewById(R.id.sv);
                RecyclerView found = activity.findViewById(R.id.rvExpenses);
                // Tapping the placeholder opens the search.
                activity.findViewById(R.id.txt_placeholder).performClick();
                // The query matches category names in any case, so only the Health expense is
                // found.
                search.setQuery("HEALTH", false);
                assertEquals(View.VISIBLE, found.getVisibility());
                assertEquals(View.GONE, activity.findViewById(R.id.expandableListView).getVisibility());
                assertEquals(1, found.getAdapter().getItemCount());
                search.setQuery("cine", false);
                // Part of a note is enough, so "cine" finds Cinema.
                assertEquals(1, found.getAdapter().getItemCount());
                // the close button first clears the query, then closes the search
                search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
                search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
                assertEquals(View.GONE, found.getVisibility());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.expandableListView).getVisibility());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_placeholder).getVisibility());
                // searching again: the row tapped is the one shown
                activity.findViewById(R.id.txt_placeholder).performClick();
                search.setQuery("food", false);
                // Laying the list out gives it its first row as a child.
                found.measure(0, 0);
                found.layout(0, 0, 1000, 1000);
                // "food" matches the Lunch expense through its Food & Drinks category, so tapping
                // the only row opens Lunch.
                found.getChildAt(0).performClick();
                idle();
                assertEquals(String.valueOf(lunch.getId()), openSheetTag(activity));
            });
        }
    }

    @Test
    public void searchedIncomeOpensInTheIncomeSheet() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                store(30, 1, "Lunch", 0);
                Transaction salary = store(500, 12, "", 0);
                // The object from store() is unmanaged, so making it income takes another
                // insertOrUpdate inside a transaction.
                RealmSingleton.getRealm().executeTransaction(realm -> {
                    salary.setExpense(false);
                    realm.insertOrUpdate(salary);
                });
                tapTab(activity, "ic_history_normal");
                activity.findViewById(R.id.txt_placeholder).performClick();
                ((SearchView) activity.findViewById(R.id.sv)).setQuery("sal", false);
                RecyclerView found = activity.findViewById(R.id.rvExpenses);
                found.measure(0, 0);
                found.layout(0, 0, 1000, 1000);
                found.getChildAt(0).performClick();
                idle();
                // The sheet is found by the tag holding the income's id.
                BottomExpenseSheet sheet = (BottomExpenseSheet) activity.getSupportFragmentManager()
                        .findFragmentByTag(String.valueOf(salary.getId()));
                // An income opens the sheet in its income form, with this title.
                assertEquals("Add New Income", ((TextView) sheet.requireView().findViewById(R.id.txt_title)).getText().toString());
            });
        }
    }
}
