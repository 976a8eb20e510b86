/*
 * Holds the views of the activity_add_new_account layout: back and save controls, a title, the
 * account name field, an icon holder with its image, a color swatch and an included ad loading
 * overlay. inflate and bind both end in the constructor, which resolves each id once under the
 * given root and tags the root with this binding. Callers use only the public fields.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout activity_add_new_account: the add (or edit) account screen.
 */
public class AddNewAccountBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView txtTitle;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final EditText edtAccName;

    @NonNull
    public final FrameLayout layoutIcon;

    @NonNull
    public final ImageView imgIcon;

    @NonNull
    public final View viewColor;

    /**
     * The overlay is bound through AdLoadingOverlayBinding, so its views are reached as
     * layoutAdLoading.layoutAdsIntrs or any of that class's aliases.
     */
    @NonNull
    public final AdLoadingOverlayBinding layoutAdLoading;

    public AddNewAccountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable fields are registered, so onFieldChange never has a field to report.
        super(bindingComponent, root, 0);
        btnBack = root.findViewById(R.id.btnBack);
        txtTitle = root.findViewById(R.id.txtTitle);
        btnSave = root.findViewById(R.id.btnSave);
        edtAccName = root.findViewById(R.id.edtAccName);
        layoutIcon = root.findViewById(R.id.layoutIcon);
        imgIcon = root.findViewById(R.id.imgIcon);
        viewColor = root.findViewById(R.id.viewColor);
        layoutAdLoading = AdLoadingOverlayBinding.bind(root.findViewById(R.id.layoutAdLoading));
        setRootTag(root);
    }

    @NonNull
    public static AddNewAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddNewAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used for layout params only; the view is attached afterwards, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_add_new_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddNewAccountBinding bind(@NonNull View view) {
        return new AddNewAccountBinding(null, view);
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
        // No variable ids exist in this layout, so every call returns false.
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
