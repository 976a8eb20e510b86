/*
 * Looks up the close and upgrade buttons of the in-app purchase preview layout and exposes them as
 * final fields. inflate builds the view, optionally adds it to a parent, and passes it through
 * bind to the constructor. No variables or observed fields exist, so the overridden binding hooks
 * do nothing.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout activity_iap_preview (IAPPreviewActivity).
 */
public class IapPreviewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final Button upgradeButton;

    public IapPreviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Both ids must exist in activity_iap_preview, or the matching field is null.
        closeButton = root.findViewById(R.id.closeButton);
        upgradeButton = root.findViewById(R.id.upgradeButton);
        setRootTag(root);
    }

    @NonNull
    public static IapPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IapPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false gives the root the parent's layout params; a true
        // attachToParent with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.activity_iap_preview, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static IapPreviewBinding bind(@NonNull View view) {
        return new IapPreviewBinding(null, view);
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
