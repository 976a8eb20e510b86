/*
 * Holds a Calendar and a date string side by side, both set in the constructor and read through
 * getters; nothing ties one value to the other.
 */
package com.renralin.appsol.expensemanager.utils;

import java.util.Calendar;

/**
 * Pairs a calendar with a date string.
 */
class CalendarDate {
    Calendar calendar;
    String date;

    CalendarDate(Calendar calendar, String date) {
        this.calendar = calendar;
        this.date = date;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public String getDate() {
        return date;
    }
}
