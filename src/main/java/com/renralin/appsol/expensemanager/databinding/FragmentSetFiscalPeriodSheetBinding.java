/*
 * Gives typed access to the six period radio buttons of the fiscal period sheet. inflate inflates
 * the layout against the optional parent, attaches it by hand when asked, and hands the view to
 * bind. bind runs the constructor, which looks up each button by id and tags the root. The class
 * observes no fields and takes no variables, so the binding hooks do nothing and callers read and
 * wire the buttons themselves.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout/fragment_set_fiscal_period_sheet (PeriodPicker).
 */
public class FragmentSetFiscalPeriodSheetBinding extends ViewDataBinding {
    @NonNull
    public final RadioButton rbDay;

    @NonNull
    public final RadioButton rbWeek;

    @NonNull
    public final RadioButton rbMonth;

    @NonNull
    public final RadioButton rbYear;

    @NonNull
    public final RadioButton rbAllTime;

    @NonNull
    public final RadioButton rbCustom;

    public FragmentSetFiscalPeriodSheetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each lookup relies on the layout holding that id; findViewById returns null otherwise,
        // despite the @NonNull marks.
        rbDay = root.findViewById(R.id.rb_day);
        rbWeek = root.findViewById(R.id.rb_week);
        rbMonth = root.findViewById(R.id.rb_month);
        rbYear = root.findViewById(R.id.rb_year);
        rbAllTime = root.findViewById(R.id.rb_all_time);
        rbCustom = root.findViewById(R.id.rb_custom);
        // Stores this binding as the root view's tag.
        setRootTag(root);
    }

    @NonNull
    public static FragmentSetFiscalPeriodSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSetFiscalPeriodSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating against the parent without attaching lets the parent shape the layout params;
        // when attachToRoot is true the parent must be non-null, or addView throws.
        View view = inflater.inflate(R.layout.fragment_set_fiscal_period_sheet, root, false);
        if (attachToRoot) root.addView(view);
        return bind(view);
    }

    @NonNull
    public static FragmentSetFiscalPeriodSheetBinding bind(@NonNull View view) {
        return new FragmentSetFiscalPeriodSheetBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
