/*
 * Holds one row of the language list; the caller sets isSelected, and nothing here keeps it
 * unique.
 */
package com.renralin.appsol.expensemanager.models

/**
 * One app language of the language list: its name, flag drawable name, code ("en", "af", ...) and
 * whether it is the one in use.
 */
class LanguageModel {
    var name: String? = null
    var flag: String? = null
    var code: String? = null
    var isSelected = false
}
