package com.renralin.appsol.expensemanager.utils;

import java.util.Calendar;

/**
 * Pairs a calendar with a date string. getTitle returns the calendar.
 */
class CalendarDate {
    Calendar calendar;
    String date;

    CalendarDate(Calendar calendar, String date) {
        this.calendar = calendar;
        this.date = date;
    }

    public Calendar getTitle() {
        return calendar;
    }

    public String getDate() {
        return date;
    }
}
