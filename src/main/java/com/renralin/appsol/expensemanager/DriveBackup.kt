/*
 * Links a Google account, uploads the app's Realm database file to Drive and restores it from
 * Drive. Whether a signed-in account exists sets the account button label and whether the backup
 * and restore buttons are enabled. onSignInSucceeded creates the DriveClient that both actions
 * use. A backup uploads expense_manager.realm and stores a timestamp under "last_backup_date" in
 * PrefsManager. A restore downloads into a separate file, opens it as the default Realm to check
 * that it has data, copies it over the live file and restarts the process; if the check or any
 * step fails, the default Realm configuration is restored.
 */
package com.renralin.appsol.expensemanager

import com.renralin.appsol.expensemanager.signin.SignInException
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.api.services.drive.Drive
import io.realm.Realm
import io.realm.RealmConfiguration
import com.renralin.appsol.expensemanager.drive.BaseDriveActivity
import com.renralin.appsol.expensemanager.drive.DriveClient
import com.renralin.appsol.expensemanager.databinding.ActivityDriveBackupBinding
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class DriveBackup : BaseDriveActivity() {
    private lateinit var binding: ActivityDriveBackupBinding
    private lateinit var accountButton: Button
    private lateinit var backupButton: Button
    private lateinit var restoreButton: Button

    /**
     * Stays null until onSignInSucceeded assigns it. While it is null, the backup and restore
     * handlers show the sign-in error and do no Drive work.
     */
    private var driveClient: DriveClient? = null
    /**
     * The same name is passed to upload and download, so a restore asks for what the last backup
     * sent.
     */
    private val dbName = "expense_manager"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDriveBackupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeButton.setOnClickListener { onCloseButtonClick(it) }

        bindViews()
        showAccountUi()
        // The label set here is the only sign-in state onAccountButtonClick reads, so it must
        // match the string resources it is compared against.
        if (GoogleSignIn.getLastSignedInAccount(this) != null)
            binding.accountButton.text = getString(R.string.txt_remove_account)
        else binding.accountButton.text = getString(R.string.txt_choose_account)
    }

    private fun bindViews() {
        accountButton = binding.accountButton
        backupButton = binding.backupButton
        restoreButton = binding.restoreButton
    }

    /**
     * Must run after bindViews, because it reads the lateinit button fields. It also attaches all
     * three click listeners, so the buttons do nothing until it has run.
     */
    private fun showAccountUi() {
        binding.lastBackupText.text =
            PrefsManager.getInstance(this)
                .getString("last_backup_date", "None")
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account == null) {
            binding.accountNameText.text = getString(R.string.txt_no_account)
            backupButton.alpha = 0.6f
            backupButton.isEnabled = false
        } else {
            setupDrive(account)
            backupButton.alpha = 1.0f
            backupButton.isEnabled = true
        }
        // The restore button always copies the backup button's state, so the two are enabled or
        // disabled together.
        restoreButton.alpha = backupButton.alpha
        restoreButton.isEnabled = backupButton.isEnabled
        accountButton.setOnClickListener { onAccountButtonClick(it) }
        backupButton.setOnClickListener { onBackupButtonClick(it) }
        restoreButton.setOnClickListener {onRestoreButtonClick(it)}
    }

    /**
     * Puts the label back to the choose-account text, so the next click on the account button
     * signs in again rather than out.
     */
    override fun resetAccountUi() {
        binding.accountButton.text = getString(R.string.txt_choose_account)
        binding.accountButton.background = ContextCompat.getDrawable(this, R.drawable.rect_round_green)
        backupButton.alpha = 0.6f
        backupButton.isEnabled = false
        restoreButton.alpha = backupButton.alpha
        restoreButton.isEnabled = backupButton.isEnabled

    }

    /**
     * Enables both actions, switches the label to the remove-account text and builds the
     * DriveClient from the drive passed in, which may be null.
     */
    override fun onSignInSucceeded(
        signInAccount: GoogleSignInAccount,
        drive: Drive?
    ) {
        backupButton.alpha = 1.0f
        backupButton.isEnabled = true
        restoreButton.alpha = 1.0f
        restoreButton.isEnabled = true
        binding.accountButton.text = getString(R.string.txt_remove_account)
        binding.accountButton.background = ContextCompat.getDrawable(this, R.drawable.rect_round_color_expense)
        binding.accountNameText.text = signInAccount.email
        binding.lastBackupText.text =
            PrefsManager.getInstance(this)
                .getString("last_backup_date", "None")

        driveClient = DriveClient(drive, this)
    }

    override fun onSignInFailed(e: SignInException?) {
        showErrorMessage(R.string.message_google_sign_in_failed)
    }

    private fun onAccountButtonClick(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
        // Only an exact match with the choose-account text starts sign-in. Any other label, such
        // as the remove-account text, signs out.
        if (binding.accountButton.text.contentEquals(getString(R.string.txt_choose_account))) {

            (applicationContext as ExpenseManagerApp).setSigningIn(true)
            signIn()
        } else signOut()
    }

    private fun onBackupButtonClick(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.click_anim))
        // The dialog is shown before any check, so each branch below must dismiss it: the
        // missing-file case, the null client, and upload failure or success.
        val progressDialog = ProgressDialog(this).apply {
            setTitle(getString(R.string.txt_creating_backup))
            setMessage(getString(R.string.txt_loading))
            show()
        }

        // This is the live database file, uploaded as it is with no local copy. If it does not
        // exist, a toast is shown and nothing is uploaded.
        val file = File(filesDir, "expense_manager.realm")

        if (file.exists()) {
            driveClient?.let {
                val task = it.upload(file, dbName)
                task.addOnSuccessListener(
                    UploadCallback(progressDialog, this)::invoke
                )
                    .addOnFailureListener {
                        progressDialog.dismiss()
                        showMessage(getString(R.string.txt_error_upload))
                    }
            } ?: run {
                progressDialog.dismiss()
                showErrorMessage(R.string.message_google_sign_in_failed)
            }

        } else {
            progressDialog.dismiss()
            Toast.makeText(this, getString(R.string.txt_unable_to_backup), Toast.LENGTH_SHORT)
                .show()
        }
    }
    /**
     * Runs on a successful upload. It saves the current time as day-month-year with 24-hour time
     * and seconds, then reads the value back from PrefsManager, so the label shows exactly what
     * was stored.
     */
    private class UploadCallback(private val progressDialog: ProgressDialog, private val backup: DriveBackup) : (Void?) -> Unit {
        override fun invoke(result: Void?) {
            progressDialog.dismiss()
            PrefsManager.getInstance(backup).putString(
                "last_backup_date",
                SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(
                    Date()
                )
            )
            backup.binding.lastBackupText.text =
                PrefsManager.getInstance(backup)
                    .getString("last_backup_date", "None")
            backup.showMessage(backup.getString(R.string.txt_uploaded_successfully))
        }
    }

    /**
     * The network check only decides whether an ad may be shown first. Without a network, or when
     * no ad is due, the restart dialog opens straight away; with an ad, it opens from the ad's
     * completion callback.
     */
    private fun onRestoreButtonClick(view: View) {
        if (driveClient != null) {
            if (AppUtils. isNetworkAvailable(this)) {
                val eApp = (applicationContext as ExpenseManagerApp)
                if (eApp.shouldShowAd()) eApp.showAd(
                    this,
                    binding.adBanner.adLayout,
                    binding.adBanner.adView
                ) {
                    showRestartDialog()
                } else showRestartDialog()
            } else showRestartDialog()
        } else showErrorMessage(R.string.message_google_sign_in_failed)
    }

    /**
     * Nothing is downloaded until the user accepts. The negative button only closes the dialog.
     */
    private fun showRestartDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.txt_restart_required))
            .setMessage(getString(R.string.txt_restart_msg))
            .setPositiveButton(getString(R.string.txt_restart_now)) { _, _ -> restoreBackup() }
            .setNegativeButton(getString(R.string.txt_later), null)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    private fun restoreBackup() {
        val progressDialog = ProgressDialog(this).apply {
            setTitle(getString(R.string.txt_restoring_db))
            setMessage(getString(R.string.txt_loading))
            show()
        }
        // The download goes to a separate file, so the live database is not touched until the
        // backup has been opened and checked. mkdirs makes sure the folder exists, and delete
        // removes any earlier download first.
        val file = File(filesDir, "expense_manager_backup.realm")
        file.parentFile!!.mkdirs()
        file.delete()
        // The non-null assertion relies on onRestoreButtonClick having checked driveClient before
        // showing the dialog.
        driveClient!!.let { client ->
            val task = client.download(file, dbName)
            task.addOnSuccessListener (
                RestoreCallback(progressDialog, this)::invoke
            )
                .addOnFailureListener {
                    progressDialog.dismiss()
                    showMessage(getString(R.string.txt_error_download))
                }
        }
    }

    /**
     * Runs after the download succeeds. It switches Realm to the downloaded file, decides whether
     * to apply it, and either restarts the app or switches back to the app's own configuration.
     */
    private class RestoreCallback(
        private val progressDialog: ProgressDialog,
        private val backup: DriveBackup
    ) : (Void?) -> Unit {
        override fun invoke(result: Void?) {
            try {
                progressDialog.dismiss()
                // Keeps a copy of the current database in expense_manager_temp.realm before the
                // default Realm is switched to the downloaded file.
                backup.copyFile(
                    File(backup.filesDir, "expense_manager.realm"),
                    File(backup.filesDir, "expense_manager_temp.realm")
                )
                // The Realm held by RealmHelper is closed before the default configuration is
                // changed to the backup file.
                RealmHelper.closeRealm()
                Realm.init(backup)
                // The backup is opened with the app's schema version and migration, so an older
                // backup file is migrated as Realm opens it.
                val config = RealmConfiguration.Builder()
                    .name("expense_manager_backup.realm")
                    .schemaVersion((backup.applicationContext as ExpenseManagerApp).getRealmConfig().getSchemaVersion())
                    .migration((backup.applicationContext as ExpenseManagerApp).getRealmConfig().getMigration())
                    .build()

                // Use the config
                Realm.setDefaultConfiguration(config)
                RealmHelper.setRealm(Realm.getDefaultInstance())
                // The downloaded copy is written over expense_manager.realm only when isEmpty() returns
                // false. Otherwise the live file is left as it was.
                if (!RealmHelper.realm.isEmpty()) {
                    backup.copyFile(
                        File(backup.filesDir, "expense_manager_backup.realm"),
                        File(backup.filesDir, "expense_manager.realm")
                    )
                    //Restart the app
                    val packageManager = backup.packageManager
                    val intent = packageManager.getLaunchIntentForPackage(backup.packageName)
                    // makeRestartActivityTask starts the launcher activity in a fresh task.
                    // exit(0) then ends this process, so the next launch opens the overwritten
                    // expense_manager.realm from scratch.
                    val restartIntent = Intent.makeRestartActivityTask(intent!!.component)
                    backup.startActivity(restartIntent)
                    Runtime.getRuntime().exit(0)

                } else {
                    Toast.makeText(
                        backup,
                        backup.getString(R.string.txt_unable_to_restore),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    // The app goes on with its own database: the backup's Realm is closed and the
                    // app's configuration is the default again.
                    RealmHelper.realm.close()
                    Realm.setDefaultConfiguration((backup.applicationContext as ExpenseManagerApp).getRealmConfig())
                    RealmHelper.setRealm(Realm.getDefaultInstance())
                }

            } catch (e: Exception) {
                progressDialog.dismiss()
                Toast.makeText(
                    backup,
                    backup.getString(R.string.txt_unable_to_restore),
                    Toast.LENGTH_SHORT
                )
                    .show()
                // After an exception (an unreadable file, or a backup that does not open),
                // expense_manager.realm is set as the default again so RealmHelper still has a
                // usable Realm.
                Realm.init(backup)
                val config = RealmConfiguration.Builder()
                    .name("expense_manager.realm")
                    .schemaVersion((backup.applicationContext as ExpenseManagerApp).getRealmConfig().getSchemaVersion())
                    .migration((backup.applicationContext as ExpenseManagerApp).getRealmConfig().getMigration())
                    .build()

                // Use the config
                Realm.setDefaultConfiguration(config)
                RealmHelper.setRealm(Realm.getDefaultInstance())

            }
        }

    }

    private fun onCloseButtonClick(view: View) {
        this.finish()
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of file, and overwrites any existing
     * destination. use closes both streams even when a read or write throws. The IOException
     * reaches the caller, and inside RestoreCallback it lands in the catch block.
     */
    @Throws(IOException::class)
    fun copyFile(sourceFile: File?, destFile: File?) {
        FileInputStream(sourceFile).use { inputStream ->
            FileOutputStream(destFile).use { outputStream ->
                val buffer = ByteArray(1024)
                var length: Int
                // also stores each read's byte count in length before the comparison, so only the
                // bytes actually read are written.
                while (inputStream.read(buffer).also { length = it } > 0) {
                    outputStream.write(buffer, 0, length)
                }
            }
        }
    }
}
