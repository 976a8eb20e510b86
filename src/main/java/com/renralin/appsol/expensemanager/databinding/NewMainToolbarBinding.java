/*
 * Binds the toolbar layout, finding its back, search and action image views and its title text by
 * id in the constructor. inflate and bind are thin routes into that constructor. With no variables
 * or observed fields, the overridden binding hooks do nothing.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of new_main_toolbar (NewMainActivity's toolbar, included as toolbar).
 */
public class NewMainToolbarBinding extends ViewDataBinding {
    public final ImageView backButton;
    public final TextView titleText;
    public final ImageView searchButton;
    public final ImageView actionView;

    public NewMainToolbarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Lookups search the whole toolbar tree; an id missing from new_main_toolbar leaves its
        // field null.
        backButton = root.findViewById(R.id.backButton);
        titleText = root.findViewById(R.id.titleText);
        searchButton = root.findViewById(R.id.searchButton);
        actionView = root.findViewById(R.id.actionView);
    }

    public static NewMainToolbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Call with attachToRoot false or a null root so that the inflater returns the toolbar
        // itself for bind to wrap.
        return bind(inflater.inflate(R.layout.new_main_toolbar, root, attachToRoot));
    }

    public static NewMainToolbarBinding bind(View view) {
        return new NewMainToolbarBinding(null, view);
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
