/*
 * Binds the ad strip layout by finding its two FrameLayout containers and its ProgressBar by id in
 * the constructor. Construction passes through inflate and bind into that constructor. The binding
 * hooks are empty because the layout has no data expressions.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of main_ad_view (the main screen's ad strip, included as adLayout).
 */
public class MainAdViewBinding extends ViewDataBinding {
    public final FrameLayout adContainer;
    public final FrameLayout bannerAdContainer;
    public final ProgressBar adShimmer;

    public MainAdViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Each field is null if its id is absent from main_ad_view; findViewById searches the root
        // and all its descendants.
        adContainer = root.findViewById(R.id.adContainer);
        bannerAdContainer = root.findViewById(R.id.bannerAdContainer);
        adShimmer = root.findViewById(R.id.adShimmer);
    }

    /**
     * attachToRoot is passed straight to the inflater; with false, or with a null root, the
     * inflated view itself reaches bind.
     */
    public static MainAdViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.main_ad_view, root, attachToRoot));
    }

    public static MainAdViewBinding bind(View view) {
        return new MainAdViewBinding(null, view);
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
