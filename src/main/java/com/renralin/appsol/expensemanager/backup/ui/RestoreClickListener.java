package com.renralin.appsol.expensemanager.backup.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.utils.RealmHelper;
import com.advance.expensemanager.moneymanager.expensetracker.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;

/**
 * Runs when the restore dialog is confirmed. It downloads the Drive backup to
 * expense_manager_backup.realm, then moves it over the main database file.
 */
class RestoreClickListener implements DialogInterface.OnClickListener {
    final DriveMainActivity driveMainActivity;

    RestoreClickListener(DriveMainActivity driveMainActivity) {
        this.driveMainActivity = driveMainActivity;
    }

    private void restoreBackup(Void unused) {
        try {
            File backupFile = new File(driveMainActivity.getFilesDir(), "expense_manager_backup.realm");
            File realmFile = new File(driveMainActivity.getFilesDir(), "expense_manager.realm");
            File realmTempFile = new File(driveMainActivity.getFilesDir(), "expense_manager_temp.realm");

            // The live database is copied to the temp file before anything is closed or replaced.
            // If the main file is missing, the IOException path runs and nothing is restored.
            DriveMainActivity.copyFile(realmFile, realmTempFile);

            RealmHelper.closeRealm();
            Realm.init(driveMainActivity);
            // Built from the backup file name plus the app's schema version and migration, as the
            // app opens its own file.
            Realm.setDefaultConfiguration(new RealmConfiguration.Builder().
                    name("expense_manager_backup.realm")
                    .schemaVersion(((ExpenseManagerApp) driveMainActivity.getApplicationContext()).getRealmSettings().getSchemaVersion())
                    .migration(((ExpenseManagerApp) driveMainActivity.getApplicationContext()).getRealmSettings().getMigration())
                    .build());
            RealmHelper.setRealm(Realm.getDefaultInstance());
            // Only when isEmpty() is false is the backup copied over the main file. Otherwise a toast
            // is shown and expense_manager.realm is left unchanged.
            if (!RealmHelper.realm.isEmpty()) {
                DriveMainActivity.copyFile(backupFile, realmFile);
                // Restart the app so it opens the restored database
                Intent mStartActivity = Intent.makeRestartActivityTask(driveMainActivity.getPackageManager().getLaunchIntentForPackage(driveMainActivity.getPackageName()).getComponent());
                driveMainActivity.startActivity(mStartActivity);
                // The process ends right after the relaunch request, so no code past this line
                // runs.
                Runtime.getRuntime().exit(0);
            } else {
                Toast.makeText(driveMainActivity, driveMainActivity.getString(R.string.txt_unable_to_restore), Toast.LENGTH_SHORT).show();
                // The app goes on with its own database: the backup's Realm is closed and the app's
                // configuration is the default again.
                RealmHelper.realm.close();
                Realm.setDefaultConfiguration(((ExpenseManagerApp) driveMainActivity.getApplicationContext()).getRealmSettings());
                RealmHelper.setRealm(Realm.getDefaultInstance());
            }
        } catch (IOException | RuntimeException ex) {
            Toast.makeText(driveMainActivity, driveMainActivity.getString(R.string.txt_unable_to_restore), Toast.LENGTH_SHORT).show();
            // On failure (an unreadable file, or a backup that does not open), the same steps are
            // repeated with expense_manager.realm, so RealmHelper points back at the main database.
            Realm.init(driveMainActivity);
            Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                    .name("expense_manager.realm")
                    .schemaVersion(((ExpenseManagerApp) driveMainActivity.getApplicationContext()).getRealmSettings().getSchemaVersion())
                    .migration(((ExpenseManagerApp) driveMainActivity.getApplicationContext()).getRealmSettings().getMigration())
                    .build());
            RealmHelper.setRealm(Realm.getDefaultInstance());
        }
    }

    private void onDownloadError(Exception error) {
        Log.e("MainActivity", "error download file", error);
        driveMainActivity.showMessage("Error download");
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any earlier backup file is deleted first, so a failed download cannot leave a stale file
        // to restore.
        File file = new File(driveMainActivity.getFilesDir(), "expense_manager_backup.realm");
        file.getParentFile().mkdirs();
        file.delete();
        driveMainActivity.driveClient
                .downloadFile(file, "expense_manager")
                .addOnSuccessListener(this::restoreBackup)
                .addOnFailureListener(this::onDownloadError);
    }
}
