/*
 * Wraps the root view of the set budget sheet as a ViewDataBinding with no child views, variables
 * or observed fields, so every binding hook below does nothing and an instance can only be built
 * directly from an existing root view.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_set_budget_sheet (the set budget sheet); no code binds its views, so it holds only the root.
 */
public class FragmentSetBudgetSheetBinding extends ViewDataBinding {

    public FragmentSetBudgetSheetBinding(DataBindingComponent bindingComponent, View root) {
        // Passes zero observed local fields, which matches the empty onFieldChange below.
        super(bindingComponent, root, 0);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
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
