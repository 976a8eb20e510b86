/*
 * Declares one callback for the account choice; the implementer receives the AccountModel itself
 * and a flag for the side.
 */
package com.renralin.appsol.expensemanager.interfaces;

import com.renralin.appsol.expensemanager.models.AccountModel;

public interface AccountPicker {
    /**
     * Signals the account picked on the analytics tab (id -1: all accounts) and whether its
     * expenses or its incomes are shown.
     */
    void onAccountPicked(AccountModel account, boolean isExpense);
}
