/*
 * Callback with no arguments, run once a currency has been chosen.
 */
package com.renralin.appsol.expensemanager.interfaces;

public interface CurrencyPicker {
    void onCurrencyPicked();
}
