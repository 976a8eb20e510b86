/*
 * Binds the Accounts tab's list of accounts and its add control, finding both once by id when the
 * binding is created from an inflated or existing view.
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
 * Binding of fragment_new_account (the main screen's Accounts tab).
 */
public class FragmentNewAccountBinding extends ViewDataBinding {
    public final RecyclerView accountsRecyclerView;
    /**
     * The field is typed as TextView, so the layout element with this id must be a TextView or a
     * subclass, or the assignment throws ClassCastException.
     */
    public final TextView addButton;

    public FragmentNewAccountBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        accountsRecyclerView = root.findViewById(R.id.accountsRecyclerView);
        addButton = root.findViewById(R.id.addButton);
    }

    public static FragmentNewAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentNewAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the inflater returns the parent, which then becomes the
        // binding's root. The lookups still reach the new children through the parent's subtree.
        return bind(inflater.inflate(R.layout.fragment_new_account, root, attachToRoot));
    }

    public static FragmentNewAccountBinding bind(View view) {
        return new FragmentNewAccountBinding(null, view);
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
