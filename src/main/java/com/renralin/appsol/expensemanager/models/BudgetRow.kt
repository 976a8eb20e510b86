package com.renralin.appsol.expensemanager.models

/**
 * One row of the budget tab's list: a budgeted category's summary, an unbudgeted category's item,
 * or neither for a blank separator row.
 */
class BudgetRow(var summary: CategorySummary?, var item: BudgetItem?)
