/*
 * Exercises the categories screen and the rating prompt that appears after saves in the
 * add-expense sheet. Sheets are found as the resumed fragment of a class, and views by their text,
 * so each helper acts on whatever sheet is open at that moment. Categories added or renamed in
 * CategoriesActivity are checked again in a fresh IndexActivity, which relies on Realm keeping
 * them between scenarios. The rating tests save through the add sheet until the prompt shows, tap
 * a star with touch events, then check the started activity and the HasRated preference.
 */
package com.renralin.appsol.expensemanager;

import static com.renralin.appsol.expensemanager.JavaScreensTest.idle;
import static com.renralin.appsol.expensemanager.JavaScreensTest.startFromSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.renralin.appsol.expensemanager.activities.CategoriesActivity;
import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.fragments.BottomCategorySheet;
import com.renralin.appsol.expensemanager.fragments.BottomExpenseSheet;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Manage categories (J25) and the rating prompt that follows saves in the add sheet (J14). */
@RunWith(RobolectricTestRunner.class)
public class CategoriesAndRatingTest {

    /**
     * Only a resumed instance counts, so a sheet that is being dismissed is skipped. If none is
     * open, get() throws NoSuchElementException.
     */
    private static View sheetView(FragmentActivity activity, Class<? extends Fragment> sheet) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> sheet.isInstance(f) && f.isResumed()).findFirst().get().requireView();
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Matching ignores case and accepts text that merely contains the string. Callers that
        // click the result fail with NullPointerException when nothing matches.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Names the category in the open category sheet and saves it. */
    private static void saveCategory(CategoriesActivity activity, String name) {
        ((EditText) sheetView(activity, BottomCategorySheet.class).findViewById(R.id.txt_new_cat_name)).setText(name);
        // The sheet is looked up again for the click, so the save acts on whichever category sheet
        // is resumed at that point.
        sheetView(activity, BottomCategorySheet.class).findViewById(R.id.img_done).performClick();
        idle();
    }

    @Test
    public void categoriesAreListedAddedAndRenamed() {
        try (ActivityScenario<CategoriesActivity> screen = ActivityScenario.launch(CategoriesActivity.class)) {
            screen.onActivity(activity -> {
                RecyclerView expenses = activity.findViewById(R.id.rv_categories_exp);
                // A fresh store lists 6 expense categories and 2 income ones.
                assertEquals(6, expenses.getAdapter().getItemCount());
                assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_categories_income)).getAdapter().getItemCount());
                withText(activity.getWindow().getDecorView(), "Add category").performClick();
                idle();
                // A blank name stores nothing, so the count stays at 13. The sheet also has to
                // stay open, because the next call types into it again.
                saveCategory(activity, " ");
                assertEquals(13, RealmSingleton.getRealm().where(Category.class).count());
                saveCategory(activity, "Pets");
                assertEquals(7, expenses.getAdapter().getItemCount());
                // The new category is expected to take id 14 and to count as an expense.
                Category pets = RealmSingleton.getRealm().where(Category.class).equalTo("id", 14).findFirst();
                assertEquals("Pets", pets.getName());
                assertTrue(pets.isExpense());
                // a budget set on Health stays when it is renamed
                Category health = RealmSingleton.getRealm().where(Category.class).equalTo("id", 2).findFirst();
                // Changes to a managed Realm object must happen inside a transaction.
                RealmSingleton.getRealm().executeTransaction(realm -> {
                    health.setBudgetEnable(true);
                    health.setBudget(100);
                });
                // Laying the list out gives it children, and child 1 is Health's row, which opens
                // Health's edit sheet.
                expenses.measure(0, 0);
                expenses.layout(0, 0, 1000, 2000);
                expenses.getChildAt(1).performClick();
                idle();
                saveCategory(activity, "Medical");
                Category renamed = RealmSingleton.getRealm().where(Category.class).equalTo("id", 2).findFirst();
                assertEquals("Medical", renamed.getName());
                assertTrue(renamed.isBudgetEnable());
                assertEquals(100f, renamed.getBudget(), 0);
            });
        }
        // A second scenario sees the same Realm data, so both the new and the renamed name must
        // show in the add sheet's category grid.
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                activity.findViewById(R.id.img_add_new).performClick();
                idle();
                View sheet = sheetView(activity, BottomExpenseSheet.class);
                assertTrue(withText(sheet, "Pets").isShown());
                assertTrue(withText(sheet, "Medical").isShown());
            });
        }
    }

    /** Two saves through the add sheet; the prompt follows the second, as it does on every 5th after. */
    private static Dialog savesUntilThePrompt(IndexActivity activity, int saves) {
        // Each pass opens a new add sheet, types 10 and saves. It idles after each click so the
        // sheet opens and closes before the next pass.
        for (int i = 0; i < saves; i++) {
            activity.findViewById(R.id.img_add_new).performClick();
            idle();
            ((EditText) sheetView(activity, BottomExpenseSheet.class).findViewById(R.id.txt_total_expense)).setText("10");
            sheetView(activity, BottomExpenseSheet.class).findViewById(R.id.img_done_delete).performClick();
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing, closed or non-rating dialog gives null, which is how a suppressed prompt is
        // detected.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rating_bar) != null ? dialog : null;
    }

    private static void tapStar(Dialog prompt, int star) {
        RatingBar bar = prompt.findViewById(R.id.rating_bar);
        // The touch lands three quarters of the way across the chosen star. For example, a 500-px
        // bar with 5 stars and star 2 gives 500 × 1.75 / 5 = 175, inside the second star's 100–200
        // span.
        float x = bar.getWidth() * (star - 0.25f) / bar.getNumStars();
        // A down and an up at the same point make a tap, and half the height keeps y inside the
        // bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    @Test
    public void highRatingOpensTheReviewOrTheStoreAndThePromptStops() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // no Play Store on this device: its review service cannot be bound
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                Dialog prompt = savesUntilThePrompt(activity, 2);
                tapStar(prompt, 5);
                // Five stars close the prompt at once and store HasRated before any activity
                // starts.
                assertFalse(prompt.isShowing());
                assertTrue(PreferenceUtils.getInstance(activity).getBoolanValue(Constants.HasRated, false));
            });
            Intent store = null;
            // The store intent is started asynchronously after the failed bind. This polls up to
            // 100 times at 20 ms, about 2 s, idling the main looper each time.
            for (int i = 0; i < 100 && store == null; i++) {
                Thread.sleep(20);
                idle();
                store = shadowOf(app).getNextStartedActivity();
            }
            assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
            // With HasRated stored, three more saves bring no prompt.
            index.onActivity(activity -> assertNull(savesUntilThePrompt(activity, 3)));
        }
    }

    @Test
    public void lowRatingTakesFeedbackAndRefusesItEmpty() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                Dialog prompt = savesUntilThePrompt(activity, 2);
                tapStar(prompt, 2);
                // Two stars reveal the feedback field instead of closing the prompt.
                assertEquals(View.VISIBLE, prompt.findViewById(R.id.rating_feedback).getVisibility());
                prompt.findViewById(R.id.rating_submit).performClick();
                // Submitting with no feedback keeps the prompt open and starts nothing.
                assertTrue(prompt.isShowing());
                assertNull(shadowOf(activity).getNextStartedActivity());
                ((EditText) prompt.findViewById(R.id.rating_feedback)).setText("More charts");
                prompt.findViewById(R.id.rating_submit).performClick();
                Intent email = shadowOf(activity).getNextStartedActivity();
                // The feedback is sent through a chooser whose wrapped intent carries the typed
                // text as EXTRA_TEXT.
                assertEquals(Intent.ACTION_CHOOSER, email.getAction());
                assertEquals("More charts", email.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
                assertTrue(PreferenceUtils.getInstance(activity).getBoolanValue(Constants.HasRated, false));
            });
        }
    }
}
