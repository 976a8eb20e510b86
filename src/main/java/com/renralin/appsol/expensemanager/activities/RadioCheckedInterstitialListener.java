/*
 * Forwards every radio-group change to the application's showIntersitial with the held
 * IndexActivity as host; the group and the checked id are ignored.
 */
package com.renralin.appsol.expensemanager.activities;

import android.widget.RadioGroup;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;

/**
 * Shows an interstitial every time the checked radio button changes.
 */
class RadioCheckedInterstitialListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * The host activity passed to each interstitial call.
     */
    final IndexActivity activity;

    RadioCheckedInterstitialListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        ((ExpenseManagerApp) activity.getApplicationContext()).showIntersitial(activity);

    }
}
