/*
 * Holds a date range as two Calendar fields, a lower and an upper bound, that FiscalPeriodHelper
 * fills and formats. Every alias accessor reads or writes one of these two fields, so a value set
 * through any setter is seen through all getters of the same bound. Being Serializable, a range
 * can be put in an Intent or Bundle.
 */
package com.renralin.appsol.expensemanager.utils;

import java.io.Serializable;
import java.util.Calendar;

public class CalendarHelper implements Serializable {

    /**
     * May be the very object held in upperCalendar, as FiscalPeriodHelper sets for "Day"; changing
     * one then changes the other.
     */
    private Calendar lowerCalendar;
    private Calendar upperCalendar;

    public Calendar getLowerCalendar() {
        return lowerCalendar;
    }

    /**
     * No setter copies or checks its argument: the stored object is the caller's, and nothing
     * stops lower from being after upper.
     */
    public void setLowerCalendar(Calendar lowerCalendar) {
        this.lowerCalendar = lowerCalendar;
    }

    public Calendar getUpperCalendar() {
        return upperCalendar;
    }

    public void setUpperCalendar(Calendar upperCalendar) {
        this.upperCalendar = upperCalendar;
    }

    // The later (Kotlin) screens name the lower bound start, startCalendar, startDate, current or
    // calendar, and the upper bound end, endCalendar or endDate.

    public Calendar getStart() {
        return lowerCalendar;
    }

    public void setStart(Calendar start) {
        this.lowerCalendar = start;
    }

    public Calendar getEnd() {
        return upperCalendar;
    }

    public void setEnd(Calendar end) {
        this.upperCalendar = end;
    }

    public Calendar getStartCalendar() {
        return lowerCalendar;
    }

    public void setStartCalendar(Calendar startCalendar) {
        this.lowerCalendar = startCalendar;
    }

    public Calendar getEndCalendar() {
        return upperCalendar;
    }

    public void setEndCalendar(Calendar endCalendar) {
        this.upperCalendar = endCalendar;
    }

    public Calendar getStartDate() {
        return lowerCalendar;
    }

    public void setStartDate(Calendar startDate) {
        this.lowerCalendar = startDate;
    }

    public Calendar getEndDate() {
        return upperCalendar;
    }

    public void setEndDate(Calendar endDate) {
        this.upperCalendar = endDate;
    }

    public Calendar getCurrent() {
        return lowerCalendar;
    }

    public Calendar getCalendar() {
        return lowerCalendar;
    }
}
