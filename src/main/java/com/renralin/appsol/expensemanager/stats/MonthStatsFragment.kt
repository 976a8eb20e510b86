package com.renralin.appsol.expensemanager.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.interfaces.AccountPicker
import com.renralin.appsol.expensemanager.models.AccountModel
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The Analytics tab's totals of one side (TXT_TYPE true: expenses) for each month of the shown
 * period's year, for the account in "account" or the one picked later on the tab.
 */
class MonthStatsFragment : Fragment(), AccountPicker {

    private var accountId = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        accountId = (arguments?.getSerializable("account") as? AccountModel)?.id ?: -1
        return inflater.inflate(R.layout.fragment_stats, container, false)
    }

    override fun onResume() {
        super.onResume()
        (requireActivity().application as ExpenseManagerApp).setAccountPicker(this)
        load()
    }

    override fun onPause() {
        (requireActivity().application as ExpenseManagerApp).setAccountPicker(null)
        super.onPause()
    }

    override fun onAccountPicked(account: AccountModel, isExpense: Boolean) {
        accountId = account.id
        if (isResumed) load()
    }

    private fun load() {
        val isExpense = requireArguments().getBoolean(AppUtils.TXT_TYPE)
        val locale = Locale(PrefsManager.getInstance(requireContext()).getString("app_lang", "en"))
        val monthFormat = SimpleDateFormat("MMMM yyyy", locale)
        val year = shownPeriod(this).lowerCalendar.get(Calendar.YEAR)
        val rows = (0..11).map { month ->
            val first = Calendar.getInstance(locale).apply { clear(); set(year, month, 1) }
            val last = (first.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }
            monthFormat.format(first.time) to sumEntries(isExpense, accountId, first, last)
        }
        showStatsRows(requireView(), getString(if (isExpense) R.string.expense else R.string.income) + " " + year, rows)
    }
}
