/*
 * Holds the views of the activity_export layout: a toolbar and an ad area, each an included layout
 * with its own binding, plus a transaction list, an export button and a no-data text. Callers
 * obtain it through inflate or bind, which both end in the constructor where every id is looked up
 * once under the given root. No binding variables exist, so the overrides report nothing to bind.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout/activity_export (ExportActivity).
 */
public class ActivityExportBinding extends ViewDataBinding {
    @NonNull
    public final ActionBarBinding toolbar;

    @NonNull
    public final RecyclerView rvTransactions;

    @NonNull
    public final Button btnExportCsv;

    @NonNull
    public final TextView tvNoData;

    @NonNull
    public final AdViewBinding adLayout;

    public ActivityExportBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each @NonNull field rests on the layout holding that id, since findViewById returns null
        // when it does not.
        toolbar = ActionBarBinding.bind(root.findViewById(R.id.toolbar));
        rvTransactions = root.findViewById(R.id.rvTransactions);
        btnExportCsv = root.findViewById(R.id.btnExportCsv);
        tvNoData = root.findViewById(R.id.tvNoData);
        adLayout = AdViewBinding.bind(root.findViewById(R.id.adLayout));
        setRootTag(root);
    }

    @NonNull
    public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.activity_export, root, false);
        // root must be non-null whenever attachToRoot is true, or addView throws; it is still
        // passed to inflate so the new view gets layout params from it.
        if (attachToRoot) root.addView(view);
        return bind(view);
    }

    @NonNull
    public static ActivityExportBinding bind(@NonNull View view) {
        return new ActivityExportBinding(null, view);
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
