/*
 * Binds the blank cover layout and its ProgressBar, exposing them under several names because the
 * screens refer to the same views differently. The root ConstraintLayout is stored as four fields
 * and the spinner as two, all final and pointing at the same objects, while loadingView is found
 * separately. Construction runs through inflate and bind. With empty binding hooks, the binding
 * itself never pushes data into these views.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout/layout_blank_screen, the cover shown while an interstitial ad loads (hidden
 * until then). The screens name its root loadingRoot, loadingContainer, adLoadingContainer or adLayout, and its
 * spinner adLoadingView or adView.
 */
public class LayoutBlankScreenBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout loadingRoot;

    @NonNull
    public final ConstraintLayout loadingContainer;

    @NonNull
    public final View loadingView;

    @NonNull
    public final ConstraintLayout adLoadingContainer;

    @NonNull
    public final ConstraintLayout adLayout;

    @NonNull
    public final ProgressBar adLoadingView;

    @NonNull
    public final ProgressBar adView;

    public LayoutBlankScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // bind on a view whose root is not a ConstraintLayout throws ClassCastException here, and
        // the same holds for includes bound from other bindings.
        loadingRoot = (ConstraintLayout) root;
        loadingContainer = loadingRoot;
        // loadingView comes from the id viewBlackScreen, not from an id named after the field.
        loadingView = root.findViewById(R.id.viewBlackScreen);
        adLoadingContainer = loadingRoot;
        adLayout = loadingRoot;
        adLoadingView = root.findViewById(R.id.adLoadingView);
        adView = adLoadingView;
        setRootTag(root);
    }

    @NonNull
    public static LayoutBlankScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBlankScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Attaching is done by hand after inflating, so a true attachToRoot needs a non-null root.
        View view = inflater.inflate(R.layout.layout_blank_screen, root, false);
        if (attachToRoot) root.addView(view);
        return bind(view);
    }

    @NonNull
    public static LayoutBlankScreenBinding bind(@NonNull View view) {
        return new LayoutBlankScreenBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
