/*
 * A mutable holder with default values. category and account are lateinit, so reading either on a
 * row that never had it assigned throws UninitializedPropertyAccessException.
 */
package com.renralin.appsol.expensemanager.models

import java.util.Date

/**
 * Plain in-memory row of the later screens: the budget tab fills category, limit, categoryId and
 * spent for a budgeted category; the CSV export copies a Transaction's fields into the rest.
 */
class CategorySummary {
    lateinit var category: Category
    var limit = 0f
    var categoryId = 0
    var spent = 0f
    var id = 0
    var isExpense = false
    var date: Date? = null
    var amount = 0f
    lateinit var account: Account
    var dateTime: Date? = null
    var day = 0
    var month = 0
    var year = 0
    var note: String? = null
}
