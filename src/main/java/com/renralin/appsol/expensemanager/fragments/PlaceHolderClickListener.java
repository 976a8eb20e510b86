/*
 * Click handler that hides the given placeholder text view whenever the view it is attached to is
 * clicked; the history fragment reference is stored alongside it.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.view.View;
import android.widget.TextView;

class PlaceHolderClickListener implements View.OnClickListener {
    private final TextView placeHolder;
    private final HistoryFragment historyFragment;

    PlaceHolderClickListener(HistoryFragment historyFragment, TextView placeHolder) {
        this.historyFragment = historyFragment;
        this.placeHolder = placeHolder;
    }

    @Override
    public void onClick(View view) {
        placeHolder.setVisibility(View.GONE);
    }
}
