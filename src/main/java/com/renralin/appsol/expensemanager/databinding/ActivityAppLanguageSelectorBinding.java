/*
 * Wraps the language selector layout's root in a ViewDataBinding without holding any of its views,
 * so users of it work from getRoot. Both inflate forms and bind end in the constructor, which only
 * tags the root.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout/activity_app_language_selector (AppLanguageSelector, which looks its views
 * up by id).
 */
public class ActivityAppLanguageSelectorBinding extends ViewDataBinding {
    public ActivityAppLanguageSelectorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The tag lets DataBindingUtil find this binding from the root view later.
        setRootTag(root);
    }

    @NonNull
    public static ActivityAppLanguageSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppLanguageSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Always inflated unattached, so the binding wraps the layout's own root and not the
        // parent.
        View view = inflater.inflate(R.layout.activity_app_language_selector, root, false);
        // root must be non-null when attachToRoot is true.
        if (attachToRoot) root.addView(view);
        return bind(view);
    }

    @NonNull
    public static ActivityAppLanguageSelectorBinding bind(@NonNull View view) {
        return new ActivityAppLanguageSelectorBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is refused.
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
