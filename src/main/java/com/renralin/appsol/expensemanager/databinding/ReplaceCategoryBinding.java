/*
 * Binds the dialog for choosing which home category to replace, exposing its title label and the
 * category list. inflate inflates against the optional parent, attaches the view when asked, and
 * sends it through bind to the constructor. The constructor finds both views by id and tags the
 * root. The remaining overrides report no variables, no pending work and no field changes.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout replace_category: the dialog that picks the home category to replace.
 */
public class ReplaceCategoryBinding extends ViewDataBinding {
    @NonNull
    public final TextView txtTitle;

    @NonNull
    public final RecyclerView rvCategories;

    public ReplaceCategoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Both views rely on their ids in replace_category; a missing id leaves that field null.
        txtTitle = root.findViewById(R.id.txtTitle);
        rvCategories = root.findViewById(R.id.rvCategories);
        setRootTag(root);
    }

    @NonNull
    public static ReplaceCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReplaceCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent here only gives layout params; with attachToParent true it must be non-null,
        // since addView is called on it.
        View root = inflater.inflate(R.layout.replace_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReplaceCategoryBinding bind(@NonNull View view) {
        return new ReplaceCategoryBinding(null, view);
    }

    // The layout has no variables or expressions, so there is nothing to bind.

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

    @Override
    protected void executeBindings() {
    }
}
