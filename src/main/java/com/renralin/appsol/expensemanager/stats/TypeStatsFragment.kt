/*
 * Shows two rows over the shown period, all accounts' expenses and then incomes, and puts their
 * difference in the title. The totals are recomputed on every resume. This page does not register
 * as an AccountPicker, so account picks leave it unchanged.
 */
package com.renralin.appsol.expensemanager.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.utils.AppUtils

/**
 * The Analytics tab's expenses against incomes of all accounts for the shown period, and the
 * balance (incomes less expenses) in the title.
 */
class TypeStatsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_stats, container, false)

    override fun onResume() {
        super.onResume()
        val period = shownPeriod(this)
        // -1 drops the account filter, so both totals cover every account.
        val expense = sumEntries(true, -1, period.lowerCalendar, period.upperCalendar)
        val income = sumEntries(false, -1, period.lowerCalendar, period.upperCalendar)
        // Income of 300 and expense of 450 give a balance of -150, which formatAmount shows with a
        // leading minus.
        showStatsRows(requireView(),
            getString(R.string.txt_total_balance_n_0) + ": " + AppUtils.formatAmount(requireContext(), income - expense),
            listOf(getString(R.string.expense) to expense, getString(R.string.income) to income))
    }
}
