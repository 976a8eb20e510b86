/*
 * Holds the views of the History tab, from the account selector and balance texts to the history
 * and transaction lists, each found once by id in the constructor. Callers fill every view
 * directly, because no binding logic runs.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of fragment_history_tab (the main screen's History tab).
 */
public class FragmentHistoryBinding extends ViewDataBinding {
    /**
     * The fields carry no null annotations, and each one is null if the layout lacks its id.
     */
    public final Spinner accountSpinner;
    public final TextView startingBalanceText;
    public final ExpandableListView historyListView;
    public final TextView emptyView;
    public final RecyclerView transactionsRecycler;
    public final TextView endingBalanceText;

    public FragmentHistoryBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields are watched.
        super(bindingComponent, root, 0);
        accountSpinner = root.findViewById(R.id.accountSpinner);
        startingBalanceText = root.findViewById(R.id.startingBalanceText);
        historyListView = root.findViewById(R.id.historyListView);
        emptyView = root.findViewById(R.id.emptyView);
        transactionsRecycler = root.findViewById(R.id.transactionsRecycler);
        endingBalanceText = root.findViewById(R.id.endingBalanceText);
    }

    public static FragmentHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHistoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot is passed straight to the inflater. When it is true, LayoutInflater returns
        // root itself, so the binding is built on that parent and its lookups search the parent's
        // whole subtree.
        return bind(inflater.inflate(R.layout.fragment_history_tab, root, attachToRoot));
    }

    public static FragmentHistoryBinding bind(View view) {
        return new FragmentHistoryBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The layout has no variables, so every id is refused with false.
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
