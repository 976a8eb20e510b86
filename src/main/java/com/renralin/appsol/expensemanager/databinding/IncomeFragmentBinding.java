/*
 * Binds the income page used when arranging categories, exposing its two RecyclerViews for home
 * and other categories. inflate creates the view and routes it through bind to the constructor,
 * which finds both lists by id and tags the root. With no variables or observed fields, the
 * remaining overrides report that nothing is pending or handled.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout income_fragment: the income page of arrange categories.
 */
public class IncomeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvHomeCategories;

    @NonNull
    public final RecyclerView rvOtherCategories;

    public IncomeFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Both lists need their ids in income_fragment; a missing id leaves the field null.
        rvHomeCategories = root.findViewById(R.id.rvHomeCategories);
        rvOtherCategories = root.findViewById(R.id.rvOtherCategories);
        setRootTag(root);
    }

    @NonNull
    public static IncomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncomeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; attaching happens below and requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.income_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncomeFragmentBinding bind(@NonNull View view) {
        return new IncomeFragmentBinding(null, view);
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
