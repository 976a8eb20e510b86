/*
 * Feeds an ExpandableListView whose groups are the days in days and whose children are the
 * transactions that entries maps to each day. Group rows show the day's date and balance. Child
 * rows show category, note, an amount coloured by isIncome and a delete icon. Deleting runs a
 * store transaction, then calls onChange and notifyDataSetChanged. The adapter never edits days or
 * entries itself, so the rows change only when the caller rebuilds those collections.
 */
package com.renralin.appsol.expensemanager.adapters

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.models.Transaction
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.DateBalance
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The History tab's days (date and balance) with their entries. An entry's delete icon asks first,
 * then deletes it from the store and calls onChange(group, child, true) so the tab rebuilds.
 */
class HistoryListAdapter(
    private val context: Context,
    private val days: ArrayList<DateBalance>,
    private val entries: LinkedHashMap<DateBalance, List<Transaction>>,
    private val onChange: (groupPosition: Int, childPosition: Int, isDeleted: Boolean) -> Unit
) : BaseExpandableListAdapter() {

    /**
     * The language is read once, when the adapter is built; a later change to app_lang shows only
     * in a new adapter.
     */
    private val lang = PrefsManager.getInstance(context).getString("app_lang", "en")
    /**
     * Day headers use an abbreviated weekday, a two-digit day, an abbreviated month and a
     * four-digit year, with names in the app language.
     */
    private val dayFormat = SimpleDateFormat("EEE, dd MMM yyyy", Locale(lang))

    override fun getGroupCount() = days.size

    /**
     * A day missing from entries counts as having no children, so it still shows as an empty
     * group.
     */
    override fun getChildrenCount(groupPosition: Int) = entries[days[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int) = days[groupPosition]

    /**
     * The list asks only for children below getChildrenCount, which is 0 for a day missing from
     * entries, so this lookup runs only for days that have a list.
     */
    override fun getChild(groupPosition: Int, childPosition: Int) = entries[days[groupPosition]]!![childPosition]

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    /**
     * Child ids are the transaction ids. hasStableIds is false, so the list doesn't rely on them
     * across data changes.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) = getChild(groupPosition, childPosition).id.toLong()

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_history_day, parent, false)
        val day = days[groupPosition]
        view.findViewById<TextView>(R.id.day_date).text = dayFormat.format(day.date)
        view.findViewById<TextView>(R.id.day_balance).text = AppUtils.formatAmount(context, day.balance)
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
                              parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_history_entry, parent, false)
        val entry = getChild(groupPosition, childPosition)
        // An entry without a category or note gets empty text, so a recycled row never keeps the
        // previous entry's text.
        view.findViewById<TextView>(R.id.entry_category).text = entry.category?.getName(lang) ?: ""
        view.findViewById<TextView>(R.id.entry_note).text = entry.note ?: ""
        val amount = view.findViewById<TextView>(R.id.entry_amount)
        amount.text = AppUtils.formatAmount(context, entry.amount)
        amount.setTextColor(ContextCompat.getColor(context, if (entry.isIncome) R.color.incomeColor else R.color.expenseColor))
        view.findViewById<ImageView>(R.id.entry_delete).setOnClickListener {
            AlertDialog.Builder(context)
                .setMessage(R.string.delete)
                .setPositiveButton(R.string.delete) { _, _ ->
                    RealmHelper.getRealm().executeTransaction { entry.deleteFromRealm() }
                    // Called after the store transaction has run, with the positions from this
                    // bind, so the caller can drop the deleted entry before the redraw.
                    onChange(groupPosition, childPosition, true)
                    notifyDataSetChanged()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        return view
    }
}
