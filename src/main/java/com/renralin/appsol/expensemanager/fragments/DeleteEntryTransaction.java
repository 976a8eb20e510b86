/*
 * Does the same work as the click listener's transaction body, as a named Realm.Transaction that
 * reads the sheet and entry through the listener it holds. execute must run inside a Realm write
 * transaction, as deleteFromRealm requires one.
 */
package com.renralin.appsol.expensemanager.fragments;

import io.realm.Realm;

/**
 * Write-transaction body for the delete: it removes the entry, closes the sheet, then notifies the
 * listener if attached.
 */
class DeleteEntryTransaction implements Realm.Transaction {
    final DeleteEntryClickListener deleteListener;
     DeleteEntryTransaction( DeleteEntryClickListener listener) {
        this.deleteListener = listener;
    }
    @Override
    public void execute(Realm realm) {
        // The listener is notified while the write is still open, before it commits.
        this.deleteListener.transaction.deleteFromRealm();
        this.deleteListener.sheet.dismiss();
        if (this.deleteListener.sheet.mListener != null) {
            this.deleteListener.sheet.mListener.onItemClick("");
        }
    }
}
