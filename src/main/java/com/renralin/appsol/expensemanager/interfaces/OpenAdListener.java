/*
 * Callbacks for an ad's life: loaded, failed to load, dismissed, and shown.
 */
package com.renralin.appsol.expensemanager.interfaces;

public interface OpenAdListener {
    void onAdLoaded();
    void onAdFailedToLoad();
    void onAdDismissed();
    void onAdShow();
}
