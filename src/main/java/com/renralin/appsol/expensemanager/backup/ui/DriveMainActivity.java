/*
 * Backs up and restores the app's local Realm database file through Google Drive. The base
 * activity's sign-in callbacks create the DriveClient, and every Drive button handler checks it
 * for null first. Saving uploads expense_manager.realm from the files directory. Restoring asks
 * for confirmation and then hands the download and file swap to RestoreClickListener, which reads
 * driveClient and uses copyFile. The write button lists octet-stream files in the Drive
 * appDataFolder on a background task behind a progress dialog.
 */
package com.renralin.appsol.expensemanager.backup.ui;

import com.renralin.appsol.expensemanager.signin.SignInException;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.advance.expensemanager.moneymanager.expensetracker.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import com.renralin.appsol.expensemanager.drive.BaseDriveActivity;
import com.renralin.appsol.expensemanager.drive.DriveClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveMainActivity extends BaseDriveActivity {
    private Button signInButton;
    private Group contentGroup;
    private Button writeToDbButton;
    private Button saveToDriveButton;
    private Button restoreFromDbButton;
    private EditText dbInput;
    /**
     * Package-private so RestoreClickListener can reach it. It stays null until onSignInSuccess
     * runs.
     */
    DriveClient driveClient;

    /**
     * Streams src into dst in 1024-byte chunks, creating or overwriting dst. For a 2500-byte file
     * it writes 1024, 1024, then 452 bytes and stops when read returns -1. Try-with-resources
     * closes both streams even when a read or write throws, and the IOException is passed on to
     * the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];

            for (int len; (len = in.read(buf)) > 0; ) {
                out.write(buf, 0, len);
            }
        }
    }

    @Override
    protected void onSignInSuccess(GoogleSignInAccount googleSignInAccount, Drive driveService) {
        // Setting this field is what lets the three Drive button handlers proceed past their null
        // checks.
        driveClient = new DriveClient(driveService, this);
    }

    @Override
    protected void onSignInFailed(SignInException error) {
        showMessage(error.getErrorCode() + " " + getString(R.string.message_google_sign_in_failed) + " " + error.getMessage());
        Log.e("MainActivity", "error google drive sign in", error);
    }

    @Override
    protected void onSignInReset() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_main);
        // Must run before setUpListeners, which attaches listeners to the views bound here.
        bindViews();
        setUpListeners();
    }

    private void bindViews() {
        signInButton = findViewById(R.id.google_sign_in);
        contentGroup = findViewById(R.id.content_views);

        dbInput = findViewById(R.id.edit_text_db_input);
        writeToDbButton = findViewById(R.id.write_to_db);
        saveToDriveButton = findViewById(R.id.save_to_google_drive);
        restoreFromDbButton = findViewById(R.id.restore_from_db);
    }

    private void setUpListeners() {
        signInButton.setOnClickListener(this::onSignInClick);
        writeToDbButton.setOnClickListener(this::onWriteToDbClick);
        saveToDriveButton.setOnClickListener(this::onSaveToDriveClick);
        restoreFromDbButton.setOnClickListener(this::onRestoreFromDbClick);
    }

    private void onSignInClick(View view) {
        requestSignIn();
    }

    private void onWriteToDbClick(View view) {
        // Before sign-in succeeds there is no client, so only the sign-in failure message is
        // shown.
        if (driveClient == null) {
            showMessageRes(R.string.message_google_sign_in_failed);
            return;
        }
        fetchBackups(new ProgressDialog(this), driveClient.getDriveService());
    }

    private void onUploadSuccess(Void unused) {
        showMessage("Upload success");
    }

    private void onUploadError(Exception error) {
        Log.e("MainActivity", "error upload file", error);
        showMessage("Error upload");
    }

    private void onSaveToDriveClick(View view) {
        // The local database file that is uploaded, saved on Drive as "expense_manager".
        File file = new File(getFilesDir(), "expense_manager.realm");
        if (file.exists()) {
            if (driveClient == null) {
                showMessageRes(R.string.message_google_sign_in_failed);
                return;
            }
            driveClient
                    .uploadFile(file, "expense_manager")
                    .addOnSuccessListener(this::onUploadSuccess)
                    .addOnFailureListener(this::onUploadError);
        } else {
            // With no local database file there is nothing to back up, and the sign-in state is
            // not checked.
            Toast.makeText(this, getString(R.string.txt_unable_to_backup), Toast.LENGTH_SHORT).show();
        }
    }

    private void onRestoreFromDbClick(View view) {
        if (driveClient == null) {
            showMessageRes(R.string.message_google_sign_in_failed);
            return;
        }
        // Restore only starts from the positive button. The negative button has no listener and
        // just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.txt_restart_required))
                .setMessage(getString(R.string.txt_restart_msg))
                .setPositiveButton(getString(R.string.txt_restart_now), new RestoreClickListener(this))
                .setNegativeButton(getString(R.string.txt_later), null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, so the dialog is shown before the Drive
     * query and dismissed after it finishes, whether it succeeds or fails.
     */
    private void fetchBackups(ProgressDialog progressDialog, Drive drive) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The query is limited to the appDataFolder space and the octet-stream MIME
                    // type, and asks only for the listed file fields.
                    FileList result = drive.files().list()
                            .setQ("mimeType ='application/octet-stream'")
                            .setSpaces("appDataFolder")
                            .setFields("files(id, name,size,createdTime,modifiedTime)")
                            .execute();
                    result.getFiles();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IOException, returning null still reaches onPostExecute, so the
                    // progress dialog is dismissed anyway.
                    return null;
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                progressDialog.setMessage("Fetching backups...");
                progressDialog.show();
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
            }
        }.execute();
    }
}
