/*
 * Carries a BudgetAdapter and a row position into a GuideView tip. When the tip is dismissed, it
 * calls the adapter's item click listener with that position, exactly as a tap on the row would.
 */
package com.renralin.appsol.expensemanager.adapters;

import android.view.View;

import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

class BudgetGuideListener implements GuideListener {

    final int position;
    final BudgetAdapter adapter;

    BudgetGuideListener(BudgetAdapter budgetAdapter, int position) {
        this.adapter = budgetAdapter;
        this.position = position;
    }

    @Override
    public void onDismiss(View view) {
        adapter.itemClickListener.onItemClicked(position);
    }
}
