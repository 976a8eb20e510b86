/*
 * Tests the currency converter tab and the older USD form against a local HTTP server that is
 * started from a JSON file before each test and stopped after it. The screens send requests on
 * Volley's threads, so a reply reaches the views only when the test idles the main looper. For
 * that reason awaitChange and settle sleep and idle in a loop, either until a text changes or for
 * a fixed second. The keypad is driven by clicking buttons by id and reading the resulting text
 * views.
 */
package com.renralin.appsol.expensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ActivityScenario;

import com.renralin.appsol.expensemanager.activities.IndexActivity;
import com.renralin.appsol.expensemanager.activities.InternationalCurrencies;
import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.RatesServer;

/** The converter tab (J22), picking a side's currency (J23) and the old USD converter. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyConverterTest {

    private HttpServer rates;

    @Before
    public void startRatesServer() throws Exception {
        // A new server for each test means that contexts a test adds, such as the held one, end
        // with that test.
        rates = RatesServer.start(new File("stubs/localserver/rates.json"));
    }

    @After
    public void stopRatesServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        rates.stop(0);
    }

    private static void click(Activity activity, int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
        // All the clicks run first, then one idle applies whatever they posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the request's reply (on Volley's threads) reach the main looper. */
    private static void awaitChange(TextView view, String before) {
        // This waits at most 100 pauses of 50 ms, about 5 s, and stops as soon as the text
        // differs. On timeout it returns quietly and the caller's assertion fails.
        for (int i = 0; i < 100 && view.getText().toString().equals(before); i++) {
            pause();
        }
    }

    /** Lets replies that may be on their way (on Volley's threads) reach the main looper for a second. */
    private static void settle() {
        // This is a fixed 20 × 50 ms wait, used where the expected outcome is that nothing
        // changes.
        for (int i = 0; i < 20; i++) {
            pause();
        }
    }

    /** Waits 50 ms, then runs what reached the main looper. */
    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError so the test fails instead of carrying on with
            // a short wait.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Volley's dispatcher threads now running. */
    private static long volleyThreads() {
        // Counts live NetworkDispatcher and CacheDispatcher threads in the whole JVM; a new
        // request queue would start more of them.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && (t instanceof NetworkDispatcher || t instanceof CacheDispatcher)).count();
    }

    private static void openCurrencyTab(IndexActivity activity) {
        ArrayList<View> cells = new ArrayList<>();
        // The tab cell is matched by its content description, not by its text.
        activity.getWindow().getDecorView().findViewsWithText(cells, "ic_currency_normal", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        cells.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void convertsTypedAmountWithTheRateTheRequestReturns() {
        try (ActivityScenario<IndexActivity> scenario = ActivityScenario.launch(IndexActivity.class)) {
            scenario.onActivity(activity -> {
                openCurrencyTab(activity);
                // The second dot is ignored because the amount already holds one, so the keys 1,
                // 0, ., 5, . give 10.5.
                click(activity, R.id.btn1, R.id.btn0, R.id.btnDot, R.id.btn5, R.id.btnDot, R.id.btnConvert);
                assertEquals("10.5", text(activity, R.id.txt_amount));
                awaitChange(activity.findViewById(R.id.txt_amount_o), "0 GBP");
                // 10.5 × 0.79 = 8.295, shown with two decimals.
                assertEquals("8.30 GBP", text(activity, R.id.txt_amount_o)); // 10.5 USD x 0.79
                long threads = volleyThreads();
                click(activity, R.id.btnConvert, R.id.btnConvert);
                // The count is taken before the two extra presses and compared after them.
                assertTrue(volleyThreads() <= threads); // the tab's one request queue serves every press
            });
        }
    }

    @Test
    public void failureThatComesBackAfterLeavingTheTabIsDropped() throws Exception {
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The handler signals that the request arrived, then holds it up to 5 s for release. It
        // answers 500 with a length of -1, meaning no body.
        rates.createContext("/held/api/v2/latest", exchange -> {
            arrived.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        // Appending /held to the configured base URL routes the tab's request to the handler
        // above.
        System.setProperty("freecurrencyapi.url", System.getProperty("freecurrencyapi.url") + "/held");
        try (ActivityScenario<IndexActivity> scenario = ActivityScenario.launch(IndexActivity.class)) {
            scenario.onActivity(activity -> {
                openCurrencyTab(activity);
                click(activity, R.id.btn1, R.id.btnConvert);
                try {
                    // Waiting for arrival makes sure the request is in flight before the tab is
                    // left.
                    assertTrue(arrived.await(5, TimeUnit.SECONDS));
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                JavaScreensTest.tapTab(activity, "ic_home_normal");
                release.countDown(); // the server now fails the request
                settle();
                // The late failure must leave Home as the fragment shown in the container.
                assertEquals("Home", activity.getSupportFragmentManager().findFragmentById(R.id.container_frame).getTag());
            });
        }
    }

    @Test
    public void pickedCurrencySetsTheSideAndSameCurrenciesAreRefused() {
        try (ActivityScenario<IndexActivity> scenario = ActivityScenario.launch(IndexActivity.class)) {
            scenario.onActivity(activity -> {
                openCurrencyTab(activity);
                click(activity, R.id.btnConvert);
                // With an empty amount, pressing convert shows no toast at all.
                assertNull(ShadowToast.getLatestToast()); // empty amount: nothing happens
                click(activity, R.id.output_currency_layout);
                Intent pick = shadowOf(activity).getNextStartedActivity();
                // The output side opens the picker with check set to 1.
                assertEquals(1, pick.getIntExtra("check", -1));
                // The picker is built from the started intent by hand, since a started activity is
                // only recorded here, not launched.
                InternationalCurrencies picker = Robolectric.buildActivity(InternationalCurrencies.class, pick).setup().get();
                ((TextView) picker.findViewById(R.id.edt_search_currency)).setText("usa");
                // Idling applies the "usa" filter before the row is clicked.
                shadowOf(Looper.getMainLooper()).idle();
                picker.findViewById(R.id.langBg).performClick();
                assertEquals("USD", text(activity, R.id.txt_symbol_o));
                assertEquals("USA", text(activity, R.id.txt_desc_o));
                click(activity, R.id.btn7, R.id.btnConvert);
                // Both sides now hold USD, so converting is refused with this toast.
                assertEquals("Please choose different currencies!", ShadowToast.getTextOfLatestToast());
            });
        }
    }

    @Test
    public void oldUsdFormConvertsDollarsFromRatesapiShape() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be clicked on the next
        // line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CurrencyConverterFragment()).commitNow();
        // An amount without a digit ("$" after a backspace, then "$.") sends nothing, like an empty one.
        click(host, R.id.autoComplete, R.id.bounceEnd, R.id.bottom, R.id.bottomLayout, R.id.bottom);
        assertEquals("$.", text(host, R.id.right_side));
        // A full second of idling with no change shows that no request went out, leaving rootView
        // empty.
        settle();
        assertEquals("", text(host, R.id.rootView));
        click(host, R.id.bestChoice, R.id.autoComplete, R.id.autoCompleteToEnd, R.id.bottom);
        assertEquals("$12", text(host, R.id.right_side));
        // The reply comes back on Volley's thread, so the test waits for rootView to change.
        awaitChange(host.findViewById(R.id.rootView), "");
        assertEquals("426.0฿", text(host, R.id.rootView)); // 12 USD x 35.5 THB
    }
}
