/*
 * Exposes the views of the icon and colour picker dialog, mostly under two field names, so screens
 * written against either naming can share one binding. The constructor finds each view by id once
 * and assigns the second name to the same object. Because both fields always point at one view, a
 * change made through either name shows in both. inflate and bind only route a view into that
 * constructor. The binding tracks no variables or fields, so its hooks stay empty and all
 * behaviour lives in the callers.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.advance.expensemanager.moneymanager.expensetracker.R;
import com.renralin.appsol.expensemanager.view.ColorPickerView;

/**
 * Binding of layout icon_picker: the icon and colour picker dialog. The add-account and add-
 * category screens name its views differently: imgPreview/ivPreview, layoutPreview/previewBg,
 * tabIcons/tabIcon, tabColors/tabColor, viewIconsTab/tabIconIndicator,
 * viewColorsTab/tabColorIndicator, layoutColors/colorPanel,
 * btnDone/btnIconConfirm.
 */
public class IconPickerBinding extends ViewDataBinding {
    /**
     * layoutPreview and previewBg are the same FrameLayout, and each later pair of names below
     * likewise shares one view.
     */
    @NonNull
    public final FrameLayout layoutPreview;

    @NonNull
    public final FrameLayout previewBg;

    @NonNull
    public final ImageView imgPreview;

    @NonNull
    public final ImageView ivPreview;

    @NonNull
    public final TextView tabIcons;

    @NonNull
    public final TextView tabIcon;

    @NonNull
    public final View viewIconsTab;

    @NonNull
    public final View tabIconIndicator;

    @NonNull
    public final TextView tabColors;

    @NonNull
    public final TextView tabColor;

    @NonNull
    public final View viewColorsTab;

    @NonNull
    public final View tabColorIndicator;

    /**
     * rvIcons, colorPicker and btnCancel have no second name; each is found once under a single
     * field.
     */
    @NonNull
    public final RecyclerView rvIcons;

    @NonNull
    public final FrameLayout layoutColors;

    @NonNull
    public final FrameLayout colorPanel;

    @NonNull
    public final ColorPickerView colorPicker;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnDone;

    @NonNull
    public final Button btnIconConfirm;

    public IconPickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each alias is set right after its source lookup, so it copies the found reference; if an
        // id is missing, both names are null.
        layoutPreview = root.findViewById(R.id.layoutPreview);
        previewBg = layoutPreview;
        imgPreview = root.findViewById(R.id.imgPreview);
        ivPreview = imgPreview;
        tabIcons = root.findViewById(R.id.tabIcons);
        tabIcon = tabIcons;
        viewIconsTab = root.findViewById(R.id.viewIconsTab);
        tabIconIndicator = viewIconsTab;
        tabColors = root.findViewById(R.id.tabColors);
        tabColor = tabColors;
        viewColorsTab = root.findViewById(R.id.viewColorsTab);
        tabColorIndicator = viewColorsTab;
        rvIcons = root.findViewById(R.id.rvIcons);
        layoutColors = root.findViewById(R.id.layoutColors);
        colorPanel = layoutColors;
        colorPicker = root.findViewById(R.id.colorPicker);
        btnCancel = root.findViewById(R.id.btnCancel);
        btnDone = root.findViewById(R.id.btnDone);
        // btnDone and btnIconConfirm are one Button, so a click listener set through either
        // replaces one set through the other.
        btnIconConfirm = btnDone;
        setRootTag(root);
    }

    @NonNull
    public static IconPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IconPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so the parent only sets layout params; a true attachToParent
        // with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.icon_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconPickerBinding bind(@NonNull View view) {
        return new IconPickerBinding(null, view);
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
