/*
 * Holds one unbudgeted category's display values; limit starts at 0, and type true marks an
 * expense category.
 */
package com.renralin.appsol.expensemanager.models

/**
 * Plain in-memory row of the budget tab for an active category without a budget; type is the
 * category's expense flag.
 */
class BudgetItem {
    var id = 0
    var name: String? = null
    var icon: String? = null
    var color: String? = null
    var limit = 0f
    var type = false
}
