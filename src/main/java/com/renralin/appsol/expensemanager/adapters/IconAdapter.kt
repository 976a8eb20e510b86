/*
 * Shows the drawable names in iconNames as tinted icons and keeps the single choice in selected,
 * which must be at least as long as iconNames. A tap rewrites the flags, redraws every cell and
 * then reports the picked position.
 */
package com.renralin.appsol.expensemanager.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renralin.appsol.expensemanager.databinding.IconListBinding

/**
 * The icons of the icon pickers, drawable names tinted with one colour. selected holds one flag per
 * icon; a tap marks that icon alone and hands its position to onClick.
 */
class IconAdapter(
    private val context: Context,
    private val iconNames: ArrayList<String>,
    private val selected: ArrayList<Boolean>,
    private val tint: String,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<IconAdapter.ViewHolder>() {

    class ViewHolder(val binding: IconListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(IconListBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.imgIcon.setImageResource(context.resources.getIdentifier(iconNames[position], "drawable", context.packageName))
        /**
         * tint is expected as #RRGGBB; for example, #4CAF50 becomes #304CAF50 for the background
         * below.
         */
        holder.binding.imgIcon.setColorFilter(Color.parseColor(tint))
        // the picked icon gets the tint at alpha 0x30 behind it
        holder.binding.layoutIcon.setBackgroundColor(
            if (selected[position]) Color.parseColor("#30" + tint.replace("#", "")) else Color.TRANSPARENT
        )
        holder.itemView.setOnClickListener {
            // The position is read at tap time, not captured at bind, so it matches the cell's
            // current place.
            val picked = holder.adapterPosition
            for (i in selected.indices) selected[i] = i == picked
            // Every cell is rebound because the previously marked one isn't tracked.
            notifyDataSetChanged()
            onClick(picked)
        }
    }

    override fun getItemCount() = iconNames.size
}
