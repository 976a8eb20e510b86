/*
 * Shows transactions through rows(), which is the filtered list while a query is active and the
 * caller's list otherwise. filter sets or clears that filtered list and redraws. onBindViewHolder
 * fills each row from rows(), using the app language for category names and dates.
 */
package com.renralin.appsol.expensemanager.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.models.Transaction
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.Constants
import com.renralin.appsol.expensemanager.utils.PrefsManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Transactions, one row each: the note (the category's name in the app language when there is
 * none), the date, the amount in the expense or income colour and the category's icon. A tap
 * gives the row's position to onClick. The rows are the caller's list, so the caller refills it
 * and notifies; filter(query) narrows them to those whose note, category or amount holds the
 * query, and an empty query shows them all again.
 */
class TransactionAdapter(
    private val context: Context,
    private val transactions: ArrayList<Transaction>,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    /**
     * Null means there is no query, so rows() falls back to transactions.
     */
    private var found: List<Transaction>? = null

    private fun rows() = found ?: transactions

    private fun lang() = PrefsManager.getInstance(context).getString("app_lang", "en")

    fun filter(query: String) {
        val text = query.trim()
        // The filtered list is a copy taken now. Rows the caller adds or removes later show only
        // after filter runs again or a blank query clears it.
        found = if (text.isEmpty()) null else transactions.filter {
            // Null notes and missing categories drop out. The amount is matched in its displayed
            // form, so a query matches what the row shows.
            listOfNotNull(it.note, it.category?.getLocalizedName(lang()), AppUtils.formatAmount(context, it.amount))
                .any { field -> field.contains(text, ignoreCase = true) }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val transaction = rows()[position]
        val category = transaction.category
        holder.name.text = if (transaction.note.isNullOrBlank()) category?.getLocalizedName(lang()).orEmpty() else transaction.note
        // A formatter is built on each bind with the current app language, giving a two-digit day
        // and month and a four-digit year.
        holder.date.text = SimpleDateFormat("dd/MM/yyyy", Locale(lang())).format(transaction.date)
        holder.amount.text = AppUtils.formatAmount(context, transaction.amount)
        holder.amount.setTextColor(ContextCompat.getColor(context,
            if (transaction.isExpense) R.color.expenseColor else R.color.incomeColor))
        // iconName is used when set, otherwise iconSmall.
        holder.icon.setImageResource(Constants.getIdentifier(context, category?.iconName ?: category?.iconSmall))
        // The position is within rows(), so while a query is active it indexes the filtered list,
        // not transactions.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.img_cat)
        val name: TextView = view.findViewById(R.id.cat_name)
        val date: TextView = view.findViewById(R.id.cat_date)
        val amount: TextView = view.findViewById(R.id.cat_expense)
    }
}
