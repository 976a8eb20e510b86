/*
 * Shows one Transaction per row and handles the delete confirmation. The list is shown as passed
 * in. A delete removes the object from Realm but not from items, so the rows are refreshed only
 * through whatever onChanged does.
 */
package com.renralin.appsol.expensemanager.adapters

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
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
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The account's transactions of the period: category icon, note (or the category's name), date and
 * amount, green for an income and red for an expense. A row's delete asks first, deletes the
 * transaction and calls onChanged with its position, so that the screen reloads balance and list.
 */
class AccountDetailAdapter(
    private val context: Activity,
    private val items: ArrayList<Transaction>,
    private val onChanged: (Any?) -> Unit
) : RecyclerView.Adapter<AccountDetailAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.imgCategory)
        val name: TextView = view.findViewById(R.id.txtName)
        val date: TextView = view.findViewById(R.id.txtDate)
        val amount: TextView = view.findViewById(R.id.txtAmount)
        val delete: View = view.findViewById(R.id.imgDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account_detail, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val transaction = items[position]
        // Read on every bind; it picks the language of the category name and the locale of the
        // date.
        val lang = PrefsManager.getInstance(context).getString("app_lang", "en")
        val category = transaction.category
        // isNullOrBlank treats a whitespace-only note as absent; with no category the name shows
        // empty.
        holder.name.text = if (transaction.note.isNullOrBlank()) category?.getName(lang) else transaction.note
        // With lang "en" a date prints as 05 Mar 2024; other languages localise the month name.
        holder.date.text = SimpleDateFormat("dd MMM yyyy", Locale(lang)).format(transaction.date)
        holder.amount.text = AppUtils.formatAmount(context, transaction.amount)
        holder.amount.setTextColor(ContextCompat.getColor(context, if (transaction.isExpense) R.color.expenseColor else R.color.incomeColor))
        // A null or unknown icon name resolves to 0, and the image is cleared.
        holder.icon.setImageResource(context.resources.getIdentifier(category?.iconName, "drawable", context.packageName))
        category?.iconColor?.let { holder.icon.setColorFilter(Color.parseColor(it)) }
        holder.delete.setOnClickListener {
            // The dialog repeats the row's displayed name as its message.
            AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(holder.name.text)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete) { _, _ ->
                    val picked = holder.adapterPosition
                    // The position is read when Delete is confirmed, not at bind time. The delete
                    // runs inside a Realm write transaction, which Realm requires for any change
                    // to a managed object.
                    RealmHelper.getRealm().executeTransaction { items[picked].deleteFromRealm() }
                    // The position is handed over as Any? for the caller to use.
                    onChanged(picked)
                }
                .show()
        }
    }

    override fun getItemCount() = items.size
}
