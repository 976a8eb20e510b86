/*
 * Wraps the root view of the account analysis page in a binding that looks up no child views and
 * binds no data.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_account_analysis_fragment (the account analysis page); no code binds its views, so it holds only the root.
 */
public class FragmentAccountAnalysisBinding extends ViewDataBinding {

    public FragmentAccountAnalysisBinding(DataBindingComponent bindingComponent, View root) {
        // Passes 0 observable fields. The base class keeps the root, and nothing else is stored,
        // so callers find child views on their own.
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
