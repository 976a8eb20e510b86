/*
 * Holds direct references to the views of the app lock screen's PIN, fingerprint and
 * security-question controls. Both inflate and bind end in the constructor, which looks each view
 * up once by id and then tags the root. The data binding overrides do nothing, so views change
 * only when caller code writes to them through these fields.
 */
package com.renralin.appsol.expensemanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.advance.expensemanager.moneymanager.expensetracker.R;

/**
 * Binding of layout/activity_app_lock (AppLockActivity).
 */
public class AppLockBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView btnChangePin;

    @NonNull
    public final SwitchCompat switchPin;

    @NonNull
    public final SwitchCompat switchFingerprint;

    @NonNull
    public final View layoutSecurityQuestion;

    @NonNull
    public final View layoutQuestions;

    @NonNull
    public final RadioButton question1;

    @NonNull
    public final RadioButton question2;

    @NonNull
    public final RadioButton question3;

    @NonNull
    public final EditText edtAns1;

    @NonNull
    public final EditText edtAns2;

    @NonNull
    public final EditText edtAns3;

    @NonNull
    public final Button btnSave;

    public AppLockBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class that no observable fields are tracked, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0);
        // findViewById returns null for an id that the layout lacks, so each field depends on the
        // inflated layout holding that id.
        btnBack = root.findViewById(R.id.btnBack);
        btnChangePin = root.findViewById(R.id.btnChangePin);
        switchPin = root.findViewById(R.id.switchPin);
        switchFingerprint = root.findViewById(R.id.switchFingerprint);
        layoutSecurityQuestion = root.findViewById(R.id.layoutSecurityQuestion);
        layoutQuestions = root.findViewById(R.id.layoutQuestions);
        question1 = root.findViewById(R.id.question1);
        question2 = root.findViewById(R.id.question2);
        question3 = root.findViewById(R.id.question3);
        edtAns1 = root.findViewById(R.id.edtAns1);
        edtAns2 = root.findViewById(R.id.edtAns2);
        edtAns3 = root.findViewById(R.id.edtAns3);
        btnSave = root.findViewById(R.id.btnSave);
        // Tags the root with this binding so the binding can later be found from the view itself.
        setRootTag(root);
    }

    @NonNull
    public static AppLockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates without attaching and passes root only for layout parameters. The view is then
        // added by hand, so the inflated view, not the parent, is what gets bound.
        View view = inflater.inflate(R.layout.activity_app_lock, root, false);
        // If attachToRoot is true, root must not be null, or addView throws a
        // NullPointerException.
        if (attachToRoot) root.addView(view);
        return bind(view);
    }

    @NonNull
    public static AppLockBinding bind(@NonNull View view) {
        return new AppLockBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false because the layout declares no variables, so every variableId is rejected.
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
