/*
 * Lets the user back up the app's Realm database file to a document they pick, and restore the
 * database from such a document. Backup reads the whole database file into memory and writes it to
 * the created document. Restore runs in stages: it picks a file, possibly shows an interstitial
 * ad, and asks for confirmation in a dialog. It then copies the chosen bytes to a side file and
 * opens that file as the default Realm to check it. It overwrites the main database file and
 * restarts the process only if that check passes.
 */
package com.renralin.appsol.expensemanager

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import io.realm.Realm
import io.realm.RealmConfiguration
import com.renralin.appsol.expensemanager.databinding.ActivityLocalBackupBinding
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

@Suppress(
    "NAME_SHADOWING", "DEPRECATION", "UNUSED_PARAMETER", "UNUSED_VARIABLE",
    "INACCESSIBLE_TYPE"
)
class LocalBackup : AppCompatActivity() {
    /**
     * Assigned in onCreate; the restore path also reads its ad-loading views, so it must be
     * inflated before any click can happen.
     */
    private lateinit var binding: ActivityLocalBackupBinding
    /**
     * Suggested title for the created backup document; the user can still rename it in the picker.
     */
    private val backupFileName = "expense_manager"

    /**
     * Runs only when the picker returns RESULT_OK with a data intent; the returned Uri is the
     * document the database bytes are written into.
     */
    private fun handleBackupResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val returnUri = result.data!!.data as Uri
            writeBackup(returnUri)
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onBackupClick(view: View) {
        val clickAnim = AnimationUtils.loadAnimation(this, R.anim.click_anim)
        view.startAnimation(clickAnim)

        // The binary MIME type and the openable category limit the system picker to documents
        // whose contents can be streamed.
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/octet-stream"
            putExtra(Intent.EXTRA_TITLE, backupFileName)
        }

        createDocumentLauncher.launch(intent)
    }

    /**
     * Launchers are registered as property initializers, so registration happens during
     * construction, before the activity is started, as the Activity Result API requires.
     */
    private val createDocumentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleBackupResult(result)
    }

    private fun onRestoreClick(view: View) {
        val clickAnim = AnimationUtils.loadAnimation(this, R.anim.click_anim)
        view.startAnimation(clickAnim)

        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/octet-stream"
        }

        openDocumentLauncher.launch(intent)
    }

    private val openDocumentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleRestoreResult(result)
    }

    /**
     * Handles the picked backup document; a cancelled picker or one with no data does nothing.
     */
    private fun handleRestoreResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val selectedFile = result.data!!.data

            // Get the document metadata
            val returnCursor = contentResolver.query(selectedFile!!, null, null, null, null)
            if (returnCursor != null) {
                returnCursor.moveToFirst()
                returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                returnCursor.close()
            }

            //Check if the ads is showing or not
            if (AppUtils.isPremiumUser(this))
                // The ad path runs only when both premium checks are true; the dialog then waits
                // for the ad callback, and the return keeps it from also opening directly below.
                if ((applicationContext as ExpenseManagerApp).isPremium()) {
                    (applicationContext as ExpenseManagerApp).showInterstitialAd(
                        this,
                        binding.adLoadingLayout.adLoadingContainer,
                        binding.adLoadingLayout.adLoadingView
                    ) { showRestartDialogAfterAd(result) }
                    return
                }

            // Reached whenever the ad path did not return, so the dialog opens straight away.
            showRestartDialog(result)
        }
    }

    private fun showRestartDialogAfterAd(result: ActivityResult) {
        return showRestartDialog(result)
    }

    /**
     * Builds the confirmation dialog; the restore work happens only inside the positive-button
     * handler, and the negative button just cancels the dialog.
     */
    private fun showRestartDialog(result: ActivityResult) {
        val builder = AlertDialog.Builder(this)

        builder.setTitle(getString(R.string.txt_restart_required))
        builder.setMessage(getString(R.string.txt_restart_msg))

        // When the user clicks yes, the backup is restored and the app restarts
        builder.setPositiveButton(getString(R.string.txt_restart_now)) { _, _ ->
            //Now starting the restore work
            try {
                //Creating a backup of the current database
                copyFile(
                    File(filesDir, "expense_manager.realm"),
                    File(filesDir, "expense_manager_temp.realm")
                )
                // Reads the whole selected document into memory through a read-only descriptor
                // from the content resolver.
                val descriptor =
                    contentResolver.openFileDescriptor(result.data!!.data!!, "r")!!
                val inputStream = FileInputStream(descriptor.fileDescriptor)
                val buffer = inputStream.readBytes()
                inputStream.close()

                // Write the selected backup to a separate database file
                try {
                    // The chosen bytes go to a separate file, so the main database stays untouched
                    // until the restored data passes the check below.
                    var fos = FileOutputStream(File(filesDir, "expense_manager_backup.realm"))
                    fos.write(buffer)
                    fos.close()

                    //Use the new file to restore
                    RealmHelper.closeRealm()
                    Realm.init(this)
                    val config = RealmConfiguration.Builder()
                        .name("expense_manager_backup.realm")
                        .schemaVersion((applicationContext as ExpenseManagerApp).getDatabaseSettings().getSchemaVersion())
                        .migration((applicationContext as ExpenseManagerApp).getDatabaseSettings().getMigration())
                        .build()

                    // Use the config
                    Realm.setDefaultConfiguration(config)
                    // Get a Realm instance for this thread
                    RealmHelper.setRealm(Realm.getDefaultInstance())

                    //If the restored database passes the check,
                    //it replaces the original one.

                    if (!RealmHelper.realm.isEmpty()) {
                        // Only a non-empty restored database is copied over the main file; a
                        // document that opens as an empty Realm is rejected here.
                        copyFile(
                            File(filesDir, "expense_manager_backup.realm"),
                            File(filesDir, "expense_manager.realm")
                        )

                        val intent =
                            packageManager.getLaunchIntentForPackage(packageName)
                        // Restarts the launcher activity in a new task, then exits the process, so
                        // the next start loads the replaced main file from scratch. The return
                        // after exit is never reached in normal runs.
                        startActivity(Intent.makeRestartActivityTask(intent?.component))
                        Runtime.getRuntime().exit(0)
                        return@setPositiveButton
                    } else {
                        // Nothing is copied over the main file in this case; only the message is
                        // shown.
                        Toast.makeText(
                            this,
                            getString(R.string.txt_unable_to_restore), Toast.LENGTH_SHORT
                        ).show()
                        return@setPositiveButton
                    }
                } catch (e: FileNotFoundException) {
                    // File and I/O errors from writing or opening the side file are only printed
                    // here, with no message to the user.
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                //If we faced any issue then opening the original database again
                Toast.makeText(
                    this,
                    getString(R.string.txt_unable_to_restore), Toast.LENGTH_SHORT
                ).show()
                // Any other exception reaches this handler. It points the default configuration
                // back at the main database file and opens a fresh instance from it.
                Realm.init(this)
                val config = RealmConfiguration.Builder()
                    .name("expense_manager.realm")
                    .schemaVersion((applicationContext as ExpenseManagerApp).getDatabaseSettings().getSchemaVersion())
                    .migration((applicationContext as ExpenseManagerApp).getDatabaseSettings().getMigration())
                    .build()

                // Use the config
                Realm.setDefaultConfiguration(config)
                // Get a Realm instance for this thread
                RealmHelper.setRealm(Realm.getDefaultInstance())
            }
        }

        // When the user click no button then dialog will close
        builder.setNegativeButton(getString(R.string.txt_later)
        ) { dialog, _ ->
            dialog.cancel()
        }

        builder.show()
    }

    /**
     * Copies the main database file byte for byte into the document the user created.
     */
    private fun writeBackup(uri: Uri) {
        val oldFile = File(filesDir, "expense_manager.realm")
        // The buffer is sized from the file length cast to Int, and the data is read with a single
        // read call into it.
        val byteArray = ByteArray(oldFile.length().toInt())
        try {
            val inputStream =
                BufferedInputStream(FileInputStream(oldFile))
            inputStream.read(byteArray, 0, byteArray.size)
            inputStream.close()
            // Opens the document for writing; the descriptor is closed after its stream, once the
            // bytes are written.
            val descriptor = contentResolver.openFileDescriptor(uri, "w")!!
            val outputStream = FileOutputStream(descriptor.fileDescriptor)
            outputStream.write(byteArray)
            outputStream.close()
            descriptor.close()
            Toast.makeText(
                this,
                getString(R.string.txt_backup_successfully), Toast.LENGTH_SHORT
            )
                .show()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the destination if it is missing. It then copies through 1024-byte chunks; both
     * streams close via use even if a read or write throws.
     */
    @Throws(IOException::class)
    fun copyFile(sourceFile: File?, destFile: File?) {
        if (!destFile!!.exists()) {
            destFile.createNewFile()
        }
        FileInputStream(sourceFile).use { source ->
            FileOutputStream(destFile).use { destination ->
                val buffer = ByteArray(1024)
                var bytesRead: Int
                // The loop stops when read returns 0 or -1. A 2500-byte source is written as 1024,
                // 1024, then 452 bytes before read returns -1.
                while (source.read(buffer).also { bytesRead = it } > 0) {
                    destination.write(buffer, 0, bytesRead)
                }
            }
        }
    }

    /**
     * Inflates the view binding and wires the top bar to close the screen, plus the backup and
     * restore buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocalBackupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.activityLocalBackupTopAppBar.setOnClickListener { onCloseClick(it) }
        binding.activityLocalBackupBtnBackup.setOnClickListener { onBackupClick(it) }
        binding.activityLocalBackupBtnRestore.setOnClickListener { onRestoreClick(it) }
    }
}
