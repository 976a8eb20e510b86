/*
 * Collapse listener for an expandable list that keeps a reference to the history fragment but does
 * nothing when a group collapses.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.widget.ExpandableListView;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private final HistoryFragment historyFragment;

    GroupCollapseListener(HistoryFragment historyFragment) {
        this.historyFragment = historyFragment;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }
}
