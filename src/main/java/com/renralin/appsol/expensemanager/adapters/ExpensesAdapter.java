/*
 * Shares one list with its parent and the caller: filter clears and refills that same list from a
 * snapshot, then asks for a full rebind.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.content.Context;

import com.renralin.appsol.expensemanager.models.Transaction;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The History search list: transaction rows as in CategoryDetailsAdapter, filtered by note or
 * category name. The filter works on the caller's own list in place, so a clicked position
 * indexes that list.
 */
public class ExpensesAdapter extends CategoryDetailsAdapter {

    private final ArrayList<Transaction> list;
    private final ArrayList<Transaction> allTransactions;

    public ExpensesAdapter(Context context, ArrayList<Transaction> list, ItemClickListener listener) {
        super(context, list, listener);
        this.list = list;
        // The snapshot is taken once, so the list's contents at construction are the full set that
        // every filter starts from.
        this.allTransactions = new ArrayList<>(list);
    }

    /**
     * Case-insensitive substring match; an empty query shows every transaction again.
     */
    public void filter(String query) {
        // Lower-cased in the default locale and trimmed, so "  Food " matches a note that contains
        // food.
        String pattern = query.toLowerCase(Locale.getDefault()).trim();
        list.clear();
        for (Transaction transaction : allTransactions) {
            // A transaction is kept if its note or its category's name contains the pattern; a
            // null note or a null category simply doesn't match.
            if (pattern.isEmpty() || matches(transaction.getNote(), pattern)
                    || (transaction.getCategory() != null && matches(transaction.getCategory().getName(), pattern))) {
                list.add(transaction);
            }
        }
        notifyDataSetChanged();
    }

    private boolean matches(String text, String pattern) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(pattern);
    }
}
