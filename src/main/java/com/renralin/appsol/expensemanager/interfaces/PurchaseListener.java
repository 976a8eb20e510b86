/*
 * Single no-argument callback, invoked when a purchase has completed.
 */
package com.renralin.appsol.expensemanager.interfaces;

public interface PurchaseListener {
    void onPurchased();
}
