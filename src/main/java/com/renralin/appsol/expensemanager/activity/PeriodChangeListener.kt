/*
 * Reacts to a period chosen in PeriodPicker by updating the main activity's state and views.
 * onPeriodChanged bumps a counter on NewMainParentActivity. When ads are enabled it may show an
 * interstitial before applying the period; otherwise it applies the period at once. applyPeriod
 * saves the period, sets the previous and next arrows and the period title, then navigates again
 * to the destination that matches the current tab title. All state is read and written through
 * NewMainParentActivity's accessor functions on the passed activity.
 */
package com.renralin.appsol.expensemanager.activity

import androidx.constraintlayout.widget.ConstraintLayout

import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R

import java.util.Locale

import com.renralin.appsol.expensemanager.dialogs.PeriodPicker

class PeriodChangeListener(
    private val activity: NewMainParentActivity
) : PeriodPicker.Listener {

    override fun onPeriodChanged(period: String) {
        // Stores getSecondaryIndex plus one through setCurrentTabIndex; the ad check below reads
        // getSecondaryIndex again.
        NewMainParentActivity.setCurrentTabIndex(activity, NewMainParentActivity.getSecondaryIndex(activity) + 1)
        if (AppUtils.shouldShowAds(activity)) {
            // The ad condition needs a ready interstitial and a nonzero getSecondaryIndex that
            // divides by 3. For example, 6 allows the ad, while 0 or 7 does not.
            val app: ExpenseManagerApp = activity.applicationContext as ExpenseManagerApp
            // Show an ad on every third period change
            if (app.isInterstitialReady() && NewMainParentActivity.getSecondaryIndex(activity) != 0 && (NewMainParentActivity.getSecondaryIndex(activity) % 3 == 0)) {
                val loadingRoot: ConstraintLayout = NewMainParentActivity.getBinding(activity).adLoading.loadingRoot
                val loadingView = NewMainParentActivity.getBinding(activity).adLoading.loadingView
                app.showInterstitialAd(activity, loadingRoot, loadingView) {
                    applyPeriod(period)
                }
                // This return skips the direct applyPeriod below, so the period is applied once,
                // from the ad callback.
                return
            }
        }
        applyPeriod(period)
    }

    /**
     * Saves the period to preferences under KEY_ACTIVE_FISCAL_PERIOD and on the activity, then
     * updates the arrows, period title and tag, and finally navigates and applies the
     * CalendarHelper held in the tag.
     */
    fun applyPeriod(period: String) {
        PrefsManager.getInstance(activity).putString(AppUtils.KEY_ACTIVE_FISCAL_PERIOD, period)
        NewMainParentActivity.setActiveFiscalPeriod(activity, period)
        // All these checks read getActiveFiscalPeriod, not the period argument. For "AllTime" and
        // "Custom" both arrows are dimmed to 0.4 alpha and disabled. Any other value restores
        // them, so the state never carries over from an earlier choice.
        if (NewMainParentActivity.getActiveFiscalPeriod(activity) == "AllTime" || NewMainParentActivity.getActiveFiscalPeriod(activity) == "Custom") {
            NewMainParentActivity.getBinding(activity).btnPreviousPeriod.alpha = 0.4f
            NewMainParentActivity.getBinding(activity).btnNextPeriod.alpha = 0.4f
            NewMainParentActivity.getBinding(activity).btnPreviousPeriod.isEnabled = false
            NewMainParentActivity.getBinding(activity).btnNextPeriod.isEnabled = false
        } else {
            NewMainParentActivity.getBinding(activity).btnPreviousPeriod.alpha = 1.0f
            NewMainParentActivity.getBinding(activity).btnNextPeriod.alpha = 1.0f
            NewMainParentActivity.getBinding(activity).btnPreviousPeriod.isEnabled = true
            NewMainParentActivity.getBinding(activity).btnNextPeriod.isEnabled = true
        }

        // The AllTime branch and the final else run the same steps. Each builds a localized
        // calendar from the period and the app_lang preference (default "en"), formats the title
        // in that locale, and stores the helper as tvPeriod's tag.
        if (NewMainParentActivity.getActiveFiscalPeriod(activity) == "AllTime") {
            NewMainParentActivity.setCalendarHelper(
                activity,
                CalendarUtils.getLocalizedCalendar(
                    NewMainParentActivity.getActiveFiscalPeriod(activity),
                    PrefsManager.getInstance(activity).getString("app_lang", "en")
                )
            )
            NewMainParentActivity.getBinding(activity).tvPeriod.text = CalendarUtils.formatPeriodTitle(
                NewMainParentActivity.getActiveFiscalPeriod(activity),
                NewMainParentActivity.getCalendarHelper(activity),
                Locale(
                    PrefsManager.getInstance(activity)
                        .getString("app_lang", "en")
                )
            )
            NewMainParentActivity.getBinding(activity).tvPeriod.tag = NewMainParentActivity.getCalendarHelper(activity)
        } else if (NewMainParentActivity.getActiveFiscalPeriod(activity) == "Custom") {
            // Custom sets no CalendarHelper here; instead it opens the calendar dialog, with the
            // activity passed both as context and as the second argument.
            NewMainParentActivity.showCalendarDialog(activity, activity)
        } else {
            NewMainParentActivity.setCalendarHelper(
                activity,
                CalendarUtils.getLocalizedCalendar(
                    NewMainParentActivity.getActiveFiscalPeriod(activity),
                    PrefsManager.getInstance(activity)
                        .getString("app_lang", "en")
                )
            )
            NewMainParentActivity.getBinding(activity).tvPeriod.text = CalendarUtils.formatPeriodTitle(
                NewMainParentActivity.getActiveFiscalPeriod(activity),
                NewMainParentActivity.getCalendarHelper(activity),
                Locale(
                    PrefsManager.getInstance(activity)
                        .getString("app_lang", "en")
                )
            )
            NewMainParentActivity.getBinding(activity).tvPeriod.tag = NewMainParentActivity.getCalendarHelper(activity)
        }
        // This assignment runs after every branch, including Custom, so the tag holds whatever
        // getCalendarHelper returns at this point.
        NewMainParentActivity.getBinding(activity).tvPeriod.tag = NewMainParentActivity.getCalendarHelper(activity)
        // The period picker is re-enabled with the normal arrow before the tab check, which lets
        // only the budget branch override it.
        NewMainParentActivity.getBinding(activity).tvPeriod.isEnabled = true
        NewMainParentActivity.getBinding(activity).tvPeriod.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_arrow_down_white,
            0
        )
        // The tab is found by comparing the title text with string resources. Nav items 0 to 4 go
        // to home, history, analytics, budget and accounts, and a title that matches none of them
        // navigates nowhere.
        val title = NewMainParentActivity.getBinding(activity).tvTitle.text
        when {
            title == activity.getString(R.string.tab_home) -> {
                NewMainParentActivity.getNavController(activity).navigate(NewMainParentActivity.getNavItems(activity)[0].id)
            }

            title == activity.getString(R.string.tab_history) -> {
                NewMainParentActivity.getNavController(activity).navigate(NewMainParentActivity.getNavItems(activity)[1].id)
            }

            title == activity.getString(R.string.tab_analytics) -> {
                NewMainParentActivity.getNavController(activity).navigate(NewMainParentActivity.getNavItems(activity)[2].id)
            }

            title == activity.getString(R.string.tab_budget) -> {
                NewMainParentActivity.getNavController(activity).navigate(NewMainParentActivity.getNavItems(activity)[3].id)
                // On the budget tab the period picker is disabled and shows the blurred arrow,
                // undoing the reset above.
                NewMainParentActivity.getBinding(activity).tvPeriod.isEnabled = false
                NewMainParentActivity.getBinding(activity).tvPeriod.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down_white_blur,
                    0
                )
            }

            title == activity.getString(R.string.tab_accounts) -> {
                NewMainParentActivity.getNavController(activity).navigate(NewMainParentActivity.getNavItems(activity)[4].id)
            }
        }
        // Applies the helper read back from the tag, the same object set from getCalendarHelper
        // above.
        NewMainParentActivity.applyCalendarHelper(activity, NewMainParentActivity.getBinding(activity).tvPeriod.tag as CalendarHelper)
    }
}
