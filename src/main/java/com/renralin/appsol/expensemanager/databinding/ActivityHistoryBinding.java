/*
 * Holds the views of the activity_history layout, among them a search box, an account spinner,
 * both an expandable list and a recycler list, an empty-state text and two included ad layouts.
 * inflate inflates the layout and passes its root to bind, and bind builds the object, whose
 * constructor resolves each id once. Because the layout has no binding variables, the overridden
 * ViewDataBinding hooks do nothing.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout/activity_history (HistoryActivity).
 */
public class ActivityHistoryBinding extends ViewDataBinding {
    @NonNull
    public final SingleActionBarBinding toolbar;

    @NonNull
    public final SearchView sv;

    @NonNull
    public final Spinner spinnerAccount;

    @NonNull
    public final ExpandableListView elvHistory;

    @NonNull
    public final RecyclerView rvTransactions;

    @NonNull
    public final TextView tvNoData;

    @NonNull
    public final AdViewBinding nativeAdLayout;

    @NonNull
    public final LayoutBlankScreenBinding adLoadingLayout;

    public ActivityHistoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The toolbar, nativeAdLayout and adLoadingLayout ids name included layouts, so each is
        // wrapped in its own binding class rather than kept as a bare view.
        toolbar = SingleActionBarBinding.bind(root.findViewById(R.id.toolbar));
        sv = root.findViewById(R.id.sv);
        spinnerAccount = root.findViewById(R.id.spinnerAccount);
        elvHistory = root.findViewById(R.id.elvHistory);
        rvTransactions = root.findViewById(R.id.rvTransactions);
        tvNoData = root.findViewById(R.id.tvNoData);
        nativeAdLayout = AdViewBinding.bind(root.findViewById(R.id.nativeAdLayout));
        adLoadingLayout = LayoutBlankScreenBinding.bind(root.findViewById(R.id.adLoadingLayout));
        // Stores this binding as a tag on the root view, which lets the data binding library find
        // the binding again from that view.
        setRootTag(root);
    }

    @NonNull
    public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.activity_history, root, false);
        // Attaching happens only after inflation, so a null root is fine unless attachToRoot is
        // true.
        if (attachToRoot) root.addView(view);
        return bind(view);
    }

    @NonNull
    public static ActivityHistoryBinding bind(@NonNull View view) {
        return new ActivityHistoryBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // false tells the caller that no variable id is handled by this binding.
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
