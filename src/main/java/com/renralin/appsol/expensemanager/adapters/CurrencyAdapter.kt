/*
 * Keeps the selection as a single position in the adapter rather than in the items, so it starts
 * at none and resets whenever a new adapter is made.
 */
package com.renralin.appsol.expensemanager.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.models.CurrencyListItem

/**
 * The currency dialog's grid of symbols (the later screens'). A tap marks that cell and passes its
 * position to onPick; nothing is stored until the dialog's OK.
 */
class CurrencyAdapter(
    private val context: Context,
    private val list: ArrayList<CurrencyListItem>,
    private val onPick: (Int) -> Unit
) : RecyclerView.Adapter<CurrencyAdapter.ViewHolder>() {

    /**
     * -1 means nothing is picked, so no cell matches it on the first bind.
     */
    private var picked = -1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val symbol: TextView = view.findViewById(R.id.currency_symbol)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_currency, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.symbol.text = item.symbol
        // The code and the name, joined by a space, give screen readers more than the symbol
        // alone.
        holder.symbol.contentDescription = item.code + " " + item.name
        val isPicked = position == picked
        holder.symbol.background = ContextCompat.getDrawable(context,
            if (isPicked) R.drawable.currency_rect_primary_filled else R.drawable.rect_round_grey)
        holder.symbol.setTextColor(ContextCompat.getColor(context, if (isPicked) R.color.colorWhite else R.color.colorPrimary))
        holder.itemView.setOnClickListener {
            // Read at tap time; during a removal it can be -1, which then clears the mark and is
            // passed on unchanged.
            picked = holder.adapterPosition
            // The old cell's position isn't stored separately, so every cell is rebound to clear
            // its mark.
            notifyDataSetChanged()
            onPick(picked)
        }
    }

    override fun getItemCount() = list.size
}
