/*
 * Gives the Budget tab's code the two total texts and the budget list, each looked up once by id
 * in the constructor. Callers write the texts directly and must give the list its own adapter.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of fragment_new_budget (the main screen's Budget tab).
 */
public class FragmentNewBudgetBinding extends ViewDataBinding {
    public final TextView tvTotalExpense;
    public final TextView tvTotalBudget;
    public final RecyclerView rvBudget;

    public FragmentNewBudgetBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class that no observable fields are watched, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0);
        tvTotalExpense = root.findViewById(R.id.tvTotalExpense);
        tvTotalBudget = root.findViewById(R.id.tvTotalBudget);
        rvBudget = root.findViewById(R.id.rvBudget);
    }

    public static FragmentNewBudgetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentNewBudgetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Because attachToRoot goes to the inflater, a value of true returns and binds the parent,
        // while false makes the new view the root.
        return bind(inflater.inflate(R.layout.fragment_new_budget, root, attachToRoot));
    }

    public static FragmentNewBudgetBinding bind(View view) {
        return new FragmentNewBudgetBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
