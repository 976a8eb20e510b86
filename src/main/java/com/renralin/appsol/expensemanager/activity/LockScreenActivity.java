/*
 * Sets up the PIN lock screen from the launching intent's extras, then configures it. The mode,
 * fingerprint, entry-point and ignore flags are handed to the base activity before its onCreate
 * runs. After that come the PIN length, the activity to continue to, and the text sizes and
 * colours.
 */
package com.renralin.appsol.expensemanager.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.advance.expensemanager.moneymanager.expensetracker.R;

import java.util.Objects;

import com.renralin.appsol.expensemanager.lockscreen.BaseToolbarActivity;

public final class LockScreenActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Objects.requireNonNull throws NullPointerException if the intent has no extras bundle. A
        // missing key still reads as 0 or false.
        setLockState(Objects.requireNonNull(getIntent().getExtras()).getInt("state"));
        setFingerprintEnabled(Objects.requireNonNull(getIntent().getExtras()).getBoolean("fingerprint"));
        boolean fromEntryPoint = Objects.requireNonNull(getIntent().getExtras()).getBoolean("fromEntryPoint");
        setIgnoreLock(Objects.requireNonNull(getIntent().getExtras()).getBoolean("ignore"));
        setFromEntryPoint(fromEntryPoint);
        super.onCreate(savedInstanceState);
        setPinLength(4);
        // With fromEntryPoint true the next screen is NewMainParentActivity, otherwise
        // AppLockActivity.
        setIntent(new Intent(this, (fromEntryPoint) ? (NewMainParentActivity.class) : (AppLockActivity.class)));
        setTitleTextSize(15);
        setTitleColor(ContextCompat.getColor(this, R.color.colorBlack));
        setMessageTextSize(14);
        setMessageColor(ContextCompat.getColor(this, R.color.colorBlack));
        setErrorTextSize(14);
        setErrorColor(ContextCompat.getColor(this, R.color.expenseColor));
    }
}
