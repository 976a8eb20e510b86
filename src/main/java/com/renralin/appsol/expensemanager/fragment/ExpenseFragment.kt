/*
 * Lists one side's categories in two grids, rebuilt on every onResume from the Account2 rows of
 * that side. Those rows are slots ordered by position; each holds a category and a flag for being
 * on home. IncomeFragment changes only isIncome and the inflated layout, setting the same two list
 * fields. A tap sends the category's id, its name in the app language, its icon and its color to
 * the editing screen.
 */
package com.renralin.appsol.expensemanager.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.appsol.expensemanager.activity.AddNewCategoryActivity
import com.renralin.appsol.expensemanager.adapters.HomeCategoryAdapter
import com.renralin.appsol.expensemanager.databinding.ExpenseFragmentBinding
import com.renralin.appsol.expensemanager.models.Account2
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper

/**
 * The expense page of arrange categories: the side's categories on home, in their home order, then
 * the others. A tap opens the category in AddNewCategoryActivity, where it is renamed, moved to or
 * off home, or deleted; the page is filled again when it shows.
 */
open class ExpenseFragment : Fragment() {
    /**
     * Read in onResume and editCategory; IncomeFragment overrides it to true, which selects the
     * other side's rows.
     */
    protected open val isIncome = false
    protected lateinit var homeList: RecyclerView
    protected lateinit var otherList: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ExpenseFragmentBinding.inflate(inflater, container, false)
        homeList = binding.rvHomeCategories
        otherList = binding.rvOtherCategories
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Queried on every resume, so changes made in the editing screen show on return; sorting
        // by position gives the home order.
        val slots = RealmHelper.getRealm().where(Account2::class.java)
            .equalTo(AppUtils.ACCOUNT_IS_INCOME, isIncome)
            .sort(AppUtils.ACCOUNT_POSITION)
            .findAll()
        // The same rows fill both grids: rows flagged default go to home, the rest to the other
        // list.
        for ((list, onHome) in listOf(homeList to true, otherList to false)) {
            val categories = ArrayList<Category>()
            // Rows without a category are skipped.
            slots.filter { it.isDefault == onHome && it.category != null }.mapTo(categories) { it.category }
            // Four columns; a new layout manager and adapter replace the old ones on each resume.
            list.layoutManager = GridLayoutManager(requireContext(), 4)
            list.adapter = HomeCategoryAdapter(requireContext(), categories, isIncome,
                object : HomeCategoryAdapter.OnCategoryPickedListener {
                    override fun onCategoryPicked(category: Category?) {
                        // onHome travels with the tap, so the editor learns which grid the
                        // category came from.
                        editCategory(category!!, onHome)
                    }
                })
        }
    }

    /** The extras AddNewCategoryActivity reads to edit a category (from_home: it is on home). */
    private fun editCategory(category: Category, onHome: Boolean) {
        startActivity(
            Intent(requireContext(), AddNewCategoryActivity::class.java)
                .putExtra("from_home", onHome)
                .putExtra(AppUtils.CATEGORY_ID, category.id)
                .putExtra(AppUtils.EXTRA_IS_INCOME, isIncome)
                .putExtra(AppUtils.EXTRA_NAME, category.getName(PrefsManager.getInstance(requireContext()).getString("app_lang", "en")))
                .putExtra(AppUtils.EXTRA_ICON_NAME, category.iconName)
                .putExtra(AppUtils.EXTRA_ICON_COLOR, category.iconColor)
        )
    }
}
