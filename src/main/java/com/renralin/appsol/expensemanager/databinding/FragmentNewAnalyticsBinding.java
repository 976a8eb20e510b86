/*
 * Holds the Analytics tab's two selectors, three total texts and the frame that hosts the chart
 * content, each found once by id in the constructor. Callers write into these views directly,
 * because no expressions are bound.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of fragment_new_analytics (the main screen's Analytics tab).
 */
public class FragmentNewAnalyticsBinding extends ViewDataBinding {
    public final Spinner spinnerStatsType;
    public final Spinner spinnerAccount;
    public final TextView txtTotalExpense;
    public final TextView txtTotalIncome;
    public final TextView txtTotalBalance;
    /**
     * A plain FrameLayout container. The id must resolve to a FrameLayout or a subclass, or the
     * assignment throws ClassCastException.
     */
    public final FrameLayout frameAnalytics;

    public FragmentNewAnalyticsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        spinnerStatsType = root.findViewById(R.id.spinnerStatsType);
        spinnerAccount = root.findViewById(R.id.spinnerAccount);
        txtTotalExpense = root.findViewById(R.id.txtTotalExpense);
        txtTotalIncome = root.findViewById(R.id.txtTotalIncome);
        txtTotalBalance = root.findViewById(R.id.txtTotalBalance);
        // The field maps to the id frame_analytics, and the two names differ in form. A layout
        // rename must therefore follow the id, not the field name.
        frameAnalytics = root.findViewById(R.id.frame_analytics);
    }

    public static FragmentNewAnalyticsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentNewAnalyticsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, the inflater returns the parent instead of the new view, so
        // the binding wraps the parent and finds these ids within it.
        return bind(inflater.inflate(R.layout.fragment_new_analytics, root, attachToRoot));
    }

    public static FragmentNewAnalyticsBinding bind(View view) {
        return new FragmentNewAnalyticsBinding(null, view);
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
