/*
 * Binds the period row with its previous and next arrows and the period label. The constructor
 * takes the LinearLayout root as navColumn and looks up the other three views by id. inflate and
 * bind only feed it a view, and no variables or observed fields exist, so the binding hooks return
 * without work.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of main_period_header (the main screen's period row, included as headerLayout).
 */
public class MainPeriodHeaderBinding extends ViewDataBinding {
    public final LinearLayout navColumn;
    public final ImageView btnPreviousPeriod;
    public final TextView txtFiscalPeriod;
    public final ImageView btnNextPeriod;

    public MainPeriodHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        navColumn = (LinearLayout) root;
        btnPreviousPeriod = root.findViewById(R.id.btnPreviousPeriod);
        txtFiscalPeriod = root.findViewById(R.id.txtFiscalPeriod);
        btnNextPeriod = root.findViewById(R.id.btnNextPeriod);
    }

    public static MainPeriodHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false or a null root, the inflater returns the new row, which bind
        // then wraps.
        return bind(inflater.inflate(R.layout.main_period_header, root, attachToRoot));
    }

    public static MainPeriodHeaderBinding bind(View view) {
        return new MainPeriodHeaderBinding(null, view);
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
