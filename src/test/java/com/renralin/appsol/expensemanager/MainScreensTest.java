package com.renralin.appsol.expensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.renralin.appsol.expensemanager.activity.NewMainActivity;
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity;
import com.renralin.appsol.expensemanager.activity.PeriodChangeListener;
import com.renralin.appsol.expensemanager.databinding.FragmentHistoryBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The Kotlin version's main screen: Home shows, every tab and the drawer open; NewMainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view found as a user finds it: by its content description. */
    static void tap(Activity activity, String description) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void mainScreenOpensHomeEveryTabAndTheDrawer() {
        try (ActivityScenario<NewMainParentActivity> main = ActivityScenario.launch(NewMainParentActivity.class)) {
            main.onActivity(activity -> {
                idle();
                assertEquals("Home", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
                assertTrue(shown(activity, R.id.addExpenseButton));
                String[][] tabs = {{"ic_check_circle_black_outline", "History"}, {"ic_analise", "Analytics"},
                        {"ic_budget", "Budget"}, {"ic_account_balance_white", "Accounts"}};
                int[] views = {R.id.historyListView, R.id.spinnerStatsType, R.id.rvBudget, R.id.accountsRecyclerView};
                for (int i = 0; i < tabs.length; i++) {
                    tap(activity, tabs[i][0]);
                    assertEquals(tabs[i][1], ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
                    assertTrue(tabs[i][1], shown(activity, views[i]));
                }
                assertTrue(!shown(activity, R.id.txt_currency));
                tap(activity, activity.getString(R.string.txt_menu));
                assertTrue(shown(activity, R.id.txt_currency));
            });
        }
    }

    /** Lets the screens' worker threads finish and runs what they posted. */
    static void settle() {
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    @Test
    public void homeAddsAnExpenseAndShowsIt() {
        try (ActivityScenario<NewMainParentActivity> main = ActivityScenario.launch(NewMainParentActivity.class)) {
            main.onActivity(activity -> {
                settle();
                activity.findViewById(R.id.addExpenseButton).performClick();
                settle();
                View dialog = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().getFragments()
                        .get(activity.getSupportFragmentManager().getFragments().size() - 1)).requireView();
                ((TextView) dialog.findViewById(R.id.entry_amount_input)).setText("12");
                dialog.findViewById(R.id.entry_save).performClick();
                settle();
                assertEquals("$12", ((TextView) activity.findViewById(R.id.expenseAmount)).getText().toString());
            });
        }
    }

    @Test
    public void pickedPeriodShowsOnTheMainScreen() {
        try (ActivityScenario<NewMainParentActivity> main = ActivityScenario.launch(NewMainParentActivity.class)) {
            main.onActivity(activity -> {
                idle();
                new PeriodChangeListener(activity).onPeriodChanged("Year");
                idle();
                TextView period = activity.findViewById(R.id.txtFiscalPeriod);
                assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)),
                        period.getText().toString());
                assertEquals("Year", com.renralin.appsol.expensemanager.utils.PrefsManager.getInstance(activity)
                        .getString(com.renralin.appsol.expensemanager.utils.Constants.FISCAL_PERIOD, ""));
            });
        }
    }

    @Test
    public void newMainActivityOpensAndNavigates() {
        try (ActivityScenario<NewMainActivity> main = ActivityScenario.launch(NewMainActivity.class)) {
            main.onActivity(activity -> {
                idle();
                TextView title = activity.findViewById(R.id.titleText);
                assertEquals("Home", title.getText().toString());
                tap(activity, "Budget");
                assertEquals("Budget", title.getText().toString());
            });
        }
    }

    @Test
    public void dataBindingInflatesATabIntoItsBinding() {
        LayoutInflater inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext());
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.fragment_history_tab, null, false) instanceof FragmentHistoryBinding);
    }
}
