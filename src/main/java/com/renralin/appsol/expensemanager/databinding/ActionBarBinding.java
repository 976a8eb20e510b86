/*
 * Gives screen code the six views of the action bar layout, found by id once in the constructor.
 * inflate loads the layout, optionally adds it to a parent and hands it to bind. bind is also the
 * entry point for a view that is already inflated.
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
 * Binding of layout/action_bar, the top bar of a screen that steps through periods: back,
 * title, delete, and the period with its previous/next arrows.
 */
public class ActionBarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView btnDelete;

    @NonNull
    public final ImageView btnPrevious;

    @NonNull
    public final TextView tvPeriod;

    @NonNull
    public final ImageView btnNext;

    public ActionBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        btnBack = root.findViewById(R.id.btnBack);
        tvTitle = root.findViewById(R.id.tvTitle);
        btnDelete = root.findViewById(R.id.btnDelete);
        btnPrevious = root.findViewById(R.id.btnPrevious);
        tvPeriod = root.findViewById(R.id.tvPeriod);
        btnNext = root.findViewById(R.id.btnNext);
        // Tags the root with this binding so it can be fetched again from the view.
        setRootTag(root);
    }

    @NonNull
    public static ActionBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot is not passed on, so the returned binding always wraps the bar view itself.
        // Adding it below keeps that true when attaching.
        View view = inflater.inflate(R.layout.action_bar, root, false);
        // root must be non-null when attachToRoot is true.
        if (attachToRoot) root.addView(view);
        return bind(view);
    }

    @NonNull
    public static ActionBarBinding bind(@NonNull View view) {
        return new ActionBarBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id because the layout declares no variables.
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
