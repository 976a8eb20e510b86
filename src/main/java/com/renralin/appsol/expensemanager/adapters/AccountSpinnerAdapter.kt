/*
 * ArrayAdapter builds both the closed spinner view and its drop-down rows from sample_text, and
 * showAccount then restyles them.
 */
package com.renralin.appsol.expensemanager.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.models.AccountModel
import com.renralin.appsol.expensemanager.utils.Constants

/**
 * The accounts of the later screens' spinners (the first row is usually "All accounts", id -1):
 * each row is the account's name after its icon, tinted in the account's colour.
 */
class AccountSpinnerAdapter(context: Context, private val accounts: ArrayList<AccountModel>) :
    ArrayAdapter<AccountModel>(context, R.layout.sample_text, accounts) {

    /**
     * The cast needs sample_text's root view to be a TextView.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        showAccount(super.getView(position, convertView, parent) as TextView, accounts[position])

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        showAccount(super.getDropDownView(position, convertView, parent) as TextView, accounts[position])

    private fun showAccount(row: TextView, account: AccountModel): TextView {
        row.text = account.name
        val iconId = Constants.getIdentifier(context, account.icon)
        // An icon id of 0 means no icon; mutate() keeps the tint from reaching other users of the
        // same drawable.
        val icon = if (iconId == 0) null else ContextCompat.getDrawable(context, iconId)?.mutate()
        // A null colour leaves the drawable untinted.
        if (icon != null && account.color != null) icon.setTint(Color.parseColor(account.color))
        // Relative placement puts the icon on the start side, so in right-to-left layouts it moves
        // to the right.
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
        return row
    }
}
