package com.renralin.appsol.expensemanager.utils

import java.util.Date

/**
 * A day of the history list and its balance; a data class, so it can key a map.
 */
data class DateBalance(val date: Date, val balance: Float)
