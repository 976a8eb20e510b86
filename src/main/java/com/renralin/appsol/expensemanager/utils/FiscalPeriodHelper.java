/*
 * Turns a period name into a date range and formats ranges for display. getCalendar builds a
 * CalendarHelper for the current or previous day, week, month or year from the device clock and
 * default locale. getDifference(String, CalendarHelper) turns such a range into a label, and
 * getDifference(Calendar, Calendar, String) walks a range day by day into ordered buckets keyed by
 * period. The first and last transaction calendars read the oldest and newest Transaction from
 * Realm, giving the bounds of all recorded data.
 */
package com.renralin.appsol.expensemanager.utils;

import android.text.TextUtils;
import android.util.Log;

import com.renralin.appsol.expensemanager.models.Transaction;

import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class FiscalPeriodHelper {

    /**
     * The type is matched exactly and case-sensitively against "Day", "Week", "Month", "Year",
     * "LWeek", "LMonth" or "LYear". Any other string gives a helper with both bounds null; a null
     * type throws inside the try and returns null, as does any other exception.
     */
    public static CalendarHelper getCalendar(String type) {
        try {
            CalendarHelper helper = new CalendarHelper();
            switch (type) {
                case "Day":
                    Calendar cur_cal = Calendar.getInstance();
                    clearCalendarTime(cur_cal);
                    // One Calendar serves as both bounds, so the range is today alone and any
                    // change to one bound moves the other.
                    helper.setUpperCalendar(cur_cal);
                    helper.setLowerCalendar(cur_cal);
                    break;
                case "Week":
                    Calendar first_cal = Calendar.getInstance();
                    Calendar last_cal = Calendar.getInstance();
                    // The week starts on the locale's first day. On a Thursday with Monday first,
                    // the bounds are that Monday and, six days on, Sunday; with Sunday first, they
                    // are the Sunday before and the Saturday after.
                    first_cal.set(Calendar.DAY_OF_WEEK, first_cal.getFirstDayOfWeek());
                    last_cal.set(Calendar.DAY_OF_WEEK, first_cal.getFirstDayOfWeek());
                    last_cal.add(Calendar.DAY_OF_WEEK, 6);
                    SimpleDateFormat first = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat last = new SimpleDateFormat("dd/MM/yyyy");
                    String firstday = first.format(first_cal.getTime());
                    String lastday = last.format(last_cal.getTime());
                    clearCalendarTime(first_cal);
                    clearCalendarTime(last_cal);
                    helper.setLowerCalendar(first_cal);
                    helper.setUpperCalendar(last_cal);
                    break;
                case "Month":
                    Calendar monthTempStart = Calendar.getInstance(Locale.getDefault());
                    Calendar monthTempEnd = Calendar.getInstance(Locale.getDefault());
                    monthTempStart.set(Calendar.DAY_OF_MONTH, 1);
                    // Both calendars are in the current month, so that month's actual length sets
                    // the end: 1 Feb to 29 Feb in a leap year, 1 Feb to 28 Feb otherwise.
                    monthTempEnd.set(Calendar.DATE, monthTempStart.getActualMaximum(Calendar.DAY_OF_MONTH));
                    clearCalendarTime(monthTempStart);
                    clearCalendarTime(monthTempEnd);
                    helper.setLowerCalendar(monthTempStart);
                    helper.setUpperCalendar(monthTempEnd);
                    break;
                case "Year":
                    Calendar yearTempStart = Calendar.getInstance(Locale.getDefault());
                    yearTempStart.set(Calendar.DAY_OF_MONTH, 1);
                    yearTempStart.set(Calendar.MONTH, 0);
                    Calendar yearTempEnd = Calendar.getInstance(Locale.getDefault());
                    // No field is read between these sets, so the day and month resolve together
                    // as 31 December even when the current month has fewer days.
                    yearTempEnd.set(Calendar.DAY_OF_MONTH, 31);
                    yearTempEnd.set(Calendar.MONTH, 11);
                    clearCalendarTime(yearTempStart);
                    clearCalendarTime(yearTempEnd);
                    helper.setLowerCalendar(yearTempStart);
                    helper.setUpperCalendar(yearTempEnd);
                    break;
                case "LWeek":
                    Calendar lastWeekTempStart = Calendar.getInstance(Locale.getDefault());
                    Calendar lastWeekTempEnd = Calendar.getInstance(Locale.getDefault());
                    // Going back one week and then moving to the locale's first day gives the
                    // whole previous week, from its first day to six days later.
                    lastWeekTempStart.add(Calendar.WEEK_OF_YEAR, -1);
                    lastWeekTempEnd.add(Calendar.WEEK_OF_YEAR, -1);
                    lastWeekTempStart.set(Calendar.DAY_OF_WEEK, lastWeekTempStart.getFirstDayOfWeek());
                    lastWeekTempEnd.set(Calendar.DAY_OF_WEEK, lastWeekTempEnd.getFirstDayOfWeek());
                    lastWeekTempEnd.add(Calendar.DAY_OF_WEEK, 6);
                    SimpleDateFormat firstlw = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat lastlw = new SimpleDateFormat("dd/MM/yyyy");
                    String firstdlw = firstlw.format(lastWeekTempStart.getTime());
                    String lastdlw = lastlw.format(lastWeekTempEnd.getTime());
                    helper.setLowerCalendar(lastWeekTempStart);
                    helper.setUpperCalendar(lastWeekTempEnd);
                    break;
                case "LMonth":
                    Calendar lastMonthTempStart = Calendar.getInstance(Locale.getDefault());
                    Calendar lastMonthTempEnd = Calendar.getInstance(Locale.getDefault());
                    // add clamps the day to the shorter month, so on 31 March both become the last
                    // day of February before the start moves to the 1st and the end to the month's
                    // actual maximum.
                    lastMonthTempStart.add(Calendar.MONTH, -1);
                    lastMonthTempEnd.add(Calendar.MONTH, -1);
                    lastMonthTempStart.set(Calendar.DAY_OF_MONTH, 1);
                    lastMonthTempEnd.set(Calendar.DATE, lastMonthTempStart.getActualMaximum(Calendar.DAY_OF_MONTH));
                    helper.setLowerCalendar(lastMonthTempStart);
                    helper.setUpperCalendar(lastMonthTempEnd);
                    break;
                case "LYear":
                    Calendar lastYearTempStart = Calendar.getInstance(Locale.getDefault());
                    lastYearTempStart.set(Calendar.DAY_OF_MONTH, 1);
                    lastYearTempStart.set(Calendar.MONTH, 0);
                    Calendar lastYearTempEnd = Calendar.getInstance(Locale.getDefault());
                    lastYearTempEnd.set(Calendar.DAY_OF_MONTH, 31);
                    lastYearTempEnd.set(Calendar.MONTH, 11);
                    // The bounds are first set to 1 January and 31 December of this year, then
                    // both move back one year.
                    lastYearTempStart.add(Calendar.YEAR, -1);
                    lastYearTempEnd.add(Calendar.YEAR, -1);
                    helper.setLowerCalendar(lastYearTempStart);
                    helper.setUpperCalendar(lastYearTempEnd);
                    break;
            }
            return helper;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a label using the default locale's month names. "Day" gives day and month, such as
     * "05 March". "Week" and "Custom" give both days and the upper bound's month, so 28 Feb to 5
     * Mar reads "28-05 March". "Month" gives month and year, and "Year" the year alone. Any other
     * type, the L types included, returns an empty string. Each bound the chosen case reads must
     * be set.
     */
    public static String getDifference(String type, CalendarHelper helper1) {
        switch (type) {
            case "Day":
                SimpleDateFormat dayTemp = new SimpleDateFormat("dd", Locale.getDefault());
                String day = dayTemp.format(helper1.getLowerCalendar().getTime());
                SimpleDateFormat monTemp = new SimpleDateFormat("MMMM", Locale.getDefault());
                String mon = monTemp.format(helper1.getUpperCalendar().getTime());
                return TextUtils.concat(day, " ", mon).toString();
            case "Week":
                SimpleDateFormat firstTemp = new SimpleDateFormat("dd", Locale.getDefault());
                String firstDay = firstTemp.format(helper1.getLowerCalendar().getTime());
                SimpleDateFormat lastTemp = new SimpleDateFormat("dd", Locale.getDefault());
                String lastDay = lastTemp.format(helper1.getUpperCalendar().getTime());
                SimpleDateFormat monthTemp = new SimpleDateFormat("MMMM", Locale.getDefault());
                String month = monthTemp.format(helper1.getUpperCalendar().getTime());
                return TextUtils.concat(firstDay, "-", lastDay, " ", month).toString();
            case "Month":
                SimpleDateFormat monthTemp1 = new SimpleDateFormat("MMMM", Locale.getDefault());
                String month1 = monthTemp1.format(helper1.getLowerCalendar().getTime());
                SimpleDateFormat yearTemp1 = new SimpleDateFormat("yyyy", Locale.getDefault());
                String year1 = yearTemp1.format(helper1.getLowerCalendar().getTime());
                return TextUtils.concat(month1, " ", year1).toString();
            case "Year":
                SimpleDateFormat yearTemp = new SimpleDateFormat("yyyy", Locale.getDefault());
                String year = yearTemp.format(helper1.getLowerCalendar().getTime());
                return TextUtils.concat(year).toString();
            case "Custom":
                SimpleDateFormat firstTemp1 = new SimpleDateFormat("dd", Locale.getDefault());
                String firstDay1 = firstTemp1.format(helper1.getLowerCalendar().getTime());
                SimpleDateFormat lastTemp1 = new SimpleDateFormat("dd", Locale.getDefault());
                String lastDay1 = lastTemp1.format(helper1.getUpperCalendar().getTime());
                SimpleDateFormat monthTemp2 = new SimpleDateFormat("MMMM", Locale.getDefault());
                String month2 = monthTemp2.format(helper1.getUpperCalendar().getTime());
                return TextUtils.concat(firstDay1, "-", lastDay1, " ", month2).toString();
        }
        return "";
    }

    /**
     * Sorts ascending on the transaction date column and takes the first, so the result is the
     * oldest transaction's date at midnight, or null when there are no transactions.
     */
    public static Calendar getFirstTransactionCalendar() {
        Transaction transaction = RealmSingleton.getRealm().where(Transaction.class).sort(Constants.TRANSACTION_COL_DATE).findFirst();
        if (transaction != null) {
            Calendar calendar = Calendar.getInstance();
            // Day, month and year are set with no read in between, so they resolve together; the
            // stored month counts from 1, hence the minus one.
            calendar.set(Calendar.DATE, transaction.getDay());
            calendar.set(Calendar.MONTH, transaction.getMonth() - 1);
            calendar.set(Calendar.YEAR, transaction.getYear());
            clearCalendarTime(calendar);
            return calendar;
        } else
            return null;
    }

    public static Calendar getLastTransactionCalendar() {
        // Same lookup sorted descending, so it finds the newest transaction.
        Transaction transaction = RealmSingleton.getRealm().where(Transaction.class).sort(Constants.TRANSACTION_COL_DATE, Sort.DESCENDING).findFirst();
        if (transaction != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DATE, transaction.getDay());
            calendar.set(Calendar.MONTH, transaction.getMonth() - 1);
            calendar.set(Calendar.YEAR, transaction.getYear());
            // Resolves the transaction's date first, so the week below is its own and not today's
            // week of the month.
            calendar.getTimeInMillis();
            // getMaximum(DAY_OF_WEEK) is 7, Saturday, so the result is the Saturday of the
            // transaction's week at midnight, not its exact day.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getMaximum(Calendar.DAY_OF_WEEK));
            clearCalendarTime(calendar);
            return calendar;
        } else
            return null;
    }

    /**
     * Steps one day at a time from start to end inclusive; start after end gives an empty map. A
     * repeated label replaces the value but keeps its first position. For "Month", 30 Jan to 2 Feb
     * gives two keys mapped to 31 Jan and 2 Feb. "Week" is keyed by week, unknown types by year.
     */
    private static LinkedHashMap<String, Date> getDates(String type, Calendar mStart, Calendar mEnd) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        SimpleDateFormat sdf_month = new SimpleDateFormat("MMM-yyyy", Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        SimpleDateFormat sdfs = new SimpleDateFormat("MMM, yyyy", Locale.getDefault());
        SimpleDateFormat sdfss = new SimpleDateFormat("yyyy", Locale.getDefault());
        LinkedHashMap<String, Date> list = new LinkedHashMap<>();
        // Both arguments are changed in place: their time is set to midnight and mStart ends one
        // day after mEnd, so a caller that reuses its start calendar sees the moved value.
        clearCalendarTime(mEnd);
        clearCalendarTime(mStart);
        if (type.equalsIgnoreCase("Day")) {
            // mStart and mEnd must be different objects; with one shared Calendar, each add moves
            // both and the loop never ends.
            while (!mStart.after(mEnd)) {
                list.put(sdf1.format(mStart.getTime()), mStart.getTime());
                mStart.add(Calendar.DATE, 1);
            }
        } else if (type.equalsIgnoreCase("Week")) {
            Log.d("getDates: ", String.valueOf(mStart.getTime()));
            Log.d("getDates: ", String.valueOf(mEnd.getTime()));
            while (!mStart.after(mEnd)) {
                // YYYY is the week-based year and ww the week number, so late-December days that
                // fall in week 1 share a key with early January.
                list.put(new SimpleDateFormat("YYYY-ww", Locale.getDefault()).format(mStart.getTime()), mStart.getTime());
                mStart.add(Calendar.DATE, 1);
            }
        } else if (type.equalsIgnoreCase("Month")) {
            while (!mStart.after(mEnd)) {
                list.put(sdf_month.format(mStart.getTime()), mStart.getTime());
                mStart.add(Calendar.DATE, 1);
            }
        } else if (type.equalsIgnoreCase("Custom")) {
            while (!mStart.after(mEnd)) {
                list.put(sdf1.format(mStart.getTime()), mStart.getTime());
                mStart.add(Calendar.DATE, 1);
            }
        } else {
            while (!mStart.after(mEnd)) {
                list.put(sdfss.format(mStart.getTime()), mStart.getTime());
                mStart.add(Calendar.DATE, 1);
            }
        }
        return list;
    }

    /**
     * Takes the same arguments as getDates in a different order; the view string picks the bucket
     * size.
     */
    public static LinkedHashMap<String, Date> getDifference(Calendar startCalendar, Calendar endCalendar, String view) {
        return getDates(view, startCalendar, endCalendar);
    }

    /**
     * With the time cleared, calendars compare by day alone, which the day loops in getDates rely
     * on.
     */
    private static void clearCalendarTime(Calendar calendar) {
        // The hour is set rather than cleared, because a cleared HOUR_OF_DAY would leave HOUR and
        // AM_PM to decide the hour when the calendar is resolved.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
    }

}
