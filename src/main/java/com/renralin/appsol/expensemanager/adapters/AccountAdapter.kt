/*
 * Binds each AccountModel to one inflated row, taking every value straight from the model; the
 * adapter keeps no state beyond the list and the listener.
 */
package com.renralin.appsol.expensemanager.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.models.AccountModel

/**
 * The Accounts tab's rows: the account's icon on a faint tint of its colour, its name and note, and
 * the balance the tab computed. A tap passes the row's position to the listener.
 */
class AccountAdapter(
    private val context: Context,
    private val list: ArrayList<AccountModel>,
    private val listener: OnAccountClickListener
) : RecyclerView.Adapter<AccountAdapter.ViewHolder>() {

    interface OnAccountClickListener {
        fun onClick(index: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconBackground: FrameLayout = view.findViewById(R.id.account_icon_bg)
        val icon: ImageView = view.findViewById(R.id.account_icon)
        val name: TextView = view.findViewById(R.id.account_name)
        val note: TextView = view.findViewById(R.id.account_note)
        val balance: TextView = view.findViewById(R.id.account_balance)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val account = list[position]
        // A null colour falls back to #4FBEA3; a malformed string makes parseColor throw.
        val color = Color.parseColor(account.color ?: "#4FBEA3")
        // An unknown icon name resolves to id 0, which leaves the image empty.
        holder.icon.setImageResource(context.resources.getIdentifier(account.icon, "drawable", context.packageName))
        holder.icon.setColorFilter(color)
        // Keeps the colour's RGB and sets alpha to 0x30 (about 19%), so #4FBEA3 becomes
        // 0x304FBEA3; mutate() keeps this tint off the background drawable that other rows share.
        holder.iconBackground.background.mutate().setColorFilter(color and 0x00FFFFFF or 0x30000000, PorterDuff.Mode.SRC_IN)
        holder.name.text = account.name
        holder.note.text = account.note ?: ""
        holder.note.visibility = if (account.note.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.balance.text = account.balance
        // adapterPosition is read at tap time, so it follows moves made since binding; it is -1
        // while the row is being removed.
        holder.itemView.setOnClickListener { listener.onClick(holder.adapterPosition) }
    }

    override fun getItemCount() = list.size
}
