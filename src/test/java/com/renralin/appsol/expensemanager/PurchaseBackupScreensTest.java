/*
 * Drives the backup and purchase screens through Robolectric, with a local Drive server, a stubbed
 * billing catalog and a local sign-in. Each backup test seeds one expense, saves a backup, deletes
 * the data, restores it, confirms the restart dialog, and expects the same transaction list after
 * the store is reopened. The Drive tests first overwrite the stored backup with broken content and
 * expect a refusal that leaves the database unchanged. The purchase tests check the prices shown,
 * the close paths, and that premium turns on only for a product marked owned.
 */
package com.renralin.appsol.expensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.renralin.appsol.expensemanager.activities.IAPPreviewActivity;
import com.renralin.appsol.expensemanager.activities.SplashActivity;
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity;
import com.renralin.appsol.expensemanager.backup.ui.DriveMainActivity;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.AppUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.DriveServer;
import localsignin.LocalSignIn;

/** Backups (local file, Drive) bring deleted entries back after the restart; purchases stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBackupScreensTest {
    /**
     * The four purchase buttons, in the order the tests click them or check that they are shown.
     */
    private static final int[] OFFERS = {R.id.oneMonthButton, R.id.sixMonthsButton, R.id.yearlyButton, R.id.lifetimeButton};
    private final ExpenseManagerApp app = ApplicationProvider.getApplicationContext();

    /**
     * Runs after every test, so no state a test changes leaks into the next one, whether the test
     * passed or failed.
     */
    @After
    @SuppressWarnings("removal")
    public void tearDown() {
        // Clears the process-wide security manager, so none installed while a restart was trapped
        // outlives its test.
        System.setSecurityManager(null);
        // Undoes markOwnedForTest, so a product owned in one test does not make the app premium in
        // the next.
        BillingProcessor.resetOwnedForTest();
        LocalSignIn.signOut(app);
    }

    /**
     * Runs every task queued on the paused main looper, so posted UI work and callbacks happen
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates, starts and resumes the screen, then drains the looper, so whatever the screen posts
     * while it sets itself up has already run.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Clicks the view and drains the looper, so toasts, dialogs and started intents from the click
     * are ready to inspect.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Lets the main looper run (Drive answers come from another thread) until the condition holds. */
    private static boolean until(BooleanSupplier done) throws InterruptedException {
        // Waits at most 300 rounds of 10 ms, about 3 seconds, between main-looper drains, and
        // stops as soon as the condition holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checks the condition once more, so an answer that arrived in the final drain still
        // counts; false means the wait timed out.
        return done.getAsBoolean();
    }

    /**
     * Lists each stored transaction as "id amount note", so the before and after lists match only
     * if a restore brings back the same ids as well as the values.
     */
    private static List<String> transactions() {
        List<String> out = new ArrayList<>();
        for (Transaction t : RealmSingleton.getRealm().where(Transaction.class).findAll())
            out.add(t.getId() + " " + t.getAmount() + " " + t.getNote());
        return out;
    }

    /**
     * Inserts one 42-unit expense noted "lunch", dated now, and returns the list that a later
     * restore must reproduce.
     */
    private static List<String> addExpenseThenList() {
        RealmSingleton.getRealm().executeTransaction(realm -> {
            Transaction t = new Transaction();
            t.setAmount(42f);
            t.setNote("lunch");
            t.setExpense(true);
            t.setDate(new Date());
            realm.insert(t);
        });
        return transactions();
    }

    /**
     * Removes every transaction in one write transaction, so the restore has something to bring
     * back.
     */
    private static void deleteTransactions() {
        RealmSingleton.getRealm().executeTransaction(realm -> realm.delete(Transaction.class));
    }

    /** Clicks the button and answers its document picker request with the file, as the user's pick would. */
    private static void pick(Activity activity, int button, File file) {
        click(activity, button);
        // Takes the document request that the click started and replies as if the user had chosen
        // this file.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Confirms the restart dialog: the app restarts (launcher) and opens its store from the file again. */
    private void restartNow() throws Exception {
        LaunchApp.trapExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds, so the only way out without failing is the exit thrown while
        // a drain runs the restart; if no exit comes within about 3 s, until returns false,
        // nothing is thrown, and assertThrows fails.
        assertThrows(LaunchApp.ProcessExit.class, () -> until(() -> false));
        // Reopens the store after the trapped exit, so the next transactions() call reads the
        // restored data; then the intent the restart started must point at the splash screen.
        LaunchApp.reopenStore(app);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void driveBackupAndRestore(Class<? extends Activity> screenClass, int signIn, int backup, String uploaded,
                                       int restore) throws Exception {
        // The server keeps its uploads as files in this cache folder, which the loop below
        // overwrites directly.
        File folder = new File(app.getCacheDir(), "drive");
        HttpServer server = DriveServer.start(folder);
        try {
            // Seeds data before the screen opens, so the first backup contains the expense.
            List<String> before = addExpenseThenList();
            Activity screen = start(screenClass, new Intent());
            click(screen, signIn);
            click(screen, backup);
            assertTrue(until(() -> uploaded.equals(ShadowToast.getTextOfLatestToast())));
            // a backup that does not open and an empty one are refused; the app goes on with its own database
            for (String bad : new String[]{"not a backup", "{\"schemaVersion\": 2, \"classes\": {}}"}) {
                // Overwrites every file in the folder except those ending in .json with the bad
                // content, replacing the backup that was just uploaded.
                for (File kept : folder.listFiles((dir, name) -> !name.endsWith(".json")))
                    Files.write(kept.toPath(), bad.getBytes(StandardCharsets.UTF_8));
                // Counts toasts before the restore, so the wait below stops on a new toast even if
                // its text matches an earlier one.
                int toasts = ShadowToast.shownToastCount();
                click(screen, restore);
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                assertTrue(until(() -> ShadowToast.shownToastCount() > toasts));
                assertEquals(app.getString(R.string.txt_unable_to_restore), ShadowToast.getTextOfLatestToast());
                assertEquals(before, transactions());
            }
            // Backs up again, because the loop above left only broken bytes on the server.
            click(screen, backup);
            assertTrue(until(() -> uploaded.equals(ShadowToast.getTextOfLatestToast())));
            // Deletes the data only after the upload toast, so the restore must supply the expense
            // itself.
            deleteTransactions();
            click(screen, restore);
            restartNow();
            assertEquals(before, transactions());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void localBackupRestoresTheDeletedTransaction() throws Exception {
        List<String> before = addExpenseThenList();
        File file = new File(app.getCacheDir(), "picked");
        LocalBackup screen = start(LocalBackup.class, new Intent());
        pick(screen, R.id.activityLocalBackupBtnBackup, file);
        assertEquals(app.getString(R.string.txt_backup_successfully), ShadowToast.getTextOfLatestToast());
        deleteTransactions();
        pick(screen, R.id.activityLocalBackupBtnRestore, file);
        restartNow();
        assertEquals(before, transactions());
    }

    @Test
    public void driveBackupRestoresTheDeletedTransaction() throws Exception {
        driveBackupAndRestore(DriveBackup.class, R.id.accountButton, R.id.backupButton,
                app.getString(R.string.txt_uploaded_successfully), R.id.restoreButton);
    }

    @Test
    public void driveMainScreenSignsInThenBacksUpAndRestores() throws Exception {
        driveBackupAndRestore(DriveMainActivity.class, R.id.google_sign_in, R.id.save_to_google_drive, "Upload success",
                R.id.restore_from_db);
    }

    @Test
    public void purchaseScreenFromTheDrawerListsTheOffersAndClosesToTheMainScreen() throws Exception {
        // Points billing at the stub product file before the first drain, which lets billing
        // report that it is ready.
        System.setProperty("billing.products", "stubs/billing-products.properties");
        idle(); // billing reports ready
        IAPActivity screen = start(IAPActivity.class, new Intent());
        TextView lifetime = screen.findViewById(R.id.tvLifetimePrice);
        // Waits for the lifetime price to load, then clears the property, so it cannot reach later
        // tests.
        assertTrue(until(() -> lifetime.getText().toString().equals("$ 24.99")));
        System.clearProperty("billing.products");
        for (int offer : OFFERS) assertTrue(screen.findViewById(offer).isShown());
        assertEquals("$ 47.76", ((TextView) screen.findViewById(R.id.tvLifetimeOriginalPrice)).getText().toString());
        // each row shows the prices of the product its button buys: six_months_subscription 40% off, s1_y 30% off
        List<String> prices = new ArrayList<>();
        // Reads both prices of the second and third rows; for example, 7.99 at 40% off is 4.794,
        // shown as 4.79, and 11.99 at 30% off is 8.393, shown as 8.39.
        for (int row : new int[]{R.id.tvSecondProductOriginalPrice, R.id.tvSecondProductDiscountedPrice,
                R.id.tvThirdProductOriginalPrice, R.id.tvThirdProductDiscountedPrice})
            prices.add(((TextView) screen.findViewById(row)).getText().toString());
        assertEquals(List.of("$ 7.99", "$ 4.79", "$ 11.99", "$ 8.39"), prices);
        // Closing a screen opened without extras must start the main screen.
        click(screen, R.id.closeButton);
        assertEquals(NewMainParentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previewUpgradeOpensTheClosablePurchaseScreenAndCloseFinishes() {
        // Reports a network as available to every registered callback, as the screen would see
        // when it is online.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks())
            callback.onAvailable(network.getActiveNetwork());
        IAPPreviewActivity screen = start(IAPPreviewActivity.class, new Intent());
        // Back must not finish the preview; only its close button does.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        click(screen, R.id.upgradeButton);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("closeable", false));
        click(screen, R.id.closeButton);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnpaidPurchaseChangesNothing() {
        // The screen is opened closeable, so the final check shows that no offer click closed it.
        IAPActivity screen = start(IAPActivity.class, new Intent().putExtra("closeable", true));
        // Clicks every offer with nothing owned; none of the clicks may turn on premium in either
        // check.
        for (int offer : OFFERS) click(screen, offer);
        assertFalse(AppUtils.Companion.isPremium(app) || app.isPremium() || screen.isFinishing());
    }

    @Test
    public void aTestOwnedProductLiftsThePremiumChecks() {
        // Marks the lifetime product as owned before the screen opens, so clicking its button
        // finds it already bought.
        BillingProcessor.markOwnedForTest("lifetime_ads_remove");
        IAPActivity screen = start(IAPActivity.class, new Intent().putExtra("closeable", true));
        click(screen, R.id.lifetimeButton);
        assertTrue(AppUtils.Companion.isPremium(app) && !AppUtils.Companion.shouldShowAds(app) && app.isPremium());
    }
}
