/*
 * Binds the account detail's top bar: its title, back, delete, previous and next controls, the
 * range label and an indicator bar. Two views carry a second field name, previousButton and
 * periodText, and each is assigned from the first lookup, so both names share one object. inflate
 * builds the view, optionally attaches it, and passes it through bind into the constructor. The
 * layout has no data expressions, so the binding hooks stay empty.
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
 * Binding of layout period_nav_bar: the account detail's top bar. prevButton is also named
 * previousButton, rangeText also periodText.
 */
public class PeriodNavBarBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView deleteButton;

    @NonNull
    public final ImageView prevButton;

    @NonNull
    public final ImageView previousButton;

    @NonNull
    public final ImageView nextButton;

    @NonNull
    public final TextView rangeText;

    @NonNull
    public final TextView periodText;

    @NonNull
    public final View indicatorBar;

    public PeriodNavBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        titleText = root.findViewById(R.id.titleText);
        backButton = root.findViewById(R.id.backButton);
        deleteButton = root.findViewById(R.id.deleteButton);
        prevButton = root.findViewById(R.id.prevButton);
        // Assigned after prevButton's lookup, so it holds the same ImageView; a listener set
        // through either name replaces one set through the other.
        previousButton = prevButton;
        nextButton = root.findViewById(R.id.nextButton);
        rangeText = root.findViewById(R.id.rangeText);
        // periodText is the same TextView as rangeText, so setText through either name updates the
        // one label.
        periodText = rangeText;
        indicatorBar = root.findViewById(R.id.indicatorBar);
        setRootTag(root);
    }

    @NonNull
    public static PeriodNavBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PeriodNavBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent only supplies layout params; a true attachToParent
        // with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.period_nav_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PeriodNavBarBinding bind(@NonNull View view) {
        return new PeriodNavBarBinding(null, view);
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
