package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout layout_blank_screen (the overlay while an interstitial loads). adLayout and adView
 * are the names DriveBackup gives the overlay and its spinner.
 */
public class LayoutBlankScreenBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout adLoadingContainer;

    @NonNull
    public final ProgressBar adLoadingView;

    @NonNull
    public final FrameLayout adLayout;

    @NonNull
    public final ProgressBar adView;

    public LayoutBlankScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        adLoadingContainer = (FrameLayout) root;
        adLoadingView = root.findViewById(R.id.adLoadingView);
        adLayout = (FrameLayout) root;
        adView = root.findViewById(R.id.adLoadingView);
        setRootTag(root);
    }

    @NonNull
    public static LayoutBlankScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBlankScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_blank_screen, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static LayoutBlankScreenBinding bind(@NonNull View view) {
        return new LayoutBlankScreenBinding(null, view);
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
