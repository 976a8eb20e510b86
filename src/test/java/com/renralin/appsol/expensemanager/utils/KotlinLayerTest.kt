/*
 * Checks the date ranges CalendarUtils builds for each period name, compared by calendar day
 * against today. It also checks the all-time range and its label once an entry is stored the way
 * save writes it.
 */
package com.renralin.appsol.expensemanager.utils

import com.renralin.appsol.expensemanager.models.Transaction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Locale

/** The rules the later screens take from the shared layer, called as they call them. */
@RunWith(RobolectricTestRunner::class)
class KotlinLayerTest {
    /**
     * Month is kept 1-based in the entry's fields while Calendar months start at 0, hence month -
     * 1: save(..., 2024, 3, 5) stores 5 March 2024.
     */
    private fun save(amount: Float, isExpense: Boolean, year: Int, month: Int, day: Int) {
        // as the first version saves an entry
        val transaction = Transaction()
        transaction.amount = amount
        transaction.isExpense = isExpense
        transaction.date = Calendar.getInstance().apply { set(year, month - 1, day, 0, 0, 0) }.time
        transaction.day = day
        transaction.month = month
        transaction.year = year
        transaction.note = ""
        RealmHelper.getRealm().executeTransaction { it.insert(transaction) }
    }

    /**
     * Calendar.MONTH is 0-based, so March reads as 2. Hours and smaller units are left out, so
     * range bounds compare by day only.
     */
    private fun ymd(calendar: Calendar) = Triple(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))

    @Test
    fun periodRanges() {
        val today = Calendar.getInstance()
        fun range(period: String) = CalendarUtils.getLocalizedCalendar(period, "en").let { ymd(it.lowerCalendar) to ymd(it.upperCalendar) }
        val (y, m, d) = ymd(today)
        assertEquals(Triple(y, m, d) to Triple(y, m, d), range("Day"))
        assertEquals(Triple(y, m, 1) to Triple(y, m, today.getActualMaximum(Calendar.DATE)), range("Month"))
        assertEquals(range("Month"), range("Custom"))
        assertEquals(Triple(y, 0, 1) to Triple(y, 11, 31), range("Year"))
        val week = CalendarUtils.getLocalizedCalendar("Week", "en")
        // The week begins on the calendar's own first day of the week and ends six days later.
        assertEquals(week.lowerCalendar.firstDayOfWeek, week.lowerCalendar.get(Calendar.DAY_OF_WEEK))
        assertEquals(ymd((week.lowerCalendar.clone() as Calendar).apply { add(Calendar.DATE, 6) }), ymd(week.upperCalendar))
        // all time: today alone while nothing is stored, then from the first entry's day
        assertEquals(Triple(y, m, d) to Triple(y, m, d), range("AllTime"))
        save(5f, true, 2024, 3, 5)
        assertEquals(Triple(2024, 2, 5) to Triple(y, m, d), range("AllTime"))
        // %<tb and %<tY reuse the previous argument, so today is formatted as two-digit day, short
        // month and year, after the first entry's 05 Mar 2024.
        assertEquals("05 Mar 2024 - " + String.format(Locale.ENGLISH, "%td %<tb %<tY", today),
            CalendarUtils.formatPeriod("AllTime", CalendarUtils.getLocalizedCalendar("AllTime", "en"), Locale.ENGLISH))
    }
}
