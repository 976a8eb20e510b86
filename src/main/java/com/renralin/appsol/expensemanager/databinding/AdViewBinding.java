/*
 * Wraps the ad_view layout and its single FrameLayout. Other bindings such as
 * ActivityExportBinding and ActivityHistoryBinding reach it through bind on their included root,
 * and inflate serves standalone use; both end in the constructor.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout/ad_view, the container a banner or native ad is put in.
 */
public class AdViewBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout adContainer;

    public AdViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // findViewById checks the root itself as well as its descendants, so the root may itself
        // be the adContainer.
        adContainer = root.findViewById(R.id.adContainer);
        setRootTag(root);
    }

    @NonNull
    public static AdViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.ad_view, root, false);
        // root must be non-null when attachToRoot is true, since addView is called on it.
        if (attachToRoot) root.addView(view);
        return bind(view);
    }

    @NonNull
    public static AdViewBinding bind(@NonNull View view) {
        return new AdViewBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false: the layout has no variables to accept.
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
