/*
 * Builds twelve rows, January to December of the year in which the shown period starts, each
 * summed with sumEntries, and hands them to showStatsRows. Unlike the category page, months with
 * no entries stay in the list as zero rows.
 */
package com.renralin.appsol.expensemanager.stats

import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The Analytics tab's totals of one side (TXT_TYPE true: expenses) for each month of the shown
 * period's year, for the account in "account" or the one picked later on the tab.
 */
class MonthStatsFragment : AccountStatsFragment() {

    override fun load() {
        val isExpense = requireArguments().getBoolean(AppUtils.TXT_TYPE)
        val locale = Locale(PrefsManager.getInstance(requireContext()).getString("app_lang", "en"))
        val monthFormat = SimpleDateFormat("MMMM yyyy", locale)
        // Only the lower bound's year is used, so a period that spans two years shows the first
        // one.
        val year = shownPeriod(this).lowerCalendar.get(Calendar.YEAR)
        val rows = (0..11).map { month ->
            val first = Calendar.getInstance(locale).apply { clear(); set(year, month, 1) }
            // The last day comes from the calendar itself: April gives 30, and February gives 28
            // or 29.
            val last = (first.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
            monthFormat.format(first.time) to sumEntries(isExpense, accountId, first, last)
        }
        showStatsRows(requireView(), getString(if (isExpense) R.string.expense else R.string.income) + " " + year, rows)
    }
}
