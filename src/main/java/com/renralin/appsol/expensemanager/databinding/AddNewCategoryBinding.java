/*
 * Holds the views of the activity_add_new_category layout: a cancel image, title and add texts,
 * the category name field, an icon holder with its image, a color view, an options row with a
 * switch and a delete text, and an included ad loading overlay. inflate and bind both end in the
 * constructor, where each id is found once under the given root. Callers use only the public
 * fields, since the layout declares no variables.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout activity_add_new_category: the add (or edit) category screen.
 */
public class AddNewCategoryBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgCancel;

    @NonNull
    public final TextView txtTitle;

    @NonNull
    public final TextView txtAddCategory;

    @NonNull
    public final EditText edtNewCategoryName;

    @NonNull
    public final FrameLayout layoutIcon;

    @NonNull
    public final ImageView imgIcon;

    @NonNull
    public final View imgColor;

    /**
     * Hiding layoutEditOptions hides every child it contains in one call, whichever views those
     * are.
     */
    @NonNull
    public final LinearLayout layoutEditOptions;

    @NonNull
    public final SwitchCompat switchMoveToHome;

    @NonNull
    public final TextView imgDelete;

    /**
     * The field is named adView, and the overlay binding has its own adView alias, so the progress
     * bar is reached as adView.viewBlackScreen or adView.adView.
     */
    @NonNull
    public final AdLoadingOverlayBinding adView;

    public AddNewCategoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 says no observable fields are tracked, which is why onFieldChange can return false
        // unconditionally.
        super(bindingComponent, root, 0);
        imgCancel = root.findViewById(R.id.imgCancel);
        txtTitle = root.findViewById(R.id.txtTitle);
        txtAddCategory = root.findViewById(R.id.txtAddCategory);
        edtNewCategoryName = root.findViewById(R.id.edtNewCategoryName);
        layoutIcon = root.findViewById(R.id.layoutIcon);
        imgIcon = root.findViewById(R.id.imgIcon);
        imgColor = root.findViewById(R.id.imgColor);
        layoutEditOptions = root.findViewById(R.id.layoutEditOptions);
        switchMoveToHome = root.findViewById(R.id.switchMoveToHome);
        imgDelete = root.findViewById(R.id.imgDelete);
        adView = AdLoadingOverlayBinding.bind(root.findViewById(R.id.adView));
        // Tags the root with this binding so the data binding library can recover it from the
        // view.
        setRootTag(root);
    }

    @NonNull
    public static AddNewCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddNewCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_add_new_category, parent, false);
        // With attachToParent true the parent must be non-null, as addView is called on it after
        // inflation.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddNewCategoryBinding bind(@NonNull View view) {
        return new AddNewCategoryBinding(null, view);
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
        // false tells the caller the variable id was not taken.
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
