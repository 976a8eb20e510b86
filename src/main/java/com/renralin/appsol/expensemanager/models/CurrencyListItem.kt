/*
 * Three nullable text fields, filled by the caller and left as given.
 */
package com.renralin.appsol.expensemanager.models

/**
 * Plain in-memory copy of a Currency for the later screens' currency grid.
 */
class CurrencyListItem {
    var code: String? = null
    var symbol: String? = null
    var name: String? = null
}
