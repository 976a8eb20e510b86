/*
 * Holds the views of the activity_local_backup layout: a Material top app bar, backup and restore
 * buttons and an included ad loading layout. inflate inflates the layout and hands the root to
 * bind, which calls the constructor to resolve each id once under that root. The layout has no
 * binding variables, so the ViewDataBinding overrides are empty or return false.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout activity_local_backup (LocalBackup).
 */
public class ActivityLocalBackupBinding extends ViewDataBinding {
    @NonNull
    public final MaterialToolbar activityLocalBackupTopAppBar;

    @NonNull
    public final Button activityLocalBackupBtnBackup;

    @NonNull
    public final Button activityLocalBackupBtnRestore;

    @NonNull
    public final LayoutBlankScreenBinding adLoadingLayout;

    public ActivityLocalBackupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        activityLocalBackupTopAppBar = root.findViewById(R.id.activityLocalBackupTopAppBar);
        activityLocalBackupBtnBackup = root.findViewById(R.id.activityLocalBackupBtnBackup);
        activityLocalBackupBtnRestore = root.findViewById(R.id.activityLocalBackupBtnRestore);
        // adLoadingLayout is an included layout, so it is bound through its own binding class and
        // its inner views are read from this field.
        adLoadingLayout = LayoutBlankScreenBinding.bind(root.findViewById(R.id.adLoadingLayout));
        setRootTag(root);
    }

    @NonNull
    public static ActivityLocalBackupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLocalBackupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the same path serves both cases; a true attachToParent
        // needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.activity_local_backup, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityLocalBackupBinding bind(@NonNull View view) {
        return new ActivityLocalBackupBinding(null, view);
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
        // false signals that this binding takes no variable with the given id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
