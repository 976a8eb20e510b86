package com.renralin.appsol.expensemanager.activity

import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.CalendarUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R
import kotlin.jvm.internal.Ref
import m2.AccountDetailBinding
import n2.PeriodPicker
import java.util.Locale

class AccountDetailActivity
{
    // The helper is held through a shared reference, so the CalendarHelper chosen here is also
    // seen by whoever passed it in.
    class PeriodChangeListener(private val activity: AccountDetailActivity, private val helper: Ref.ObjectRef<CalendarHelper>, private val index: Int) : PeriodPicker.Listener
    {
        override fun onPeriodSelected(period: String)
        {
            // This is counted on every selection, whether or not an ad is shown.
            activity.selectedIndex += 1
            if (AppUtils.isNetworkAvailable(activity))
            {
                if ((activity.applicationContext as ExpenseManagerApp).isInitialized())
                {
                    (activity.applicationContext as ExpenseManagerApp).showInterstitialAd(activity, activity.binding.adLoadingLayout.container, activity.binding.adLoadingLayout.loadingView) { onPeriodDeferred(period) }
                    return
                }
            }
            onPeriodDeferred(period)
        }

        private fun onPeriodDeferred(period: String)
        {
            val binding: AccountDetailBinding = activity.binding
            activity.fiscalPeriod = period
            // "AllTime" and "Custom" cannot be stepped through with the navigation arrows
            val isSpecialPeriod = period == "AllTime" || period == "Custom"
            if (!isSpecialPeriod)
            {
                binding.periodNavigation.previousButton.alpha = 1.0f
                binding.periodNavigation.nextButton.alpha = 1.0f
                binding.periodNavigation.previousButton.isEnabled = true
                binding.periodNavigation.nextButton.isEnabled = true
            } else
            {
                binding.periodNavigation.previousButton.alpha = 0.4f
                binding.periodNavigation.nextButton.alpha = 0.4f
                binding.periodNavigation.previousButton.isEnabled = false
                binding.periodNavigation.nextButton.isEnabled = false
            }
            val fiscalPeriod = activity.fiscalPeriod
            val prefsManager = PrefsManager.getInstance(activity)
            // "AllTime" updates only the text and tag. The label, balance and transactions keep
            // their previous values.
            if (fiscalPeriod == "AllTime")
            {
                helper.element = CalendarUtils.getCalendarHelper(fiscalPeriod, prefsManager.getString("app_lang", "en"))
                binding.periodNavigation.periodText.text = CalendarUtils.formatPeriod(fiscalPeriod, helper.element as CalendarHelper, Locale(prefsManager.getString("app_lang", "en")))
                binding.periodNavigation.periodText.tag = helper.element
            } else if (fiscalPeriod == "Custom")
            {
                // "Custom" leaves the helper and tag unchanged, so the tag read below must still
                // hold a CalendarHelper from an earlier selection.
                activity.openDateRangeDialog(activity, index)
            } else
            {
                helper.element = CalendarUtils.getCalendarHelper(fiscalPeriod, prefsManager.getString("app_lang", "en"))
                binding.periodNavigation.periodText.tag = helper.element
                binding.periodLabel.text = TextUtils.concat("Period: ", CalendarUtils.formatPeriod(fiscalPeriod, helper.element as CalendarHelper, Locale(prefsManager.getString("app_lang", "en"))))
                // Both sums are parsed as Float, so a non-numeric string throws. For example,
                // income "1200.5" minus expense "1500" gives -299.5, which is shown in
                // expenseColor.
                val sumIncome = activity.getIncomeSumText(helper.element as CalendarHelper, index, false).toFloat()
                val sumOfExpense = activity.getExpenseSumText(helper.element as CalendarHelper, index, false).toFloat()
                val total = sumIncome - sumOfExpense
                binding.balanceText.text = AppUtils.formatAmount(activity, total)
                binding.balanceText.setTextColor(ContextCompat.getColor(activity, if (total < 0.0f) R.color.expenseColor else R.color.lightBlack))
                binding.periodNavigation.periodText.text = CalendarUtils.formatPeriod(fiscalPeriod, helper.element as CalendarHelper, Locale(prefsManager.getString("app_lang", "en")))
                activity.reloadTransactions(index, helper.element as CalendarHelper)
            }
            val calendarHelper = binding.periodNavigation.periodText.tag as CalendarHelper
            activity.refreshNavigation(calendarHelper)
        }
    }
}
