/*
 * Every period alias ends in getLocalizedCalendar and every label alias in formatPeriod, so a
 * change there reaches every screen that uses them. Range bounds come from FiscalPeriodHelper. The
 * first and last transaction's calendars are copied into fresh calendars of the requested language
 * rather than handed out. The bucket maps pass clones to FiscalPeriodHelper.getDifference.
 */
package com.renralin.appsol.expensemanager.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

/**
 * The later screens' periods, over FiscalPeriodHelper: "Day", "Week", "Month" and "Year" are its
 * ranges and labels (in the default locale, which the main screen sets to the app language).
 * "AllTime" runs from the first transaction's day (today when there is none) to today. "Custom"
 * keeps no dates, so a custom period read back from the settings starts as the default one, a
 * month, until a range is picked. The screens give several names to one call.
 */
object CalendarUtils {

    /**
     * lang matters only for AllTime, where it sets the start calendar's locale. Custom becomes
     * Constants.F_P_MONTH, and any other name, unknown ones included, goes to FiscalPeriodHelper
     * unchanged.
     */
    fun getLocalizedCalendar(period: String, lang: String): CalendarHelper = when (period) {
        "AllTime" -> CalendarHelper().apply {
            // Only the upper bound of today's Day range is taken, so AllTime ends where today's
            // range ends.
            upperCalendar = FiscalPeriodHelper.getCalendar("Day").upperCalendar
            // The clone gives the lower bound its own object. With no transactions both bounds
            // hold the same instant, and sharing one Calendar would make moving one bound move the
            // other.
            lowerCalendar = getStartCalendar(lang) ?: upperCalendar.clone() as Calendar
        }
        "Custom" -> FiscalPeriodHelper.getCalendar(Constants.F_P_MONTH)
        else -> FiscalPeriodHelper.getCalendar(period)
    }

    fun getCalendarHelper(period: String, lang: String) = getLocalizedCalendar(period, lang)

    fun createHelper(period: String, lang: String) = getLocalizedCalendar(period, lang)

    fun getPeriodRange(period: String, lang: String) = getLocalizedCalendar(period, lang)

    /** "AllTime" shows both days; the other periods take FiscalPeriodHelper's label. */
    fun formatPeriod(period: String, helper: CalendarHelper, locale: Locale): String =
        if (period == "AllTime") SimpleDateFormat("dd MMM yyyy", locale)
            .let { it.format(helper.lowerCalendar.time) + " - " + it.format(helper.upperCalendar.time) }
        else FiscalPeriodHelper.getDifference(period, helper)

    fun formatPeriodTitle(period: String, helper: CalendarHelper, locale: Locale) = formatPeriod(period, helper, locale)

    fun getPeriodTitle(period: String, helper: CalendarHelper, locale: Locale) = formatPeriod(period, helper, locale)

    fun getFormattedPeriod(period: String, helper: CalendarHelper, locale: Locale) = formatPeriod(period, helper, locale)

    fun formatPeriodLabel(period: String, helper: CalendarHelper, locale: Locale) = formatPeriod(period, helper, locale)

    /** The first transaction's day, or null when there is none: where periods and pickers start. */
    fun getStartCalendar(lang: String): Calendar? =
        FiscalPeriodHelper.getFirstTransactionCalendar()?.let { Calendar.getInstance(Locale(lang)).apply { time = it.time } }

    fun getMinCalendar(lang: String) = getStartCalendar(lang)

    fun getCalendarForLanguage(lang: String) = getStartCalendar(lang)

    fun getBalanceStartCalendar(lang: String) = getStartCalendar(lang)

    /**
     * Counterpart of getStartCalendar for the last transaction; null when there are no
     * transactions.
     */
    fun getEndCalendar(lang: String): Calendar? =
        FiscalPeriodHelper.getLastTransactionCalendar()?.let { Calendar.getInstance(Locale(lang)).apply { time = it.time } }

    /** One date per day from one calendar to the other, both included: History groups every period by day. */
    fun getPeriodDates(from: Calendar, to: Calendar, period: String, locale: Locale): LinkedHashMap<String, Date> =
        FiscalPeriodHelper.getDifference(from.clone() as Calendar, to.clone() as Calendar, "Day")

    /** The dates of the period's buckets from start to end (today when null); the calendars are left as they are. */
    fun buildPeriodMap(start: Calendar, end: Calendar?, period: String, locale: Locale): Map<String, Date> =
        FiscalPeriodHelper.getDifference(start.clone() as Calendar, (end ?: Calendar.getInstance(locale)).clone() as Calendar, period)
}
