/*
 * Lists LanguageModel rows and narrows them through a Filter. performFiltering builds a new list
 * from the full languages list, and publishResults swaps it into shown and redraws. The full list
 * is never changed, so clearing the text restores every language. Taps pass the model to onPick.
 * The check comes from isSelected, which this adapter never changes, so a new choice shows only
 * once the models are updated and the list is redrawn.
 */
package com.renralin.appsol.expensemanager.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.models.LanguageModel
import com.renralin.appsol.expensemanager.utils.Constants

/**
 * The app languages: flag, name and a check on the one in use. A tap gives the language to
 * onPick; the filter keeps the languages whose name holds the typed text.
 */
class LanguageAdapter(
    private val context: Context,
    private val languages: ArrayList<LanguageModel>,
    private val onPick: (LanguageModel) -> Unit
) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>(), Filterable {

    /**
     * Starts as the full list; getItemCount and onBindViewHolder read only this.
     */
    private var shown: List<LanguageModel> = languages

    override fun getFilter() = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            // A null or blank query becomes empty text, which every name contains, so all
            // languages show.
            val text = constraint?.trim() ?: ""
            // A language with a null name is treated as empty and matches only an empty query.
            values = languages.filter { it.name.orEmpty().contains(text, ignoreCase = true) }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Filter runs performFiltering off the main thread and this method on it, so shown
            // changes only on the thread that draws the list.
            shown = results.values as List<LanguageModel>
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val language = shown[position]
        holder.flag.setImageResource(Constants.getIdentifier(context, language.flag))
        holder.name.text = language.name
        holder.selected.isChecked = language.isSelected
        holder.itemView.setOnClickListener { onPick(language) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val flag: ImageView = view.findViewById(R.id.img_flag)
        val name: TextView = view.findViewById(R.id.txt_language)
        val selected: RadioButton = view.findViewById(R.id.rb_language)
    }
}
