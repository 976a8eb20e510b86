/*
 * Drives the budget tab in a real IndexActivity started from the splash screen, seeding expenses
 * with HistoryFragmentTest.store and switching tabs with the JavaScreensTest helpers. row() forces
 * the budget list into layout so that its text and bar colour can be read. answer() fills
 * whichever dialog opened last, so every row click or guide dismissal must come just before it.
 * Realm data and preferences persist through the steps of one test, so each later assertion
 * depends on the budgets set before it.
 */
package com.renralin.appsol.expensemanager;

import static com.renralin.appsol.expensemanager.HistoryFragmentTest.store;
import static com.renralin.appsol.expensemanager.JavaScreensTest.idle;
import static com.renralin.appsol.expensemanager.JavaScreensTest.startFromSplash;
import static com.renralin.appsol.expensemanager.JavaScreensTest.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;

import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

/** Budget (J17): the period bar, spending per category against its budget, the budget dialog, the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class BudgetFragmentTest {

    /**
     * Dropping the item animator, then measuring and laying out into a 1000 by 2000 box, makes the
     * rows exist as children straight after an adapter change. The child index matches the adapter
     * position only while the list sits unscrolled at its top.
     */
    private static View row(IndexActivity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.rv_budget);
        rows.setItemAnimator(null);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.getChildAt(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The fill colour of a row's budget bar. */
    private static int fill(View row) {
        // The cast chain expects a layer list whose progress layer is a ScaleDrawable wrapping a
        // GradientDrawable. Any other drawable throws ClassCastException.
        LayerDrawable bar = (LayerDrawable) ((ProgressBar) row.findViewById(R.id.cat_progress)).getProgressDrawable();
        return ((GradientDrawable) ((ScaleDrawable) bar.findDrawableByLayerId(android.R.id.progress)).getDrawable()).getColor().getDefaultColor();
    }

    /** Types the value into the open budget dialog and confirms it. */
    private static void answer(String value) {
        // Taking the latest dialog means this must directly follow the click or dismissal that
        // opened the budget dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtBudget)).setText(value);
        dialog.findViewById(R.id.btnOK).performClick();
        // Running the main looper lets the list rebind with the new budget before callers read the
        // rows.
        idle();
    }

    @Test
    public void budgetsAreSetPerCategoryAndSpendingShownAgainstThem() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                store(50, 1, "", 0);
                store(20, 2, "", 0);
                tapTab(activity, "ic_budget_normal");
                // the bar shows how much of the month has passed, today's date on its thumb
                int passed = ((SeekBar) activity.findViewById(R.id.budget_progress)).getProgress();
                assertTrue(passed > 0 && passed <= 100);
                // With no budget set, the row shows the category with its spending, here the 50
                // stored for category 1.
                assertEquals("Food & Drinks $50", text(row(activity, 0), R.id.budget_cat_overall));
                // the first-run guide on the first row opens its budget dialog when dismissed
                ArrayList<View> guide = new ArrayList<>();
                activity.getWindow().getDecorView().findViewsWithText(guide, "Set Budget", View.FIND_VIEWS_WITH_TEXT);
                ((View) guide.get(0).getParent().getParent()).performClick();
                idle();
                // The flag is read with a default of true, so false can only come from a stored
                // value; dismissing the guide must have written it.
                assertFalse(PreferenceUtils.getInstance(activity).getBoolanValue(Constants.Showcase_Budget, true));
                answer("40");
                // 50 spent against a budget of 40 gives 50 - 40 = 10 over, and the bar takes
                // expenseColor.
                assertEquals("$10 Over", text(row(activity, 0), R.id.budget_cat_rem));
                assertEquals(ContextCompat.getColor(activity, R.color.expenseColor), fill(row(activity, 0)));
                // back within budget, the bar takes the normal colour again
                row(activity, 0).performClick();
                answer("60");
                // 50 spent against 60 leaves 60 - 50 = 10.
                assertEquals("+ $10 left", text(row(activity, 0), R.id.budget_cat_rem));
                assertEquals(ContextCompat.getColor(activity, R.color.incomeColor), fill(row(activity, 0)));
                row(activity, 1).performClick();
                answer("100");
                // Health's row gets its budget of 100, with 20 spent, so 100 - 20 = 80 is left.
                assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.budget_cat_name).getVisibility());
                assertEquals("Health $20", text(row(activity, 1), R.id.budget_cat_name));
                assertEquals("+ $80 left", text(row(activity, 1), R.id.budget_cat_rem));
                // an empty value switches the budget off
                row(activity, 0).performClick();
                answer("");
                Category food = RealmSingleton.getRealm().where(Category.class).equalTo("id", 1).findFirst();
                assertFalse(food.isBudgetEnable());
                // Once the budget is off, the row hides its bar.
                assertEquals(View.GONE, row(activity, 0).findViewById(R.id.cat_progress).getVisibility());
                // Health still holds 100, so switching Food off changed no other category.
                assertEquals(100f, RealmSingleton.getRealm().where(Category.class).equalTo("id", 2).findFirst().getBudget(), 0);
                // with decimals on, a lone decimal point counts as no value too
                PreferenceUtils.getInstance(activity).setValue("currency_decimal", true);
                row(activity, 1).performClick();
                answer(".");
                assertFalse(RealmSingleton.getRealm().where(Category.class).equalTo("id", 2).findFirst().isBudgetEnable());
            });
        }
    }

    @Test
    public void theWeekBarShowsTheShareOfTheWeekPassed() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                PreferenceUtils.getInstance(activity).setValue(Constants.FISCAL_PERIOD, "Week");
                tapTab(activity, "ic_budget_normal");
                Calendar now = Calendar.getInstance();
                // This counts the whole days since the week's first day. For example, Wednesday
                // (4) in a week starting Sunday (1) gives (4 - 1 + 7) % 7 = 3, so the progress
                // must lie between 300 / 7 = 42 and 400 / 7 = 57 with integer division. Adding 7
                // before the modulo keeps the result non-negative.
                int daysIn = (now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7;
                int passed = ((SeekBar) activity.findViewById(R.id.budget_progress)).getProgress();
                assertTrue(passed >= daysIn * 100 / 7 && passed <= (daysIn + 1) * 100 / 7);
            });
        }
    }
}
