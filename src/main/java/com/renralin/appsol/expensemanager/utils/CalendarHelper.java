package com.renralin.appsol.expensemanager.utils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Lower and upper bounds of a period. Both may be the same Calendar object, as for "Day", so
 * changing one bound changes the other.
 */
public class CalendarHelper implements Serializable {

    private Calendar lowerCalendar;
    private Calendar upperCalendar;

    public Calendar getLowerCalendar() {
        return lowerCalendar;
    }

    public void setLowerCalendar(Calendar lowerCalendar) {
        this.lowerCalendar = lowerCalendar;
    }

    public Calendar getUpperCalendar() {
        return upperCalendar;
    }

    public void setUpperCalendar(Calendar upperCalendar) {
        this.upperCalendar = upperCalendar;
    }
}
