/*
 * Shared pieces of the statistics pages. AccountStatsFragment holds the account id and reloads on
 * resume or when an account is picked. shownPeriod supplies the date range, and sumEntries runs
 * one Realm sum over a range of whole days. A page computes label and amount pairs with sumEntries
 * and passes them to showStatsRows, which rebuilds the whole list each time.
 */
package com.renralin.appsol.expensemanager.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.activity.NewMainParentActivity
import com.renralin.appsol.expensemanager.interfaces.AccountPicker
import com.renralin.appsol.expensemanager.models.AccountModel
import com.renralin.appsol.expensemanager.models.Transaction
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.CalendarHelper
import com.renralin.appsol.expensemanager.utils.FiscalPeriodHelper
import com.renralin.appsol.expensemanager.utils.RealmHelper
import java.util.Calendar
import java.util.Date

// What the Analytics tab's statistics pages share: their rows, their sums, the period they cover and the account.

/** A page of one side for the account in "account" or the one picked later on the tab; load() fills it. */
abstract class AccountStatsFragment : Fragment(), AccountPicker {

    /**
     * -1 means all accounts and is passed unchanged to sumEntries.
     */
    protected var accountId = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing argument, or one that is not an AccountModel, leaves -1. This runs on every
        // view creation, so a rebuilt view starts again from the argument's account.
        accountId = (arguments?.getSerializable("account") as? AccountModel)?.id ?: -1
        return inflater.inflate(R.layout.fragment_stats, container, false)
    }

    /**
     * Registers with the application so that picks reach the page in front, then reloads with the
     * current period.
     */
    override fun onResume() {
        super.onResume()
        (requireActivity().application as ExpenseManagerApp).setAccountPicker(this)
        load()
    }

    /**
     * After this a background page gets no picks; the next onResume registers it again and
     * reloads.
     */
    override fun onPause() {
        (requireActivity().application as ExpenseManagerApp).setAccountPicker(null)
        super.onPause()
    }

    override fun onAccountPicked(account: AccountModel, isExpense: Boolean) {
        accountId = account.id
        // Loading only while resumed keeps load() from touching a view that is not showing; a
        // paused page picks up the new id on its next onResume.
        if (isResumed) load()
    }

    protected abstract fun load()
}

/** Fills fragment_stats with one row per label and amount; each bar is the row's share of the largest. */
internal fun showStatsRows(root: View, title: CharSequence, rows: List<Pair<String, Float>>) {
    root.findViewById<TextView>(R.id.stats_title).text = title
    val container = root.findViewById<LinearLayout>(R.id.stats_rows)
    // Clearing first keeps repeated loads from stacking rows.
    container.removeAllViews()
    // all() is true for an empty list, so a page with no rows also shows the empty view.
    root.findViewById<View>(R.id.stats_empty).visibility = if (rows.all { it.second == 0f }) View.VISIBLE else View.GONE
    val largest = rows.maxOfOrNull { it.second } ?: 0f
    for ((label, amount) in rows) {
        val row = LayoutInflater.from(root.context).inflate(R.layout.item_stats_row, container, false)
        row.findViewById<TextView>(R.id.stats_label).text = label
        row.findViewById<TextView>(R.id.stats_amount).text = AppUtils.formatAmount(root.context, amount)
        // With a largest amount of 200, an amount of 50 gives 25 and 200 gives 100. Fractions are
        // truncated, so 33.3 becomes 33. A largest of 0 or less makes every bar 0.
        row.findViewById<ProgressBar>(R.id.stats_bar).progress = if (largest > 0f) (amount * 100 / largest).toInt() else 0
        container.addView(row)
    }
}

/** The sum of one side's entries from the first day to the end of the last, for one account or all (id -1). */
internal fun sumEntries(isExpense: Boolean, accountId: Int, from: Calendar, to: Calendar, categoryId: Int? = null): Float {
    // Filters by the same isExpense field whose key the pages read as TXT_TYPE, with true meaning
    // expenses.
    var query = RealmHelper.getRealm().where(Transaction::class.java).equalTo(AppUtils.TXT_TYPE, isExpense)
    // With -1 there is no account condition, so every account counts.
    if (accountId != -1) query = query.equalTo(AppUtils.ACCOUNT_ID, accountId)
    // A null category id means all categories of the side are summed.
    if (categoryId != null) query = query.equalTo(AppUtils.CATEGORY_ID, categoryId)
    // Realm's between includes both bounds, so the range runs from 00:00:00.000 on from's day to
    // 23:59:59.999 on to's day. sum gives 0 when nothing matches.
    return query.between(AppUtils.DATE, dayStart(from), dayEnd(to)).sum(AppUtils.AMOUNT).toFloat()
}

/** The period the main screen shows, or this month elsewhere. */
internal fun shownPeriod(fragment: Fragment): CalendarHelper =
    (fragment.activity as? NewMainParentActivity)?.getActiveHelper() ?: FiscalPeriodHelper.getCalendar("Month")

/**
 * Works on a clone so the caller's period calendar is not moved.
 */
private fun dayStart(day: Calendar): Date = (day.clone() as Calendar).apply {
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.time

/**
 * Uses the last millisecond of the day, so entries at any time that day fall inside between().
 */
private fun dayEnd(day: Calendar): Date = (day.clone() as Calendar).apply {
    set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
}.time
