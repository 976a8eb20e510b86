/*
 * Holds the two views of the activity_new_main layout: a toolbar, which is an included layout
 * bound through NewMainToolbarBinding, and a CurvedBottomNavigation. inflate and bind both end in
 * the constructor, which resolves each id once under the given root. With no binding variables in
 * the layout, the ViewDataBinding overrides do nothing.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;
import com.renralin.appsol.expensemanager.view.CurvedBottomNavigation;

/**
 * Binding of activity_new_main (NewMainActivity).
 */
public class ActivityNewMainBinding extends ViewDataBinding {
    public final NewMainToolbarBinding toolbar;
    public final CurvedBottomNavigation curvedBottomNavigation;

    public ActivityNewMainBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable fields are registered with the base class, so onFieldChange has nothing
        // to react to.
        super(bindingComponent, root, 0);
        toolbar = NewMainToolbarBinding.bind(root.findViewById(R.id.toolbar));
        curvedBottomNavigation = root.findViewById(R.id.curvedBottomNavigation);
    }

    public static ActivityNewMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityNewMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot goes straight to the inflater, which attaches the view to root during
        // inflation.
        return bind(inflater.inflate(R.layout.activity_new_main, root, attachToRoot));
    }

    public static ActivityNewMainBinding bind(View view) {
        return new ActivityNewMainBinding(null, view);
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
