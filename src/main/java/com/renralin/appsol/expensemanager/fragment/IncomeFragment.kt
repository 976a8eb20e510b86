/*
 * Reuses the expense page's onResume and tap handling, changing only the side, through isIncome,
 * and the layout it inflates. onCreateView must set both list fields, because the parent's
 * onResume reads them.
 */
package com.renralin.appsol.expensemanager.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renralin.appsol.expensemanager.databinding.IncomeFragmentBinding

/** The income page of arrange categories: the expense page's lists for the income side. */
class IncomeFragment : ExpenseFragment() {
    override val isIncome = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = IncomeFragmentBinding.inflate(inflater, container, false)
        homeList = binding.rvHomeCategories
        otherList = binding.rvOtherCategories
        return binding.root
    }
}
