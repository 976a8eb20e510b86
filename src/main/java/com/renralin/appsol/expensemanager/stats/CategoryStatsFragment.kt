/*
 * Builds one row for each category of the chosen side that has a non-zero total. It runs one
 * sumEntries query per category and hands the rows to showStatsRows.
 */
package com.renralin.appsol.expensemanager.stats

import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper

/**
 * The Analytics tab's totals per category of one side (TXT_TYPE true: expenses) for the shown period,
 * largest first, for the account in "account" or the one picked later on the tab.
 */
class CategoryStatsFragment : AccountStatsFragment() {

    override fun load() {
        val isExpense = requireArguments().getBoolean(AppUtils.TXT_TYPE)
        // Category names come in the language setting's translation, which falls back to the base
        // name.
        val lang = PrefsManager.getInstance(requireContext()).getString("app_lang", "en")
        val period = shownPeriod(this)
        // Categories carry isIncome, so the expense flag is inverted here. Zero totals are dropped
        // before sorting, so a period with no entries leaves no rows and shows the empty view.
        val rows = RealmHelper.getRealm().where(Category::class.java).equalTo(AppUtils.IS_INCOME, !isExpense).findAll()
            .map { it.getName(lang) to sumEntries(isExpense, accountId, period.lowerCalendar, period.upperCalendar, it.id) }
            .filter { it.second != 0f }
            .sortedByDescending { it.second }
        showStatsRows(requireView(), getString(if (isExpense) R.string.expense else R.string.income), rows)
    }
}
