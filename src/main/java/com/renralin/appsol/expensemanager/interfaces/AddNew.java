package com.renralin.appsol.expensemanager.interfaces;

/**
 * Callers pass the id of the entry to open in the form, or 0 for a new one.
 */
public interface AddNew {
    void addExpense(int transactionId);

    void addIncome(int transactionId);
}
