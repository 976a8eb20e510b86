/*
 * Opens the language, app lock, lock screen, export, history and reminder screens with
 * Robolectric, after seeding Realm and preferences, then checks what each one shows, stores or
 * starts next. The PIN flow is followed through the numeric state extras and result codes passed
 * between AppLockActivity and LockScreenActivity, with each screen's answer fed back through
 * receiveResult. saveLunch seeds the single expense most tests read, and the CSV test clears
 * FileProvider's static roots so the share URI is built from this test's own files directory. The
 * billing ownership flag is global, so it is set before ExportActivity starts billing and reset in
 * finally.
 */
package com.renralin.appsol.expensemanager

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import at.favre.lib.crypto.bcrypt.BCrypt
import com.anjlab.android.iab.v3.BillingProcessor
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.activity.AppLanguageSelector
import com.renralin.appsol.expensemanager.IAPActivity
import com.renralin.appsol.expensemanager.activity.AppLockActivity
import com.renralin.appsol.expensemanager.activity.ExportActivity
import com.renralin.appsol.expensemanager.activity.HistoryActivity
import com.renralin.appsol.expensemanager.activity.LockScreenActivity
import com.renralin.appsol.expensemanager.activity.NewReminderScheduleActivity
import com.renralin.appsol.expensemanager.fragments.BottomExpenseSheet
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.models.CustomReminder
import com.renralin.appsol.expensemanager.models.Transaction
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar
import java.util.Locale

/** The later version's language, lock, export, history and reminder screens, opened as their callers open them. */
@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {
    /**
     * The application context cast to the app's class, so it can also serve as the context for
     * resources and files.
     */
    private val app: ExpenseManagerApp = ApplicationProvider.getApplicationContext()
    private val prefs = PrefsManager.getInstance(app)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        /** FileProvider keeps its roots per authority in a static map; each test has its own files dir. */
        @JvmStatic
        fun clearFileProviderRoots() {
            // The field is private, so reflection reaches it; the map is keyed by authority and
            // outlives each test's application.
            val cache = FileProvider::class.java.getDeclaredField("sCache")
            cache.isAccessible = true
            (cache.get(null) as MutableMap<*, *>).clear()
        }
    }

    /** A 12.5 expense for lunch (today unless given), in the first stored category, as the add sheet saves one. */
    private fun saveLunch(today: Calendar = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }, accountId: Int = 0) {
        // Default arguments make it today at midnight in account 0, which the CSV test writes out
        // as Cash.
        val transaction = Transaction()
        transaction.setAccountId(accountId)
        transaction.amount = 12.5f
        transaction.isExpense = true
        // Takes the first stored category whatever its income flag; the CSV test expects it to be
        // Food & Drinks.
        transaction.category = RealmHelper.getRealm().where(Category::class.java).findFirst()
        transaction.date = today.time
        // Calendar.DATE is the day of the month, and the month is stored 1 to 12.
        transaction.day = today.get(Calendar.DATE)
        transaction.month = today.get(Calendar.MONTH) + 1
        transaction.year = today.get(Calendar.YEAR)
        transaction.note = "lunch"
        // insert rather than insertOrUpdate, so each call adds a new row.
        RealmHelper.getRealm().executeTransaction { it.insert(transaction) }
    }

    /** The lock screen as the app lock settings start it. It replaces its own intent, which ActivityScenario
     *  takes for another activity, so it is built by Robolectric's controller. */
    private fun lockScreen(state: Int, ignore: Boolean) = Robolectric.buildActivity(LockScreenActivity::class.java,
        Intent(app, LockScreenActivity::class.java).putExtra("state", state).putExtra("fingerprint", false)
            .putExtra("fromEntryPoint", false).putExtra("ignore", ignore)).setup().get()

    /**
     * Each character of pin picks the button whose id is btn_ followed by that character, so
     * "12341234" types a four-digit PIN twice.
     */
    private fun typePin(activity: Activity, pin: String) = pin.forEach {
        activity.findViewById<Button>(app.resources.getIdentifier("btn_$it", "id", app.packageName)).performClick()
    }

    @Test
    fun pickingALanguageStoresItAndOpensThePaywall() {
        ActivityScenario.launch(AppLanguageSelector::class.java).onActivity { activity ->
            val list = activity.findViewById<RecyclerView>(R.id.revLanguage)
            // The list is measured and laid out by hand, 4000 pixels tall, so all ten language
            // rows get view holders before one is clicked.
            list.measure(0, 0)
            list.layout(0, 0, 720, 4000)
            assertEquals(10, list.adapter!!.itemCount)
            list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
            // Position 3 in the list is stored as "es".
            assertEquals("es", prefs.getString("app_lang", "en"))
            // After the choice the app starts its next screen with langChange set to true.
            assertTrue(shadowOf(activity).nextStartedActivity.getBooleanExtra("langChange", false))
        }
        Locale.setDefault(Locale.US)
    }

    @Test
    fun switchingThePinOnAsksTheQuestionAndStoresItsHash() {
        val scenario = ActivityScenario.launch(AppLockActivity::class.java)
        lateinit var lock: AppLockActivity
        scenario.onActivity { activity ->
            lock = activity
            val pin = activity.findViewById<SwitchCompat>(R.id.switchPin)
            pin.isPressed = true
            pin.performClick()
            // the lock screen finds no PIN and asks for a new one (300), which is then typed twice (400)
            val enable = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(400, enable.getIntExtra("state", 0))
            shadowOf(activity).receiveResult(enable, 300, Intent())
            val create = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(200, create.getIntExtra("state", 0))
            // temp_pin is written as the lock screen would before returning 400, since no real
            // lock screen runs here.
            prefs.putString("temp_pin", "1234")
            shadowOf(activity).receiveResult(create, 400, Intent())
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutSecurityQuestion).visibility)
            activity.findViewById<TextView>(R.id.question2).performClick()
            activity.findViewById<TextView>(R.id.edtAns2).text = "Rex"
            activity.findViewById<View>(R.id.btnSave).performClick()
        }
        // Waits up to ten seconds of real time for Save to finish the activity, sleeping only
        // while it has not.
        for (i in 0 until 200) if (!lock.isFinishing) Thread.sleep(50)
        assertTrue(prefs.getBoolean("use_pin", false))
        // The PIN is taken from temp_pin once the question is saved.
        assertEquals("1234", prefs.getString("pin", ""))
        assertEquals(app.getString(R.string.security_question_2), prefs.getString("security_question", ""))
        // The answer is stored as a BCrypt hash, so it is checked by verifying "Rex" against it
        // rather than by comparing text.
        assertTrue(BCrypt.verifyer().verify("Rex".toCharArray(), prefs.getString("security_ans", "")).verified)
    }

    @Test
    fun cancellingChangePinLeavesThePinSwitchOn() {
        prefs.putBoolean("use_pin", true)
        prefs.putString("pin", "1234")
        ActivityScenario.launch(AppLockActivity::class.java).onActivity { activity ->
            val pin = activity.findViewById<SwitchCompat>(R.id.switchPin)
            // Back on the screen asking the stored PIN, then on the one making the new PIN
            activity.findViewById<View>(R.id.btnChangePin).performClick()
            // A cancel from the check of the stored PIN must leave the switch on.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
            assertTrue(pin.isChecked)
            activity.findViewById<View>(R.id.btnChangePin).performClick()
            // 300 means the stored PIN was accepted; the second result then cancels the new-PIN
            // screen, and the switch must still be on.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, 300, Intent())
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
            assertTrue(pin.isChecked)
        }
    }

    @Test
    fun lockScreenMakesAndChecksThePin() {
        // a new PIN (as after "change PIN"): typed twice, kept for the settings' Save
        lockScreen(200, false).let {
            typePin(it, "12341234")
            // Two matching entries return 400 and finish the screen.
            assertEquals(400, shadowOf(it).resultCode)
            assertTrue(it.isFinishing)
        }
        // The new PIN is kept in temp_pin until the settings' Save copies it to pin.
        assertEquals("1234", prefs.getString("temp_pin", ""))
        // "change PIN" first checks the stored one: a wrong one is refused, the right one goes on
        prefs.putString("pin", "1234")
        lockScreen(300, false).let {
            typePin(it, "9999")
            // A wrong PIN shows the error and keeps the screen open for another try.
            assertEquals(it.getString(R.string.txt_wrong_pin), it.findViewById<TextView>(R.id.txt_lock_error).text.toString())
            typePin(it, "1234")
            assertEquals(300, shadowOf(it).resultCode)
        }
    }

    @Test
    fun pinFlowStates() {
        // switching the lock on without a PIN asks for one (300); two different PINs are refused
        lockScreen(400, true).let { assertEquals(300, shadowOf(it).resultCode) }
        lockScreen(200, false).let {
            typePin(it, "12345678")
            assertEquals(it.getString(R.string.txt_pins_differ), it.findViewById<TextView>(R.id.txt_lock_error).text.toString())
            // Two different entries show the error, keep the screen open and leave temp_pin empty.
            assertTrue(!it.isFinishing && prefs.getString("temp_pin", "").isEmpty())
        }
        // with a PIN, switching on or off asks it and answers 100 (done)
        prefs.putString("pin", "1234")
        // With a PIN stored and ignore set, both 400 and 300 answer 100 once the right PIN is
        // typed.
        lockScreen(400, true).let { typePin(it, "1234"); assertEquals(100, shadowOf(it).resultCode) }
        lockScreen(300, true).let { typePin(it, "1234"); assertEquals(100, shadowOf(it).resultCode) }
    }

    @Test
    fun exportSendsAnUnpaidUserToThePurchaseScreen() {
        saveLunch()
        ActivityScenario.launch(ExportActivity::class.java).onActivity { activity ->
            activity.findViewById<View>(R.id.btnExportCsv).performClick()
            val next = shadowOf(activity).nextStartedActivity
            // An unpaid user is sent to the purchase screen with closeable set.
            assertEquals(IAPActivity::class.java.name, next.component!!.className)
            assertTrue(next.getBooleanExtra("closeable", false))
        }
        // No CSV file is written for an unpaid user.
        assertTrue(!File(app.filesDir, "CSVs/expense_manager.csv").exists())
    }

    @Test
    fun exportListsThePeriodAndWritesTheCsv() {
        // the purchase comes through the billing stand-in's own test call, read when billing starts
        BillingProcessor.markOwnedForTest("lifetime_ads_remove")
        lateinit var quoted: String
        try {
            saveLunch()
            // Without this, FileProvider could reuse roots built for an earlier test's files
            // directory and fail to map this test's file.
            clearFileProviderRoots()
            ActivityScenario.launch(ExportActivity::class.java).onActivity { activity ->
                assertEquals(1, activity.findViewById<RecyclerView>(R.id.rvTransactions).adapter!!.itemCount)
                activity.findViewById<View>(R.id.btnExportCsv).performClick()
                // The share goes out wrapped in a chooser, so the SEND intent is read from its
                // EXTRA_INTENT.
                val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
                assertEquals(Intent.ACTION_SEND, share.action)
                assertTrue(share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith("expense_manager.csv"))
                val csv = File(app.filesDir, "CSVs/expense_manager.csv").readLines()
                // One header line and one line for the single expense.
                assertEquals(2, csv.size)
                // Columns 1 to 3 are amount, category and account; a plain comma split works here
                // only because no field holds a comma yet.
                assertEquals(listOf("12.5", "Food & Drinks", "Cash"), csv[1].split(",").subList(1, 4))
                assertEquals("lunch", csv[1].split(",")[8])
                // a note holding a comma, quotes and a line break is written as one quoted field (RFC 4180)
                RealmHelper.getRealm().executeTransaction { it.where(Transaction::class.java).findFirst()!!.note = "soup, \"hot\"\nand bread" }
                activity.findViewById<View>(R.id.btnExportCsv).performClick()
                quoted = File(app.filesDir, "CSVs/expense_manager.csv").readText()
            }
        } finally {
            // Reset in finally, so a failing assertion cannot leave later tests running as a
            // paying user.
            BillingProcessor.resetOwnedForTest()
        }
        assertEquals("id,amount, category, account, date, day, month, year, note", quoted.lines()[0])
        // The quoted field wraps the whole note in quotes and doubles each inner quote, with the
        // line break kept inside the field.
        assertTrue(quoted.endsWith(",\"soup, \"\"hot\"\"\nand bread\"\n"))
    }

    @Test
    fun historyGroupsThePeriodsAndSearches() {
        saveLunch()
        ActivityScenario.launch(HistoryActivity::class.java).onActivity { activity ->
            val groups = activity.findViewById<ExpandableListView>(R.id.elvHistory).expandableListAdapter
            // One expense in the current period gives one group holding one row.
            assertEquals(1, groups.groupCount)
            assertEquals(1, groups.getChildrenCount(0))
            activity.findViewById<SearchView>(R.id.sv).setQuery("dinner", false)
            // A query matching no note empties the search list and shows the no-data text.
            assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvTransactions).adapter!!.itemCount)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvNoData).visibility)
        }
    }

    @Test
    fun historyOpensATappedTransactionInTheEntrySheetAndListsTheChange() {
        saveLunch()
        ActivityScenario.launch(HistoryActivity::class.java).onActivity { activity ->
            val list = activity.findViewById<ExpandableListView>(R.id.elvHistory)
            list.expandGroup(0)
            // With group 0 expanded, flat position 1 is its first child, since position 0 is the
            // group header.
            list.performItemClick(list, 1, 0)
            idle()
            // The tapped row opens in the entry sheet, the last fragment added.
            val sheet = activity.supportFragmentManager.fragments.last() as BottomExpenseSheet
            sheet.requireView().findViewById<TextView>(R.id.txt_total_expense).text = "30"
            // The done button saves the edited amount and closes the sheet.
            sheet.requireView().findViewById<View>(R.id.img_done_delete).performClick()
            idle()
            val row = list.expandableListAdapter.getChildView(0, 0, true, null, list)
            // The rebuilt row for the same child shows the new amount, 30.
            assertEquals("$30", row.findViewById<TextView>(R.id.cat_expense).text.toString())
        }
    }

    @Test
    fun historyGroupsEachYearByDayAndPeriodPicked() {
        // One expense in April of last year and two today, so each year holds a different count.
        saveLunch(Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.MONTH, Calendar.APRIL) })
        saveLunch()
        saveLunch()
        prefs.putString(AppUtils.FISCAL_PERIOD, "Year")
        ActivityScenario.launch(HistoryActivity::class.java).onActivity { activity ->
            val list = activity.findViewById<ExpandableListView>(R.id.elvHistory)
            // Under the Year period the current year comes first with 2 rows, then last year with
            // 1.
            assertEquals(listOf(2, 1), (0..1).map { list.expandableListAdapter.getChildrenCount(it) })
            // The listener is built directly with an empty ref to change the period without
            // opening the picker sheet.
            HistoryActivity.PeriodChangeListener(activity, kotlin.jvm.internal.Ref.ObjectRef()).onPeriodSelected("Day")
            assertEquals(2, list.expandableListAdapter.groupCount)
            val label = list.expandableListAdapter.getGroupView(0, false, null, list).findViewById<TextView>(R.id.group_title)
            // The first day group is today, labelled in the default locale's EEE, dd MMM yyyy
            // form.
            assertEquals(java.text.SimpleDateFormat("EEE, dd MMM yyyy").format(java.util.Date()), label.text.toString())
        }
    }

    @Test
    fun historyOpensWithNoAccountStored() {
        saveLunch()
        // Deleting every account checks that the list still builds without one.
        RealmHelper.getRealm().executeTransaction { it.delete(com.renralin.appsol.expensemanager.models.Account::class.java) }
        ActivityScenario.launch(HistoryActivity::class.java).onActivity { activity ->
            assertEquals(1, activity.findViewById<ExpandableListView>(R.id.elvHistory).expandableListAdapter.groupCount)
        }
    }

    @Test
    fun historyLoadsACustomRangeOnlyOnceItIsPicked() {
        saveLunch(Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.MONTH, Calendar.APRIL) })
        saveLunch()
        prefs.putString(AppUtils.FISCAL_PERIOD, "Year")
        ActivityScenario.launch(HistoryActivity::class.java).onActivity { activity ->
            val list = activity.findViewById<ExpandableListView>(R.id.elvHistory)
            // Custom opens the date picker but does not reload the list until a range is chosen.
            HistoryActivity.PeriodChangeListener(activity, kotlin.jvm.internal.Ref.ObjectRef()).onPeriodSelected("Custom")
            // the years stay listed while the range is being picked
            assertEquals(2, list.expandableListAdapter.groupCount)
            val calendar = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            val today = Calendar.getInstance().get(Calendar.DATE)
            // Picks two different days of this month: day 1 and today, or day 2 and today when
            // today is the 1st.
            for (day in listOf(if (today == 1) 2 else 1, today))
                MainScreensTest.withText(calendar.findViewById(R.id.calendar_view), day.toString()).performClick()
            calendar.findViewById<View>(R.id.btnSelectDate).performClick()
            // The chosen range holds only today's expense, so a single group remains.
            assertEquals(1, list.expandableListAdapter.groupCount)
        }
    }

    @Test
    fun historySearchKeepsToTheAccountPicked() {
        val wallet = com.renralin.appsol.expensemanager.models.Account().apply { name = "Wallet"; icon = "ic_wallet"; iconColor = "#4FBEA3" }
        RealmHelper.getRealm().executeTransaction { it.insert(wallet) }
        // The expense belongs to the new Wallet account, not to Cash.
        saveLunch(accountId = wallet.id)
        ActivityScenario.launch(HistoryActivity::class.java).onActivity { activity ->
            // the default account (Cash) is the first after All accounts
            activity.findViewById<android.widget.Spinner>(R.id.spinnerAccount).setSelection(1)
            idle()
            // With Cash chosen the Wallet expense is filtered out, so no groups remain.
            assertEquals(0, activity.findViewById<ExpandableListView>(R.id.elvHistory).expandableListAdapter.groupCount)
            activity.findViewById<SearchView>(R.id.sv).setQuery("lunch", false)
            // The search also keeps to Cash, so the lunch note finds nothing.
            assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvTransactions).adapter!!.itemCount)
        }
    }

    @Test
    fun reminderScheduleListsTheReminders() {
        // Two reminders are stored with their times out of order, to check the list's sort.
        RealmHelper.getRealm().executeTransaction { it.insert(CustomReminder("Rent", 500f, "01-03-2024 09:00", "Monthly", "", false)) }
        RealmHelper.getRealm().executeTransaction { it.insert(CustomReminder("Gym", 30f, "02-03-2024 07:30", "Once", "", false)) }
        ActivityScenario.launch(NewReminderScheduleActivity::class.java).onActivity { activity ->
            idle()
            val list = activity.findViewById<RecyclerView>(R.id.rvReminder)
            list.measure(0, 0)
            // Measured and laid out by hand so getChildAt returns real rows.
            list.layout(0, 0, 720, 2000)
            // sorted by hour: 7:30 before 9:00
            assertEquals("Gym", list.getChildAt(0).findViewById<TextView>(R.id.alram_title).text.toString())
            activity.findViewById<View>(R.id.addNewAlarm).performClick()
            // The add button starts AddAlarmActivity.
            assertEquals(com.renralin.appsol.expensemanager.activities.AddAlarmActivity::class.java.name,
                shadowOf(activity).nextStartedActivity.component!!.className)
            list.getChildAt(0).findViewById<View>(R.id.alarm_delete).performClick()
            (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(1, RealmHelper.getRealm().where(CustomReminder::class.java).findAll().size)
            // One reminder is left, so the empty text stays hidden.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.tvEmpty).visibility)
        }
    }
}
