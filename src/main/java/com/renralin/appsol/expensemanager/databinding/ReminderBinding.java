/*
 * Binds the reminder schedule screen: back and add buttons, the reminder list, an empty-state
 * label and two included layouts. The constructor finds the plain views by id and hands each
 * include's root to that layout's own bind. As a result, the nested nativeAdLayout and adLoading
 * bindings are built together with this one. inflate routes through bind into the constructor, and
 * no variables or fields are observed.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout/activity_new_reminder_schedule (NewReminderScheduleActivity).
 */
public class ReminderBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView rvReminder;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final ImageView addNewAlarm;

    @NonNull
    public final AdViewBinding nativeAdLayout;

    @NonNull
    public final LayoutBlankScreenBinding adLoading;

    public ReminderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        ivBack = root.findViewById(R.id.ivBack);
        rvReminder = root.findViewById(R.id.rvReminder);
        tvEmpty = root.findViewById(R.id.tvEmpty);
        addNewAlarm = root.findViewById(R.id.addNewAlarm);
        // The include's id names the included root, which is found here and passed to
        // AdViewBinding.bind.
        nativeAdLayout = AdViewBinding.bind(root.findViewById(R.id.nativeAdLayout));
        // LayoutBlankScreenBinding.bind casts this root to ConstraintLayout, so the included
        // adLoading view must be one, or building this binding throws.
        adLoading = LayoutBlankScreenBinding.bind(root.findViewById(R.id.adLoading));
        setRootTag(root);
    }

    @NonNull
    public static ReminderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Attached by hand after inflating; a true attachToRoot needs a non-null root, or addView
        // throws.
        View view = inflater.inflate(R.layout.activity_new_reminder_schedule, root, false);
        if (attachToRoot) root.addView(view);
        return bind(view);
    }

    @NonNull
    public static ReminderBinding bind(@NonNull View view) {
        return new ReminderBinding(null, view);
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
