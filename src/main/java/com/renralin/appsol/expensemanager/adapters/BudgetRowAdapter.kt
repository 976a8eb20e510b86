/*
 * Renders a flat list of BudgetRow entries as two view types, headers and category rows, and edits
 * a category's budget in a dialog. A header picks its title by looking at the row after it. A tap
 * opens askBudget, which fetches the category from Realm again, writes the new amount in a
 * transaction and then calls the listener. The adapter never changes its own list, so refreshing
 * the rows is left to the listener.
 */
package com.renralin.appsol.expensemanager.adapters

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.models.BudgetRow
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper

/**
 * The later Budget tab's list (adapters.BudgetAdapter is the first version's): a blank row is the
 * title of the section after it, a summary row is a budgeted category with its spending, an item
 * row an active category without a budget. A tap on a category asks for its budget (0 removes it),
 * stores it and reports the category id and row to the listener.
 */
class BudgetRowAdapter(
    private val context: Context,
    private val list: ArrayList<BudgetRow>,
    private val listener: OnBudgetClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnBudgetClickListener {
        fun onClick(id: Int, position: Int)
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.budget_header)
    }

    private class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.budget_row_icon)
        val name: TextView = view.findViewById(R.id.budget_row_name)
        val amount: TextView = view.findViewById(R.id.budget_row_amount)
        val progress: ProgressBar = view.findViewById(R.id.budget_row_progress)
        val left: TextView = view.findViewById(R.id.budget_row_left)
    }

    /**
     * Read once at construction, so a later language change needs a new adapter.
     */
    private val lang = PrefsManager.getInstance(context).getString("app_lang", "en")

    /**
     * Type 0 is given only to a row with neither summary nor item; every other row is type 1 and
     * binds as a category.
     */
    override fun getItemViewType(position: Int) =
        if (list[position].summary == null && list[position].item == null) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == 0) HeaderHolder(inflater.inflate(R.layout.item_budget_header, parent, false))
        else RowHolder(inflater.inflate(R.layout.item_budget_row, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = list[position]
        if (holder is HeaderHolder) {
            // For [blank, summary, summary, blank, item] the first header reads budgeted and the
            // second non-budgeted; a header at the end of the list also counts as non-budgeted.
            val budgeted = position + 1 < list.size && list[position + 1].summary != null
            holder.title.setText(if (budgeted) R.string.txt_budget_categories else R.string.txt_non_budgeted_categories)
            return
        }
        holder as RowHolder
        val summary = row.summary
        val item = row.item
        val id: Int
        val icon: String?
        val color: String?
        if (summary != null) {
            id = summary.categoryId
            icon = summary.category.icon
            color = summary.category.iconColor
            holder.name.text = summary.category.getName(lang)
            holder.amount.text = AppUtils.formatAmount(context, summary.spent) + " / " +
                    AppUtils.formatAmount(context, summary.limit)
            // For a limit of 500 and spending of 620, left is -120, so the line shows 120 over
            // budget in the expense colour.
            val left = summary.limit - summary.spent
            holder.left.text = if (left >= 0) AppUtils.formatAmount(context, left) + " " + context.getString(R.string.left_txt)
            else context.getString(R.string.txt_over_budget, AppUtils.formatAmount(context, -left))
            holder.left.setTextColor(ContextCompat.getColor(context, if (left >= 0) R.color.colorGrey else R.color.expenseColor))
            // 620 * 100 / 500 gives 124, which the bar shows as full; a limit of 0 or below shows
            // 100 without dividing.
            holder.progress.progress = if (summary.limit > 0) (summary.spent * 100 / summary.limit).toInt() else 100
            holder.progress.visibility = View.VISIBLE
        } else {
            // A type 1 row without a summary has an item, by the rule in getItemViewType.
            id = item!!.id
            icon = item.icon
            color = item.color
            holder.name.text = item.name
            holder.amount.text = ""
            holder.left.setText(R.string.set_budget)
            holder.left.setTextColor(ContextCompat.getColor(context, R.color.colorGrey))
            holder.progress.visibility = View.GONE
        }
        holder.icon.setImageResource(context.resources.getIdentifier(icon, "drawable", context.packageName))
        if (color != null) holder.icon.setColorFilter(Color.parseColor(color))
        // The position is read at tap time, so after moves it can differ from the bound one.
        holder.itemView.setOnClickListener { askBudget(id, holder.adapterPosition) }
    }

    private fun askBudget(categoryId: Int, position: Int) {
        val realm = RealmHelper.getRealm()
        // The category is fetched again by id; if it no longer exists, the tap does nothing.
        val category = realm.where(Category::class.java).equalTo(AppUtils.ID, categoryId).findFirst() ?: return
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.budget_dialog)
        val input = dialog.findViewById<EditText>(R.id.edtBudget)
        // The decimal key is offered only when the currency_decimal preference is on; otherwise
        // only whole numbers can be typed.
        input.inputType = if (PrefsManager.getInstance(context).getBoolean("currency_decimal", false))
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_NUMBER
        // An existing budget is prefilled; a category without one starts empty.
        if (category.isBudgeted) input.setText(AppUtils.formatAmount(lang, category.budgetAmount))
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<Button>(R.id.btnOK).setOnClickListener {
            // A comma counts as the decimal point, so 12,5 gives 12.5; empty or unparseable text
            // gives 0.
            val amount = input.text.toString().replace(',', '.').toFloatOrNull() ?: 0f
            realm.executeTransaction {
                // An amount of 0 clears the budgeted flag and still stores 0 as the amount.
                category.setBudgeted(amount > 0f)
                category.setBudgetAmount(amount)
            }
            dialog.dismiss()
            // Runs after the write has committed and the dialog is closed, with the position
            // captured at tap time.
            listener.onClick(categoryId, position)
        }
        dialog.show()
    }

    override fun getItemCount() = list.size
}
