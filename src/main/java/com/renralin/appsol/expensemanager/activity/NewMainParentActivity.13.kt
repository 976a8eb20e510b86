package com.renralin.appsol.expensemanager.activity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R
import databinding.ActivityMainBinding
import java.util.Calendar
import model.AccountModel

class NewMainParentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var currentAccount: AccountModel

    // The active fiscal period string.
    private lateinit var activeFiscalPeriod: String

    // The active calendar helper for the current account
    private lateinit var activeHelper: CalendarHelper

    /**
     * Throws if called before activeHelper has been assigned, as do the other lateinit accessors.
     */
    fun activeHelper(): CalendarHelper {
        return activeHelper
    }

    private var budgetTabIndex = 2

    private var appLanguage: String = "en"


    // ── Date navigation ─────────────────────────

    /**
     * Enables prevBtn unless the day before the shown date falls before the
     * earliest allowed date. With no earliest date, prevBtn stays disabled.
     */
    fun updateNavButtons() {
        val minDate = CalendarUtils.getMinCalendar(PrefsManager.getInstance(this).getString("app_lang", "en"))
        if (minDate == null) {
            binding.prevBtn.isEnabled = false
            binding.prevBtn.alpha = 0.6f
            return
        }
        // Cloned so that stepping back one day leaves the shown date's calendar untouched.
        // dateTv's tag must hold a CalendarHelper, or the cast throws.
        val previousDay = (binding.dateTv.tag as CalendarHelper).calendar.clone() as Calendar
        previousDay.add(Calendar.DATE, -1)
        // Disable prevBtn when the previous day lies before the earliest allowed date
        val atStart = previousDay.time.before(minDate.time)
        binding.prevBtn.isEnabled = !atStart
        binding.prevBtn.alpha     = if (atStart) 0.6f else 1.0f
    }



    override fun onRestart() {
        super.onRestart()
        val text = binding.titleTv.text
        // Currencies are reloaded only when returning to the currency tab, identified by its title
        // text.
        if (text.contentEquals(getString(R.string.tab_currency))) {
            val app = applicationContext as ExpenseManagerApp
            app.refreshCurrencies()
        }
    }

    override fun onResume() {
        super.onResume()
        // Any exception in the fiscal-year layout step is ignored, so the language check below
        // still runs.
        try {
            val prefs  = PrefsManager.getInstance(this)
            val isFiscalYear = prefs.getBoolean(AppUtils.FISCAL_YEAR_KEY, false)
            if (isFiscalYear) {
                // With fiscal year on, the date navigation is hidden. With it off, these views are
                // left as they are.
                binding.headerLayout.navColumn.visibility = View.GONE
                binding.summaryLayout.visibility =

                    if (AppUtils.isFiscalYearAccount(this)) View.GONE else View.VISIBLE
            }
        } catch (exception: Exception) {

        }
        // Recreate when the stored language differs from appLanguage, so a language changed
        // elsewhere takes effect on return.
        if (!appLanguage.contentEquals(PrefsManager.getInstance(this).getString("app_lang", "en")))
            recreate()
    }

    fun activeFiscalPeriod(): String {
        return activeFiscalPeriod
    }

    /**
     * Calendar helper for budget periods.
     */
    private lateinit var activeHelperBudget: CalendarHelper

    fun activeHelperBudget(): CalendarHelper {
        return activeHelperBudget
    }

    /**
     * Returns the root view of the ad layout.
     */
    fun getAdLayout(): View {
        return binding.viewAdLayout.root
    }

    fun getTabIndex2(): Int {
        return budgetTabIndex
    }

    /**
     * Return the currently selected account
     * @return AccountModel
     */
    fun getCurrentAccount(): AccountModel {
        return currentAccount
    }

    companion object {
        /**
         * The selected tab, kept so the correct tab can be selected
         * again when the activity is recreated.
         */
        var selectedTab: Int = 0

        var selectedBudgetTab: Int = 0
    }
}
