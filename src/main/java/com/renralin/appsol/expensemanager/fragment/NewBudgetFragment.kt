/*
 * Shows the budget list and two totals for the activity's active budget period. For each budgeted
 * category it sums that category's expense transactions into a summary row, and it lists every
 * other active category as an unbudgeted row. It writes total spending and total budget into two
 * text views. onCreate builds the day, month and year formatters from the app language, and
 * onCreateView creates the row list and its adapter. onResume then rebuilds the rows and totals
 * each time the fragment comes back to the foreground. The row list is refilled in place by
 * loadBudgetItems, both on resume and after the adapter reports a row click.
 */
package com.renralin.appsol.expensemanager.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.adapters.BudgetRowAdapter
import io.realm.Sort
import com.renralin.appsol.expensemanager.databinding.FragmentNewBudgetBinding
import com.renralin.appsol.expensemanager.models.BudgetItem
import com.renralin.appsol.expensemanager.models.BudgetRow
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.models.CategorySummary
import com.renralin.appsol.expensemanager.models.Transaction
import java.text.SimpleDateFormat
import kotlin.math.roundToInt

class NewBudgetFragment : Fragment() {
    private lateinit var binding: FragmentNewBudgetBinding
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Formatters that turn a single-day period into the integer DAY, MONTH and YEAR values
     * transactions are matched on. They are built in onCreate, which runs before onResume triggers
     * any query that reads them.
     */
    private lateinit var yearFormat: SimpleDateFormat
    private lateinit var dayFormat: SimpleDateFormat
    private lateinit var monthFormat: SimpleDateFormat
    /**
     * A row with both fields null is a heading or separator, a row with a summary is a budgeted
     * category, and a row with an item is an unbudgeted one. loadBudgetItems clears and refills
     * this same object rather than replacing it.
     */
    private lateinit var allInOneList: ArrayList<BudgetRow>
    private lateinit var budgetAdapter: BudgetRowAdapter

    /**
     * Rows are rebuilt in a fixed order: a leading null row, one summary per budgeted category, a
     * second null row, then one item per active unbudgeted category. For example, two budgeted and
     * three unbudgeted categories give seven rows: null, s1, s2, null, i1, i2, i3.
     */
    private fun loadBudgetItems() {
        allInOneList.clear()
        allInOneList.add(BudgetRow(null, null))

        val helper = (requireActivity() as NewMainParentActivity).getActiveHelperBudget()
        val categories = RealmHelper.getRealm().where(Category::class.java)
            .equalTo(AppUtils.IS_BUDGETED, true)
            .findAll()

        val budgetedCategoryIds = categories.map { it.id }

        for (item in budgetedCategoryIds) {
            val summary = CategorySummary()
            val cat = RealmHelper.getRealm().where(Category::class.java)
                .equalTo(AppUtils.ID, item).findFirst()!!
            summary.category = cat
            summary.limit = cat.limit
            summary.categoryId = item
            // When the two bounds are the same instant, the period is one day and is matched on
            // the stored integer fields; otherwise it is matched on DATE between the bounds. For
            // example, a day that dd formats as "07" becomes 7 through toInt.
            val res = if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.CATEGORY_ID, item)
                    .equalTo(AppUtils.IS_EXPENSE, true).and()
                    .equalTo(AppUtils.DAY, dayFormat.format(helper.lowerCalendar.time).toInt())
                    .equalTo(AppUtils.MONTH, monthFormat.format(helper.lowerCalendar.time).toInt())
                    .equalTo(AppUtils.YEAR, yearFormat.format(helper.lowerCalendar.time).toInt())
                    .sort(AppUtils.SORT_DATE, Sort.DESCENDING).findAll()
            } else {
                RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.CATEGORY_ID, item)
                    .equalTo(AppUtils.IS_EXPENSE, true).and()
                    .between(AppUtils.DATE, helper.lowerCalendar.time, helper.upperCalendar.time)
                    .sort(AppUtils.SORT_DATE, Sort.DESCENDING).findAll()
            }
            // spent is only assigned when at least one expense exists; with none, the summary
            // keeps the value CategorySummary starts with.
            if (res.size > 0) {
                var amt = 0F
                for (data in res) {
                    amt += data.amount
                }
                summary.spent = amt
            }
            allInOneList.add(BudgetRow(summary, null))
        }

        // With no budgeted categories only the leading null row is present, so it is dropped and
        // the list starts at the separator added next.
        if (allInOneList.size == 1) allInOneList.clear()
        allInOneList.add(BudgetRow(null, null))

        val nonBudgetedCategories =
            RealmHelper.getRealm().where(Category::class.java).equalTo(AppUtils.IS_BUDGETED, false)
                .and().equalTo(AppUtils.IS_ACTIVE, true).findAll()
        if (!nonBudgetedCategories.isEmpty()) {
            for (data in nonBudgetedCategories) {
                val summary = BudgetItem()
                summary.id = data.id
                // The name is resolved in the app_lang preference, defaulting to "en".
                summary.name =
                    data.getName(PrefsManager.getInstance(requireActivity()).getString("app_lang", "en"))
                summary.icon = data.icon
                summary.color = data.color
                summary.limit = data.limit
                summary.type = data.type
                allInOneList.add(BudgetRow(null, summary))
            }
        }

        // A single full refresh runs after every row is in place, so the adapter never sees a
        // half-built list.
        budgetAdapter.notifyDataSetChanged()
    }

    /**
     * Sums expense transactions of every active category over the active budget period, using the
     * same single-day versus range rule as loadBudgetItems. It also sums the budgetAmount of
     * active budgeted categories, and shows each total as a label, a newline and the amount.
     */
    private fun updateTotals() {
        val helper = (requireActivity() as NewMainParentActivity).getActiveHelperBudget()
        val categories = RealmHelper.getRealm().where(Category::class.java)
            .equalTo(AppUtils.IS_ACTIVE, true)
            .findAll()

        val categoryIds = categories.map { it.id }

        var totalSpent = 0F

        for (catId in categoryIds) {
            val res = if (helper.lowerCalendar.time == helper.upperCalendar.time) {
                RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.CATEGORY_ID, catId)
                    .equalTo(AppUtils.IS_EXPENSE, true).and()
                    .equalTo(AppUtils.DAY, dayFormat.format(helper.lowerCalendar.time).toInt())
                    .equalTo(AppUtils.MONTH, monthFormat.format(helper.lowerCalendar.time).toInt())
                    .equalTo(AppUtils.YEAR, yearFormat.format(helper.lowerCalendar.time).toInt())
                    .sort(AppUtils.SORT_DATE, Sort.DESCENDING).findAll()
            } else {
                RealmHelper.getRealm().where(Transaction::class.java)
                    .equalTo(AppUtils.CATEGORY_ID, catId)
                    .equalTo(AppUtils.IS_EXPENSE, true).and()
                    .between(AppUtils.DATE, helper.lowerCalendar.time, helper.upperCalendar.time)
                    .sort(AppUtils.SORT_DATE, Sort.DESCENDING).findAll()
            }

            if (res.size > 0) {
                for (data in res) {
                    totalSpent += data.amount
                }
            }
        }

        val sp = PrefsManager.getInstance(requireActivity())
        // Two preferences give four layouts. currency_symbol_at_left (default true) puts the
        // symbol before or after the number. currency_decimal (default false) chooses formatAmount
        // over a rounded integer. For example, 12.6 with both defaults shows the symbol followed
        // by "13".
        val finalSpent = if (sp.getBoolean("currency_symbol_at_left", true)) {
            if (sp.getBoolean("currency_decimal", false))
                TextUtils.concat(
                    getString(R.string.total_exp),
                    "\n",
                    AppUtils.getCurrencySymbol(),
                    AppUtils.formatAmount(sp.getString("app_lang", "en"), totalSpent)
                )
            else
                TextUtils.concat(
                    getString(R.string.total_exp),
                    "\n",
                    AppUtils.getCurrencySymbol(),
                    totalSpent.roundToInt().toString()
                )
        } else {
            if (sp.getBoolean("currency_decimal", false))
                TextUtils.concat(
                    getString(R.string.total_exp),
                    "\n",
                    AppUtils.formatAmount(sp.getString("app_lang", "en"), totalSpent),
                    AppUtils.getCurrencySymbol()
                )
            else
                TextUtils.concat(
                    getString(R.string.total_exp),
                    "\n",
                    totalSpent.roundToInt().toString(),
                    AppUtils.getCurrencySymbol()
                )
        }
        binding.tvTotalExpense.text = finalSpent

        var totalBudget = 0F
        // Only categories from the active query are counted, so an inactive budgeted category adds
        // nothing to the total budget.
        for (category in categories) {
            if (category.isBudgeted)
                totalBudget += category.budgetAmount
        }

        val finalBudget = if (sp.getBoolean("currency_symbol_at_left", true)) {
            if (sp.getBoolean("currency_decimal", false))
                TextUtils.concat(
                    getString(R.string.txt_total_budget),
                    "\n",
                    AppUtils.getCurrencySymbol(),
                    AppUtils.formatAmount(sp.getString("app_lang", "en"), totalBudget)
                )
            else
                TextUtils.concat(
                    getString(R.string.txt_total_budget),
                    "\n",
                    AppUtils.getCurrencySymbol(),
                    totalBudget.roundToInt().toString()
                )
        } else {
            if (sp.getBoolean("currency_decimal", false))
                TextUtils.concat(
                    getString(R.string.txt_total_budget),
                    "\n",
                    AppUtils.formatAmount(sp.getString("app_lang", "en"), totalBudget),
                    AppUtils.getCurrencySymbol()
                )
            else
                TextUtils.concat(
                    getString(R.string.txt_total_budget),
                    "\n",
                    totalBudget.roundToInt().toString(),
                    AppUtils.getCurrencySymbol()
                )
        }
        binding.tvTotalBudget.text = finalBudget
    }

    /**
     * Runs after onCreateView, so the binding, list and adapter already exist. Rows and totals are
     * rebuilt on every resume so that changes made on other screens appear.
     */
    override fun onResume() {
        super.onResume()
        loadBudgetItems()
        updateTotals()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
        // The formatters follow the app_lang preference rather than the device locale.
        var locale = PrefsManager.getInstance(requireActivity()).getString("app_lang", "en")
        yearFormat = java.text.SimpleDateFormat("yyyy", java.util.Locale(locale))
        dayFormat = java.text.SimpleDateFormat("dd", java.util.Locale(locale))
        monthFormat = java.text.SimpleDateFormat("MM", java.util.Locale(locale))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(layoutInflater, R.layout.fragment_new_budget, container, false)
        // Created before the adapter is built, so the adapter is constructed around this object.
        allInOneList = ArrayList()
        binding.rvBudget.layoutManager = LinearLayoutManager(requireActivity())
        budgetAdapter =
            BudgetRowAdapter(
                requireActivity(),
                allInOneList,
                BudgetRowAdapter.OnBudgetClickListener { id, position ->
                    try {
                        try {
                            if (allInOneList[position].item != null) {
                                val filtered = allInOneList.filter { it.item!!.id != id }
                                allInOneList.addAll(filtered)
                            } else {
                                val filtered = allInOneList.filter { it.summary!!.categoryId != id }
                                allInOneList.addAll(filtered)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // After a row click, rows and totals are rebuilt from Realm.
                        // loadBudgetItems clears the list first, so the rows shown afterwards come
                        // only from the database.
                        loadBudgetItems()
                        updateTotals()
                    } catch (e: Exception) {
                        // a failed refresh is ignored
                    }
                })
        binding.rvBudget.adapter = budgetAdapter
        return binding.root
    }

    companion object
}
