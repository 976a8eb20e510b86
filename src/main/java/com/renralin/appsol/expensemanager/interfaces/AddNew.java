package com.renralin.appsol.expensemanager.interfaces;

/**
 * Callers pass the day the new expense or income belongs to.
 */
public interface AddNew {
    void addExpense(int day);

    void addIncome(int day);
}
