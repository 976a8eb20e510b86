/*
 * Binds the loading overlay layout: the constructor casts the root to ConstraintLayout and finds
 * the ProgressBar by id. inflate hands the inflater's result straight to bind. The binding has no
 * variables or observed fields, so its overrides do nothing.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of main_ad_loading (the overlay while an interstitial loads, included as adLoading).
 */
public class MainAdLoadingBinding extends ViewDataBinding {
    public final ConstraintLayout loadingRoot;
    public final ProgressBar loadingView;

    public MainAdLoadingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Requires the layout's root to be a ConstraintLayout, or the cast throws
        // ClassCastException.
        loadingRoot = (ConstraintLayout) root;
        loadingView = root.findViewById(R.id.loadingView);
    }

    public static MainAdLoadingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Only this three-argument inflate exists; callers must always pass a parent argument,
        // which may be null when attachToRoot is false.
        return bind(inflater.inflate(R.layout.main_ad_loading, root, attachToRoot));
    }

    public static MainAdLoadingBinding bind(View view) {
        return new MainAdLoadingBinding(null, view);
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
