/*
 * Holds the icon and name views of one category cell, looked up once when the binding is built
 * from an inflated or existing view. Callers fill the cell themselves through the two fields,
 * because no binding logic runs.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout categories_list: a category of a category grid.
 */
public class CategoriesListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgCategory;

    @NonNull
    public final TextView txtCategoryName;

    public CategoriesListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 declares no observable fields, which is consistent with onFieldChange returning
        // false.
        super(bindingComponent, root, 0);
        // findViewById searches the root's subtree, so a missing id leaves the field null.
        imgCategory = root.findViewById(R.id.imgCategory);
        txtCategoryName = root.findViewById(R.id.txtCategoryName);
        // Tags the root with this binding so the binding can be retrieved from the view.
        setRootTag(root);
    }

    @NonNull
    public static CategoriesListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CategoriesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the cell itself. It is attached afterwards
        // only on request, and parent must then be non-null.
        View root = inflater.inflate(R.layout.categories_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CategoriesListBinding bind(@NonNull View view) {
        return new CategoriesListBinding(null, view);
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
