/*
 * Click handler that expands the given search view out of its iconified state, opening its query
 * field, whenever the view it is attached to is clicked.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.view.View;

import androidx.appcompat.widget.SearchView;

class SearchIconClickListener implements View.OnClickListener {
    private final SearchView searchView;
    private final HistoryFragment historyFragment;

    SearchIconClickListener(HistoryFragment historyFragment, SearchView searchView) {
        this.historyFragment = historyFragment;
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view) {
        searchView.setIconified(false);
    }
}
