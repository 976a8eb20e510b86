package com.renralin.appsol.expensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ActivityScenario;

import com.renralin.appsol.expensemanager.activities.CategoriesActivity;
import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.activities.InternationalCurrencies;
import com.renralin.appsol.expensemanager.activities.OnBoardingActivity;
import com.renralin.appsol.expensemanager.activities.SettingsActivity;
import com.renralin.appsol.expensemanager.activities.SplashActivity;
import com.renralin.appsol.expensemanager.fragments.BottomExpenseSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Every screen of the Java version opens, the way the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class JavaScreensTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Splash's Start, as the user taps it; the fiscal-period dialog of the first run answered with its OK. */
    static ActivityScenario<IndexActivity> startFromSplash() {
        Intent[] next = new Intent[1];
        try (ActivityScenario<SplashActivity> splash = ActivityScenario.launch(SplashActivity.class)) {
            splash.onActivity(activity -> {
                idle();
                View start = activity.findViewById(R.id.btnStart);
                assertEquals(View.VISIBLE, start.getVisibility());
                start.performClick();
                next[0] = shadowOf(activity).getNextStartedActivity();
            });
        }
        ActivityScenario<IndexActivity> index = ActivityScenario.launch(next[0]);
        idle();
        index.onActivity(activity -> {
            View ok = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnOK);
            ok.performClick();
            idle();
        });
        return index;
    }

    /** A bottom-bar cell, found by its icon's name as a user finds it by its icon. */
    static void tapTab(Activity activity, String icon) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, icon, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
    }

    @Test
    public void startOpensHomeAndEveryTabOpens() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container_frame);
                assertEquals("Home", home.getTag());
                assertEquals("$ 0", ((TextView) activity.findViewById(R.id.txt_total_expense)).getText().toString());
                String[][] tabs = {{"ic_history_normal", "History"}, {"ic_budget_normal", "Budget"},
                        {"ic_notifcation", "Reminders"}, {"ic_currency_normal", "Currency"}, {"ic_home_normal", "Home"}};
                for (String[] tab : tabs) {
                    tapTab(activity, tab[0]);
                    assertEquals(tab[1], ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
                    activity.onItemClick(""); // an add sheet's save: rebuilds History, Home or Budget, keeps the others
                    idle();
                    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_frame).isResumed());
                }
            });
        }
    }

    @Test
    public void settingsMenuAndAddSheetOpen() {
        try (ActivityScenario<IndexActivity> index = startFromSplash()) {
            index.onActivity(activity -> {
                shadowOf(activity).clickMenuItem(R.id.action_setting);
                assertEquals(SettingsActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                activity.findViewById(R.id.img_add_new).performClick();
                idle();
                assertNotNull(activity.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof BottomExpenseSheet && f.isResumed()).findFirst().orElse(null));
            });
        }
    }

    @Test
    public void otherScreensOpen() {
        Class<?>[] screens = {SettingsActivity.class, CategoriesActivity.class,
                com.renralin.appsol.expensemanager.activities.AddAlarmActivity.class, AddAlarmActivity.class,
                InternationalCurrencies.class, OnBoardingActivity.class, TestActivity.class};
        for (Class<?> screen : screens) {
            try (ActivityScenario<? extends AppCompatActivity> scenario =
                         ActivityScenario.launch(screen.asSubclass(AppCompatActivity.class))) {
                idle();
                assertEquals(screen.getSimpleName(), Lifecycle.State.RESUMED, scenario.getState());
            }
        }
    }
}
