/*
 * Shows the transactions of one chosen period in a list and exports them as a CSV file that is
 * handed to a share chooser. onCreate reads the app language and saved fiscal period from
 * PrefsManager, builds a CalendarHelper range for that period, and fills the adapter's list
 * through loadTransactions. The toolbar arrows, the period picker and the custom range dialog each
 * rewrite that range and reload the list. The export button writes the same range to app storage
 * in exportCsv only when AppUtils.isPremium is true. The range lives both in activeHelper and in
 * the period label's tag, which navigation reads, so both must point at one CalendarHelper object.
 */
package com.renralin.appsol.expensemanager.activity

import com.renralin.appsol.expensemanager.adapters.TransactionAdapter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.IAPActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.Constants
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.google.android.gms.ads.AdView
import com.wisnu.datetimerangepickerandroid.CalendarPickerView
import com.renralin.appsol.expensemanager.databinding.ActivityExportBinding
import com.renralin.appsol.expensemanager.dialogs.PeriodPicker
import io.realm.RealmResults
import io.realm.Sort
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import com.renralin.appsol.expensemanager.models.CategorySummary
import com.renralin.appsol.expensemanager.models.Transaction

/**
 * Screen whose state is the current period name and its range. Every change to either ends in
 * loadTransactions, which clears the shared list itself, so callers refill it with addAll and then
 * notify the adapter.
 */
class ExportActivity : AppCompatActivity() {

    private lateinit var binding: ActivityExportBinding
    /**
     * Backing list handed to TransactionAdapter by reference; it is cleared and refilled in place,
     * never replaced, so the adapter keeps reading the same object.
     */
    private lateinit var transactions: ArrayList<Transaction>
    /**
     * Nullable only by declaration: onCreate assigns it before any listener can fire, and the
     * later adapter!! calls rely on that order.
     */
    private var adapter: TransactionAdapter? = null
    /**
     * Period name as compared below: Day, Week, Month, AllTime and Custom are matched, and the
     * arrow handlers treat any other value as a year.
     */
    private lateinit var activeFiscalPeriod: String
    /**
     * Current lower and upper calendars. The period label's tag holds this same object; the arrow
     * handlers edit the tag's fields in place, and because the same instance is stored here,
     * loadTransactions sees the new range through this field.
     */
    private lateinit var activeHelper: CalendarHelper
    /**
     * These three formats turn a calendar time into two-digit day, two-digit month and four-digit
     * year strings that are parsed to Int for Realm equality filters; for the fifth day of the
     * third month, dd and MM give 05 and 03, which parse to 5 and 3.
     */
    private lateinit var dayFormat: SimpleDateFormat
    private lateinit var monthFormat: SimpleDateFormat
    private lateinit var yearFormat: SimpleDateFormat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize date formats.
        dayFormat = SimpleDateFormat("dd", Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
        monthFormat = SimpleDateFormat("MM", Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
        yearFormat = SimpleDateFormat("yyyy", Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))

        // Set title.
        binding.toolbar.tvTitle.text = getString(R.string.export_csv)


        // The back arrow ends the screen without setting a result.
        binding.toolbar.btnBack.setOnClickListener { closeActivity(it) }

        // Hide delete action.
        binding.toolbar.btnDelete.visibility = View.GONE

        // Create recycler view layout manager.
        binding.rvTransactions.layoutManager = LinearLayoutManager(this)

        // Load the saved fiscal period and show its date range.
        activeFiscalPeriod = PrefsManager.getInstance(this).getString(AppUtils.FISCAL_PERIOD, "Month")
        // CalendarUtils builds the range for the saved period, Month when none is stored, in the
        // app language; the arrows later step from this range.
        activeHelper = CalendarUtils.getLocalizedCalendar(activeFiscalPeriod, PrefsManager.getInstance(this).getString("app_lang", "en"))
        binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
            activeFiscalPeriod,
            activeHelper,
            Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
        )
        // The tag must hold the same object as activeHelper: the arrow handlers read and mutate
        // the tag's helper, while loadTransactions reads activeHelper.
        binding.toolbar.tvPeriod.tag = activeHelper

        // Set up recycler view adapter.
        transactions = ArrayList()
        // Row taps go to onItemSelected, which ignores them.
        adapter = TransactionAdapter(this, transactions) { i: Int -> onItemSelected(i) }
        binding.rvTransactions.adapter = adapter

        // Add transactions to list.
        transactions.addAll(loadTransactions())
        // loadTransactions has already cleared the list by the time addAll receives its results,
        // and it has also set the export button and empty label visibility, which is why binding
        // must be inflated first.
        adapter!!.notifyDataSetChanged()

        // Set export button click listener.
        binding.btnExportCsv.setOnClickListener { onExportClick(it) }


        // The ad check runs on a new thread; loadAdBanner posts every view change back through
        // runOnUiThread.
        Thread { loadAdBanner() }.start()

        // Period label opens the period picker.
        binding.toolbar.tvPeriod.setOnClickListener { onPeriodClick(it) }

        // Set next period button click listener.
        binding.toolbar.btnNext.setOnClickListener { onNextPeriodClick(it) }

        // Set previous period button click listener.
        binding.toolbar.btnPrevious.setOnClickListener { onPreviousPeriodClick(it) }
    }


    /**
     * Hides the banner container on each resume once the ads-removed flag is set, so a flag set
     * while this screen was paused takes effect when it returns; any exception here is swallowed.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (PrefsManager.getInstance(this).getBoolean(AppUtils.ADS_REMOVED, false)) {
                binding.adLayout.adContainer.visibility = View.GONE
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Click handler for the toolbar back arrow; the view argument is unused.
     */
    private fun closeActivity(view: View) {
        finish()
        }

    private fun onItemSelected(i: Int) {
        // Export does not support item selection.
        }


    /**
     * Plays the click animation, then either exports or opens IAPActivity with closeable set to
     * true. The export uses activeFiscalPeriod and activeHelper as they stand at the moment of the
     * click.
     */
    private fun onExportClick(view: View) {
        // Apply button click animation.
        val myAnim = AnimationUtils.loadAnimation(this, R.anim.click_anim)
        view.startAnimation(myAnim)

        // Check if user has permission to export.
        if (AppUtils.isPremium(this)) {
            exportCsv(activeFiscalPeriod, activeHelper)
        } else {
            startActivity(
                Intent(
                    this,
                    IAPActivity::class.java
                ).putExtra("closeable", true)
            )
        }
    }

    /**
     * Runs off the main thread. A banner is added only when AppUtils allows ads and the
     * ads-removed flag is false; in every other case the container is hidden.
     */
    private fun loadAdBanner() {
        if (AppUtils.canShowAds(this) && (!PrefsManager.getInstance(this)
                .getBoolean(AppUtils.ADS_REMOVED, false))
        ) {
            // The AdView only receives its unit id here; attaching and loading happen on the UI
            // thread.
            val adView = AdView(this)
            adView.adUnitId = getString(R.string.admob_banner)
            runOnUiThread { attachAdView(adView) }
        } else {
            runOnUiThread { hideAdBanner() }
        }
    }

    /**
     * Adds the AdView to the container first, then asks ExpenseManagerApp to load a banner into
     * that same container; the application context must be an ExpenseManagerApp for the cast to
     * succeed.
     */
    private fun attachAdView(adView: AdView) {
        binding.adLayout.adContainer.addView(adView)
        (applicationContext as ExpenseManagerApp).loadBannerAd(this, binding.adLayout.adContainer)
        }

    private fun hideAdBanner() {
        binding.adLayout.adContainer.visibility = View.GONE
        }

    /**
     * Queries Realm for the current range and updates the export button and empty label to match.
     * It clears transactions itself, so each caller writes transactions.addAll(loadTransactions())
     * and then notifies the adapter.
     */
    private fun loadTransactions(): RealmResults<Transaction> {
        // Clear transactions list.
        transactions.clear()

        // Load transactions from storage.
        val realm = RealmHelper.getRealm()

        // Check if fiscal period is single day.
        val day = activeFiscalPeriod.equals("Day", ignoreCase = true)

        // Check for day fiscal period
        val results: RealmResults<Transaction> = if (day) {
            // Day periods match the stored DAY, MONTH and YEAR fields of the lower calendar
            // instead of a time range, so a transaction at any time of that day matches; a lower
            // calendar on the fifth of the third month filters DAY 5 and MONTH 3. This list is
            // sorted ascending by DATE.
            realm.where(Transaction::class.java)
                .equalTo(AppUtils.DAY, dayFormat.format(activeHelper.lowerCalendar.time).toInt())
                .equalTo(AppUtils.MONTH, monthFormat.format(activeHelper.lowerCalendar.time).toInt())
                .equalTo(AppUtils.YEAR, yearFormat.format(activeHelper.lowerCalendar.time).toInt())
                .findAll()
                .sort(AppUtils.DATE)
        } else {
            // Every other period matches DATE between the lower and upper calendar times and lists
            // the newest first.
            realm.where(Transaction::class.java)
                .between(
                    AppUtils.DATE,
                    activeHelper.lowerCalendar.time,
                    activeHelper.upperCalendar.time
                )
                .findAll()
                .sort(AppUtils.DATE, Sort.DESCENDING)
        }

        // Update views which reference transactions list.
        binding.btnExportCsv.visibility = if (results.size != 0) View.VISIBLE else View.GONE
        // The empty label is the inverse of the export button, so exactly one of them is visible:
        // with zero results only the no-data text shows and exporting is not offered.
        if (binding.btnExportCsv.visibility == View.VISIBLE) binding.tvNoData.visibility =
            View.GONE else binding.tvNoData.visibility = View.VISIBLE

        // Return transactions results.
        return results
    }

    /**
     * Opens PeriodPicker; the chosen period comes back through
     * PeriodSelectListener.onPeriodSelected.
     */
    private fun onPeriodClick(view: View?) {
        // Listener receiving the period chosen in the picker.
        val listener = PeriodSelectListener(this)

        // Show period picker dialog.
        val periodPickerFragment = PeriodPicker.newInstance(listener)

        // Tag the dialog only when the title is the analytics tab.
        if (binding.toolbar.tvTitle.text.contentEquals(
                getString(R.string.tab_analytics)
            )
        ) {
            // The fragment tag is the analytics tab name only when the title text equals it;
            // otherwise the dialog is shown untagged.
            periodPickerFragment.show(supportFragmentManager, getString(R.string.tab_analytics))
        } else {
            periodPickerFragment.show(supportFragmentManager, null)
        }
    }

    /**
     * Applies a period chosen in PeriodPicker to the activity it holds. AllTime and Custom dim and
     * disable both arrows; AllTime and the fixed periods rebuild the range and reload at once,
     * while Custom waits for the date range dialog.
     */
    private class PeriodSelectListener(private val activity: ExportActivity) :
        PeriodPicker.Listener {
        override fun onPeriodSelected(period: String) {
            // The new name is stored before the branches run, so for Custom the period is already
            // Custom while the old range stays until onDateRangeSelected replaces it; closing that
            // dialog without a choice leaves this pairing in place.
            activity.activeFiscalPeriod = period

            // Update periods access availability according to fiscal period selected
            if (activity.activeFiscalPeriod.contentEquals("AllTime") || activity.activeFiscalPeriod.contentEquals(
                    "Custom"
                )
            ) {

                // All time and custom periods: dim next and previous navigation arrows
                activity.binding.toolbar.btnNext.alpha = 0.4f
                activity.binding.toolbar.btnPrevious.alpha = 0.4f

                // Disable navigation arrows
                activity.binding.toolbar.btnNext.isEnabled = false
                activity.binding.toolbar.btnPrevious.isEnabled = false
            } else {
                // Any other period restores both arrows to full opacity and enables them.
                activity.binding.toolbar.btnNext.alpha = 1f
                activity.binding.toolbar.btnPrevious.alpha = 1f
                activity.binding.toolbar.btnNext.isEnabled = true
                activity.binding.toolbar.btnPrevious.isEnabled = true
            }

            // Update period textview.
            if (activity.activeFiscalPeriod.contentEquals("AllTime")) {
                // AllTime gets its range from CalendarUtils like the fixed periods; the label, the
                // tag and the list then follow from the new helper.
                activity.activeHelper = CalendarUtils.getLocalizedCalendar(
                    activity.activeFiscalPeriod,
                    PrefsManager.getInstance(activity).getString("app_lang", "en")
                )
                activity.binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                    activity.activeFiscalPeriod,
                    activity.activeHelper,
                    Locale(PrefsManager.getInstance(activity).getString("app_lang", "en"))
                )
                activity.binding.toolbar.tvPeriod.tag = activity.activeHelper

                // Add transactions to list.
                activity.transactions.addAll(activity.loadTransactions())
                activity.adapter!!.notifyDataSetChanged()
            } else if (activity.activeFiscalPeriod.contentEquals("Custom")) {
                // Show date range picker dialog
                activity.showDateRangePicker(activity)
            } else {
                // Rebuilding through CalendarUtils replaces the helper, discarding any stepping
                // done with the arrows under the previous period.
                activity.activeHelper = CalendarUtils.getLocalizedCalendar(
                    activity.activeFiscalPeriod,
                    PrefsManager.getInstance(activity).getString("app_lang", "en")
                )
                activity.binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                    activity.activeFiscalPeriod,
                    activity.activeHelper,
                    Locale(PrefsManager.getInstance(activity).getString("app_lang", "en"))
                )
                activity.binding.toolbar.tvPeriod.tag = activity.activeHelper

                // Add transactions to list.
                activity.transactions.addAll(activity.loadTransactions())
                activity.adapter!!.notifyDataSetChanged()
            }
            // Runs for all three branches; for Custom it stores the unchanged activeHelper again,
            // keeping the tag equal to it until the range dialog replaces both.
            activity.binding.toolbar.tvPeriod.tag = activity.activeHelper
        }
    }

    /**
     * Steps the range forward by one unit of the current period. Each branch clones the lower
     * calendar and moves it; if the moved date is not before now in the app language it shows a
     * toast and returns early without reloading. Otherwise it rebuilds lower and upper on the
     * tag's helper, which is the same object as activeHelper, updates the label and reloads the
     * list.
     */
    private fun onNextPeriodClick(view: View?) {
        // Check if fiscal period is single day.
        val day = activeFiscalPeriod.equals("Day", ignoreCase = true)
        if (day) {
            // Preparing calendar object for further calculations.
            val helper = binding.toolbar.tvPeriod.tag as CalendarHelper
            // Cloning leaves the stored lower calendar untouched when the step is refused.
            val currentCalendar = helper.lowerCalendar.clone() as Calendar

            // Move forward one day.
            currentCalendar.add(
                Calendar.DATE,
                1
            )
            // The comparison uses full times, not calendar days, so whether stepping onto today is
            // allowed depends on the lower calendar's time of day compared with the current time.
            if (!currentCalendar.time
                    .before(Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))).time)
            ) {
                val toast = Toast.makeText(
                    this,
                    getString(R.string.txt_cannot_go_beyond_current_date),
                    Toast.LENGTH_SHORT
                )
                toast.show()
                return
            }
            // Lower and upper are set to the very same Calendar object, so their times are equal;
            // exportCsv uses that equality to choose its single-day query.
            helper.lowerCalendar = currentCalendar
            helper.upperCalendar = currentCalendar
            binding.toolbar.tvPeriod.tag = helper

            // Update period textview.
            binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                activeFiscalPeriod,
                helper,
                Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
            )
        } else if (activeFiscalPeriod.equals("Week", ignoreCase = true)) {
            // Preparing calendar object for further calculations.
            val helper = binding.toolbar.tvPeriod.tag as CalendarHelper
            val currentCalendar = helper.lowerCalendar.clone() as Calendar
            currentCalendar.add(
                Calendar.WEEK_OF_YEAR,
                1
            )
            // Logs the candidate week start under the tag onCreateView:.
            Log.d(
                "onCreateView:",
                currentCalendar.time.toString()
            )
            // As in the day branch, only the date one week ahead of the current lower bound is
            // checked.
            if (!currentCalendar.time
                    .before(Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))).time)
            ) {
                val toast = Toast.makeText(
                    this,
                    getString(R.string.txt_cannot_go_beyond_current_date),
                    Toast.LENGTH_SHORT
                )
                toast.show()
                return
            }

            // Create new calendar objects for next week period of dates calculation.
            val startCalendar = helper.lowerCalendar.clone() as Calendar
            // Both bounds start from the lower calendar moved one week, then snap to that week's
            // first day using the calendar's firstDayOfWeek.
            val endCalendar = helper.lowerCalendar.clone() as Calendar

            // Define start of week and end of week calendars.
            startCalendar.add(
                Calendar.WEEK_OF_YEAR,
                1
            )
            endCalendar.add(Calendar.WEEK_OF_YEAR, 1)

            // Get start of week date.
            startCalendar[Calendar.DAY_OF_WEEK] = startCalendar.firstDayOfWeek

            // Get end of week date.
            endCalendar[Calendar.DAY_OF_WEEK] = endCalendar.firstDayOfWeek
            // The end is the week's first day plus six days, seven days inclusive; with Sunday as
            // the first day the range runs Sunday to Saturday.
            endCalendar.add(Calendar.DAY_OF_WEEK, 6)

            // Set start of week and end of week calendars.
            helper.lowerCalendar = startCalendar
            helper.upperCalendar = endCalendar
            binding.toolbar.tvPeriod.tag = helper

            // Update period textview.
            binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                activeFiscalPeriod,
                helper,
                Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
            )
        } else if (activeFiscalPeriod.equals("Month", ignoreCase = true)) {
            // Preparing calendar object for further calendar calculations.
            val helper = binding.toolbar.tvPeriod.tag as CalendarHelper
            val currentCalendar = helper.lowerCalendar.clone() as Calendar

            // Move forward one month.
            currentCalendar.add(
                Calendar.MONTH,
                1
            )
            if (!currentCalendar.time
                    .before(Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))).time)
            ) {
                val toast = Toast.makeText(
                    this,
                    getString(R.string.txt_cannot_go_beyond_current_date),
                    Toast.LENGTH_SHORT
                )
                toast.show()
                return
            }
            // The new range is built from the moved date, so the month shown is the one containing
            // the lower bound plus one month.
            val startCalendar = currentCalendar.clone() as Calendar
            val endCalendar = currentCalendar.clone() as Calendar

            // Set start and end of month values.
            startCalendar[Calendar.DATE] = 1
            // getActualMaximum gives the length of that month, for example 30 for April or 28 or
            // 29 for February; the end keeps the lower calendar's time of day.
            endCalendar[Calendar.DATE] = startCalendar.getActualMaximum(Calendar.DATE)
            helper.lowerCalendar = startCalendar
            helper.upperCalendar = endCalendar
            binding.toolbar.tvPeriod.tag = helper

            // Set period textview.
            binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                activeFiscalPeriod,
                helper,
                Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
            )
        } else {
            // Preparing calendar object for further calendar calculations.
            val helper = binding.toolbar.tvPeriod.tag as CalendarHelper
            // Every period name not matched above, not only Year, is stepped by one year here.
            val currentCalendar = helper.lowerCalendar.clone() as Calendar

            // Move forward one year.
            currentCalendar.add(
                Calendar.YEAR,
                1
            )
            if (!currentCalendar.time
                    .before(Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))).time)
            ) {
                val toast = Toast.makeText(
                    this,
                    getString(R.string.txt_cannot_go_beyond_current_date),
                    Toast.LENGTH_SHORT
                )
                toast.show()
                return
            }

            // Set start of year value.
            val startCalendar = currentCalendar.clone() as Calendar
            startCalendar[Calendar.DATE] = 1
            // Setting DATE to 1 and MONTH to January gives the first of January of the moved year.
            startCalendar[Calendar.MONTH] = Calendar.JANUARY

            // Set end of year value.
            val endCalendar = currentCalendar.clone() as Calendar
            // Both fields are set before the calendar is read, so the result is December 31 even
            // when the moved month has fewer than 31 days.
            endCalendar[Calendar.DATE] = 31
            endCalendar[Calendar.MONTH] = Calendar.DECEMBER
            helper.lowerCalendar = startCalendar
            helper.upperCalendar = endCalendar
            binding.toolbar.tvPeriod.tag = helper

            // Set period textview.
            binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                activeFiscalPeriod,
                helper,
                Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
            )
        }

        // Refresh transactions list and notify recycler view adapter.
        transactions.addAll(loadTransactions())
        // Reached only when no branch returned early; the list is reloaded from activeHelper, the
        // helper just edited through the tag.
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Steps the range back one unit with the same branch structure as onNextPeriodClick, with two
     * differences: a refused step shows a toast without returning, so the list is still reloaded
     * for the unchanged range, and the Week guard tests a different date from the others.
     */
    private fun onPreviousPeriodClick(view: View) {
        // Check if fiscal period is single day.
        val day = activeFiscalPeriod.equals("Day", ignoreCase = true)
        if (day) {
            // Preparing calendar object for further calculations.
            val helper = binding.toolbar.tvPeriod.tag as CalendarHelper
            val currentCalendar = helper.lowerCalendar.clone() as Calendar

            // Move back one day.
            currentCalendar.add(
                Calendar.DATE,
                -1
            )
            // A step back is refused only when the moved date is still not before now, which
            // requires a lower calendar more than one day ahead of the current time.
            if (!currentCalendar.time
                    .before(Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))).time)
            ) {
                val toast = Toast.makeText(
                    this,
                    getString(R.string.txt_cannot_go_beyond_current_date),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            } else {
                // As in onNextPeriodClick, one shared Calendar for both bounds makes their times
                // equal for exportCsv.
                helper.lowerCalendar = currentCalendar
                helper.upperCalendar = currentCalendar
                binding.toolbar.tvPeriod.tag = helper

                // Update period textview.
                binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                    activeFiscalPeriod,
                    helper,
                    Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
                )
            }
        } else if (activeFiscalPeriod.equals("Week", ignoreCase = true)) {
            // Preparing calendar object for further calculations.
            val helper = binding.toolbar.tvPeriod.tag as CalendarHelper
            val currentCalendar = helper.lowerCalendar.clone() as Calendar
            // The Week guard tests the start of the current week against now, not the start of the
            // week being moved to.
            currentCalendar[Calendar.DAY_OF_WEEK] = currentCalendar.firstDayOfWeek
            if (currentCalendar.time.before(
                    Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))).time
                )
            ) {
                // Create new calendar objects for previous week period of dates calculation.
                val startCalendar = helper.lowerCalendar.clone() as Calendar
                // The previous week is found by moving the lower bound back one week and snapping
                // to that week's first day; the end again adds six days.
                val endCalendar = helper.lowerCalendar.clone() as Calendar

                // Define start of week and end of week calendars.
                startCalendar.add(
                    Calendar.WEEK_OF_YEAR,
                    -1
                )
                endCalendar.add(Calendar.WEEK_OF_YEAR, -1)

                // Get start of week date.
                startCalendar[Calendar.DAY_OF_WEEK] = startCalendar.firstDayOfWeek

                // Get end of week date.
                endCalendar[Calendar.DAY_OF_WEEK] = endCalendar.firstDayOfWeek
                endCalendar.add(Calendar.DAY_OF_WEEK, 6)

                // Set start of week and end of week calendars.
                helper.lowerCalendar = startCalendar
                helper.upperCalendar = endCalendar
                binding.toolbar.tvPeriod.tag = helper

                // Update period textview.
                binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                    activeFiscalPeriod,
                    helper,
                    Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
                )
            } else {
                val toast = Toast.makeText(
                    this,
                    getString(R.string.txt_cannot_go_beyond_current_date),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        } else if (activeFiscalPeriod.equals("Month", ignoreCase = true)) {
            // Preparing calendar object for further calendar calculations.
            val helper = binding.toolbar.tvPeriod.tag as CalendarHelper
            val currentCalendar = helper.lowerCalendar.clone() as Calendar

            // Move back one month.
            currentCalendar.add(
                Calendar.MONTH,
                -1
            )
            // Refused only when the date one month back is not before now; the new month then runs
            // from its first day to getActualMaximum.
            if (currentCalendar.time
                    .before(Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))).time)
            ) {
                val startCalendar = currentCalendar.clone() as Calendar
                val endCalendar = currentCalendar.clone() as Calendar

                // Set start and end of month values.
                startCalendar[Calendar.DATE] = 1
                endCalendar[Calendar.DATE] = startCalendar.getActualMaximum(Calendar.DATE)
                helper.lowerCalendar = startCalendar
                helper.upperCalendar = endCalendar
                binding.toolbar.tvPeriod.tag = helper

                // Set period textview.
                binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                    activeFiscalPeriod,
                    helper,
                    Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
                )
            } else {
                val toast = Toast.makeText(
                    this,
                    getString(R.string.txt_cannot_go_beyond_current_date),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        } else {
            // Preparing calendar object for further calendar calculations.
            val helper = binding.toolbar.tvPeriod.tag as CalendarHelper
            val currentCalendar = helper.lowerCalendar.clone() as Calendar

            // Move back one year.
            currentCalendar.add(
                Calendar.YEAR,
                -1
            )
            // Refused only when the date one year back is not before now; the range then runs from
            // January 1 to December 31 of that year.
            if (currentCalendar.time
                    .before(Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))).time)
            ) {
                // Set start of year value.
                val startCalendar = currentCalendar.clone() as Calendar
                startCalendar[Calendar.DATE] = 1
                startCalendar[Calendar.MONTH] = Calendar.JANUARY

                // Set end of year value.
                val endCalendar = currentCalendar.clone() as Calendar
                endCalendar[Calendar.DATE] = 31
                endCalendar[Calendar.MONTH] = Calendar.DECEMBER
                helper.lowerCalendar = startCalendar
                helper.upperCalendar = endCalendar
                binding.toolbar.tvPeriod.tag = helper

                // Set period textview.
                binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                    activeFiscalPeriod,
                    helper,
                    Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
                )
            } else {
                val toast = Toast.makeText(
                    this,
                    getString(R.string.txt_cannot_go_beyond_current_date),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }

        // Refresh transactions list and notify recycler view adapter.
        transactions.addAll(loadTransactions())
        // Runs after every branch, including refused steps, so a refusal still reloads the same
        // range.
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Writes the rows of the given range to CSVs/expense_manager.csv under filesDir and opens a
     * share chooser for it. Equal lower and upper times choose the single-day field query, as
     * produced by day navigation; other ranges use DATE between. Both queries list the newest
     * first. Only IOException is caught, and its stack trace is printed.
     */
    private fun exportCsv(
        fiscalPeriod: String,
        calendarHelper: CalendarHelper
    ) {
        try {
            // The header lists nine columns. Each row below writes the same nine values in this
            // order, separated by commas; a name or note is quoted as Constants.csvField says.
            val stringBuilder =
                StringBuilder("id,amount, category, account, date, day, month, year, note\n")

            RealmHelper.getRealm()

            // Unlike loadTransactions, which tests the period name, the choice here rests on both
            // calendars holding the same time, so any helper whose bounds differ uses the between
            // query even when the period is Day.
            val query =
                if (calendarHelper.lowerCalendar.time == calendarHelper.upperCalendar.time) {
                    RealmHelper.getRealm()
                        .where(Transaction::class.java)
                        .equalTo(
                            AppUtils.DAY,
                            dayFormat.format(calendarHelper.lowerCalendar.time).toInt()
                        )
                        .equalTo(
                            AppUtils.MONTH,
                            monthFormat.format(calendarHelper.lowerCalendar.time).toInt()
                        )
                        .equalTo(
                            AppUtils.YEAR,
                            yearFormat.format(calendarHelper.lowerCalendar.time).toInt()
                        )
                        .sort(
                            AppUtils.DATE,
                            Sort.DESCENDING
                        )
                } else {
                    RealmHelper.getRealm()
                        .where(Transaction::class.java)
                        .between(
                            AppUtils.DATE,
                            calendarHelper.lowerCalendar.time,
                            calendarHelper.upperCalendar.time
                        )
                        .sort(
                            AppUtils.DATE,
                            Sort.DESCENDING
                        )
                }


            // Each result is copied field by field into a CategorySummary; the rows below are
            // built from these objects.
            val categorySummaryList: MutableList<CategorySummary> = ArrayList()

            for (transaction in query.findAll()) {
                categorySummaryList.add(
                    CategorySummary().apply {
                        id = transaction.id
                        category = transaction.category
                        categoryId = transaction.categoryId
                        isExpense = transaction.isExpense
                        date = transaction.date
                        amount = transaction.amount
                        account = transaction.account
                        dateTime = transaction.dateTime
                        day = transaction.day
                        month = transaction.month
                        year = transaction.year
                        note = transaction.note
                    }
                )
            }

            val filesDirectory = this.filesDir
            val csvsDirectory = File(filesDirectory, "CSVs")
            val file = File(csvsDirectory, "expense_manager.csv")

            // The CSVs folder and the file are created only when missing; an existing file is kept
            // and then truncated by FileWriter, so each export replaces the previous contents.
            if (!file.exists()) {
                val parent = file.parent
                val exportDir = File(parent!!) // this is your export dir where your exported file should go
                exportDir.mkdirs()
                file.createNewFile()
            }

            val fileWriter = FileWriter(file.absoluteFile)
            val bufferedWriter = BufferedWriter(fileWriter)

            for (transaction in categorySummaryList) {
                // Columns follow the header order: id, amount, date, day, month and year go
                // through toString unquoted, while category and account are first localized to the
                // app language and then passed, with the note, through Constants.csvField.
                stringBuilder.append(
                    TextUtils.concat(
                        transaction.id.toString(),
                        ",",
                        transaction.amount.toString(),
                        ",",
                        Constants.csvField(transaction.category.getLocalizedName(PrefsManager.getInstance(this).getString("app_lang", "en"))),
                        ",",
                        Constants.csvField(transaction.account.getLocalizedName(PrefsManager.getInstance(this).getString("app_lang", "en")).toString()),
                        ",",
                        transaction.date.toString(),
                        ",",
                        transaction.day.toString(),
                        ",",
                        transaction.month.toString(),
                        ",",
                        transaction.year.toString(),
                        ",",
                        Constants.csvField(transaction.note)
                    )
                )
                // One record per line.
                stringBuilder.append("\n")
            }

            // The whole text, header included, is written in one call, and the writer is closed
            // before the share intent refers to the file.
            bufferedWriter.write(stringBuilder.toString())
            bufferedWriter.close()

            val emailIntent = Intent(Intent.ACTION_SEND)

            // The share step runs only when the file exists after writing.
            if (File(file.path).exists()) {
                emailIntent.type = "text/comma_separated_values/csv"

                // From Build.VERSION_CODES.N on, a content URI comes from the FileProvider whose
                // authority is the package name plus .fileprovider, which must match the provider
                // declared for the app; older versions pass a plain file URI.
                emailIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        FileProvider.getUriForFile(this, this.packageName + ".fileprovider", file)
                    else
                        Uri.parse("file://${file.path}")
                )
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...")
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Sharing File...")

                try {
                    // Any failure to start the chooser is swallowed, so the user sees no message.
                    startActivity(Intent.createChooser(emailIntent, "Share File"))

                } catch (e: Exception) {
                }
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Function to show date range picker dialog
    private fun showDateRangePicker(context: Context) {
        // Opens the range picker. Its lower bound is the earliest calendar from CalendarUtils, or
        // now when that returns null, and its upper bound is tomorrow, which holds now plus one
        // day. The chosen range is handled in onDateRangeSelected.
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.calendar_dialog)

        val calendarView = dialog.findViewById<CalendarPickerView>(R.id.calendar_view)
        val btnSelectDate = dialog.findViewById<Button>(R.id.btnSelectDate)

        var calendar = CalendarUtils.getMinCalendar(PrefsManager.getInstance(this).getString("app_lang", "en"))
        // A null from getMinCalendar falls back to now, so the picker always has a lower bound and
        // the !! below holds.
        if (calendar == null) calendar = Calendar.getInstance(
            Locale(
                PrefsManager.getInstance(this).getString("app_lang", "en")
            )
        )

        val tomorrow = Calendar.getInstance(Locale(PrefsManager.getInstance(this).getString("app_lang", "en")))
        tomorrow.add(Calendar.DATE, 1)

        // RANGE mode lets the user pick a start day and an end day within these bounds.
        calendarView.init(
            calendar!!.time,
            tomorrow.time,
            Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
        )
            .inMode(CalendarPickerView.SelectionMode.RANGE)

        // The dialog stays open until a range is confirmed; onDateRangeSelected dismisses it.
        btnSelectDate.setOnClickListener { view ->
            onDateRangeSelected(calendarView, dialog, view)
        }

        dialog.show()
        // Widens the dialog to the screen width, keeps its height to its content, and makes the
        // window background transparent.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    // Function to handle date selection from date range picker
    private fun onDateRangeSelected(
        calendarView: CalendarPickerView,
        dialog: Dialog,
        view: View
    ) {
        // Fewer than two selected dates does nothing and leaves the dialog open. Otherwise the
        // first and last entries become the bounds, each wrapped in a fresh calendar in the app
        // language.
        if (calendarView.selectedDates.size >= 2) {
            val calendarHelper = CalendarHelper()

            // First and last dates selected.
            val start = calendarView.selectedDates[0]
            val end = calendarView.selectedDates[calendarView.selectedDates.size - 1]

            val startCalendar = Calendar.getInstance(
                Locale(
                    PrefsManager.getInstance(this).getString("app_lang", "en")
                )
            )
            startCalendar.time = start
            val endCalendar = Calendar.getInstance(
                Locale(
                    PrefsManager.getInstance(this).getString("app_lang", "en")
                )
            )
            endCalendar.time = end

            // Set expense period range.
            calendarHelper.lowerCalendar = startCalendar
            calendarHelper.upperCalendar = endCalendar
            binding.toolbar.tvPeriod.tag = calendarHelper

            // Set custom period.
            activeFiscalPeriod = "Custom"
            binding.toolbar.tvPeriod.text = CalendarUtils.getFormattedPeriod(
                activeFiscalPeriod,
                calendarHelper,
                Locale(PrefsManager.getInstance(this).getString("app_lang", "en"))
            )
            // activeHelper and the tag are both set to the new helper, keeping them one object for
            // the arrow handlers and loadTransactions.
            activeHelper = calendarHelper
            binding.toolbar.tvPeriod.tag = activeHelper

            // Refresh expenses list.
            transactions.addAll(loadTransactions())
            // loadTransactions reads the new activeHelper and, since Custom is not Day, uses the
            // between query; the dialog is dismissed only after the reload.
            adapter!!.notifyDataSetChanged()

            dialog.dismiss()
        }
    }

}
