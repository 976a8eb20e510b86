/*
 * Runs when the delete dialog's button is clicked; the which argument is ignored. It works on the
 * sheet and entry given at construction, through the app's shared Realm.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.models.Transaction;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;

/**
 * Delete confirmation handler. It shows an interstitial if the activity is present, then deletes
 * the entry in a write transaction, closes the sheet and notifies the host when attached.
 */
class DeleteEntryClickListener implements DialogInterface.OnClickListener {
    /**
     * The sheet gives the dialog to dismiss and the listener to notify.
     */
    final  BottomExpenseSheet sheet;
    final  Transaction transaction;
    DeleteEntryClickListener(BottomExpenseSheet sheet, Transaction transaction) {
        this.sheet = sheet;
        this.transaction = transaction;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Continue with delete operation
        if (sheet.getLifecycleActivity() != null) {
            ((ExpenseManagerApp) sheet.getLifecycleActivity().getApplicationContext()).showIntersitial((AppCompatActivity) sheet.getLifecycleActivity());
        }
        // The delete, the dismiss and the callback all run inside one write transaction, so the
        // listener is called before the write commits.
        RealmSingleton.getRealm().executeTransaction(realm -> {
            transaction.deleteFromRealm();
            sheet.dismiss();
            if (sheet.mListener != null) {
                // The listener receives an empty string.
                sheet.mListener.onItemClick("");
            }
        });

    }
}
