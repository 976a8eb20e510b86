/*
 * Reuses ExpensesHomeAdapter's rows, binding and click handling unchanged, and changes only the
 * amount colour through the amountColor hook.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.content.Context;

import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.models.TransactionModel;

import java.util.ArrayList;

/**
 * Home list of income categories; the same rows as ExpensesHomeAdapter with income-coloured
 * amounts.
 */
public class IncomeHomeAdapter extends ExpensesHomeAdapter {

    public IncomeHomeAdapter(Context context, ArrayList<TransactionModel> list, ItemClickListener listener) {
        super(context, list, listener);
    }

    @Override
    protected int amountColor() {
        // Read by the parent's onBindViewHolder for every row.
        return R.color.incomeColor;
    }
}
