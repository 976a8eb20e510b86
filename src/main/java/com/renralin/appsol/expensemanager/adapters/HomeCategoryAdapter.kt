/*
 * Binds each Category of one side, income or expense, into a CategoriesListBinding cell. The icon
 * is found by its drawable name and tinted with the category's own colour, or with the side's
 * colour when iconColor is null. A tap hands the category to OnCategoryPickedListener.
 */
package com.renralin.appsol.expensemanager.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.databinding.CategoriesListBinding
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.utils.PrefsManager

/**
 * A grid of categories of one side, each with its icon in its colour (the side's colour when it has
 * none) and its name in the app language; a tap hands the category to the listener.
 */
class HomeCategoryAdapter(
    private val context: Context,
    private val categories: ArrayList<Category>,
    private val isIncome: Boolean,
    private val listener: OnCategoryPickedListener
) : RecyclerView.Adapter<HomeCategoryAdapter.ViewHolder>() {

    interface OnCategoryPickedListener {
        fun onCategoryPicked(category: Category?)
    }

    class ViewHolder(val binding: CategoriesListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(CategoriesListBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        /**
         * iconColor must be a string that Color.parseColor accepts, such as #RRGGBB; anything else
         * throws during binding.
         */
        val color = category.iconColor?.let { Color.parseColor(it) }
            ?: ContextCompat.getColor(context, if (isIncome) R.color.incomeColor else R.color.expenseColor)
        /**
         * getIdentifier gives 0 for a name that has no drawable in this package.
         */
        holder.binding.imgCategory.setImageResource(context.resources.getIdentifier(category.iconName, "drawable", context.packageName))
        holder.binding.imgCategory.setColorFilter(color)
        /**
         * The language preference is read on every bind, so a rebind after a change shows the new
         * names.
         */
        holder.binding.txtCategoryName.text = category.getName(PrefsManager.getInstance(context).getString("app_lang", "en"))
        holder.itemView.setOnClickListener { listener.onCategoryPicked(category) }
    }

    override fun getItemCount() = categories.size
}
