/*
 * Builds its form from the arguments and the Realm store: the chosen side's active categories and
 * all accounts fill two spinners, while the date, amount and note come from the arguments. Save
 * checks the typed amount and that a category exists, then writes one Transaction in a Realm write
 * transaction. It then closes the dialog and calls the listener with the tab of the side saved.
 * The listener is kept only in a field that newInstance sets.
 */
package com.renralin.appsol.expensemanager.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.models.Account
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.models.Transaction
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Adds an income or an expense from the Home tab. The arguments give the side (IS_INCOME), the
 * category to preselect (CATEGORY_ID, -1 for none), the account (ACCOUNT_ID, -1 for the default
 * one), a starting amount and note (AMOUNT, ARG_TITLE) and the day (DAY, MONTH counted from 0, YEAR).
 * Save stores the entry, with its month counted from 1 as the store keeps it, and tells the listener.
 */
class CategoryDialogFragment : DialogFragment() {

    interface OnTabSelectedListener {
        fun onTabSelected(pos: Int)
    }

    /**
     * Null unless the dialog came from newInstance; Save then skips the callback.
     */
    private var listener: OnTabSelectedListener? = null

    companion object {
        fun newInstance(listener: OnTabSelectedListener): CategoryDialogFragment {
            val fragment = CategoryDialogFragment()
            fragment.listener = listener
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_category_entry, container, false)
        val args = requireArguments()
        val isIncome = args.getBoolean(AppUtils.IS_INCOME)
        val lang = PrefsManager.getInstance(requireContext()).getString("app_lang", "en")
        // The same Realm instance reads both lists here and writes the entry on Save.
        val realm = RealmHelper.getRealm()

        // Starts from now, in the locale of the app language; a missing DAY, MONTH or YEAR
        // argument keeps today's value for that field.
        val day = Calendar.getInstance(Locale(lang))
        // Stored at midnight, as the entry sheet stores its dates: the periods' ranges end at their last day's midnight.
        day.set(args.getInt(AppUtils.YEAR, day[Calendar.YEAR]), args.getInt(AppUtils.MONTH, day[Calendar.MONTH]),
            args.getInt(AppUtils.DAY, day[Calendar.DAY_OF_MONTH]), 0, 0, 0)
        // Clears the milliseconds, which set(...) leaves as they were at creation, so two entries
        // of the same day carry an equal date.
        day.set(Calendar.MILLISECOND, 0)
        view.findViewById<TextView>(R.id.entry_title).setText(if (isIncome) R.string.income else R.string.expense)
        view.findViewById<TextView>(R.id.entry_date).text =
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale(lang)).format(day.time)

        // Copied into a list so a spinner position indexes it directly; only this side's active
        // categories are offered.
        val categories = ArrayList(realm.where(Category::class.java).equalTo(AppUtils.IS_INCOME, isIncome)
            .equalTo(AppUtils.IS_ACTIVE, true).findAll())
        val categorySpinner = view.findViewById<Spinner>(R.id.entry_category_spinner)
        categorySpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            categories.map { it.getName(lang) })
        // Finds the spinner position of CATEGORY_ID; -1, or an id not among these categories,
        // leaves the first one selected.
        val categoryIndex = categories.indexOfFirst { it.id == args.getInt(AppUtils.CATEGORY_ID, -1) }
        if (categoryIndex >= 0) categorySpinner.setSelection(categoryIndex)

        val accounts = ArrayList(realm.where(Account::class.java).findAll())
        val accountSpinner = view.findViewById<Spinner>(R.id.entry_account_spinner)
        accountSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            accounts.map { it.getName(lang) })
        // Same for ACCOUNT_ID: -1, or an unknown id, leaves the first account selected.
        val accountIndex = accounts.indexOfFirst { it.id == args.getInt(AppUtils.ACCOUNT_ID, -1) }
        if (accountIndex >= 0) accountSpinner.setSelection(accountIndex)

        val amountInput = view.findViewById<EditText>(R.id.entry_amount_input)
        val startAmount = args.getFloat(AppUtils.AMOUNT, 0f)
        // A starting amount of zero or less leaves the field empty rather than showing 0.0; 12.5
        // shows as 12.5.
        if (startAmount > 0f) amountInput.setText(startAmount.toString())
        val noteInput = view.findViewById<EditText>(R.id.entry_note_input)
        noteInput.setText(args.getString(AppUtils.ARG_TITLE, ""))

        view.findViewById<Button>(R.id.entry_cancel).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.entry_save).setOnClickListener {
            // A comma is taken as the decimal mark: 12,50 becomes 12.50 and parses to 12.5; text
            // that is not a number gives null.
            val amount = amountInput.text.toString().trim().replace(',', '.').toFloatOrNull()
            if (amount == null || amount <= 0f) {
                Toast.makeText(requireContext(), R.string.txt_enter_amount, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // With no categories the spinner is empty and its selected position is -1, so the
            // lookup below would fail; this check stops first.
            if (categories.isEmpty()) {
                Toast.makeText(requireContext(), R.string.txt_pick_category, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The spinner rows follow the list order, so the selected position picks the matching
            // category.
            val category = categories[categorySpinner.selectedItemPosition]
            realm.executeTransaction { store ->
                val entry = Transaction()
                entry.amount = amount
                entry.categoryId = category.id
                entry.category = category
                // The store keeps an expense flag, the opposite of isIncome.
                entry.setExpense(!isIncome)
                entry.date = day.time
                entry.day = day[Calendar.DAY_OF_MONTH]
                // Calendar counts months from 0 and the store from 1: March is 2 here and is
                // stored as 3.
                entry.month = day[Calendar.MONTH] + 1
                entry.year = day[Calendar.YEAR]
                entry.note = noteInput.text.toString().trim()
                // With no accounts, the entry is saved without one.
                if (accounts.isNotEmpty()) {
                    val account = accounts[accountSpinner.selectedItemPosition]
                    entry.account = account
                    entry.setAccountId(account.id)
                }
                store.insertOrUpdate(entry)
            }
            Toast.makeText(requireContext(), R.string.txt_entry_saved, Toast.LENGTH_SHORT).show()
            dismiss()
            // Tab 1 after an income, 0 after an expense; the call comes after dismiss.
            listener?.onTabSelected(if (isIncome) 1 else 0)
        }
        return view
    }
}
