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
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper

/**
 * The Analytics tab's totals per category of one side (TXT_TYPE true: expenses) for the shown period,
 * largest first, for the account in "account" or the one picked later on the tab.
 */
class CategoryStatsFragment : Fragment(), AccountPicker {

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
        val lang = PrefsManager.getInstance(requireContext()).getString("app_lang", "en")
        val period = shownPeriod(this)
        val rows = RealmHelper.getRealm().where(Category::class.java).equalTo(AppUtils.IS_INCOME, !isExpense).findAll()
            .map { it.getName(lang) to sumEntries(isExpense, accountId, period.lowerCalendar, period.upperCalendar, it.id) }
            .filter { it.second != 0f }
            .sortedByDescending { it.second }
        showStatsRows(requireView(), getString(if (isExpense) R.string.expense else R.string.income), rows)
    }
}
