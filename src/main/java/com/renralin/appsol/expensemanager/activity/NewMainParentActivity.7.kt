package com.renralin.appsol.expensemanager.activity

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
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

class NewMainParentActivity : AppCompatActivity() {
    private lateinit var allAccounts: RealmResults<Account>
    private lateinit var activeFiscalPeriod: String

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController: NavController
    private lateinit var bottomNavigationItems: List<MeowBottomNavigation.Model>

    companion object {
        private var lastMode: Int = 0

        fun getSelectedTabIndex(): Int {
            return getTabIndex()
        }


        // Moves the shown fiscal period one step forward, unless it would pass the current date.
        private fun navigateFiscalPeriod(activity: NewMainParentActivity, view: View){
            val c2 = activity.binding.txtPeriod.tag as CalendarHelper
            // The tag on txtPeriod must hold a CalendarHelper, or this cast throws
            // ClassCastException. It carries the period currently shown.
            val calendar = c2.startDate.clone() as Calendar

            // The step is taken on a clone, so the shown period stays unchanged when the step is
            // refused below. Any other period name leaves the clone unmoved.
            when (activity.activeFiscalPeriod) {
                "Day"   -> calendar.add(Calendar.DATE, 1)
                "Week"  -> calendar.add(Calendar.WEEK_OF_YEAR, 1)
                "Month" -> calendar.add(Calendar.MONTH, 1)
                "Year"  -> calendar.add(Calendar.YEAR, 1)
            }
            val currentCalendarInstance = Calendar.getInstance(Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
            // This is a strict comparison, so a step that lands on the current instant or later is
            // refused with the toast.
            if (calendar.time.before(currentCalendarInstance.time)) {
                when {
                    activity.activeFiscalPeriod.equals("Day", true)   -> {
                        c2.startDate = calendar
                        c2.endDate = calendar
                        activity.binding.txtPeriod.tag = c2
                        activity.binding.txtPeriod.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, c2, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                    }
                    activity.activeFiscalPeriod.equals("Week", true)  -> {
                        // The week is rebuilt from the old start rather than the clone above, so
                        // it can be snapped to the week's first day.
                        val calendarStart = c2.startDate.clone() as Calendar
                        val calendarEnd = c2.startDate.clone() as Calendar

                        calendarStart.add(Calendar.WEEK_OF_YEAR,1)
                        calendarEnd.add(Calendar.WEEK_OF_YEAR,1)

                        // The first day of the week follows each calendar's locale. With Sunday
                        // first, the result runs Sunday through the following Saturday.
                        calendarStart.set(Calendar.DAY_OF_WEEK, calendarStart.firstDayOfWeek)
                        calendarEnd.set(Calendar.DAY_OF_WEEK, calendarEnd.firstDayOfWeek)
                        calendarEnd.add(Calendar.DAY_OF_WEEK, 6)
                        c2.startDate = calendarStart
                        c2.endDate = calendarEnd
                        activity.binding.txtPeriod.tag = c2
                        activity.binding.txtPeriod.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, c2, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                    }
                    activity.activeFiscalPeriod.equals("Month", true) -> {
                        val calendar1 = calendar.clone() as Calendar
                        val calendar2 = calendar.clone() as Calendar
                        calendar1.set(Calendar.DATE, 1)

                        // This uses the real length of the target month, so February 2024 ends on
                        // the 29th.
                        calendar2.set(Calendar.DATE, calendar1.getActualMaximum(Calendar.DATE))
                        c2.startDate = calendar1
                        c2.endDate = calendar2
                        activity.binding.txtPeriod.tag = c2
                        activity.binding.txtPeriod.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, c2, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                    }
                    else -> {
                        // Year periods always span 1 January to 31 December of the stepped year.
                        val cal1 = calendar.clone() as Calendar
                        cal1.set(Calendar.DATE, 1)
                        cal1.set(Calendar.MONTH, Calendar.JANUARY)

                        val cal2 = calendar.clone() as Calendar
                        cal2.set(Calendar.DATE, 31)
                        cal2.set(Calendar.MONTH, Calendar.DECEMBER)
                        c2.startDate = cal1
                        c2.endDate = cal2
                        activity.binding.txtPeriod.tag = c2
                        activity.binding.txtPeriod.text = CalendarUtils.formatPeriod(activity.activeFiscalPeriod, c2, Locale(PrefsManager.getInstance(activity).getString("app_lang", "en")))
                    }
                }
                activity.updateFiscalPeriodHighlight(c2)

                // The picker is enabled here for every tab, and the budget branch below disables
                // it again.
                activity.binding.txtPeriod.setEnabled(true)
                activity.binding.txtPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white, 0)
                // Each tab is found by matching the title text, and the items list must keep the
                // order home, history, analytics, budget, accounts. A title that matches none
                // skips navigation.
                val currentSelectedString = activity.binding.txtTitle.text
                if(currentSelectedString == activity.getString(R.string.tab_home)){
                    activity.navController.navigate(activity.bottomNavigationItems.get(0).id)

                }
                else if(currentSelectedString == activity.getString(R.string.tab_history)){
                    activity.navController.navigate(activity.bottomNavigationItems.get(1).id)

                }
                else if(currentSelectedString == activity.getString(R.string.tab_analytics)){
                    activity.navController.navigate(activity.bottomNavigationItems.get(2).id)

                }
                else if(currentSelectedString == activity.getString(R.string.tab_budget)){
                    activity.navController.navigate(activity.bottomNavigationItems.get(3).id)
                    activity.binding.txtPeriod.setEnabled(false)
                    activity.binding.txtPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_white_blur, 0)

                }
                else if(currentSelectedString == activity.getString(R.string.tab_accounts)){
                    activity.navController.navigate(activity.bottomNavigationItems.get(4).id)

                }

            } else {
                Toast.makeText(activity,activity.getString(R.string.txt_cannot_go_beyond_current_date),Toast.LENGTH_SHORT).show()
            }
        }
        // This is stored in the companion, so every instance of the activity shares the value.
        fun setSelectedTab(mode: Int) {
            lastMode = mode
        }

        fun setSelectedTabIndex(index: Int) {
            setSelectedTab2(index)
        }
    }
}
