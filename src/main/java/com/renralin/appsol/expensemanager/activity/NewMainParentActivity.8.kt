package com.renralin.appsol.expensemanager.activity

import adapter.AccountSpinnerAdapter
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.etebarian.meowbottomnavigation.MeowBottomNavigation
import databinding.ActivityMainBinding
import io.realm.RealmResults
import java.util.Calendar
import java.util.Locale
import model.Account
import x0.i_2

class NewMainParentActivity : AppCompatActivity() {

    private lateinit var accountAdapter: AccountSpinnerAdapter
    private lateinit var allAccounts: RealmResults<Account>
    private lateinit var bottomNavigationItems: List<MeowBottomNavigation.a_2>
    private lateinit var navController: i_2
    private lateinit var binding: ActivityMainBinding
    private lateinit var activeFiscalPeriod: String
    private var activeHelper: CalendarHelper? = null
    private lateinit var activeFiscalPeriodBudget: String

    companion object {

        fun getCurrentTab(): Int {
            return getTabIndex()
        }

        fun setCurrentTab(item: Int) {
            setSelectedTab(item)
        }

        fun resetStoredValue(value: Int) {
            setSelectedTab2(value)
        }

        /**
         * Moves the main period selector back by one day, week, month or year,
         * reloads the current tab and refreshes the previous button and the today marker.
         */
        private fun onPreviousPeriodClick(mainParentActivity: NewMainParentActivity, view: View) {
            val currentDate = CalendarUtils.getToday(PrefsManager.from(mainParentActivity).getString("app_lang", "en"))
            // The tag carries the selected range between clicks. It must hold a CalendarHelper or
            // the cast throws. The helper is changed in place and written back to the tag.
            var helper = mainParentActivity.binding.tvPeriod.tag as CalendarHelper

            if (currentDate == null) {
                return
            }
            // Nothing happens unless the selected date lies after today. The branch below then
            // decides how far back it moves.
            if (!helper.current.time.after(currentDate.time)) {
                return
            }

            // The period is matched case-insensitively. Any value other than Day, Week or Month is
            // handled as a year.
            if (mainParentActivity.activeFiscalPeriod.equals("Day", true)) {
                var toCheckDate = helper.current.clone() as Calendar
                toCheckDate.add(Calendar.DAY_OF_MONTH, -1)
                val currentDate = Calendar.getInstance(Locale(PrefsManager.from(mainParentActivity).getString("app_lang", "en")))
                if (!toCheckDate.time.before(currentDate.time)) {
                    Toast.makeText(mainParentActivity, mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_cannot_go_beyond_current_date), Toast.LENGTH_SHORT).show()
                } else {
                    helper.setStart(toCheckDate)
                    helper.setEnd(toCheckDate)
                    mainParentActivity.binding.tvPeriod.tag = helper
                    mainParentActivity.binding.tvPeriod.text = CalendarUtils.formatPeriod(mainParentActivity.activeFiscalPeriod, helper, Locale(PrefsManager.from(mainParentActivity).getString("app_lang", "en")))
                }
            } else if (mainParentActivity.activeFiscalPeriod.equals("Week", true)) {
                var toCheckDate = helper.current.clone() as Calendar
                // The check uses the start of the selected week, not the new one. The move is
                // refused while that start is not yet in the past.
                toCheckDate.set(Calendar.DAY_OF_WEEK, toCheckDate.firstDayOfWeek)
                val currentDate = Calendar.getInstance(Locale(PrefsManager.from(mainParentActivity).getString("app_lang", "en")))
                if (!toCheckDate.time.before(currentDate.time)) {
                    Toast.makeText(mainParentActivity, mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_cannot_go_beyond_current_date), Toast.LENGTH_SHORT).show()
                } else {
                    var nextWeekStart = helper.current.clone() as Calendar
                    var nextWeekEnd = helper.current.clone() as Calendar
                    // For example, with Monday as first day, a selection on Wednesday the 17th
                    // gives Monday the 8th to Sunday the 14th.
                    nextWeekStart.add(Calendar.WEEK_OF_YEAR, -1)
                    nextWeekEnd.add(Calendar.WEEK_OF_YEAR, -1)
                    nextWeekStart.set(Calendar.DAY_OF_WEEK, nextWeekStart.firstDayOfWeek)
                    nextWeekEnd.set(Calendar.DAY_OF_WEEK, nextWeekEnd.firstDayOfWeek)
                    // Adding to DAY_OF_WEEK adds days, so the end is six days after the start.
                    nextWeekEnd.add(Calendar.DAY_OF_WEEK, 6)

                    helper.setStart(nextWeekStart)
                    helper.setEnd(nextWeekEnd)
                    mainParentActivity.binding.tvPeriod.tag = helper
                    mainParentActivity.binding.tvPeriod.text = CalendarUtils.formatPeriod(mainParentActivity.activeFiscalPeriod, helper, Locale(PrefsManager.from(mainParentActivity).getString("app_lang", "en")))
                }
            } else if (mainParentActivity.activeFiscalPeriod.equals("Month", true)) {
                var toCheckDate = helper.current.clone() as Calendar
                // Calendar clamps the day, so from 31 March this gives 28 February, or 29 in a
                // leap year.
                toCheckDate.add(Calendar.MONTH, -1)

                val currentDate = Calendar.getInstance(Locale(PrefsManager.from(mainParentActivity).getString("app_lang", "en")))
                if (!toCheckDate.time.before(currentDate.time)) {
                    Toast.makeText(mainParentActivity, mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_cannot_go_beyond_current_date), Toast.LENGTH_SHORT).show()
                } else {
                    var nextMonthStart = toCheckDate.clone() as Calendar
                    var nextMonthEnd = toCheckDate.clone() as Calendar
                    nextMonthStart.set(Calendar.DAY_OF_MONTH, 1)
                    // The last day is read from the start, which is in the same month, so the end
                    // is the 28th, 29th, 30th or 31st as fits.
                    nextMonthEnd.set(Calendar.DAY_OF_MONTH, nextMonthStart.getActualMaximum(Calendar.DAY_OF_MONTH))

                    helper.setStart(nextMonthStart)
                    helper.setEnd(nextMonthEnd)
                    mainParentActivity.binding.tvPeriod.tag = helper
                    mainParentActivity.binding.tvPeriod.text = CalendarUtils.formatPeriod(mainParentActivity.activeFiscalPeriod, helper, Locale(PrefsManager.from(mainParentActivity).getString("app_lang", "en")))
                }
            } else {
                var toCheckDate = helper.current.clone() as Calendar
                toCheckDate.add(Calendar.YEAR, -1)

                val currentDate = Calendar.getInstance(Locale(PrefsManager.from(mainParentActivity).getString("app_lang", "en")))
                if (!toCheckDate.time.before(currentDate.time)) {
                    Toast.makeText(mainParentActivity, mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_cannot_go_beyond_current_date), Toast.LENGTH_SHORT).show()
                } else {
                    var nextYearStart = toCheckDate.clone() as Calendar
                    var nextYearEnd = toCheckDate.clone() as Calendar

                    nextYearStart.set(Calendar.DAY_OF_MONTH, 1)
                    nextYearStart.set(Calendar.MONTH, 0)

                    // Calendar resolves set fields on the next read, so day 31 and month 11
                    // together give 31 December whatever the order.
                    nextYearEnd.set(Calendar.DAY_OF_MONTH, 31)
                    nextYearEnd.set(Calendar.MONTH, 11)

                    helper.setStart(nextYearStart)
                    helper.setEnd(nextYearEnd)
                    mainParentActivity.binding.tvPeriod.tag = helper
                    mainParentActivity.binding.tvPeriod.text = CalendarUtils.formatPeriod(mainParentActivity.activeFiscalPeriod, helper, Locale(PrefsManager.from(mainParentActivity).getString("app_lang", "en")))
                }
            }
            // The current tab is recognised by its localized title, and a title matching none of
            // these reloads nothing. Indexes 0 to 4 of bottomNavigationItems follow this tab
            // order.
            var currentTab = mainParentActivity.binding.tvTitle.text
            if (currentTab == mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_home)) {
                mainParentActivity.navController.K(mainParentActivity.bottomNavigationItems[0].c())
            } else if (currentTab == mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_history)) {
                mainParentActivity.navController.K(mainParentActivity.bottomNavigationItems[1].c())
            } else if (currentTab == mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_analytics)) {
                mainParentActivity.navController.K(mainParentActivity.bottomNavigationItems[2].c())
            } else if (currentTab == mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_budget)) {
                mainParentActivity.navController.K(mainParentActivity.bottomNavigationItems[3].c())
                // On the budget tab the main period selector is disabled and shows the blurred
                // arrow.
                mainParentActivity.binding.tvPeriod.isEnabled=false
                mainParentActivity.binding.tvPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.advance.expensemanager.moneymanager.expensetracker.R.drawable.ic_arrow_down_white_blur, 0)
            } else if (currentTab == mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.tab_accounts)) {
                mainParentActivity.navController.K(mainParentActivity.bottomNavigationItems[4].c())
            }

            // This uses the today value from the top of the method, because each branch declares
            // its own shadowing currentDate. The button is disabled once the day before the new
            // selection falls before that today.
            var checkLastDate = helper.current.clone() as Calendar
            checkLastDate.add(Calendar.DAY_OF_MONTH, -1)


            val button = mainParentActivity.binding.btnPrevious
            if (checkLastDate.time.before(currentDate.time)) {
                button.isEnabled = false
                button.alpha = 0.6f // make it look disabled
            } else {
                button.isEnabled = true
                button.alpha = 1f
            }
            // This is today in the default locale. Only day, month and year are compared, so time
            // of day is ignored.
            val today = Calendar.getInstance()

            if (today.get(Calendar.DAY_OF_MONTH) == helper.current.get(Calendar.DAY_OF_MONTH) &&
                today.get(Calendar.MONTH) == helper.current.get(Calendar.MONTH) &&
                today.get(Calendar.YEAR) == helper.current.get(Calendar.YEAR)) {

                mainParentActivity.binding.viewToday.setBackgroundColor(
                    ContextCompat.getColor(mainParentActivity, R.color.colorPrimary)
                )
            } else {

                mainParentActivity.binding.viewToday.setBackgroundColor(Color.GRAY)
            }
        }

        /**
         * Moves the budget period selector forward by one month while the budget
         * period is monthly, then re-enables the selector and reloads the budget tab.
         */
        private fun onNextBudgetPeriodClick(mainParentActivity: NewMainParentActivity, view: View) {
            // Only monthly budget periods move. For any other value the click does nothing, and
            // the selector is left as it is.
            if (mainParentActivity.activeFiscalPeriodBudget.equals("Month", true)) {

                var helper = mainParentActivity.binding.tvBudgetPeriod.tag as CalendarHelper
                var toCheckDate = helper.current.clone() as Calendar
                // For example, 31 January becomes 28 February, or 29 in a leap year.
                toCheckDate.add(Calendar.MONTH, 1)
                val currentDate =
                    Calendar.getInstance(Locale(PrefsManager.from(mainParentActivity).getString("app_lang", "en")))
                // The range moves only while the new date is still before now. Otherwise a toast
                // is shown instead.
                if (toCheckDate.time.before(currentDate.time)) {
                    var nextMonthStart = toCheckDate.clone() as Calendar
                    var nextMonthEnd = toCheckDate.clone() as Calendar
                    nextMonthStart.set(Calendar.DAY_OF_MONTH, 1)
                    nextMonthEnd.set(
                        Calendar.DAY_OF_MONTH,
                        nextMonthStart.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )

                    helper.setStart(nextMonthStart)
                    helper.setEnd(nextMonthEnd)
                    mainParentActivity.binding.tvBudgetPeriod.tag = helper
                    mainParentActivity.binding.tvBudgetPeriod.text = CalendarUtils.formatPeriod(
                        mainParentActivity.activeFiscalPeriodBudget, helper,
                        Locale(PrefsManager.from(mainParentActivity).getString("app_lang", "en"))
                    )
                } else {
                    Toast.makeText(
                        mainParentActivity,
                        mainParentActivity.getString(com.advance.expensemanager.moneymanager.expensetracker.R.string.txt_cannot_go_beyond_current_date),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // This runs whether or not the move happened, so the selector is re-enabled and
                // the budget tab reloaded even after a refusal.
                mainParentActivity.binding.tvBudgetPeriod.isEnabled = true
                mainParentActivity.binding.tvBudgetPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    com.advance.expensemanager.moneymanager.expensetracker.R.drawable.ic_arrow_down_white,
                    0
                )

                mainParentActivity.handleBudgetTab(mainParentActivity.binding.tvTitle.text.toString())
            }
        }


        /**
         * activeFiscalPeriod is lateinit, so the previous-period click throws if this was never
         * called.
         */
        fun setActiveFiscalPeriod(mainParentActivity: NewMainParentActivity, period: String) {
            mainParentActivity.activeFiscalPeriod = period

        }

        fun setCalendarHelper(mainParentActivity: NewMainParentActivity, helper: CalendarHelper) {
            mainParentActivity.activeHelper = helper

        }

    }

}
