/*
 * Keeps direct references to the views of the activity_drive_backup layout so the screen can reach
 * them without looking them up again. Both inflate overloads end in bind, and bind ends in the
 * constructor, which resolves every id once against the given root. The layout declares no binding
 * variables, so the ViewDataBinding overrides at the bottom do nothing and the public fields are
 * all a caller uses.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout activity_drive_backup (DriveBackup).
 */
public class ActivityDriveBackupBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView accountNameText;

    @NonNull
    public final Button accountButton;

    @NonNull
    public final TextView lastBackupText;

    @NonNull
    public final Button backupButton;

    @NonNull
    public final Button restoreButton;

    /**
     * The ad banner is an included layout, so it is wrapped in its own binding and its inner views
     * are reached through this field.
     */
    @NonNull
    public final LayoutBlankScreenBinding adBanner;

    public ActivityDriveBackupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observable fields the base class tracks; with none, onFieldChange
        // is never given anything to handle.
        super(bindingComponent, root, 0);
        closeButton = root.findViewById(R.id.closeButton);
        accountNameText = root.findViewById(R.id.accountNameText);
        accountButton = root.findViewById(R.id.accountButton);
        lastBackupText = root.findViewById(R.id.lastBackupText);
        backupButton = root.findViewById(R.id.backupButton);
        restoreButton = root.findViewById(R.id.restoreButton);
        adBanner = LayoutBlankScreenBinding.bind(root.findViewById(R.id.adBanner));
        setRootTag(root);
    }

    @NonNull
    public static ActivityDriveBackupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDriveBackupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build layout params from it, but attaching is
        // done by hand afterwards; attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_drive_backup, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityDriveBackupBinding bind(@NonNull View view) {
        return new ActivityDriveBackupBinding(null, view);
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
