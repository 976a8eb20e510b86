package com.renralin.appsol.expensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.renralin.appsol.expensemanager.activities.IAPPreviewActivity;
import com.renralin.appsol.expensemanager.backup.ui.DriveMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The purchase and backup screens of the Kotlin version open as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBackupScreensTest {

    /** Starts the screen with the intent, and checks that the view shows with the text. */
    private static void opens(Intent intent, int viewId, String text) {
        try (ActivityScenario<Activity> scenario = ActivityScenario.launch(intent)) {
            scenario.onActivity(activity -> {
                shadowOf(Looper.getMainLooper()).idle();
                TextView view = activity.findViewById(viewId);
                assertTrue(view.isShown());
                assertEquals(text, view.getText().toString());
            });
        }
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(ApplicationProvider.getApplicationContext(), screen);
    }

    @Test
    public void purchaseScreenOpens() {
        opens(intent(IAPActivity.class).putExtra("closeable", true), R.id.manageSubscriptionButton, "Manage subscriptions");
    }

    @Test
    public void purchasePreviewOpens() {
        opens(intent(IAPPreviewActivity.class), R.id.upgradeButton, "Upgrade");
    }

    @Test
    public void localBackupOpens() {
        opens(intent(LocalBackup.class), R.id.activityLocalBackupBtnRestore, "Restore");
    }

    @Test
    public void driveBackupOpensSignedOut() {
        opens(intent(DriveBackup.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), R.id.accountButton, "Choose account");
    }

    @Test
    public void driveMainOpens() {
        opens(intent(DriveMainActivity.class), R.id.google_sign_in, "Sign in with Google");
    }
}
