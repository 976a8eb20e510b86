/*
 * Holds the six views of the top-bar layout as fields, each found once by id when the binding is
 * made, so a screen never looks them up again. The inflate methods build the layout and pass its
 * root to bind, which is the only path that creates the binding. The layout has no variables, so
 * every data-binding hook does nothing and never reports pending work.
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
 * Binding of layout/single_action_bar, the main screen's kind of top bar: menu or back, title,
 * action and more buttons, and the period.
 */
public class SingleActionBarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnMenu;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView btnAction;

    @NonNull
    public final ImageView btnMore;

    @NonNull
    public final TextView tvPeriod;

    public SingleActionBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each lookup searches under the root it is given, so bind expects the root view of
        // single_action_bar.
        btnMenu = root.findViewById(R.id.btnMenu);
        btnBack = root.findViewById(R.id.btnBack);
        tvTitle = root.findViewById(R.id.tvTitle);
        btnAction = root.findViewById(R.id.btnAction);
        btnMore = root.findViewById(R.id.btnMore);
        tvPeriod = root.findViewById(R.id.tvPeriod);
        // Tags the root with this binding; ViewDataBinding uses that tag to find a view's binding
        // later.
        setRootTag(root);
    }

    @NonNull
    public static SingleActionBarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root's layout params are not resolved against one, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The inflater gets false, so it returns the layout's own root, which bind needs; when
        // attachToRoot is true the view is added afterwards, and root must then be non-null.
        View view = inflater.inflate(R.layout.single_action_bar, root, false);
        if (attachToRoot) root.addView(view);
        return bind(view);
    }

    @NonNull
    public static SingleActionBarBinding bind(@NonNull View view) {
        return new SingleActionBarBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No layout variables exist, so every variable id is refused with false.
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
