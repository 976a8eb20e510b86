/*
 * Forwards a guide dismissal as a row click, reaching the adapter's click listener and the row
 * position through the BudgetGuideListener it wraps rather than holding them itself.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.view.View;

import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

class BudgetGuideDismissListener implements GuideListener {

    final BudgetGuideListener budgetGuideListener;

    BudgetGuideDismissListener(BudgetGuideListener budgetGuideListener) {

        this.budgetGuideListener = budgetGuideListener;

    }

    @Override
    public void onDismiss(View view) {

        budgetGuideListener.adapter.itemClickListener.onItemClicked(budgetGuideListener.position);
    }
}
